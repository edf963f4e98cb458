/*
 * Runnable that starts MainActivity from the given activity and then finishes that activity, so
 * the main screen replaces it.
 */
package com.talraren.ram;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaves the splash screen for the main screen.
 */
public class MainScreenStarter implements Runnable {
    public final Activity activity;

    public MainScreenStarter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing after the start keeps the splash screen out of the back stack.
        activity.finish();
    }
}
