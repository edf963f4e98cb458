package app.gallery2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.compat.PermissionRequester;

public class StoragePermission {

    /**
     * Requests the storage permissions that are not yet granted.
     * @param permissionRequestId request code passed on to the permission request
     * @return true if read and write permissions are already granted, false if a request was made
     */
    public static boolean requestStoragePermission(Activity activity,
                                                   int permissionRequestId) {
        final String permissionReadImage = Manifest.permission.READ_EXTERNAL_STORAGE;
        int readPermissionState = ContextCompat.checkSelfPermission(activity, permissionReadImage);

        // When read is missing, read and write are requested together in one request, so write is
        // not checked on this path.
        if (readPermissionState != PackageManager.PERMISSION_GRANTED) {
            // Ask the user to grant the read and write permissions.
            PermissionRequester.request(activity,
                    new String[]{permissionReadImage, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestId);
            return false;
        }

        final String permissionWriteIntoFile = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int writePermissionState = ContextCompat.checkSelfPermission(activity, permissionWriteIntoFile);

        // Reached only once read is granted, so here write alone is requested.
        if (writePermissionState != PackageManager.PERMISSION_GRANTED) {
            // Ask the user to grant the write permission.
            PermissionRequester.request(activity, new String[]{permissionWriteIntoFile},
                    permissionRequestId);
            return false;
        }

        // True only when both checks passed and no request was made.
        return true;
    }
}
