package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.db.FavoritesDatabase;
import common.AdCounter;
import stubserver.StubServer;

/**
 * Runs each test on a fresh app: the process-wide singletons start empty, Picasso's provider is
 * created as the system would, and the stub server
 * serves an empty folder (no notice, no media) unless the test fills {@link #www}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Path www;

    @Before
    public void freshApp() throws Exception {
        FavoritesDatabase.instance = null;
        AdCounter.clickCount = 0;
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        // the system creates the providers the manifest declares; Robolectric leaves that to us
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talraren.ram.com.squareup.picasso");
        www = folder.newFolder("www").toPath();
        StubServer.start(www);
    }

    /** Puts a file where the stub server serves it, e.g. "noti/api.php". */
    protected void serveFile(String path, byte[] content) throws Exception {
        Path file = www.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    /** Runs the main thread (and its clock) until the condition holds, for at most 10 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until every loader started so far has handed on its result, then runs those results. */
    protected static void awaitLoaders() throws InterruptedException {
        // AsyncTask.execute runs the tasks one after another: this one runs after theirs have posted
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("timed out");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !main.items.isEmpty());
        return main;
    }

    /** The activity that from started last, started as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every card of the list as it shows, e.g. "1 . Amazing Grace". */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20_000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            rows.add(((TextView) card.findViewById(R.id.la)).getText() + "" + ((TextView) card.findViewById(R.id.my)).getText());
        }
        return rows;
    }

    protected static void clickCard(RecyclerView list, int index) {
        rows(list);
        list.getChildAt(index).findViewById(R.id.cardView).performClick();
    }

    /** Taps an item of the options menu the toolbar shows. */
    protected static void clickMenu(Toolbar toolbar, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    protected static int iconOf(Object drawable) {
        return shadowOf((android.graphics.drawable.Drawable) drawable).getCreatedFromResId();
    }
}
