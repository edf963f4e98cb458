package app.listeners;

import android.content.DialogInterface;

import com.talraren.ram.SplashActivity;

/**
 * The OK of the "Please allow this permission" dialog: asks for the permission again.
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public PermissionDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestStoragePermission();
    }
}
