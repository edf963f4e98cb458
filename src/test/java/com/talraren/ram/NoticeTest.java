/*
 * Serves a notice through AppTest's serveFile, starts the main screen and waits until its Volley
 * queue holds no request, then checks the dialog and the noti preference. A notice is shown only
 * when its id differs from the stored one, and showing it stores the id. A failed fetch shows
 * nothing and stores nothing. A separate test follows the queue's NetworkDispatcher threads across
 * stop and start.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The notice fetched on each start of the main screen. */
public class NoticeTest extends AppTest {

    /**
     * Values are pasted in without escaping, so id and title must not contain quotes or
     * backslashes. For example, serveNotice("7", "Hello") serves
     * {"id":"7","title":"Hello","word":"Text 7"}.
     */
    private void serveNotice(String id, String title) throws Exception {
        serveFile("noti/api.php", ("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"word\":\"Text " + id + "\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the main screen and waits until the answer to its notice request has been handed on. */
    private MainActivity startAndFetch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the queue keeps a request until the main thread has handed on its answer or error
        await(() -> {
            // A one-element array is used because the lambda below may only capture effectively
            // final locals.
            boolean[] open = {false};
            // cancelAll calls the filter once for each request still queued, and returning false
            // keeps every request. The call therefore only sets the flag when a request is left,
            // and await ends once none is.
            main.requestQueue.cancelAll(request -> {
                open[0] = true;
                return false; // cancels none
            });
            return !open[0];
        });
        return main;
    }

    @Test
    public void aNewNoticeIsShownAndItsIdStored() throws Exception {
        serveNotice("7", "Hello");
        MainActivity main = startAndFetch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Hello", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        assertEquals("Text 7", ((TextView) notice.findViewById(R.id.texr)).getText().toString());
        assertEquals("7", MainActivity.getPreference("noti", main));
        notice.findViewById(R.id.txtClose).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void aNoticeAlreadyShownIsNotShownAgain() throws Exception {
        // Storing the served id beforehand makes the fetched notice one already seen, so no dialog
        // is created.
        MainActivity.setPreference("noti", "7", RuntimeEnvironment.getApplication());
        serveNotice("7", "Hello");
        startAndFetch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Collects the live NetworkDispatcher threads of the whole JVM. Callers subtract an earlier
     * snapshot to keep only the threads that one start created.
     */
    private static Set<Thread> dispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).collect(Collectors.toSet());
    }

    @Test
    public void theQueueOfAStartEndsWhenTheScreenStops() throws Exception {
        Set<Thread> before = dispatchers();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Set<Thread> first = dispatchers();
        first.removeAll(before);
        assertFalse(first.isEmpty());
        // Stopping the screen must end the dispatchers its start created, and each one gets up to
        // 10 s to finish.
        screen.pause().stop();
        for (Thread thread : first) {
            thread.join(10_000);
            assertFalse(thread.isAlive());
        }
        screen.start();
        // The first start's threads are dead and drop out of the filter, so any threads left after
        // removing before belong to the restart.
        Set<Thread> next = dispatchers();
        next.removeAll(before);
        assertFalse(next.isEmpty());
    }

    @Test
    public void withTheServerDownNothingShows() throws Exception {
        serveNotice("7", "Hello");
        // The notice file exists but the server is down, so the request fails. Volley logs the
        // failure, and no dialog is shown and no id is stored.
        StubServer.stop();
        MainActivity main = startAndFetch();
        assertFalse(ShadowLog.getLogsForTag("Volley").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", MainActivity.getPreference("noti", main));
    }
}
