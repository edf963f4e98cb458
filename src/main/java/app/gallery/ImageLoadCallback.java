/*
 * A Picasso callback for the load of a gallery page's locally saved image. On success it
 * invalidates the memory cache for that file path and hides the progress bar. On failure it shows
 * the status text and loads the network URL into the same view with a placeholder. When that retry
 * succeeds, it hides the progress bar and the status text and loads the URL again into an
 * ImageSaveTarget named after the page's file. If the retry fails as well, both views stay
 * visible.
 */
package app.gallery;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talraren.ram.R;
import com.ortiz.touchview.TouchImageView;

import app.gallery2.GalleryUtils;
import app.gallery2.ImageSaveTarget;
import app.model.GalleryPage;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;


public class ImageLoadCallback implements Callback {
   public final ActivityOwners owner;
   public final GalleryPage page;
   public final ProgressBar progressBar;
   public final TextView statusText;
   public final String imageUrl;
   public final TouchImageView imageView;
   
   @Override
   public void onError(Exception e) {
        // The status text stays shown until the retry succeeds.
        this.statusText.setVisibility(View.VISIBLE);
        RequestCreator creator = Picasso.get().load(this.imageUrl);
        // The placeholder fills the view while the network download runs.
        creator.placeholder(R.drawable.round_edittext_background);
        creator.into(this.imageView, new Callback() {
            @Override
            public void onSuccess() {
                // Progress and status are hidden only after the retry has loaded.
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                RequestCreator saveCreator = Picasso.get().load(imageUrl);
                Activity activity = owner.activity;
                String name = page.fileName;
                // The target is given the page's file name, the same name that ActivityOwners uses
                // to build the local path.
                ImageSaveTarget target = new ImageSaveTarget(activity, name);
                // Loads the image into the save target, reading the memory cache first
                saveCreator.into(target);
            }

            @Override
            public void onError(Exception e) {
            }
        });
   }
   
    @Override
    public void onSuccess() {
        Picasso picasso = Picasso.get();
        // This is the path of the saved copy that the successful load just read.
        String path = GalleryUtils.getImagePath(this.owner.activity, this.page.fileName);

        // Drops every cached entry of this image from the memory cache
        if (path != null) {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                picasso.invalidate(uri);
            }
        }
        // The status text is left alone because it is only made visible in onError.
        this.progressBar.setVisibility(View.GONE);
   }

   public ImageLoadCallback(ActivityOwners owner, GalleryPage page, ProgressBar progressBar, TextView statusText, String imageUrl, TouchImageView imageView) {
      this.owner = owner;
      this.page = page;
      this.progressBar = progressBar;
      this.statusText = statusText;
      this.imageUrl = imageUrl;
      this.imageView = imageView;
   }
}
