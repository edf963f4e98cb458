/*
 * Shows one text item from the launching Intent as HTML, with a title, a text-size slider, a pin
 * toggle, a gallery link, a banner ad and a play button for the item's audio. Tapping play either
 * plays the item's MP3 from app storage or first downloads it with Mp3DownloadTask, which writes a
 * temporary file, renames it on success and then starts an AudioPlayer. AudioPlayer starts a
 * MediaPlayer on its own thread and moves the progress bar through a main-thread Handler; failures
 * come back as a local REFRESH broadcast that RefreshReceiver turns into resetPlayback. The idle
 * flag blocks repeat taps while a download or playback is under way, and shouldAutoPlay stops a
 * late download from playing after the screen is left.
 */
package com.talraren.ram;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.db.FavoritesDatabase;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import player.PlaybackCompletionListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Expects the extras data (HTML body), title, id (numeric; used for file names, the download URL
 * and the favorites key) and id2 (picks the gallery layout).
 */
public class Datas extends AppCompatActivity {
    /**
     * Replaced by a new instance for each file played; it starts as one with an empty source so
     * the lifecycle methods can call it before anything was played.
     */
    public AudioPlayer player;
    /**
     * Static so resetPlayback can reach it; visible from a tap until a download reports progress
     * or playback begins.
     */
    public static ProgressBar loadingBar;
    public Toolbar  toolbar;

    /**
     * Serves two scales: a 0 to 100 percentage while downloading, then milliseconds once
     * AudioPlayer resets its maximum to the track duration.
     */
    public ProgressBar progressBar;
    /**
     * Names the cached file <id>.mp3, forms the download URL and is parsed as an int for the
     * favorites store, so it must be numeric.
     */
    public String itemId;
    /**
     * "1" and "2" open two- and three-image galleries; any other value opens a single image.
     */
    public String itemType;
    public SeekBar fontSizeSeekBar;
    public IronSourceBannerLayout bannerAd;

    public FavoritesDatabase pinStore;
    public MenuItem pinItem;


    /**
     * Static so resetPlayback can restore the note icon; it shows a note, a download arrow or
     * pause depending on the state.
     */
    public static ImageView musicIcon;
    public static Menu optionsMenu;
    public RefreshReceiver receiver;
    /**
     * Cleared by onBackPressed and onDestroy; onPostExecute checks it before playing a finished
     * download.
     */
    public boolean shouldAutoPlay = true;
    /**
     * Set to false by the play tap and by progressUpdater; resetPlayback sets it back to true,
     * which re-enables the tap.
     */
    public boolean idle = true; // Tracks whether the player is idle

