/*
 * Handles a tap on a row of DataAdapter. The tap increments the shared click counter and, on the
 * third tap, sets an interstitial listener and loads an interstitial ad. It then opens Datas with
 * the item's small value as "data", its id, its big value as "id2" and its name as "title".
 */
package app.gallery;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import ads.InterstitialAdListener;
import com.talraren.ram.Datas;
import com.ironsource.mediationsdk.IronSource;
import common.AdCounter;


public class DataClickListener implements View.OnClickListener {

   public final DataAdapter adapter;
   public final int position;

   @Override
   public void onClick(View view) {
       int count = ++AdCounter.clickCount;
       // Only the tap that brings the counter to exactly 3 loads an ad; DataAdapter2 rows
       // increment the same counter.
       if (count == 3) {
           IronSource.setInterstitialListener(new InterstitialAdListener());
           IronSource.loadInterstitial();
       }
       
      // Unlike Data2ClickListener, this also passes the item's big value under "id2".
      this.adapter.context.startActivity((new Intent(this.adapter.context, Datas.class))
              .putExtra("data", this.adapter.items.get(this.position).small)
              .putExtra("id", this.adapter.items.get(this.position).id)
              .putExtra("id2", this.adapter.items.get(this.position).big)
              .putExtra("title", this.adapter.items.get(this.position).name));
      Log.e("onClick: ",this.adapter.items.get(this.position).id+".jpg" );
   }

   public DataClickListener(DataAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }
}
