/*
 * Reads every row of the data table whose fav column is '1' on a background thread and turns each
 * row into a GalleryItem. On the UI thread it then replaces the caller's items list with the
 * result and tells the adapter to redraw. The caller owns items and adapter, and this class
 * changes them only in onPostExecute, so they are never touched from the worker thread.
 */
package app.gallery2;

import android.database.Cursor;
import android.os.AsyncTask;

import app.db.FavoritesDatabase;
import app.gallery.DataAdapter;
import app.model.GalleryItem;

import java.util.ArrayList;

public class FavoritesLoader extends AsyncTask {
    public final FavoritesDatabase database;
    public final ArrayList items;
    public final DataAdapter adapter;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        database.openDatabase();

        // The columns below are read by position, so the table's first four columns must be id,
        // name, big and small, in that order.
        Cursor c = database.db.rawQuery("SELECT * FROM data WHERE fav = '1'", null);
        ArrayList<GalleryItem> lst = new ArrayList<>();

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        GalleryItem gi = new GalleryItem();
                        String id = c.getString(0);
                        String name = c.getString(1);
                        String big = c.getString(2);
                        String small = c.getString(3);

                        gi.id = id;
                        gi.name = name;
                        gi.big = big;
                        gi.small = small;
                        lst.add(gi);
                    } while (c.moveToNext());
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            } finally {
                // Because the close is in finally, the cursor is released even when reading a row
                // throws. Rows read before the failure are still returned.
                c.close();
            }
        }
        return lst;
    }

    public FavoritesLoader(FavoritesDatabase database, ArrayList items, DataAdapter adapter) {
        this.database = database;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);

        ArrayList<GalleryItem> lst= (ArrayList<GalleryItem>) o;

        if (lst!=null)
        {
            // Clearing before addAll makes the list an exact copy of the query result. With no
            // favourites, the list ends up empty rather than keeping old entries.
            items.clear();
            items.addAll(lst);

            adapter.notifyDataSetChanged();

        }
    }

}
