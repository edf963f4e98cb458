/*
 * A ViewPager adapter that shows one GalleryPage per page. Each page is inflated from a layout,
 * and Picasso loads the locally saved image file into its zoomable image view. ImageLoadCallback
 * receives the page's progress bar, status text and network URL so it can handle both the success
 * and the failure of that load. The inflated view itself serves as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;
import com.talraren.ram.R;

import app.gallery2.GalleryUtils;
import app.model.GalleryPage;

import java.io.File;

public class ActivityOwners extends PagerAdapter {
   public final Activity activity;
   public final GalleryPage[] pages;

   /**
    * Stores the activity and the page array as given; the array is not copied.
    */
   public ActivityOwners(Activity activity, GalleryPage[] pages) {
      this.activity = activity;
      this.pages = pages;
   }

   @Override
   public int getCount() {
      return pages.length;
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself, so the identity check is enough to match a
      // view to its key.
      return view == object;
   }

   /**
    * Shows the saved copy of the page's image; without one, ImageLoadCallback downloads it and
    * saves it.
    */
   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      // attachToRoot is false because the view is added to the container explicitly below.
      View page = LayoutInflater.from(activity).inflate(R.layout.gallery_page, container, false);
      TouchImageView image = page.findViewById(R.id.galleryImage);
      ProgressBar progress = page.findViewById(R.id.galleryProgress);
      TextView status = page.findViewById(R.id.galleryStatus);
      GalleryPage galleryPage = pages[position];
      String name = galleryPage.fileName;
      // The fallback URL is built by appending the page's file name to a fixed base address.
      Picasso.get().load(new File(GalleryUtils.getImagePath(activity, name)))
              .into(image, new ImageLoadCallback(this, galleryPage, progress, status, "https://hymns.example/JPG/" + name, image));
      container.addView(page);
      return page;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      // object is the view that instantiateItem returned for this position.
      container.removeView((View) object);
   }
}
