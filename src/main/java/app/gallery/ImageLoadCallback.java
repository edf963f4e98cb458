package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.o_2;

import com.talraren.ram.R;
import com.ortiz.touchview.TouchImageView;

import cache.CachePolicy;
import app.gallery2.GalleryUtils;
import app.gallery2.ImageSaveTarget;

import picasso.Cache;
import picasso.Callback;
import picasso.LruCache;
import picasso.Picasso;
import picasso.Request;
import picasso.RequestCreator;
import picasso.TargetAction;
import picasso.Utils;

import java.util.Objects;

/**
 * Picasso callback for one gallery image. On failure it retries the URL with a placeholder and
 * then saves the image. On success it evicts the saved file's stale memory-cache entries.
 */
public class ImageLoadCallback implements Callback {
   public final ActivityOwners owner;
   public final o_2 lifecycleOwner;
   public final ProgressBar progressBar;
   public final TextView statusText;
   public final String imageUrl;
   public final TouchImageView imageView;
   
   @Override
   public void onError(Exception e) {
        // 0 is View.VISIBLE; the status text stays shown until the retry succeeds.
        this.statusText.setVisibility(0);
        RequestCreator creator = Picasso.get().load(this.imageUrl);
        creator.placeholderResId = R.drawable.round_edittext_background;
        creator.into(this.imageView, new Callback() {
            @Override
            public void onSuccess() {
                // 8 is View.GONE; progress and status are hidden only after the retry has loaded.
                progressBar.setVisibility(8);
                statusText.setVisibility(8);
                RequestCreator saveCreator = Picasso.get().load(imageUrl);
                Activity activity = owner.activity;
                String name = (String) lifecycleOwner.a;
                ImageSaveTarget target = new ImageSaveTarget(activity, name);
                // Loads the image into the save target, reading the memory cache first
                long started = System.nanoTime();
                Utils.checkMain();
                Request.Builder data = saveCreator.data;
                // With neither a URI nor a resource id there is nothing to fetch, so any pending
                // load for the target is cancelled and nothing is saved.
                if (data.uri == null && data.resourceId == 0) {
                    saveCreator.picasso.cancelRequest(target);
                    saveCreator.getPlaceholderDrawable();
                } else {
                    Request request = saveCreator.createRequest(started);
                    String key = Utils.createKey(request);
                    if (CachePolicy.shouldReadFromMemoryCache(0)) {
                        Bitmap bitmap = saveCreator.picasso.quickMemoryCacheCheck(key);
                        // A memory hit is delivered synchronously and returns before any request
                        // is enqueued.
                        if (bitmap != null) {
                            saveCreator.picasso.cancelRequest(target);
                            target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.MEMORY);
                            return;
                        }
                    }
                    saveCreator.getPlaceholderDrawable();
                    // The same key used for the memory check is passed on, so the fetched bitmap
                    // is cached under it.
                    TargetAction action = new TargetAction(saveCreator.picasso, target, request, 0, 0, null, key, null, 0);
                    saveCreator.picasso.enqueueAndSubmit(action);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
   }
   
    @Override
    public void onSuccess() {
        Picasso picasso = Picasso.get();
        String path = GalleryUtils.getImagePath(this.owner.activity, (String) this.lifecycleOwner.a);
        
        Objects.requireNonNull(picasso);
        // Drops every cached entry of this image from the memory cache
        if (path != null) {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                Cache cache = picasso.cache;
                String uriKey = uri.toString();
                // Assumes Picasso's cache is an LruCache; any other Cache type throws
                // ClassCastException here.
                LruCache lruCache = (LruCache) cache;
                // Iterates a snapshot so removing entries does not disturb the loop.
                for (String key : lruCache.cache.snapshot().keySet()) {
                    // Keys are the URI followed by a newline. Requiring the newline keeps entries
                    // for "a.jpg2" when evicting "a.jpg".
                    if (key.startsWith(uriKey) && key.length() > uriKey.length() && key.charAt(uriKey.length()) == '\n') {
                        lruCache.cache.remove(key);
                    }
                }
            }
        }
        this.progressBar.setVisibility(8);
   }

   public ImageLoadCallback(ActivityOwners owner, o_2 lifecycleOwner, ProgressBar progressBar, TextView statusText, String imageUrl, TouchImageView imageView) {
      this.owner = owner;
      this.lifecycleOwner = lifecycleOwner;
      this.progressBar = progressBar;
      this.statusText = statusText;
      this.imageUrl = imageUrl;
      this.imageView = imageView;
   }
}
