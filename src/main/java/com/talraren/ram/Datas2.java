/*
 * Shows one HTML text entry passed in by the launching intent, lets the reader scale its text with
 * a seek bar, and pins or unpins the entry as a favorite from the toolbar menu. onCreate reads the
 * "data", "id" and "title" extras and restores the saved text size from the default shared
 * preferences under "popfontsize". Only after that does it attach the seek bar listener that
 * writes new sizes back. The menu is built after onCreate and uses the stored id to read and flip
 * the entry's favorite flag in FavoritesDatabase. A banner ad is created and loaded in onCreate
 * and destroyed in onDestroy.
 */
package com.talraren.ram;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.db.FavoritesDatabase;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

public class Datas2 extends AppCompatActivity{
	public Toolbar toolbar;
	public SeekBar seek;
	/**
	 * The pin menu item is kept in this field so the click listener can swap its icon after each
	 * toggle.
	 */
	public MenuItem item;
	public FavoritesDatabase favoriteStore;
	/**
	 * This is the raw "id" extra. Every favorite lookup parses it with Integer.parseInt, so it
	 * must be a decimal integer string, or the menu code throws NumberFormatException.
	 */
	public String itemId;
	public IronSourceBannerLayout bannerAd;
	
	
	@Override
	public void onBackPressed() {
		// Back goes to the handler first, then the default finish leaves the screen.
		BackPressHandler.handle();
		super.onBackPressed();
	}
	
	/**
	 * Returns the stored text size as a string, falling back to "18" when the key was never
	 * written. Callers compare the result against the strings "13" to "28".
	 */
	public static String getPopFontSize(String key, Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getString(key, String.valueOf(18));
	}
	
	/**
	 * Writes with apply(), so a read right after this call already sees the new value in memory
	 * while the disk write finishes in the background.
	 */
	public static void savePreference(String key, String value, Context c) {
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, value).apply();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data2);
		toolbar = findViewById(R.id.toolbar);
		favoriteStore = FavoritesDatabase.getInstance(this);
		TextView tv = findViewById(R.id.data);
		Intent intent = getIntent();
		String page = intent.getStringExtra("data");
		itemId = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		// The "data" extra is parsed as HTML markup, so its tags are shown as styled text rather
		// than printed literally.
		tv.setText(Html.fromHtml(page));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		seek = findViewById(R.id.seekBar);
		((TextView)findViewById(R.id.aaa)).setText(title);

		// The banner is created against this activity and added to the container before it is
		// loaded. The same reference is released in onDestroy.
		FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
		bannerAd = IronSource.createBanner(Datas2.this, ISBannerSize.BANNER);
		bannerContainer.addView(bannerAd);
		IronSource.loadBanner(bannerAd, "DefaultBanner");
		
		// Maps the saved size to both the text size in dp and the seek position, where position =
		// size - 13. For example, a stored "20" gives 20dp and progress 7, and with nothing saved
		// the default "18" selects progress 5. A value outside 13 to 28 matches no branch, so the
		// text and seek bar keep the size and progress set in the layout.
		if (getPopFontSize("popfontsize", Datas2.this).equals("13")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13); seek.setProgress(0);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("14")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14); seek.setProgress(1);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("15")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15); seek.setProgress(2);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("16")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); seek.setProgress(3);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("17")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17); seek.setProgress(4);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("18")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18); seek.setProgress(5);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("19")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19); seek.setProgress(6);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("20")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); seek.setProgress(7);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("21")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21); seek.setProgress(8);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("22")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22); seek.setProgress(9);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("23")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23); seek.setProgress(10);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("24")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24); seek.setProgress(11);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("25")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25); seek.setProgress(12);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("26")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26); seek.setProgress(13);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("27")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27); seek.setProgress(14);
		} else if (getPopFontSize("popfontsize", getApplication()).equals("28")) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28); seek.setProgress(15);
		}
		
		// The listener is attached after the restore above, so setting the initial progress does
		// not write the preference back. After that, any change, whether from the user or from
		// code, saves and applies size 13 + progress; for example, progress 10 saves "23" and sets
		// 23dp. Positions above 15 match no branch and change nothing.
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress <= 0) {
						savePreference("popfontsize", String.valueOf(13), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					} else if (progress <= 1) {
						savePreference("popfontsize", String.valueOf(14), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					} else if (progress <= 2) {
						savePreference("popfontsize", String.valueOf(15), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					} else if (progress <= 3) {
						savePreference("popfontsize", String.valueOf(16), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					} else if (progress <= 4) {
						savePreference("popfontsize", String.valueOf(17), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					} else if (progress <= 5) {
						savePreference("popfontsize", String.valueOf(18), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					} else if (progress <= 6) {
						savePreference("popfontsize", String.valueOf(19), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
					} else if (progress <= 7) {
						savePreference("popfontsize", String.valueOf(20), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					} else if (progress <= 8) {
						savePreference("popfontsize", String.valueOf(21), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
					} else if (progress <= 9) {
						savePreference("popfontsize", String.valueOf(22), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					} else if (progress <= 10) {
						savePreference("popfontsize", String.valueOf(23), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
					} else if (progress <= 11) {
						savePreference("popfontsize", String.valueOf(24), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
					} else if (progress <= 12) {
						savePreference("popfontsize", String.valueOf(25), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
					} else if (progress <= 13) {
						savePreference("popfontsize", String.valueOf(26), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
					} else if (progress <= 14) {
						savePreference("popfontsize", String.valueOf(27), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
					} else if (progress <= 15) {
						savePreference("popfontsize", String.valueOf(28), Datas2.this);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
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
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.data2, menu);
		item = menu.findItem(R.id.pin);
		// When the menu is built, the icon shows the stored state: the red pin for a favorite, the
		// plain pin otherwise.
		if (!favoriteStore.isFavoriteInData2(Integer.parseInt(itemId))) {
			item.setIcon(R.drawable.ic_baseline_push_pin_24);
		} else {
			item.setIcon(R.drawable.ic_baseline_pushred_pin_24);
		}


		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem menuItem) {
					// Each click re-reads the stored flag and writes its opposite as "1" or "0",
					// then swaps the icon to match the new state.
					if (!favoriteStore.isFavoriteInData2(Integer.parseInt(itemId))) {
						favoriteStore.setFavoriteInData2(Integer.parseInt(itemId), "1");
						item.setIcon(R.drawable.ic_baseline_pushred_pin_24);
					} else {
						favoriteStore.setFavoriteInData2(Integer.parseInt(itemId), "0");
						item.setIcon(R.drawable.ic_baseline_push_pin_24);
					}
					// Returning false leaves the click unconsumed, so the normal options-item
					// dispatch still runs after the toggle.
					return false;
				}
			});

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Releases the banner created and loaded in onCreate.
		IronSource.destroyBanner(bannerAd);
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		// The Up arrow is routed through onBackPressed, so the back handler runs for it too.
		onBackPressed();
		return true;
	}
}