    /**
     * Returns the screen to its not-playing state after a failed download or a player error:
     * re-enables taps, releases the MediaPlayer, hides both bars and restores the note icon. It is
     * static and takes the activity so the download task and the receiver can share it.
     */
    public static void resetPlayback(Datas activity) {
        activity.idle = true; // Reset idle flag
        activity.player.stopPlayer();
        loadingBar.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        musicIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_music_note_24));
    }

    @Override
    public void onBackPressed() {
        // Cleared first so a download still running saves its file but does not start playing.
        shouldAutoPlay = false;
        if (player.isPlaying()){
            // Lowers the flag the player thread checks, so a thread that has not yet started the
            // MediaPlayer skips playback; stopPlayer below releases one that already exists.
            player.requestStop();
        }
        player.stopPlayer();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the refresh receiver
        IntentFilter filter = new IntentFilter("com.talraren.ram.REFRESH");
        receiver = new RefreshReceiver();
        // Registered with the local manager because AudioPlayer sends its error broadcast through
        // LocalBroadcastManager; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        setContentView(R.layout.activity_data);
        toolbar = findViewById(R.id.toolbar);
        pinStore = FavoritesDatabase.getInstance(this);
        player = new AudioPlayer(this, "");


        TextView dataView = findViewById(R.id.data);
        Intent intent = getIntent();
        String page = intent.getStringExtra("data");
        String data_Title = intent.getStringExtra("title");
        itemId = intent.getStringExtra("id");
        itemType = intent.getStringExtra("id2");

        // The data extra is rendered as HTML, not plain text.
        dataView.setText(Html.fromHtml(page));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        loadingBar = findViewById(R.id.progressBar2);

        progressBar = findViewById(R.id.progressBar3);

        musicIcon = findViewById(R.id.music);
        fontSizeSeekBar = findViewById(R.id.seekBar);
        TextView titleView = findViewById(R.id.aaa);
        titleView.setText(data_Title);
        loadingBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        // The IronSource banner is added to the container, loaded here and destroyed in onDestroy.
        bannerAd=IronSource.createBanner(this, ISBannerSize.BANNER);
        bannerContainer.addView(bannerAd);
        IronSource.loadBanner(bannerAd, "DefaultBanner");
        musicIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while idle is false, so a second tap during a download
                        // or playback does nothing.
                        if (idle) {
                        idle=false;
                        loadingBar.setVisibility(View.VISIBLE);

                        // Only finished downloads carry the .mp3 name, because the download writes
                        // to .mp3.dow and renames at the end; a partial file never passes this
                        // check.
                        File musicFolder = new File(getExternalFilesDir(null), "mp3");
                        File musicFile = new File(musicFolder, itemId + ".mp3");

                        if (musicFile.exists()) {
                                Log.e("onClick: ", "OK");

                            musicIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_pause_24));
                            // The previous MediaPlayer is released before a new player is made for
                            // the local file; startPlayer then creates and starts it on a separate
                            // thread.
                            player.stopPlayer();
                            player = new AudioPlayer(Datas.this, String.valueOf(musicFile));
                            player.startPlayer();
                        } else {
                            // The arrow icon marks a download in progress; playback starts from
                            // onPostExecute.
                            musicIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_downward_24));

                            String mp3 = "https://hymns.example/MP3/" + itemId + ".mp3";
                            new Mp3DownloadTask(Datas.this).execute(mp3);
                            Log.e("onClick: ", "NO");
                        }
                    }}
                });

        // Stays 0 when the stored value matches no branch. Each stored size s from 13 to 28 sets
        // slider position s - 13; for example "18" gives progress 5 and 18dip. With nothing
        // stored, readPreference returns "18".
        float popFontSize=0;
        if (readPreference("popfontsize", this).equals("13")) {
            fontSizeSeekBar.setProgress(0);
            popFontSize=13;
        } else if (readPreference("popfontsize", getApplication()).equals("14")) {
            fontSizeSeekBar.setProgress(1);
            popFontSize=14;
        } else if (readPreference("popfontsize", getApplication()).equals("15")) {
            fontSizeSeekBar.setProgress(2);
            popFontSize=15;
        } else if (readPreference("popfontsize", getApplication()).equals("16")) {
            fontSizeSeekBar.setProgress(3);
            popFontSize=16;
        } else if (readPreference("popfontsize", getApplication()).equals("17")) {
            fontSizeSeekBar.setProgress(4);
            popFontSize=17;
        } else if (readPreference("popfontsize", getApplication()).equals("18")) {
            fontSizeSeekBar.setProgress(5);
            popFontSize=18;
        } else if (readPreference("popfontsize", getApplication()).equals("19")) {
            fontSizeSeekBar.setProgress(6);
            popFontSize=19;
        } else if (readPreference("popfontsize", getApplication()).equals("20")) {
            fontSizeSeekBar.setProgress(7);
            popFontSize=20;
        } else if (readPreference("popfontsize", getApplication()).equals("21")) {
            fontSizeSeekBar.setProgress(8);
            popFontSize=21;
        } else if (readPreference("popfontsize", getApplication()).equals("22")) {
            fontSizeSeekBar.setProgress(9);
            popFontSize=22;
        } else if (readPreference("popfontsize", getApplication()).equals("23")) {
            fontSizeSeekBar.setProgress(10);
            popFontSize=23;
        } else if (readPreference("popfontsize", getApplication()).equals("24")) {
            fontSizeSeekBar.setProgress(11);
            popFontSize=24;
        } else if (readPreference("popfontsize", getApplication()).equals("25")) {
            fontSizeSeekBar.setProgress(12);
            popFontSize=25;
        } else if (readPreference("popfontsize", getApplication()).equals("26")) {
            fontSizeSeekBar.setProgress(13);
            popFontSize=26;
        } else if (readPreference("popfontsize", getApplication()).equals("27")) {
            fontSizeSeekBar.setProgress(14);
            popFontSize=27;
        } else if (readPreference("popfontsize", getApplication()).equals("28")) {
            fontSizeSeekBar.setProgress(15);
            popFontSize=28;
        }
        // Unknown stored sizes leave the text size untouched
        if (popFontSize != 0) {
            dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, popFontSize);
        }

        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Each step p from 0 to 15 saves and applies size 13 + p dip. For example progress
                // 7 stores "20" and sets 20dip. Progress above 15 matches no branch and changes
                // nothing.
                if (progress <= 0) {
                    savePreference("popfontsize", String.valueOf(13), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                } else if (progress <= 1) {
                    savePreference("popfontsize", String.valueOf(14), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else if (progress <= 2) {
                    savePreference("popfontsize", String.valueOf(15), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else if (progress <= 3) {
                    savePreference("popfontsize", String.valueOf(16), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (progress <= 4) {
                    savePreference("popfontsize", String.valueOf(17), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                } else if (progress <= 5) {
                    savePreference("popfontsize", String.valueOf(18), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (progress <= 6) {
                    savePreference("popfontsize", String.valueOf(19), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                } else if (progress <= 7) {
                    savePreference("popfontsize", String.valueOf(20), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else if (progress <= 8) {
                    savePreference("popfontsize", String.valueOf(21), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                } else if (progress <= 9) {
                    savePreference("popfontsize", String.valueOf(22), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                } else if (progress <= 10) {
                    savePreference("popfontsize", String.valueOf(23), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                } else if (progress <= 11) {
                    savePreference("popfontsize", String.valueOf(24), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                } else if (progress <= 12) {
                    savePreference("popfontsize", String.valueOf(25), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                } else if (progress <= 13) {
                    savePreference("popfontsize", String.valueOf(26), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                } else if (progress <= 14) {
                    savePreference("popfontsize", String.valueOf(27), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                } else if (progress <= 15) {
                    savePreference("popfontsize", String.valueOf(28), Datas.this);
                    dataView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    @Override
    public void onDestroy() {

        // A player thread checking isPlaying() after this point will not start playback, and a
        // download that finishes later is not played.
        shouldAutoPlay = false;
        // Same stop order as onBackPressed, so leaving by any path stops a pending start and
        // releases the player.
        if (player.isPlaying()){
            player.requestStop();
        }
        player.stopPlayer();
        // Pairs with the registration in onCreate; after this, error broadcasts no longer reach
        // this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
        IronSource.destroyBanner(bannerAd);

    }

    /**
     * Returns the stored string, or "18" when nothing is stored under the name; both paths use the
     * same default.
     */
    public static String readPreference(String name, Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (name.equals("popfontsize")) {
            return sharedPrefs.getString(name, String.valueOf(18));
        }
        return sharedPrefs.getString(name, String.valueOf(18));
    }

    /**
     * apply writes to disk in the background, but the new value is visible to the next
     * readPreference at once.
     */
    public static void savePreference(String name, String value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(name, value);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept in a static field; the menu is inflated into it right after.
        Datas.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.data, menu);

        MenuItem imageItem = menu.findItem(R.id.image);
        pinItem = menu.findItem(R.id.pin);

        // The red pin marks a favorite; parseInt throws if itemId is missing or not numeric.
        if (!pinStore.isFavoriteInData(Integer.parseInt(itemId))) {
            pinItem.setIcon(R.drawable.ic_baseline_push_pin_24);
        } else {
            pinItem.setIcon(R.drawable.ic_baseline_pushred_pin_24);

        }

        pinItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Reads the current state on each tap, then stores "1" or "0" and swaps the icon
                // to match.
                if (!pinStore.isFavoriteInData(Integer.parseInt(itemId)))
                {
                    pinStore.setFavoriteInData(Integer.parseInt(itemId), "1");

                    pinItem.setIcon(R.drawable.ic_baseline_pushred_pin_24);
                }
                else {
                    pinStore.setFavoriteInData(Integer.parseInt(itemId), "0");
                    pinItem.setIcon(R.drawable.ic_baseline_push_pin_24);
                }

                // Returning false leaves the click unconsumed, so normal menu handling still runs.
                return false;
            }
        });

        imageItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // With itemId 42 and type "1" the gallery gets 42A.jpg and 42B.jpg at position 1;
                // type "2" adds 42C.jpg at position 2; any other type gets 42.jpg with im1 set to
                // "0" and position 0.
                if (itemType.equals("1")) {
                    startActivity(new Intent(Datas.this, Gallery.class)
                            .putExtra("im", itemId + "A.jpg")
                            .putExtra("im1", itemId + "B.jpg").putExtra("position", 1));
                } else if (itemType.equals("2")) {
                    startActivity(new Intent(Datas.this, Gallery.class)
                            .putExtra("im", itemId + "A.jpg")
                            .putExtra("im1", itemId + "B.jpg").putExtra("im2", itemId + "C.jpg").putExtra("position", 2));
                } else {
                    startActivity(new Intent(Datas.this, Gallery.class)
                            .putExtra("im", itemId + ".jpg")
                            .putExtra("im1", "0").putExtra("position", 0));
                }
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Uses onBackPressed so the up arrow stops playback, blocks autoplay and finishes the
        // screen the same way as the back key.
        onBackPressed();
        if (player.isPlaying()){
            player.requestStop();
        }
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    public class Mp3DownloadTask extends AsyncTask<String, String, Object> {
        public final Context context;

        public Mp3DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The maximum is 100 because doInBackground publishes whole percentages.
            progressBar.setMax(100);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        public Object doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection is used only for the content length; the bytes are read from a
                // second stream opened by url.openStream.
                conection.connect();

                // getting file length
                int lenghtOfFile = conection.getContentLength();

                File musicFolder = new File(context.getExternalFilesDir(null), "mp3");
                // Creates the mp3 folder on first use; it does nothing if the folder already
                // exists.
                musicFolder.mkdirs();

                // The .dow suffix keeps a partial file from being taken for a finished one by the
                // play tap's exists check.
                File musicFile = new File(musicFolder, itemId + ".mp3.dow");

                Log.e("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // input stream to read file - with 8k buffer; both streams are closed on leaving
                // the try, also when reading or writing fails
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(musicFile)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called; with no length (-1) or a zero
                        // length there is no percentage to publish
                        if (lenghtOfFile > 0) {
                            // total is a long, so total * 100 cannot overflow; for example 262144
                            // of 1048576 bytes gives 26214400 / 1048576 = 25.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure returns "e", so onPostExecute resets the screen; the partial .dow
                // file is truncated by the next attempt's FileOutputStream.
                return "e";

            }

            return "ok";
        }

        /**
         * Updating progress bar
         */
        @Override
        public void onProgressUpdate(String... progress) {
            // setting progress percentage
            Log.e("ANDRO_ASYNC", progress[0]);
            // Runs on the main thread; the first update replaces the spinning loadingBar with the
            // determinate progress bar.
            progressBar.setProgress(Integer.parseInt(progress[0]));
            progressBar.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }

        /**
         * After completing background task, moves the downloaded file
         * into place and starts playback
         **/
        @Override
        public void onPostExecute(Object onPostExecute) {
            // Only "ok" moves the file and may play it; "e" resets the screen.
            if (onPostExecute.equals("ok")) {
                File musicFolder = new File(context.getExternalFilesDir(null), "mp3");
                musicFolder.mkdirs();
                File musicFile1 = new File(musicFolder, itemId + ".mp3.dow");
                File musicFile2 = new File(musicFolder, itemId + ".mp3");
                // The result of renameTo is not used; the exists check below decides which source
                // to play.
                musicFile1.renameTo(musicFile2);

                // onBackPressed and onDestroy clear shouldAutoPlay, so a download that finishes after
                // leaving the screen is kept on disk but not played.
                if (shouldAutoPlay) {
                    player.stopPlayer();
                    // If the .mp3 is not present, the player streams from the same remote URL
                    // instead of the local file.
                    if (musicFile2.exists()) {
                        musicIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_pause_24));
                        player = new AudioPlayer(Datas.this, String.valueOf(musicFile2));
                    } else {
                        musicIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_pause_24));
                        String mp3 = "https://hymns.example/MP3/" + itemId + ".mp3";
                        player = new AudioPlayer(Datas.this, mp3);
                    }

                    player.startPlayer();
                }
                Log.e("onPostExecute: ", "okok");
            } else {
                Log.e("onPostExecute: ", "error");
                // Re-enables the play tap and restores the note icon, so the user can try again.
                resetPlayback(Datas.this);
            }
        }

    }

    /**
     * Owns one MediaPlayer for one source. startPlayer raises playing and runs this on a new
     * thread, requestStop lowers it before the MediaPlayer starts, and stopPlayer releases an
     * existing MediaPlayer. A new AudioPlayer is made for each play, so durationSet and the other
     * fields belong to one track.
     */
    public class AudioPlayer implements Runnable {
        public final Context context;
        public final String source;
        public MediaPlayer mediaPlayer;
        /**
         * Set by startPlayer on the main thread and read by the player thread, hence atomic.
         */
        public final AtomicBoolean playing = new AtomicBoolean(false);
        /**
         * False while run executes and true otherwise.
         */
        public final AtomicBoolean running = new AtomicBoolean(true);
        /**
         * Both are in milliseconds, as MediaPlayer reports them.
         */
        public double position = 0.0;
        public double duration = 0.0;
        /**
         * 0 until the progress bar's maximum has been set to this track's duration.
         */
        public int durationSet = 0;

        public AudioPlayer(Context context, String source) {
            this.context = context;
            this.source = source;
        }

        /**
         * Runs on the thread from startPlayer. The player is created lazily, and playback starts
         * only if no requestStop() cleared the flag after startPlayer set it. Any exception is
         * turned into a local "error" broadcast so RefreshReceiver can reset the UI on the main
         * thread.
         */
        @Override
        public void run() {
            running.set(false);

            try {
                // MediaPlayer.create prepares synchronously and can block, which is why this runs
                // off the main thread. It returns null on failure, and the call below then throws,
                // which leads to the error broadcast.
                if (mediaPlayer == null && isPlaying()) {
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(source));
                }

                if (isPlaying()) {
                    mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                    mediaPlayer.start();
                    duration = mediaPlayer.getDuration();
                    position = mediaPlayer.getCurrentPosition();

                    if (durationSet == 0) {
                        progressBar.setMax((int) duration);
                        durationSet = 1;
                    }

                    progressBar.setProgress((int) position);
                    // Hands tracking to the main-thread handler, which polls the position every
                    // 100 ms.
                    handler.postDelayed(progressUpdater, 100);

                }
            } catch (Exception e) {
                // Errors are passed to RefreshReceiver, which resets the views on the main thread.
                Intent intent = new Intent();
                intent.setAction("com.talraren.ram.REFRESH");
                intent.putExtra("message", "error");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.sendBroadcast(intent);
            }

            running.set(true);
        }

        public boolean isPlaying() {
            return playing.get();
        }

        /**
         * Does nothing if no MediaPlayer exists yet. Clearing the field ends progressUpdater's
         * polling and lets a later run create a new one. Exceptions are printed, not thrown, so
         * lifecycle callers continue.
         */
        public void stopPlayer() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each call starts a new thread; the flag is raised before the thread starts so run sees
         * it.
         */
        public void startPlayer() {
            playing.set(true);
            Thread playerThread = new Thread(this);
            playerThread.start();
        }

        /**
         * Only lowers the flag: a MediaPlayer that has already started keeps playing until
         * stopPlayer runs.
         */
        public void requestStop() {
            playing.set(false);
        }

        /**
         * Bound to the thread that builds the AudioPlayer; in this activity that is always the
         * main thread, so progressUpdater runs there and may update views.
         */
        public final Handler handler = new Handler();
        public Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                // Reposts itself every 100 ms while a MediaPlayer exists; once stopPlayer clears
                // the field, the loop ends by not reposting.
                if (mediaPlayer != null) {

                    // Keeps taps blocked while a track is being tracked.
                    idle=false;
                    progressBar.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);

                    position = mediaPlayer.getCurrentPosition();
                    Log.e("run: ", String.valueOf(position));
                    progressBar.setProgress((int) position);
                    handler.postDelayed(this, 100);
                }
            }
        };
    }
    /**
     * Acts only on the message "error", which AudioPlayer sends when playback fails; other
     * messages are ignored. Local broadcasts are delivered on the main thread, so resetPlayback
     * can touch the views.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if ("error".equals(message)) {
                Datas.resetPlayback(Datas.this);
            }
        }
    }

}
