/*
 * A RecyclerView adapter that lists GalleryItems. Each row shows the item's id followed by " . "
 * and the item's name. Its card gets a DataClickListener that opens Datas for that item. The
 * context field, first set by the constructor, is replaced by the parent's context each time a
 * view holder is created, and the listener uses that context to start the activity.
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

public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public ArrayList<GalleryItem> items;

   public Context context;


   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       DataViewHolder viewHolder = (DataViewHolder) holder;
       // For example, an item with id 7 is shown as "7 . ".
       viewHolder.numberText.setText(this.items.get(position).id + " . ");
       viewHolder.titleText.setText(this.items.get(position).name);
       // A new listener is attached on every bind, so a recycled card always opens the item it
       // currently shows.
       viewHolder.card.setOnClickListener(new DataClickListener(this, position));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Overwrites the constructor's context with the RecyclerView's context, which the click
      // listener then uses.
      this.context = parent.getContext();
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items, parent, false);
      return new DataViewHolder(view, null);
   }

   public DataAdapter(Context context, Activity activity, ArrayList<GalleryItem> items, FavoritesDatabase database) {
      this.items = items;
      this.context = context;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   /**
    * An inner class, so each holder keeps a reference to its adapter.
    */
   public class DataViewHolder extends RecyclerView.ViewHolder {

       public TextView titleText;
       public TextView numberText;
       public final CardView card;


      public DataViewHolder(View view, DataClickListener listener) {
         super(view);
          // The title, number and card views come from the items layout shared with DataAdapter2.
          this.titleText =  view.findViewById(R.id.my);
          this.numberText =  view.findViewById(R.id.la);
          this.card = view.findViewById(R.id.cardView);

      }
   }
}
