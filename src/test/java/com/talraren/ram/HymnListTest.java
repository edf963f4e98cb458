/*
 * Robolectric tests of the lists against the bundled database. The first tab lists data (12 hymns)
 * and the second data2 (3 psalms), each with its own title. The search box matches an id prefix or
 * a name regardless of case and shows the not-found view when nothing matches. Every cursor the
 * lists open is closed. A card opens Datas or Datas2 with the row's text, a font size stored under
 * "popfontsize", and a pin that toggles the favourite flag. The favourites screen lists the pinned
 * rows of each tab.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.FavoritesDatabase;

/** The two lists, their search, the favourites screen and the two text screens. */
public class HymnListTest extends AppTest {

    @Test
    public void bothTabsListTheirTables() throws Exception {
        MainActivity main = startMain();
        List<String> hymns = rows(main.recyclerView);
        // Each card shows "id . name"; the first tab starts with all 12 hymns in id order.
        assertEquals(12, hymns.size());
        assertEquals("1 . Amazing Grace", hymns.get(0));
        assertEquals("Khrihfa Hlabu", main.titleText.getText().toString());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Changing tab reloads the list on a loader, so the test waits for the item count of
        // data2.
        await(() -> main.items.size() == 3);
        assertEquals(Arrays.asList("1 . Psalm 23", "2 . Psalm 100", "3 . Psalm 121"), rows(main.recyclerView));
        assertEquals("Chawnghlang Relnak", main.titleText.getText().toString());
    }

    @Test
    public void searchFindsByIdPrefixOrNameAndReportsNoMatch() throws Exception {
        MainActivity main = startMain();
        EditText box = main.findViewById(R.id.editText);

        box.setText("1");
        // Id prefix match: "1" finds ids 1, 10, 11 and 12, in that order, and the list stays
        // shown.
        await(() -> main.items.size() == 4);
        assertEquals(Arrays.asList("1 . Amazing Grace", "10 . Come, Thou Fount", "11 . All Hail the Power", "12 . Silent Night"),
                rows(main.recyclerView));
        assertEquals(View.VISIBLE, main.recyclerView.getVisibility());
        assertEquals(View.GONE, main.emptyView.getVisibility());

        box.setText("grace");
        // Names match regardless of case: "grace" finds only Amazing Grace.
        await(() -> main.items.size() == 1);
        assertEquals("1 . Amazing Grace", rows(main.recyclerView).get(0));

        box.setText("zzz");
        // A search that finds nothing gives no count to wait for, so awaitLoaders waits for it to
        // finish and runs its result.
        awaitLoaders();
        // With no match the list hides and the not-found text and image show instead.
        assertEquals(View.GONE, main.recyclerView.getVisibility());
        assertEquals("Not Fount", main.emptyView.getText().toString());
        assertEquals(View.VISIBLE, main.emptyView.getVisibility());
        assertEquals(View.VISIBLE, main.emptyImage.getVisibility());

        box.setText("");
        // Clearing the box brings back all 12 rows and hides both empty-state views.
        await(() -> main.items.size() == 12);
        assertEquals(View.VISIBLE, main.recyclerView.getVisibility());
        assertEquals(View.GONE, main.emptyView.getVisibility());
        assertEquals(View.GONE, main.emptyImage.getVisibility());
    }

    @Test
    public void searchOnTheSecondTabUsesItsTableAndOtherTextFindsNothing() throws Exception {
        MainActivity main = startMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> main.items.size() == 3);
        EditText box = main.findViewById(R.id.editText);

        box.setText("psalm 12");
        // On the second tab the search runs on data2: "psalm 12" matches only Psalm 121 by name.
        await(() -> main.items.size() == 1);
        assertEquals("3 . Psalm 121", rows(main.recyclerView).get(0));

        box.setText("2");
        // Id prefix "2" puts Psalm 100, id 2, first.
        await(() -> "2 . Psalm 100".equals(rows(main.recyclerView).get(0)));

