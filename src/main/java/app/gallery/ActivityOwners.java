package app.gallery;

import android.app.Activity;

import androidx.lifecycle.o_2;

import base.BaseComponent;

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
}
