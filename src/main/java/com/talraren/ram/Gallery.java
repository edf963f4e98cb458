/*
 * Shows one to three images from the launching intent's "im", "im1" and "im2" extras as
 * full-screen pages in a ViewPager. The integer "position" extra decides how many pages exist and
 * sets the base title. A value of 2 gives three pages titled "C", 1 gives two pages titled "B",
 * and any other value gives a single untitled page. The page listener then rewrites the toolbar as
 * the base title plus "/A", "/B" or "/C" for the page shown, so opening with position 2 and
 * swiping to the second page shows "C/B".
 */
package com.talraren.ram;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.gallery.ActivityOwners;
import app.model.GalleryPage;

public class Gallery extends AppCompatActivity {
	public Toolbar toolbar;
	public ViewPager viewPager;

	public GalleryPage[] model;
	
	/**
	 * During onCreate this holds the "position" extra; once paging starts, it holds the index of
	 * the selected page.
	 */
	public int currentPage = 0; // Biến lưu trạng thái trang hiện tại
	public String title;
	
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Cập nhật trạng thái trang hiện tại
			currentPage = position;

			// Cập nhật Toolbar sau khi trang đã thay đổi
			if (position == 1) {
				toolbar.setTitle(title + "/B");
			} else if (position == 2) {
				toolbar.setTitle(title + "/C");
			} else {
				toolbar.setTitle(title + "/A");
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		// Lets the layout extend under the status bar. The bar-background flag added below is
		// needed for the transparent status bar color to take effect.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		Window window = this.getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);

		Intent intent = getIntent();
		String im = intent.getStringExtra("im");
		String im1 = intent.getStringExtra("im1");
		String im2 = intent.getStringExtra("im2");

		currentPage = intent.getIntExtra("position", 0);

		if (currentPage == 2) {
			title = "C";
			model = new GalleryPage[]{
				new GalleryPage(im),
				new GalleryPage(im1),
				new GalleryPage(im2)
			};
		} else if (currentPage == 1) {
			title = "B";
			model = new GalleryPage[]{
				new GalleryPage(im),
				new GalleryPage(im1)
			};
		} else {
			title = "";
			model = new GalleryPage[]{
				new GalleryPage(im)
			};
		}
		
		toolbar = findViewById(R.id.toolbar_gallery_detail);
		
		// Both multi-page cases start on the first page, so they show the base title with "/A".
		if (currentPage == 1) {
			toolbar.setTitle(title + "/A");
		} else if (currentPage == 2) {
			toolbar.setTitle(title + "/A");
		} else {
			toolbar.setTitle("");
		}
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		viewPager = findViewById(R.id.viewpager_gallery);
		ActivityOwners ac = new ActivityOwners(this, model);
		viewPager.setAdapter(ac);
		viewPager.addOnPageChangeListener(pageChangeListener);
		// Opens at the first page without animation, which matches the "/A" title set above.
		viewPager.setCurrentItem(0, false);
		
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
}
