/*
 * Robolectric tests of the Gallery screen opened from a hymn's image menu item. The hymn's image
 * type sets how many pages the ViewPager holds and the toolbar title of each page. A missing image
 * is fetched from the stub server, saved to the path GalleryUtils gives, and on a later open
 * loaded from that copy even when the server no longer has it. The view above the toolbar takes
 * the height of the status-bar inset.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.gallery2.GalleryUtils;

/** The image item of a hymn: its pages, and each page's image. */
public class GalleryTest extends AppTest {

    /** Opens the gallery of the hymn on the given card; hymns 1, 2, 3 have image types "0", "1", "2". */
    private static Gallery openGallery(int card) throws Exception {
        MainActivity main = startMain();
        clickCard(main.recyclerView, card);
        Datas datas = follow(main, Datas.class);
        // The image item of the Datas toolbar starts Gallery, which follow then builds.
        clickMenu(datas.toolbar, R.id.image);
        return follow(datas, Gallery.class);
    }

    @Test
    public void theTypeSetsThePagesAndTheirTitles() throws Exception {
        Gallery one = openGallery(0);
        // Type "0" gives one page and an empty title.
        assertEquals(1, one.viewPager.getAdapter().getCount());
        assertEquals("", one.toolbar.getTitle().toString());

        Gallery two = openGallery(1);
        assertEquals(2, two.viewPager.getAdapter().getCount());
        // Type "1" gives two pages titled B/A and B/B; the title follows the current page.
        assertEquals("B/A", two.toolbar.getTitle().toString());
        two.viewPager.setCurrentItem(1);
        assertEquals("B/B", two.toolbar.getTitle().toString());

        Gallery three = openGallery(2);
        assertEquals(3, three.viewPager.getAdapter().getCount());
        // Type "2" gives three pages, C/A through C/C.
        assertEquals("C/A", three.toolbar.getTitle().toString());
        three.viewPager.setCurrentItem(2);
        assertEquals("C/C", three.toolbar.getTitle().toString());
    }

    @Test
    public void aMissingImageIsDownloadedAndSavedThenLoadedFromTheCopy() throws Exception {
        // Reports external storage as mounted, so the downloaded copy can be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40×30 JPEG, so the page can decode what it downloads.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        serveFile("JPG/1.jpg", jpeg.toByteArray());

        Gallery gallery = openGallery(0);
        File copy = new File(GalleryUtils.getImagePath(gallery, "1.jpg"));
        View page = gallery.viewPager.getChildAt(0);
        // A non-empty copy means the download was saved; after that neither the spinner nor the
        // status text may show.
        await(() -> copy.length() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.galleryProgress).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.galleryStatus).getVisibility());

        // With the served file gone, the second open can only succeed from the saved copy.
        Files.delete(www.resolve("JPG/1.jpg"));
        Gallery again = openGallery(0);
        ProgressBar progress = again.viewPager.getChildAt(0).findViewById(R.id.galleryProgress);
        TextView status = again.viewPager.getChildAt(0).findViewById(R.id.galleryStatus);
        // Waiting for the spinner to hide, then seeing no status text, shows the page loaded.
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void theTopViewTakesTheHeightOfTheStatusBar() throws Exception {
        Gallery gallery = openGallery(0);
        View top = ((ViewGroup) gallery.findViewById(R.id.toolbar_gallery_detail).getParent()).getChildAt(0);
        assertTrue(top instanceof StatusBarView);
        // A top system-window inset of 24 pixels is dispatched straight to the view.
        top.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build());
        // Width exact and height unspecified, so the measured height comes from the inset alone:
        // 24.
        top.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(24, top.getMeasuredHeight());
    }
}
