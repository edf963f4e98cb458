/*
 * Click listener that dismisses the dialog it was built with; the tapped view is ignored, so it
 * works on whichever button it is set on.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the about dialog.
 */
public class CloseDialogListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public CloseDialogListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing closes the dialog; the activity stays open.
        dialog.dismiss();
    }
}
