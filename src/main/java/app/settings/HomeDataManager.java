/*
 * Stores home items in one SQLite table through a single lazily created helper built on the
 * application context. Items are written by addItem, or by addItemAt, which first settles the
 * target slot of an area and position. They are read back one area at a time by getItems, and
 * getVisibility finds a row by its intent. Intents are stored as toUri(0) strings and parsed back
 * with parseUri, so a lookup matches only an identical string. All public methods synchronize on
 * the one instance.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrefen.openlauncher.model.Item;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import core.AppContextHolder;
import util.Logger;

/**
 * The home screen items, kept in SQLite: each row an app intent or an action, its area and
 * position, and the app's visibility.
 */
public class HomeDataManager extends SQLiteOpenHelper {
    private static final String TABLE = "item";
    private static HomeDataManager instance;

    private HomeDataManager(Context context) {
        super(context, "home.db", null, 1);
    }

    public static synchronized HomeDataManager getInstance() {
        // Created on first use; the method is synchronized, so concurrent first calls still build
        // only one helper.
        if (instance == null) {
            instance = new HomeDataManager(AppContextHolder.get());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so one slot can hold several rows; this is
        // why addItemAt checks the slot itself.
        db.execSQL("CREATE TABLE " + TABLE + " (type INTEGER, action INTEGER, intent TEXT, area INTEGER, position INTEGER, visibility INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addItem(Item item) {
        ContentValues values = new ContentValues();
        values.put("type", item.type);
        values.put("action", item.action);
        // Action items carry no intent, so their column is NULL, which getItems turns back into
        // null.
        values.put("intent", item.intent == null ? null : item.intent.toUri(0));
        // The area is stored as its ordinal, so reordering Presets.Area would remap the stored
        // rows.
        values.put("area", item.area.ordinal());
        values.put("position", item.position);
        // Every new row starts Visible whatever the item holds; getItems never reads this column
        // back.
        values.put("visibility", Presets.Visibility.Visible.ordinal());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * With replace, the item takes the place of the one at that position; without, it takes the
     * first free position from there on.
     */
    public synchronized void addItemAt(Item item, int position, Presets.Area area, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        if (replace) {
            // Deletes every row in that slot, duplicates included.
            db.delete(TABLE, "area = ? AND position = ?", slot(area, position));
        } else {
            // Walks forward one position at a time until a slot is empty; e.g. with positions 2
            // and 3 taken, a request for 2 lands at 4.
            while (DatabaseUtils.queryNumEntries(db, TABLE, "area = ? AND position = ?", slot(area, position)) > 0) {
                position++;
            }
        }
        // The caller's item is changed in place, so afterwards it holds the final area and
        // position.
        item.area = area;
        item.position = position;
        // addItem is synchronized too, and the lock is reentrant, so this nested call doesn't
        // block.
        addItem(item);
    }

    private static String[] slot(Presets.Area area, int position) {
        // Selection arguments as strings, in the same order as the two placeholders.
        return new String[]{String.valueOf(area.ordinal()), String.valueOf(position)};
    }

    /**
     * The items of an area in position order.
     */
    public synchronized List<Item> getItems(Presets.Area area) {
        List<Item> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"type", "action", "intent", "position"},
                "area = ?", new String[]{String.valueOf(area.ordinal())}, null, null, "position")) {
            while (cursor.moveToNext()) {
                Item item = new Item();
                item.type = cursor.getInt(0);
                item.action = cursor.getInt(1);
                // A malformed URI ends the whole loop: the exception is logged and only the items
                // read so far are returned.
                item.intent = cursor.isNull(2) ? null : Intent.parseUri(cursor.getString(2), 0);
                item.area = area;
                item.position = cursor.getInt(3);
                items.add(item);
            }
        } catch (URISyntaxException e) {
            Logger.logError("getItems", e);
        }
        return items;
    }

    /**
     * The stored visibility of the app that the intent launches; Visible when none is stored.
     */
    public synchronized int getVisibility(Intent intent) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"visibility"}, "intent = ?",
                new String[]{intent.toUri(0)}, null, null, null)) {
            // When several rows share the intent, only the first one counts.
            return cursor.moveToFirst() ? cursor.getInt(0) : Presets.Visibility.Visible.ordinal();
        }
    }
}
