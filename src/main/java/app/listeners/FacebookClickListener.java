/*
 * Click listener that builds an ACTION_VIEW intent for the page address held in Contacts and
 * starts it from the given activity, so the system picks the app that shows it.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's Facebook page.
 */
public class FacebookClickListener implements View.OnClickListener {
    public final Activity activity;

    public FacebookClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If no installed app handles the intent, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Contacts.FACEBOOK_PAGE)));
    }
}
