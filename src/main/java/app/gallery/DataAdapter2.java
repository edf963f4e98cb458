/*
 * A RecyclerView adapter that lists GalleryItems the same way as DataAdapter, but routes taps to
 * Datas2. Each row shows the item's id followed by " . " and its name. Each bind attaches a fresh
 * Data2ClickListener that holds this adapter and the row position. The context field starts as the
 * constructor argument and is replaced by the parent's context whenever a holder is created, and
 * the listener uses it to start Datas2.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.db.FavoritesDatabase;

import com.talraren.ram.R;

import java.util.ArrayList;

import app.model.GalleryItem;

public class DataAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public ArrayList<GalleryItem> items;
   public Context context;


   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       DataAdapter2.DataViewHolder2 viewHolder = (DataAdapter2.DataViewHolder2) holder;
       // For example, an item with id 12 is shown as "12 . ".
       viewHolder.numberText.setText(this.items.get(position).id + " . ");
       viewHolder.titleText.setText(this.items.get(position).name);
       // The listener reads items through this adapter at tap time, so the list must still hold
       // this position when the card is tapped.
       viewHolder.card.setOnClickListener(new Data2ClickListener(this, position));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Replaces the constructor's context; Data2ClickListener starts its activity from this
      // context.
      this.context = parent.getContext();
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items, parent, false);
      return new DataViewHolder2(view, null);
   }

   public DataAdapter2(Context context, Activity activity, ArrayList<GalleryItem> items, FavoritesDatabase database) {
      this.items = items;
      this.context = context;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * Finds the same view ids as DataAdapter's holder because both adapters inflate the items
    * layout.
    */
   public class DataViewHolder2 extends RecyclerView.ViewHolder {
       public TextView titleText;
       public TextView numberText;
       public final CardView card;

      public DataViewHolder2(View view, Data2ClickListener listener) {
         super(view);
          this.titleText =  view.findViewById(R.id.my);
          this.numberText =  view.findViewById(R.id.la);
          this.card = view.findViewById(R.id.cardView);

      }
   }
}
