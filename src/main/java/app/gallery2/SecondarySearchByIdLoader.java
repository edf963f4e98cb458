/*
 * Runs a prefix search on the id column of the data2 table in the background and shows the matches
 * in the caller's RecyclerView. The finished list is stored in results[0] for the caller. If there
 * are no matches, the list view is hidden. Otherwise items is refilled, the DataAdapter2 is
 * notified, and the label and icon are hidden so the list shows instead. All view and list updates
 * happen on the UI thread in onPostExecute.
 */
package app.gallery2;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.FavoritesDatabase;
import app.gallery.DataAdapter2;
import app.model.GalleryItem;

import java.util.ArrayList;

public class SecondarySearchByIdLoader extends AsyncTask {
    public final FavoritesDatabase database;
    public final String query;
    public final ArrayList[] results;
    public final RecyclerView recyclerView;
    public final ArrayList items;
    public final DataAdapter2 adapter;
    public final TextView label;
    public final ImageView icon;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        database.openDatabase();

        String sql="SELECT * FROM data2 WHERE id LIKE ?";
        // Only a trailing % is added, so "7" matches the ids 7 and 70 but not 17. A % or _ in the
        // query still acts as a wildcard.
        Cursor c = database.db.rawQuery(sql, new String[]{query + "%"});
        ArrayList<GalleryItem> lst = new ArrayList<>();


        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        GalleryItem gi = new GalleryItem();
                        String id = c.getString(0);
                        String name = c.getString(1);
                        String url = c.getString(2);

                        gi.id = id;
                        gi.name = name;
                        // The row's single URL is stored in small, and big is left unassigned.
                        gi.small = url;

                        lst.add(gi);
                    } while (c.moveToNext());
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            } finally {
                // The cursor is closed even if reading a row fails, and the rows read before the
                // failure are returned.
                c.close();
            }
        }
        return lst;
    }

    public SecondarySearchByIdLoader(FavoritesDatabase database, String query, ArrayList[] results, RecyclerView recyclerView, ArrayList items, DataAdapter2 adapter, TextView label, ImageView icon) {
        this.database = database;
        this.query = query;
        this.results = results;
        this.recyclerView = recyclerView;
        this.items = items;
        this.adapter = adapter;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);

        ArrayList<GalleryItem> lst= (ArrayList<GalleryItem>) o;

        // results is a one-slot holder that every finished search overwrites, including an empty
        // one.
        results[0] = lst;

        if(lst.size()==0)
        {
            // With no matches, items and the adapter still hold the previous contents. Only the
            // RecyclerView is hidden, and the label and icon keep their current visibility.
            recyclerView.setVisibility(View.GONE);
        }
        else {
            items.clear();
            items.addAll(lst);

            adapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
    }
}
