/*
 * Handles a tap on a row of DataAdapter2. Each tap increments a shared click counter, and on the
 * third tap an interstitial listener is set and an interstitial ad is loaded. The tap then opens
 * Datas2, passing the item's small value, name and id as extras.
 */
package app.gallery;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import ads.InterstitialAdListener;
import com.talraren.ram.Datas2;
import com.ironsource.mediationsdk.IronSource;
import common.AdCounter;


public class Data2ClickListener implements View.OnClickListener {

   public final DataAdapter2 adapter;
   public final int position;

   @Override
   public void onClick(View view) {
       int count = ++AdCounter.clickCount;
       // This runs only when the counter becomes exactly 3; the fourth and every later tap skip
       // it.
       if (count == 3) {
         IronSource.setInterstitialListener(new InterstitialAdListener());
         IronSource.loadInterstitial();
       }


      // Reads the adapter's item list at tap time, using the position that was captured when the
      // row was bound.
      this.adapter.context.startActivity((new Intent(this.adapter.context,Datas2.class))
              .putExtra("data", this.adapter.items.get(this.position).small)
              .putExtra("title", this.adapter.items.get(this.position).name)
              .putExtra("id", this.adapter.items.get(this.position).id));
      Log.e("onClick: ",this.adapter.items.get(this.position).id+".jpg" );
   }

   public Data2ClickListener(DataAdapter2 adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }
}
