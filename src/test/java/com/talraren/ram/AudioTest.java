/*
 * Robolectric tests of the music icon on the Datas screen: a missing song is downloaded from the
 * stub server into mp3/1.mp3 under the external files folder and then played; a saved song plays
 * at once; a download that finishes after the screen is recreated is kept but not played; a failed
 * download puts the icon back. The icon's drawable shows the state: arrow while downloading, pause
 * while playing, note when idle. ShadowMediaPlayer is told the song's length because Robolectric
 * decodes no audio itself.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The music icon of a hymn: download, play, reset. */
public class AudioTest extends AppTest {

    /**
     * Opens the first card, hymn 1, whose song the tests serve as MP3/1.mp3.
     */
    private Datas openFirstHymn() throws Exception {
        MainActivity main = startMain();
        clickCard(main.recyclerView, 0);
        return follow(main, Datas.class);
    }

    /** The device knows how to play the saved song: a track of one minute. */
    private static File songOf(Datas datas) {
        File song = new File(new File(datas.getExternalFilesDir(null), "mp3"), "1.mp3");
        // MediaInfo of 60 000 ms duration and 0 ms preparation delay: prepare completes at once,
        // and the track ends 60 s into the shadow clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return song;
    }

    @Test
    public void aSongIsDownloadedThenPlayedUntilItEnds() throws Exception {
        serveFile("MP3/1.mp3", new byte[20_000]);
        Datas datas = openFirstHymn();
        File song = songOf(datas);
        Datas.musicIcon.performClick();
        // Right after the tap the download is running, which the arrow icon shows.
        assertEquals(R.drawable.ic_baseline_arrow_downward_24, iconOf(Datas.musicIcon.getDrawable()));

        await(() -> iconOf(Datas.musicIcon.getDrawable()) == R.drawable.ic_baseline_pause_24);
        // All 20 000 served bytes are in place, and no .dow file is left behind.
        assertEquals(20_000, song.length());
        assertFalse(new File(song.getPath() + ".dow").exists());
        // the player thread has set the length and posted the progress updater
        await(() -> datas.progressBar.getMax() == 60_000 && datas.player.running.get());
        // Ten seconds of main-looper time advance the shadow player too, so progress should be at
        // least 9 000 of the 60 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, datas.progressBar.getVisibility());
        assertTrue(datas.progressBar.getProgress() >= 9_000);

        // A further 51 s passes the 60 s end; the completion listener resets the screen: note
        // icon, idle set, progress bar gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals(R.drawable.ic_baseline_music_note_24, iconOf(Datas.musicIcon.getDrawable()));
        assertTrue(datas.idle);
        assertEquals(View.GONE, datas.progressBar.getVisibility());
    }

    @Test
    public void aSavedSongPlaysWithoutDownloading() throws Exception {
        Datas datas = openFirstHymn();
        File song = songOf(datas);
        song.getParentFile().mkdirs();
        // Any bytes do, since the shadow player knows the path from songOf; the file existing
        // makes the tap play at once, showing pause without an arrow step.
        Files.write(song.toPath(), new byte[10]);
        Datas.musicIcon.performClick();
        assertEquals(R.drawable.ic_baseline_pause_24, iconOf(Datas.musicIcon.getDrawable()));
        await(() -> datas.progressBar.getMax() == 60_000);
        assertFalse(datas.idle);
    }

    @Test
    public void aDownloadThatEndsAfterTheScreenIsRecreatedIsKeptButNotPlayed() throws Exception {
        serveFile("MP3/1.mp3", new byte[20_000]);
        MainActivity main = startMain();
        clickCard(main.recyclerView, 0);
        ActivityController<Datas> screen = Robolectric.buildActivity(Datas.class, shadowOf(main).getNextStartedActivity()).setup();
        Datas old = screen.get();
        File song = songOf(old);
        // the download waits in the loaders' queue until the screen has been recreated (rotation)
        CountDownLatch recreated = new CountDownLatch(1);
        // This task occupies AsyncTask's serial executor, so the download started by the tap
        // queues behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                recreated.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Datas.musicIcon.performClick();
        // Recreate first, then release the latch, so the download ends for a screen that has been
        // replaced.
        screen.recreate();
        recreated.countDown();
        // awaitLoaders waits for the download and runs its posted result before the checks.
        awaitLoaders();
        assertTrue(song.exists());
        assertFalse(old.player.isPlaying());
        assertEquals(R.drawable.ic_baseline_music_note_24, iconOf(Datas.musicIcon.getDrawable()));
    }

    @Test
    public void aFailedDownloadResetsTheIconSoItCanBeTappedAgain() throws Exception {
        Datas datas = openFirstHymn();
        Datas.musicIcon.performClick();
        // Nothing is served, so the download fails; waiting on idle covers the failure arriving
        // from another thread.
        await(() -> datas.idle);
        assertEquals(R.drawable.ic_baseline_music_note_24, iconOf(Datas.musicIcon.getDrawable()));
        assertEquals(View.GONE, Datas.loadingBar.getVisibility());
        assertEquals(View.GONE, datas.progressBar.getVisibility());

        // A second tap starts over with the arrow and the loading bar, so the failure left the
        // icon usable.
        Datas.musicIcon.performClick();
        assertEquals(R.drawable.ic_baseline_arrow_downward_24, iconOf(Datas.musicIcon.getDrawable()));
        assertEquals(View.VISIBLE, Datas.loadingBar.getVisibility());
    }
}
