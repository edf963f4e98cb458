/*
 * Runs the launch screen, which asks for the external storage write permission and moves on once
 * it is granted. onCreate asks StoragePermission whether to request, and requestStoragePermission
 * sends the request with code 1. onRequestPermissionsResult then either schedules
 * MainScreenStarter after 300 ms or shows a non-cancelable dialog whose OK button goes to
 * PermissionDialogListener.
 */
package com.talraren.ram;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;
import app.compat.PermissionRequester;
import app.gallery2.StoragePermission;
import app.listeners.PermissionDialogListener;

public class SplashActivity extends BaseActivity {

    /**
     * Index of the single requested permission in grantResults.
     */
    public static final int ZERO = 0;
    public AlertDialog permissionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView tx = findViewById(R.id.text);
        ImageView image = findViewById(R.id.image);


        if (StoragePermission.requestStoragePermission(this, 1)) {
            requestStoragePermission();
        }

    }



    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults means the request was interrupted, and it is treated the
                // same as a denial.
                if (grantResults.length <= 0 || grantResults[ZERO] != PackageManager.PERMISSION_GRANTED) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage("Please allow this permission").setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ok), new PermissionDialogListener(SplashActivity.this));
                    permissionDialog = alertDialog.create();
                    permissionDialog.show();
                } else {
                    // Continue after a short delay
                   new Handler().postDelayed(new MainScreenStarter(SplashActivity.this), 300);
                }
        }
    }

    public final void requestStoragePermission() {
        // The request is made even when the system would show a rationale: the "Please allow this
        // permission" dialog whose OK leads here is that rationale.
        String s[] = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionRequester.request(this, s, 1);
    }




    @Override
    public void onBackPressed() {
        // Back on the splash screen hands exit to ExitHelper instead of the default finish.
        ExitHelper.exit();
    }
}
