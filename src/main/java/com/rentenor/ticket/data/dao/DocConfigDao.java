/*
 * Saves business document configuration per module into the doc_configs table and rebuilds a
 * ModuleDetailsParser from it. saveDocConfigs upserts each module's raw JSON by module id in one
 * transaction. loadDocConfigs wraps each stored row into the shape that parseModule reads and
 * feeds the rows to it one by one.
 */
package com.rentenor.ticket.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentenor.ticket.data.DatabaseManager;
import com.rentenor.ticket.entity.config2.ModuleDetailsParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理业务文档配置的
 */
public final class DocConfigDao extends BaseDao<ModuleDetailsParser> {
    public DocConfigDao(Context context) {
        super(context);
    }

    /**
     * 将文档配置存到SQLite
     *
     * @param parser 传进来的文档配置解析器
     * @return 是否成功的存下来了
     */
    public static boolean saveDocConfigs(ModuleDetailsParser parser) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDb();
        db.beginTransaction();
        try {
            HashMap<String, String> data = new HashMap<>();
            // Copying into a map keeps one entry per module id; modules whose json is null are
            // skipped below.
            for (Map.Entry<String, ModuleDetailsParser.ModuleDetail> entry : parser.modules.entrySet()) {
                data.put(entry.getKey(), entry.getValue().json);
            }
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getValue() != null) {
                    ContentValues values = new ContentValues();
                    values.put("configs", entry.getValue());
                    // Same upsert as the global config: update by module, and insert when no row
                    // matched; any exception rolls back the whole batch and returns false.
                    int count = db.update("doc_configs", values, "module=?", new String[]{entry.getKey()});
                    if (count == 0) {
                        values.put("module", entry.getKey());
                        db.insert("doc_configs", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return false;
    }

    /**
     * 从SQLite中读取出来配置的文档，转成可以挨个解析的ModuleDetailsParser的实体
     *
     * @return 读取到的ModuleDetailsParser
     */
    public static ModuleDetailsParser loadDocConfigs() {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDb();
        Cursor cursor = db.query("doc_configs", new String[]{"module", "configs"}, null, null, null, null, null);
        ModuleDetailsParser parser = new ModuleDetailsParser();
        try {
            while (cursor.moveToNext()) {
                String module = cursor.getString(cursor.getColumnIndex("module"));
                String moduleConfigs = cursor.getString(cursor.getColumnIndex("configs"));
                JsonElement element;
                JsonObject wrapper = new JsonObject();
                // Example: a row with module A and configs [{...}] becomes {moduleId: A, details:
                // [{...}]}, while a value that is not an array gives a wrapper with no details.
                wrapper.addProperty("moduleId", module);
                // Gson returns null for a null column, and null fails the array check below just
                // as an object would.
                element = new GsonBuilder().create().fromJson(moduleConfigs, JsonElement.class);
                if (element instanceof JsonArray) {
                    wrapper.add("details", element);
                }
                parser.parseModule(wrapper);
            }
        } catch (Exception e) {
            // Malformed JSON in one row stops the loop; modules parsed before it stay in the
            // returned parser.
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return parser;
    }
}
