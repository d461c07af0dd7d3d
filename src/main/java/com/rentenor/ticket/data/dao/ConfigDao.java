/*
 * Stores app configuration as key-value rows in a config table and rebuilds an AppConfig from
 * those rows. saveConfig writes each JSON section of the config under a fixed key inside one
 * transaction. loadConfig reads every row back and hands each value to the AppConfig loader that
 * matches its key. Both sides must agree on key names: a key that is written but not matched on
 * load is ignored, and a key that is matched on load but not written here keeps whatever row was
 * stored before.
 */
package com.rentenor.ticket.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentenor.ticket.data.DatabaseManager;
import com.rentenor.ticket.entity.config2.AppConfig;
import com.rentenor.ticket.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置信息在这里
 */
public final class ConfigDao extends BaseDao<AppConfig> {
    public ConfigDao(Context context) {
        super(context);
    }

    /**
     * 批量更新一些key-value，没有就添加
     *
     * @param config 要保存的配置
     * @return 是否保存成功
     */
    public static boolean saveConfig(AppConfig config) {
        // All upserts run in one transaction, so a failure part way through leaves the table as it
        // was.
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDb();
        db.beginTransaction();
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("paths", config.pathsJson);
            data.put("credentialType", config.credentialTypeJson);
            data.put("nationType", config.nationTypeJson);
            data.put("banner_datas", config.bannerListJson);
            data.put("banner_datas_airline", config.airlineBannerJson);
            data.put("hotcity", config.hotCityJson);
            data.put("notice_configs", config.noticeJson);
            data.put("home_banner_btn", config.homeBannerJson);
            data.put("discover_channel_config", config.discoverChannelJson);
            data.put("ver3_switch", config.ver3SwitchJson);
            data.put("h5_app_router", config.h5RouterJson);
            data.put("in_app_router", config.inAppRouterJson);
            data.put("global_flight", config.globalFlightJson);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // Null sections are skipped, which leaves the stored row for that key unchanged
                // instead of clearing it.
                if (entry.getValue() != null) {
                    ContentValues values = new ContentValues();
                    values.put("value", entry.getValue());
                    // Update first and insert only when no row matched. Example: on a fresh table,
                    // hotcity updates 0 rows, so a row keyed hotcity is inserted, and the next
                    // save updates that row in place.
                    int count = db.update("config", values, "key=?", new String[]{entry.getKey()});
                    if (count == 0) {
                        values.put("key", entry.getKey());
                        db.insert("config", null, values);
                    }
                }
            }
            // Marked successful only after every key is written; on an exception endTransaction
            // below rolls everything back and false is returned.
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
     * 获取AppConfig，会将每一项给读取出来
     *
     * @return AppConfig实体
     */
    public static AppConfig loadConfig() {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDb();
        // Every row is read, in no set order, and each one is dispatched by its key.
        Cursor cursor = db.query("config", new String[]{"key", "value"}, null, null, null, null, null);
        AppConfig config = new AppConfig();
        try {
            // An exception in one loader stops the loop, and the config is returned with only the
            // rows read before it applied.
            while (cursor.moveToNext()) {
                LogHelper.logMessage("AppLike retriveConfig", cursor.getString(cursor.getColumnIndex("key")) + " start");
                String key = cursor.getString(cursor.getColumnIndex("key"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                if ("paths".equals(key)) {
                    config.loadRoutePaths(value);
                } else if ("credentialType".equals(key)) {
                    // 证件类型
                    config.loadCredentialTypes(value);
                } else if ("nationType".equals(key)) {
                    // 国籍类型
                    config.loadNationTypes(value);
                } else if ("banner_datas".equals(key)) {
                    config.loadBanners(value);
                } else if ("banner_datas_airline".equals(key)) {
                    config.loadAirlineBanners(value);
                } else if ("hotcity".equals(key)) {
                    // 热门城市
                    config.loadHotCities(value);
                } else if ("magic_win".equals(key)) {
                    // magic_win is read here, though saveConfig never writes it.
                    config.loadMagicWin(value);
                } else if ("notice_configs".equals(key)) {
                    config.loadNotices(value);
                } else if ("home_banner_btn".equals(key)) {
                    config.loadHomeButtons(value);
                } else if ("discover_channel_config".equals(key)) {
                    config.loadDiscoverChannel(value);
                } else if ("ver3_switch".equals(key)) {
                    // The last four sections pass true as a second argument and are matched
                    // case-insensitively, unlike the keys above.
                    config.loadVer3Switch(value, true);
                } else if ("global_flight".equalsIgnoreCase(key)) {
                    config.loadGlobalFlight(value, true);
                } else if ("h5_app_router".equalsIgnoreCase(key)) {
                    config.loadH5AppRouters(value, true);
                } else if ("in_app_router".equalsIgnoreCase(key)) {
                    config.loadInAppRouters(value, true);
                }
                LogHelper.logMessage("AppLike retriveConfig", cursor.getString(cursor.getColumnIndex("key")) + " end");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even after a loader fails.
            cursor.close();
        }
        return config;
    }
}
