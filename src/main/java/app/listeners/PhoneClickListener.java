/*
 * Click listener that starts ACTION_DIAL with a tel: URI of the Contacts number: the dialer opens
 * with the number filled in, and nothing is called.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the app's phone number.
 */
public class PhoneClickListener implements View.OnClickListener {
    public final Activity activity;

    public PhoneClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only fills in the number, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Contacts.PHONE)));
    }
}
