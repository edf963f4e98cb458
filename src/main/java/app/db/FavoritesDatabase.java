/*
 * Wraps an SQLite database that ships as an asset file and keeps favorite flags in two tables,
 * data and data2. A single process-wide instance comes from getInstance. openDatabase must run
 * before the isFavorite methods or close, because those use the db field. The setFavorite methods
 * instead fetch their own handle on each call.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class FavoritesDatabase extends SQLiteAssetHelper {

    public static FavoritesDatabase instance;
    public SQLiteDatabase db;

    public static synchronized FavoritesDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritesDatabase(context);
        }
        return instance;
    }

    public FavoritesDatabase(Context context) {
        super(context, "mydata3.db", null, 1);
    }

    /**
     * Writes state into the fav column of the row with the matching id, and returns true even when
     * no row matches.
     */
    public boolean setFavoriteInData(int id,String state) {
        SQLiteDatabase db = getReadableDatabase();

        db.execSQL("UPDATE data SET fav = ? WHERE id = ?", new Object[]{String.valueOf(state), String.valueOf(id)});

        return true;
    }
    public boolean setFavoriteInData2(int id,String state) {
        SQLiteDatabase db = getReadableDatabase();

        db.execSQL("UPDATE data2 SET fav = ? WHERE id = ?", new Object[]{String.valueOf(state), String.valueOf(id)});

        return true;
    }

    public boolean isFavoriteInData(int id) {
        String query = "SELECT * FROM data WHERE id = " + id;
        Cursor cursor = db.rawQuery(query, null);

        // Check if the cursor has any results
        boolean isFavorite = false;
        // With no matching row the cursor is empty, so the result stays false.
        if (cursor.moveToFirst()) {
            // In data the flag is the fifth column (index 4), and only the exact string "1" counts
            // as a favorite.
            String favoriteStatus = cursor.getString(4);
            if (favoriteStatus.equals("1")) {
                isFavorite = true;
            }
        }

        cursor.close();
        return isFavorite;
    }
    public boolean isFavoriteInData2(int id) {
        String query = "SELECT * FROM data2 WHERE id = " + id;
        Cursor cursor = db.rawQuery(query, null);

        // Check if the cursor has any results
        boolean isFavorite = false;
        if (cursor.moveToFirst()) {
            // In data2 the flag is the fourth column (index 3), so the two tables have different
            // column layouts.
            String favoriteStatus = cursor.getString(3);
            if (favoriteStatus.equals("1")) {
                isFavorite = true;
            }
        }

        cursor.close();
        return isFavorite;
    }

    public void openDatabase() {
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        db.close();
    }
}
