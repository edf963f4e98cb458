/*
 * Shows the favorites screen: two tabs over one shared items list and one RecyclerView, each tab
 * with its own adapter and loader reading from the favorites database. It also shows a banner ad
 * and an up arrow that goes back. Selecting a tab builds a new adapter over the items list, binds
 * it and starts that tab's loader. This mirrors the main screen, without search or a network
 * fetch.
 */
package com.talraren.ram;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import app.base.BaseActivity;

import app.db.FavoritesDatabase;

import app.gallery.DataAdapter;
import app.gallery.DataAdapter2;

import app.gallery2.FavoritesLoader;
import app.gallery2.SecondaryFavoritesLoader;

import app.model.GalleryItem;

import java.util.ArrayList;

public class MainActivity2 extends BaseActivity{

        public Toolbar toolbar;
        public RecyclerView recyclerView;
        public LinearLayout toolbarContainer;
        public TextView titleText;
        public IronSourceBannerLayout bannerLayout;
        public FavoritesDatabase cache;
        public DataAdapter adapter;
        public DataAdapter2 favoriteAdapter;
        /**
         * Shared by both tabs' adapters and loaders; each tab switch reuses it rather than making
         * a new list.
         */
        public ArrayList<GalleryItem> items = new ArrayList<>();

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main2);

            cache = FavoritesDatabase.getInstance(MainActivity2.this);
            toolbar = findViewById(R.id.toolbar);
            toolbarContainer = findViewById(R.id.toolbard);
            TabLayout tabLayout = findViewById(R.id.tabs);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because the toolbar was installed on the line
            // above; the up arrow it enables is handled by onSupportNavigateUp.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            titleText = findViewById(R.id.aaa);
            adapter = new DataAdapter(this, this, items, cache);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity2.this, LinearLayoutManager.VERTICAL, false));

            // The title stays "Favorite" for both tabs; unlike MainActivity, no code here reads it
            // back to tell the tabs apart.
            titleText.setText("Favorite");


            // Same scroll behaviour as the main screen: the toolbar hides on scroll down, returns
            // on any scroll up and snaps to fully shown or hidden.
            if (toolbarContainer != null) {
                final AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbarContainer.getLayoutParams();
                toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                toolbarContainer.setLayoutParams(toolbarLayoutParams);
            }


            TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            // First tab: DataAdapter filled by FavoritesLoader, the same pair used
                            // at launch.
                            adapter = new DataAdapter(MainActivity2.this, MainActivity2.this, items, cache);
                            recyclerView = findViewById(R.id.recycler_view);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity2.this, LinearLayoutManager.VERTICAL, false));
                             new FavoritesLoader(cache, items, adapter).execute();
                            break;
                        case 1:
                            // Second tab: DataAdapter2 filled by SecondaryFavoritesLoader;
                            // favoriteAdapter stays null until this tab is first chosen.
                            favoriteAdapter = new DataAdapter2(MainActivity2.this, MainActivity2.this, items, cache);
                            recyclerView = findViewById(R.id.recycler_view);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(favoriteAdapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity2.this, LinearLayoutManager.VERTICAL, false));
                            new SecondaryFavoritesLoader(cache, items, favoriteAdapter).execute();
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

            // Loads the first tab at launch, because the listener runs only on later tab changes.
            new FavoritesLoader(cache, items, adapter).execute();

            FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
            bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
            bannerContainer.addView(bannerLayout);
            IronSource.loadBanner(bannerLayout, "DefaultBanner");
        }



        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases the banner that onCreate created and attached.
            IronSource.destroyBanner(bannerLayout);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public boolean onSupportNavigateUp() {
            // Up behaves as back, finishing this screen and returning to the activity below it;
            // returning true marks the navigation as handled.
            onBackPressed();
            return true;
        }
    }
