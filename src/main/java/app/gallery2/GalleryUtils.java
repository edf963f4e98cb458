/*
 * Holds two static helpers. One loads all rows of the data table into the caller's list on a
 * background task and refreshes the adapter when it finishes. The other builds a file path inside
 * a png folder under the app's external files directory and creates that folder when it is
 * missing.
 */
package app.gallery2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import app.db.FavoritesDatabase;
import app.gallery.DataAdapter;
import app.model.GalleryItem;

import java.io.File;
import java.util.ArrayList;

public class GalleryUtils {

    @SuppressLint("StaticFieldLeak")
    public static void loadAllItems(FavoritesDatabase database, DataAdapter dataAdapter, ArrayList<GalleryItem> galleryItems){
        // Each call starts a new task. If two calls overlap, each one clears and refills
        // galleryItems, and the task whose onPostExecute runs last decides the final contents.
        new AsyncTask(){

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Object doInBackground(Object[] params) {
                database.openDatabase();

                // Rows map to GalleryItem by column position 0 to 3 (id, name, big, small), so the
                // table's column order matters.
                Cursor c = database.db.rawQuery("SELECT * FROM data", null);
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
                        // Closing in finally frees the cursor even if reading a row throws. Any
                        // rows collected up to that point are still handed to onPostExecute.
                        c.close();
                    }

                }
                return lst;
            }

            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute(o);

                ArrayList<GalleryItem> lst= (ArrayList<GalleryItem>) o;

                if (lst!=null)
                {
                    // This runs on the UI thread, so the list the adapter reads is swapped there
                    // and not from the worker.
                    galleryItems.clear();
                    galleryItems.addAll(lst);

                    dataAdapter.notifyDataSetChanged();


                }


            }
        }.execute();
    }




    public static String getImagePath(Context context, String name) {
        // Example: the name "cat.jpg" gives "<external files dir>/png/cat.jpg". The folder is
        // created on the first call, and the result of mkdirs is not checked.
        File dir=new File(context.getExternalFilesDir(null),"png");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath()+"/"+name;
    }




}
