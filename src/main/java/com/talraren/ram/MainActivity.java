/*
 * Runs the main screen: a two-tab list of gallery items read from the favorites database, a search
 * field, an options menu, a banner ad and a notice fetch. Both tabs share one items list and one
 * RecyclerView. Selecting a tab builds a fresh adapter over that list, binds it and starts the
 * matching loader. The search watcher picks its loaders by reading the title text that the tab
 * handler set. onStart builds a Volley queue and requests the notice endpoint, onStop stops that
 * queue, and night mode and the notice id persist through getPreference and setPreference.
 */
package com.talraren.ram;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import app.base.BaseActivity;
import app.base.ThemeHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import app.http.CacheFile;

import app.listeners.CloseDialogListener;
import app.listeners.ErrorHandlers;
import app.listeners.FacebookClickListener;
import app.listeners.MailClickListener;
import app.listeners.NotificationResponseListener;
import app.listeners.PhoneClickListener;

import app.db.FavoritesDatabase;

import app.gallery.DataAdapter;
import app.gallery.DataAdapter2;

import app.model.GalleryItem;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

import app.gallery2.GalleryUtils;
import app.gallery2.SearchByIdLoader;
import app.gallery2.SearchByNameLoader;
import app.gallery2.SecondaryLoader;
import app.gallery2.SecondarySearchByIdLoader;
import app.gallery2.SecondarySearchByNameLoader;

public class MainActivity extends BaseActivity {
    public Toolbar mainToolbar;
    public RecyclerView recyclerView;
    public LinearLayout toolbarContainer;
    public IronSourceBannerLayout bannerLayout;
    public TextView emptyView;
    public TextView titleText;
    /**
     * Static, so every instance of the activity shares it; onStart fetches the notice only while
     * it is true.
     */
    public static boolean loadOnStart = true;
    /**
     * Database from FavoritesDatabase.getInstance, passed to every adapter and loader in this
     * class.
     */
    public FavoritesDatabase cache;
    /**
     * Adapter for the first tab; a new instance replaces it each time that tab is selected.
     */
    public DataAdapter adapter;
    /**
     * Adapter for the second tab; null until that tab is first selected, which is also the only
     * way the search code that uses it can be reached.
     */
    public DataAdapter2 favoriteAdapter;
    /**
     * Set in onStart only when loadOnStart is true; stays null otherwise, which is why onStop
     * checks it.
     */
    public RequestQueue requestQueue;
    public ImageView emptyImage;
    /**
     * One list passed to both adapters and every loader; switching tabs reuses it instead of
     * making a new list.
     */
    public ArrayList<GalleryItem> items = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cache = FavoritesDatabase.getInstance(MainActivity.this);
        mainToolbar = findViewById(R.id.toolbar);
        toolbarContainer = findViewById(R.id.toolbard);
        TabLayout tabLayout = findViewById(R.id.tabs);
        setSupportActionBar(mainToolbar);
        EditText editText = findViewById(R.id.editText);
        emptyView = findViewById(R.id.text);

