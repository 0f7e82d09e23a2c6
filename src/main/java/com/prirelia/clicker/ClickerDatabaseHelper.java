package com.prirelia.clicker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * SQLite storage for clicker values and for the many-to-one mapping from widget IDs to clickers.
 */
public class ClickerDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ClickerDB";

    private static final String TABLE_CLICKER = "Clicker";
    private static final String KEY_CLICKER_ID = "ClickerId";
    private static final String KEY_CLICKER_VALUE = "Value";
    private static final String[] COLUMNS_CLICKER = { KEY_CLICKER_ID, KEY_CLICKER_VALUE };

    private static final String TABLE_CLICKER_TO_WIDGET_MAPPING = "ClickerToWidgetMapping";
    private static final String KEY_WIDGET_ID = "WidgetId";
    private static final String[] COLUMNS_CLICKER_TO_WIDGET_MAPPING = { KEY_CLICKER_ID, KEY_WIDGET_ID };

    private final WidgetAnalyticsSender widgetAnalyticsSender;

    public ClickerDatabaseHelper(Context context) {
        // This also creates an analytics sender, because getClickerForWidgetId reports the
        // creation of a new widget clicker.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.widgetAnalyticsSender = new WidgetAnalyticsSender(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CLICKERS_TABLE = "CREATE TABLE " +
                TABLE_CLICKER + " ( " +
                KEY_CLICKER_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                KEY_CLICKER_VALUE + " INTEGER NOT NULL" +
                ")";

        String CREATE_CLICKER_WIDGET_MAPPING_TABLE = "CREATE TABLE " +
                TABLE_CLICKER_TO_WIDGET_MAPPING + " (" +
                TABLE_CLICKER_TO_WIDGET_MAPPING + "Id" + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                KEY_CLICKER_ID + " INTEGER NOT NULL, " +
                KEY_WIDGET_ID + " INTEGER NOT NULL, " +
                "FOREIGN KEY (" + KEY_CLICKER_ID + ") REFERENCES " + TABLE_CLICKER + "(" + KEY_CLICKER_ID + ")" +
                ")";

        db.execSQL(CREATE_CLICKERS_TABLE);
        db.execSQL(CREATE_CLICKER_WIDGET_MAPPING_TABLE);
    }

    /**
     * DATABASE_VERSION is 1, so this is not called yet. Raising the version without adding upgrade
     * steps here leaves the existing schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Create a new Clicker and persist it to the database. Initial value is 0.
     * 
     * @return Newly created Clicker
     */
    public Clicker createClicker() {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CLICKER_VALUE, 0); // Start with value 0

        // The new row ID becomes the clicker ID. insert returns -1 on failure, which would give a
        // Clicker with ID -1.
        long clickerId = db.insert(TABLE_CLICKER, null, values);
        db.close();
        Clicker clicker = new Clicker((int)clickerId);
        Log.d("Clicker", "createClicker() [" + clicker.toString() + "]");
        return clicker;
    }

    /**
     * Get a Clicker from the provided Clicker ID
     * 
     * @return A Clicker with the provided Clicker ID, or null if none exists
     */
    public Clicker getClicker(int clickerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_CLICKER,
                COLUMNS_CLICKER,
                KEY_CLICKER_ID + " = ?",
                new String[] { String.valueOf(clickerId) },
                null,
                null,
                null,
                null);

        Clicker clicker = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column 0 is ClickerId and column 1 is Value, following the order in COLUMNS_CLICKER.
            // Going through setValue applies the wrap rule to the stored value.
            clicker = new Clicker(cursor.getInt(0));
            clicker.setValue(cursor.getInt(1));
            Log.d("Clicker", "getClicker(" + clickerId + ") => [" + clicker.toString() + "]");
        }
        else {
            Log.e("Clicker", "getClicker() No Clicker exists with the provided Clicker ID [clickerId: "
                    + clickerId + "]");
        }
        cursor.close();
        db.close();

        return clicker;
    }

    /**
     * Get a list of all persisted Clickers from the database.
     * 
     * @return List of all persisted Clickers.
     */
    public List<Clicker> getAllClickers() {
        List<Clicker> clickers = new LinkedList<Clicker>();
        String query = "SELECT  * FROM " + TABLE_CLICKER;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // SELECT * relies on the table's column order, ClickerId then Value. The values are read
        // as strings and parsed back to int.
        if (cursor.moveToFirst()) {
            do {
                int clickerId = Integer.parseInt(cursor.getString(0));
                int value = Integer.parseInt(cursor.getString(1));
                Clicker clicker = new Clicker(clickerId);
                clicker.setValue(value);
                clickers.add(clicker);
            } while (cursor.moveToNext());
        }

        Log.d("Clicker", "getAllClickers() [" + clickers.toString() + "]");
        cursor.close();
        db.close();
        return clickers;
    }

    /**
     * Try updating the value of the Clicker in the database to the value in the current instance.
     * 
     * @param clicker
     * @return The number of affected rows. Should typically be 1.
     */
    public int updateClicker(Clicker clicker) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the value is written. A clicker whose ID has no row updates 0 rows, and no row is
        // created for it.
        values.put(KEY_CLICKER_VALUE, clicker.getValue());

        int affectedRows = db.update(
                TABLE_CLICKER,
                values,
                KEY_CLICKER_ID + " = ?",
                new String[] { String.valueOf(clicker.getClickerId()) });

        db.close();
        Log.d("Clicker", "updateClicker() [" + clicker.toString() + "]");
        return affectedRows;
    }

    /**
     * Try removing the specified Clicker from the database.
     * 
     * @param clicker
     */
    public void deleteClicker(Clicker clicker) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the clicker row is deleted. Mapping rows that point to this clicker are left in
        // place.
        db.delete(TABLE_CLICKER, KEY_CLICKER_ID + " = ?", new String[] { String.valueOf(clicker.getClickerId()) });
        db.close();
        Log.d("Clicker", "deleteClicker() [" + clicker.toString() + "]");
    }

    /**
     * Try to get the Clicker with the provided Widget ID (android:appWidgetId). If none exists, a
     * new one will be created.
     * <p>
     * Multiple widgets may be linked to the same Clicker.
     * 
     * @param widgetId
     *            The Widget ID linked with the clicker.
     * @return A Clicker with the provided Widget ID
     */
    public Clicker getClickerForWidgetId(int widgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_CLICKER_TO_WIDGET_MAPPING,
                COLUMNS_CLICKER_TO_WIDGET_MAPPING,
                KEY_WIDGET_ID + " = ?",
                new String[] { String.valueOf(widgetId) },
                null,
                null,
                null,
                null);
        Clicker clicker = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The clicker ID is column 0 of the mapping query. If the mapped clicker row is gone,
            // getClicker returns null and the log call on the next line throws.
            clicker = this.getClicker(cursor.getInt(0));
            Log.d("Clicker", "getClickerForWidgetId(" + widgetId + ") => [" + clicker.toString() + "]");
            cursor.close();
            db.close();
        }
        else {
            cursor.close();
            // None exists, create it
            this.widgetAnalyticsSender.sendCreateEvent();
            clicker = this.createClicker();
            this.createMapping(clicker.getClickerId(), widgetId);
        }
        return clicker;
    }

    /**
     * Returns the Widget IDs linked with the provided Clicker.
     * 
     * @param clicker
     *            The Clicker.
     * @return The widget IDs linked with the provided Clicker.
     */
    public List<Integer> getWidgetIdForClicker(Clicker clicker) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_CLICKER_TO_WIDGET_MAPPING,
                COLUMNS_CLICKER_TO_WIDGET_MAPPING,
                KEY_CLICKER_ID + " = ?",
                new String[] { String.valueOf(clicker.getClickerId()) },
                null,
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        else {
            Log.d("Clicker", "getWidgetIdForClicker(): No widget is mapped to the specified Clicker ["
                    + clicker.toString() + "]");
        }

        List<Integer> widgetIds = new ArrayList<Integer>();
        // When the count is 0 this loop does not run and an empty list is returned.
        for (int i = 0; i < cursor.getCount(); i++) {
            // Column 1 of this projection is WidgetId.
            int widgetId = cursor.getInt(1);
            widgetIds.add(widgetId);
            cursor.moveToNext();
        }

        Log.d("Clicker", "getWidgetIdForClicker() [widgetIds: " + widgetIds.toString() + ", "
                + clicker.toString() + "]");
        cursor.close();
        db.close();
        return widgetIds;
    }

    /**
     * Link a Clicker to a widget ID.
     * 
     * @param clickerId
     *            The ID of the Clicker to link.
     * @param widgetId
     *            The ID of the Widget to link.
     */
    private void createMapping(int clickerId, int widgetId) {
        Log.d("Clicker", "createMapping(): [clickerId: " + clickerId + ", widgetId: " + widgetId + "]");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CLICKER_ID, clickerId);
        values.put(KEY_WIDGET_ID, widgetId);

        db.insert(TABLE_CLICKER_TO_WIDGET_MAPPING, null, values);
        db.close();
    }

}
