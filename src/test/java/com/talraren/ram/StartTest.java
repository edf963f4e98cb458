/*
 * Tests the splash screen's storage permission request by answering it as the system would,
 * through answer, which StartApp also uses. A grant leads to the main screen and finishes the
 * splash. A denial shows a dialog whose positive button requests the permission again. Back on the
 * splash kills the process.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;

/** The splash screen's permission request and what follows it. */
public class StartTest extends AppTest {

    /** The user's answer to the last request, as the system hands it back. */
    static void answer(SplashActivity splash, int result) {
        // Answers the last request the shadow recorded, which must carry request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // On a grant, the permissions are also granted in the shadow application, so later
            // permission checks agree with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same result; for example, two permissions denied
        // give {DENIED, DENIED}.
        Arrays.fill(results, result);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantingOpensTheMainScreen() {
        // This is checked before any activity is built, so the log line comes from the app's
        // start, which Robolectric runs before each test.
        assertTrue(ShadowLog.getLogsForTag("FBAudienceNetwork").get(0).msg.contains("no ads"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // Advances the main looper's clock by 300 ms, so work the splash posts with a delay of up
        // to that length runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denyingShowsTheDialogWhoseOkAsksAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        answer(splash, PackageManager.PERMISSION_DENIED);
        // after a denial the system asks for a rationale
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // permissionDialog is already showing because of the denial answered above.
        AlertDialog dialog = splash.permissionDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Please allow this permission", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper, so that the new request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // A different request object shows that a new request was made, and this one asks for the
        // storage permission alone.
        assertNotSame(first, again);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(again.requestedPermissions));
    }

    @Test
    public void backOnTheSplashEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // ShadowProcess records a kill of this process's own pid rather than ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
