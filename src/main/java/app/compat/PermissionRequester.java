package app.compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequester {

    /**
     * The code of the last request made; the answer comes back under it in
     * onRequestPermissionsResult.
     */
    public static int requestCode;

    public static void request(Activity activity, String[] permissions, int code) {
        requestCode = code;
        ActivityCompat.requestPermissions(activity, permissions, code);
    }
}
