/*
 * Lazily created singleton SQLiteOpenHelper on the application context, at schema version 1.
 * onCreate makes both tables and seeds three config rows only when the database file is first
 * created, and onUpgrade does nothing. getWritableDb and getReadableDb open the database through
 * the helper and remember the handle in the public database field.
 */
package com.rentenor.ticket.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.ApplicationHolder;

/**
 * The app's SQLite database: the key-value table "config" (ConfigDao) and the document config
 * table "doc_configs" (DocConfigDao).
 */
public final class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call; the synchronized method ensures all threads share
     * this one helper.
     */
    private static DatabaseManager instance;

    public SQLiteDatabase database;

    private DatabaseManager(Context context) {
        // Raising the version would call the empty onUpgrade, which keeps the old tables and seed
        // rows as they are.
        super(context, "ticket.db", null, 1);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(ApplicationHolder.appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key and module are primary keys, so a second plain insert of the same key fails.
        db.execSQL("CREATE TABLE config(key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE doc_configs(module TEXT PRIMARY KEY, configs TEXT)");
        // What the first start needs before the server's config, stored at that start, is read at the next
        String base = AppConfig.getBaseUrl();
        // A format string whose one %s takes the side; the brace placeholders stay as literal text
        // in the stored JSON.
        String picker = base + "/city-picker?side=%s&fromloc={fromloc}&toloc={toloc}&t={timestamp}{latlng}";
        String[][] rows = {
                {"in_app_router", "[{\"path\":\"searchresult\",\"switchKey\":\"native\",\"configs\":[{\"pathKey\":\"native\",\"pathValue\":\"dwf://homepage/search_result?{query}\"}]},"
                        + "{\"path\":\"waitforpay\",\"switchKey\":\"native\",\"configs\":[{\"pathKey\":\"native\",\"pathValue\":\"dwf://homepage/realtime_order_create?{query}\"}]}]"},
                {"h5_app_router", "[{\"androidH5PathPattern\":\"" + base + "/instr/city/{airlineId}\",\"appPath\":\"dwf://homepage/city_page?airlineId={airlineId}\"}]"},
                {"ver3_switch", "{\"enable\":false,\"pages\":{\"fromLoc\":\"" + String.format(picker, "fromloc") + "\",\"toLoc\":\"" + String.format(picker, "toloc") + "\"}}"}};
        // Values are bound as arguments, so the JSON's quotes need no SQL escaping.
        for (String[] row : rows) {
            db.execSQL("INSERT INTO config(key, value) VALUES (?, ?)", row);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase getWritableDb() {
        // Both getters overwrite the same field, so database holds whichever handle was opened
        // last.
        database = getWritableDatabase();
        return database;
    }

    public synchronized SQLiteDatabase getReadableDb() {
        database = getReadableDatabase();
        return database;
    }
}
