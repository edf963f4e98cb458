/*
 * Drives the main screen's toolbar menu through AppTest's startMain and clickMenu, then checks
 * what the night and about items do. The night item flips between off and on, writes the choice to
 * the night preference and sets AppCompat's default night mode, which a screen started afterwards
 * picks up. The about item opens a dialog whose buttons start view, mail and dial intents and
 * whose close button dismisses it.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The night mode and about items of the main screen's menu. */
public class NightModeAndAboutTest extends AppTest {

    @Test
    public void nightModeTogglesFromTheStoredDefault() throws Exception {
        MainActivity main = startMain();
        // A fresh start has night mode off, so the first click turns it on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        clickMenu(main.mainToolbar, R.id.night);
        await(() -> true);
        assertEquals("on", MainActivity.getPreference("night", main));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A second screen is started so the check covers the configuration of a screen created
        // after the change.
        MainActivity night = startMain();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        clickMenu(night.mainToolbar, R.id.night);
        await(() -> true);
        // Read through the first screen, the preference still shows the value written from the
        // second screen.
        assertEquals("off", MainActivity.getPreference("night", main));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aboutButtonsStartTheirIntentsAndCloseDismisses() throws Exception {
        MainActivity main = startMain();
        clickMenu(main.mainToolbar, R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());

        about.findViewById(R.id.fb).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each click is matched
        // with the intent it started.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getData().toString().startsWith("https://"));

        about.findViewById(R.id.mail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        about.findViewById(R.id.phone).performClick();
        Intent phone = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        assertEquals("tel", phone.getData().getScheme());

        about.findViewById(R.id.txtClose).performClick();
        assertFalse(about.isShowing());
    }
}