        // neither a digit, a space nor a letter: no search runs
        box.setText("#");
        // Checked without waiting, since no loader is started.
        assertEquals(View.GONE, main.recyclerView.getVisibility());
        assertEquals("Not Fount", main.emptyView.getText().toString());
    }

    @Test
    public void everyListAndSearchClosesItsCursor() throws Exception {
        // A thread-safe list, because cursors are made on loader threads and read here on the test
        // thread.
        List<Cursor> cursors = new CopyOnWriteArrayList<>();
        // The database is built here so its cursor factory can be swapped before any screen
        // queries it; freshApp cleared instance, and setting it now hands the app this object.
        FavoritesDatabase.instance = new FavoritesDatabase(RuntimeEnvironment.getApplication());
        Field factory = SQLiteAssetHelper.class.getDeclaredField("mFactory");
        factory.setAccessible(true);
        // Reflection replaces SQLiteAssetHelper's private mFactory, so every cursor opened through
        // this database is recorded.
        factory.set(FavoritesDatabase.instance, (SQLiteDatabase.CursorFactory) (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        });
        MainActivity main = startMain();
        EditText box = main.findViewById(R.id.editText);
        box.setText("1");
        box.setText("grace");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        box.setText("2");
        box.setText("psalm");
        // The pin item on the main toolbar opens the favourites screen.
        clickMenu(main.mainToolbar, R.id.pin);
        MainActivity2 favourites = follow(main, MainActivity2.class);
        ((TabLayout) favourites.findViewById(R.id.tabs)).getTabAt(1).select();
        // Waits for every queued loader, so no cursor is still being opened when they are counted.
        awaitLoaders();
        // the start, two searches and the reload on each tab, the favourites of both tabs
        assertEquals(9, cursors.size());
        for (Cursor cursor : cursors) {
            // Each recorded cursor must have been closed by the code that read it.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void aCardOpensItsTextAndTheSizeIsKeptForTheNextOpen() throws Exception {
        MainActivity main = startMain();
        clickCard(main.recyclerView, 0);
        Datas datas = follow(main, Datas.class);
        TextView text = datas.findViewById(R.id.data);
        // The HTML text is shown rendered, so no tag such as <b> remains.
        assertTrue(text.getText().toString().startsWith("Amazing grace! How sweet the sound"));
        assertFalse(text.getText().toString().contains("<b>"));
        assertEquals("Amazing Grace", ((TextView) datas.findViewById(R.id.aaa)).getText().toString());
        // nothing stored yet: "18", seek position 5
        assertEquals(5, datas.fontSizeSeekBar.getProgress());
        assertEquals(18f, text.getTextSize(), 0.01);

        // Seek position p maps to size 13 + p: 0 gives 13, 5 gives 18, 15 gives 28; the size is
        // saved as a string and applied at once.
        datas.fontSizeSeekBar.setProgress(0);
        assertEquals("13", Datas.readPreference("popfontsize", datas));
        assertEquals(13f, text.getTextSize(), 0.01);
        datas.fontSizeSeekBar.setProgress(15);
        assertEquals("28", Datas.readPreference("popfontsize", datas));
        assertEquals(28f, text.getTextSize(), 0.01);

        // Back finishes the text screen.
        datas.onBackPressed();
        assertTrue(datas.isFinishing());

        clickCard(main.recyclerView, 1);
        Datas again = follow(main, Datas.class);
        // The next hymn opened reads the stored "28" back as position 15 and size 28.
        assertEquals(15, again.fontSizeSeekBar.getProgress());
        assertEquals(28f, ((TextView) again.findViewById(R.id.data)).getTextSize(), 0.01);
    }

    @Test
    public void anUnknownStoredSizeLeavesTheTextAsItIs() throws Exception {
        MainActivity main = startMain();
        // A stored "99" matches no seek position, so the text keeps a plain TextView's size, the
        // bar its default 5, and the stored value stays as it was.
        Datas.savePreference("popfontsize", "99", main);
        clickCard(main.recyclerView, 0);
        Datas datas = follow(main, Datas.class);
        TextView plain = new TextView(datas);
        assertEquals(plain.getTextSize(), ((TextView) datas.findViewById(R.id.data)).getTextSize(), 0.01);
        assertEquals(5, datas.fontSizeSeekBar.getProgress());
        assertEquals("99", Datas.readPreference("popfontsize", datas));
    }

    @Test
    public void pinTogglesTheRowAndItsIcon() throws Exception {
        MainActivity main = startMain();
        clickCard(main.recyclerView, 1);
        Datas datas = follow(main, Datas.class);
        FavoritesDatabase db = FavoritesDatabase.getInstance(datas);
        // The first tap pins hymn 2, the second card, and turns the icon red; the second tap
        // unpins it and restores the plain icon.
        clickMenu(datas.toolbar, R.id.pin);
        assertTrue(db.isFavoriteInData(2));
        assertEquals(R.drawable.ic_baseline_pushred_pin_24, iconOf(datas.pinItem.getIcon()));
        clickMenu(datas.toolbar, R.id.pin);
        assertFalse(db.isFavoriteInData(2));
        assertEquals(R.drawable.ic_baseline_push_pin_24, iconOf(datas.pinItem.getIcon()));
    }

    @Test
    public void theSecondListOpensItsTextWithSizeAndPin() throws Exception {
        MainActivity main = startMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> main.items.size() == 3);
        clickCard(main.recyclerView, 2);
        Datas2 reading = follow(main, Datas2.class);
        TextView text = reading.findViewById(R.id.data);
        assertTrue(text.getText().toString().startsWith("I will lift up mine eyes"));
        assertEquals("Psalm 121", ((TextView) reading.findViewById(R.id.aaa)).getText().toString());

        // Datas2 uses the same 13 + p mapping and the same key: position 3 stores and applies 16.
        reading.seek.setProgress(3);
        assertEquals("16", Datas2.getPopFontSize("popfontsize", reading));
        assertEquals(16f, text.getTextSize(), 0.01);

        // The pin sets psalm 3 as a favourite in data2 and turns the icon red.
        clickMenu(reading.toolbar, R.id.pin);
        assertTrue(FavoritesDatabase.getInstance(reading).isFavoriteInData2(3));
        assertEquals(R.drawable.ic_baseline_pushred_pin_24, iconOf(reading.item.getIcon()));

        // Up navigation finishes the screen as Back does.
        reading.onSupportNavigateUp();
        assertTrue(reading.isFinishing());
    }

    @Test
    public void favouritesListPinnedRowsPerTab() throws Exception {
        MainActivity main = startMain();
        FavoritesDatabase db = FavoritesDatabase.getInstance(main);
        // Hymn 2 and psalm 3 are pinned straight in the database with flag "1" before the
        // favourites screen opens.
        db.setFavoriteInData(2, "1");
        db.setFavoriteInData2(3, "1");
        clickMenu(main.mainToolbar, R.id.pin);
        MainActivity2 favourites = follow(main, MainActivity2.class);
        await(() -> favourites.items.size() == 1);
        assertEquals(Arrays.asList("2 . Holy, Holy, Holy"), rows(favourites.recyclerView));

        ((TabLayout) favourites.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab lists only the pinned data2 row.
        await(() -> "3 . Psalm 121".equals(rows(favourites.recyclerView).get(0)));
        assertEquals(1, favourites.items.size());

        // Up navigation finishes the favourites screen too.
        favourites.onSupportNavigateUp();
        assertTrue(favourites.isFinishing());
    }
}
