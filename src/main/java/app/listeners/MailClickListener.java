/*
 * Click listener that starts an ACTION_SENDTO intent on a mailto: URI built from the Contacts
 * address, opening a new message in a mail app.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a new mail to the app's address.
 */
public class MailClickListener implements View.OnClickListener {
    public final Activity activity;

    public MailClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mailto: scheme limits SENDTO to mail apps; without it the intent matches nothing.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Contacts.MAIL)));
    }
}