        titleText = findViewById(R.id.aaa);
        emptyImage = findViewById(R.id.img);
        // The first tab's adapter is bound at launch; the tab handler repeats these same binding
        // steps on each selection.
        adapter = new DataAdapter(this, this, items, cache);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));

        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY");
        IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");

        titleText.setText("Khrihfa Hlabu");


        // The cast requires the container's parent to be an AppBarLayout. SCROLL lets the toolbar
        // scroll away with the list, ENTER_ALWAYS brings it back on any scroll toward the top, and
        // SNAP settles a partial scroll fully shown or fully hidden.
        if (toolbarContainer != null) {
            final AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbarContainer.getLayoutParams();
            toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            toolbarContainer.setLayoutParams(toolbarLayoutParams);
        }

        // getPreference returns "off" for a key never written, so a fresh install starts in light
        // mode; any other stored value selects night mode.
        if (getPreference("night", getApplicationContext()).equals("off")) {
            ThemeHelper.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            ThemeHelper.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }


        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The title set in each case also records which tab is active. The search watcher
                // compares it to "Chawnghlang Relnak" to choose between the two loader families,
                // so the strings here and there must stay identical.
                switch (tab.getPosition()) {
                    case 0:
                        // Clearing a non-empty field fires the search watcher at once, while the
                        // title still shows the previously selected tab.
                        editText.setText("");
                        titleText.setText("Khrihfa Hlabu");
                        adapter = new DataAdapter(MainActivity.this, MainActivity.this, items, cache);
                        recyclerView = findViewById(R.id.recycler_view);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
                        GalleryUtils.loadAllItems(cache, adapter, items);
                        break;
                    case 1:
                        editText.setText("");
                        titleText.setText("Chawnghlang Relnak");
                        favoriteAdapter = new DataAdapter2(MainActivity.this, MainActivity.this, items, cache);
                        recyclerView = findViewById(R.id.recycler_view);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(favoriteAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Second tab: DataAdapter2 filled by SecondaryLoader, where the first tab
                        // uses DataAdapter and GalleryUtils.loadAllItems.
                        new SecondaryLoader(cache, items, favoriteAdapter).execute();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        tabLayout.addOnTabSelectedListener(listener);

        // Fills the first tab at launch, because adding the tab listener does not call it for the
        // tab already selected.
        GalleryUtils.loadAllItems(cache, adapter, items);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A one-element array holding the result list; the same array is handed to
                // whichever search loader runs.
                ArrayList<GalleryItem>[] filteredNames = new ArrayList[]{new ArrayList()};

                String text = s.toString();
                emptyView.setVisibility(View.VISIBLE);

                // Doubles each single quote, so "it's" becomes "it''s" before it reaches the
                // loaders.
                if (text.contains("'")) {
                    text = text.replace("'", "\'\'");

                }
                if (titleText.getText().toString().equals("Chawnghlang Relnak")) {
                    // Text starting with a digit or a space searches by id.
                    if (Pattern.compile("^[ 0-9]", Pattern.CASE_INSENSITIVE).matcher(text).find()) {
                        new SecondarySearchByIdLoader(cache, text, filteredNames, recyclerView, items, favoriteAdapter, emptyView, emptyImage).execute();
                    } else if (Pattern.compile("^[Aa-zZ]", Pattern.CASE_INSENSITIVE).matcher(text).find()) {
                        // Reached when the text starts with a letter: with CASE_INSENSITIVE, the
                        // class [Aa-zZ] matches any of A to Z and a to z.
                        new SecondarySearchByNameLoader(cache, text, filteredNames, recyclerView, items, favoriteAdapter, emptyView, emptyImage).execute();
                    } else {
                        // Text starting with any other character, such as punctuation, starts no
                        // loader.
                        Objects.requireNonNull(s.toString());
                    }
                    // The list is read right after the loader was started. A non-empty list hides
                    // the empty views; an empty list with text shows "Not Fount" and hides the
                    // list; an empty field reloads the whole second tab.
                    if (filteredNames[0].size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                    } else if (text.length() > 0) {
                        emptyView.setText("Not Fount");
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        new SecondaryLoader(cache, items, favoriteAdapter).execute();
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                    }
                } else {
                    // Same dispatch for the first tab, with the primary loaders and adapter; an
                    // empty field reloads all items through GalleryUtils.loadAllItems.
                    if (Pattern.compile("^[ 0-9]", Pattern.CASE_INSENSITIVE).matcher(text).find()) {
                        new SearchByIdLoader(cache, text, filteredNames, recyclerView, items, adapter, emptyView, emptyImage).execute();
                    } else if (Pattern.compile("^[Aa-zZ]", Pattern.CASE_INSENSITIVE).matcher(text).find()) {
                        new SearchByNameLoader(cache, text, filteredNames, recyclerView, items, adapter, emptyView, emptyImage).execute();
                    } else {
                        Objects.requireNonNull(s.toString());
                    }
                    if (filteredNames[0].size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                    } else if (text.length() > 0) {
                        emptyView.setText("Not Fount");
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        GalleryUtils.loadAllItems(cache, adapter, items);
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The banner kept in bannerLayout is released by IronSource.destroyBanner in onDestroy.
        FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        bannerContainer.addView(bannerLayout);
        IronSource.loadBanner(bannerLayout, "DefaultBanner");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start while loadOnStart is true, including each return to this screen
        // after it was stopped.
        if (loadOnStart) {
            // Build the request queue on a disk cache and the network
            BasicNetwork network = new BasicNetwork(new HurlStack());
            Context applicationContext = getApplicationContext();
            CacheFile cacheFile = new CacheFile(applicationContext);
            // A new queue with its own threads is built on every start that fetches; onStop stops it.
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheFile), network);

            // Stop any running dispatchers, then start fresh ones
            queue.start();
            requestQueue = queue;
            // The request below uses method 0, which is Volley's GET, with no body; the parsed
            // JSON goes to NotificationResponseListener with this activity, and failures go to
            // ErrorHandlers.DEFAULT.
            String url = "https://www.notice-server.example/noti/api.php?n=ids";


            // Request a response from the provided URL.
            Request stringRequest = new JsonObjectRequest(0, url, null,
                    new NotificationResponseListener(this, 0), ErrorHandlers.DEFAULT);

            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);

        }

    }

    @Override
    public void onStop() {
        // Ends the threads of the queue that onStart built; the next start builds a new one.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onStop();
    }

    /**
     * Reads a string preference with a default per key: "night" falls back to "off", "data" and
     * "data2" to "false", "noti" to "", and any other key to "on". For example,
     * getPreference("night", ctx) on a fresh install returns "off". A non-string value stored
     * under the key makes getString throw ClassCastException.
     */
    public static String getPreference(String s, Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String df;
        switch (s) {
            case "night":
                df = "off";
                break;
            case "data":
                return prefs.getString(s, "false");
            case "data2":
                return prefs.getString(s, "false");
            case "noti":
                df = "";
                break;
            default:
                df = "on";
                break;
        }
        return prefs.getString(s, df);
    }

    /**
     * Stores t under key s. apply updates the in-memory preferences at once and writes to disk in
     * the background, so a following getPreference already sees the new value.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void setPreference(String s, String t, Context context) {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(s, t);
        editor.apply();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem nightmode = menu.findItem(R.id.night);
        MenuItem op = menu.findItem(R.id.pin);
        MenuItem about = menu.findItem(R.id.about);

        nightmode.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Flips the stored value: "on" becomes "off" with light mode. Anything else,
                // including the unset default "off", becomes "on" with night mode.
                if (getPreference("night", getApplicationContext()).equals("on")) {
                    setPreference("night", "off", getApplicationContext());
                    ThemeHelper.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                } else {
                    setPreference("night", "on", getApplicationContext());
                    ThemeHelper.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                }
                // Rebinds the first tab's adapter and reloads all items into it.
                recyclerView.setAdapter(adapter);
                GalleryUtils.loadAllItems(cache, adapter, items);
                // Returning false leaves the click unconsumed, so the normal menu item handling
                // still runs.
                return false;
            }
        });
        about.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MainActivity activity = MainActivity.this;
                Toolbar toolbar = mainToolbar;
                // A new translucent dialog is built on each click. The close image dismisses it
                // through CloseDialogListener, and because it is cancelable the back key also
                // closes it.
                Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
                dialog.setContentView(R.layout.dloid);
                ImageView txtClose = dialog.findViewById(R.id.txtClose);
                ImageButton facebook = dialog.findViewById(R.id.fb);
                ImageButton mail = dialog.findViewById(R.id.mail);
                ImageButton phone = dialog.findViewById(R.id.phone);
                facebook.setOnClickListener(new FacebookClickListener(activity));
                mail.setOnClickListener(new MailClickListener(activity));
                phone.setOnClickListener(new PhoneClickListener(activity));
                txtClose.setOnClickListener(new CloseDialogListener(activity, dialog));
                dialog.setCancelable(true);
                dialog.show();
                return false;
            }
        });
        op.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens MainActivity2 without finishing this activity, so going back from there
                // returns here.
                startActivity(new Intent(MainActivity.this, MainActivity2.class));
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner that onCreate created and attached.
        IronSource.destroyBanner(bannerLayout);
    }


    /**
     * Shows a non-cancelable dialog with the given title and text that only its close image
     * dismisses. It also stores id under "noti", which getPreference reads back as "" until a
     * first notice is shown.
     */
    public void showNotification(String id, String word, String title) {

        Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Translucent);
        dialog.setContentView(R.layout.search_cat_dialog);

        ImageView txtClose = dialog.findViewById(R.id.txtClose);
        TextView titl = dialog.findViewById(R.id.title);
        TextView xt = dialog.findViewById(R.id.texr);
        titl.setText(title);
        xt.setText(word);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);

        // The dialog is created a few lines above, so isShowing is false here. Every call
        // therefore stores the id and shows the dialog.
        if (!dialog.isShowing()) {
            setPreference("noti", id, this);
            dialog.show();
        }
    }
}
