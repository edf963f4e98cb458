package app.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.o_2;

import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;
import com.talraren.ram.R;

import app.gallery2.GalleryUtils;
import base.BaseComponent;

import java.io.File;

public class ActivityOwners extends BaseComponent {
   public final Activity activity;
   public final o_2[] lifecycleOwners;

   /**
    * Stores the activity and the o_2 array as given; the array is not copied.
    */
   public ActivityOwners(Activity activity, o_2[] lifecycleOwners) {
      this.activity = activity;
      this.lifecycleOwners = lifecycleOwners;
   }

   @Override
   public int getCount() {
      return lifecycleOwners.length;
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   /**
    * Shows the saved copy of the page's image; without one, ImageLoadCallback downloads it and
    * saves it.
    */
   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      View page = LayoutInflater.from(activity).inflate(R.layout.gallery_page, container, false);
      TouchImageView image = page.findViewById(R.id.galleryImage);
      ProgressBar progress = page.findViewById(R.id.galleryProgress);
      TextView status = page.findViewById(R.id.galleryStatus);
      o_2 owner = lifecycleOwners[position];
      String name = (String) owner.a;
      Picasso.get().load(new File(GalleryUtils.getImagePath(activity, name)))
              .into(image, new ImageLoadCallback(this, owner, progress, status, "https://hymns.example/JPG/" + name, image));
      container.addView(page);
      return page;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
   }
}
