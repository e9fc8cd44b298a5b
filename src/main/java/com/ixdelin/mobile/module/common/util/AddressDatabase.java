/*
 * Lazily creates and serves the read-only address SQLite database, then reads provinces, cities by
 * province code and districts by city code into lists. Callers get the handle from getDatabase,
 * check it for null and pass it to the three query methods, which return rows in id order with
 * code and name filled. One instance and its open handle are shared for the process.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.DistrictItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.ProvinceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 DistrictUtils.importDistricts 导入的省市区数据
 */
public class AddressDatabase {
    public static final String DB_NAME = "address.db";

    /**
     * Created on the first getInstance call and never replaced; a Context passed to a later call
     * is ignored.
     */
    private static AddressDatabase instance;
    private Context context;
    private SQLiteDatabase database;

    private AddressDatabase(Context context) {
        // Keeps the application context, so the static instance does not hold on to whichever
        // Activity first asked for it.
        this.context = context.getApplicationContext();
    }

    public static AddressDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AddressDatabase(context);
        }
        return instance;
    }

    /**
     * 尚未导入时先导入随应用发布的 raw/districts，导入不了时返回 null
     */
    public SQLiteDatabase getDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        // Only the file's existence decides whether to import; an existing file is opened as it
        // is.
        if (!file.exists()) {
            try {
                DistrictUtils.importDistricts(context, new JSONObject(StreamUtils.readToString(context.getResources().openRawResource(R.raw.districts))));
            } catch (JSONException e) {
                // Nothing is opened on this path, so a later call tries the import again if the
                // file still does not exist.
                return null;
            }
        }
        // Reopens when there is no cached handle or it was closed elsewhere; otherwise returns the
        // same handle.
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
        return database;
    }

    public List<ProvinceItem> getProvinces(SQLiteDatabase db) {
        List<ProvinceItem> items = new ArrayList<>();
        // Columns 0 and 1 are code and name, in SELECT order; no rows give an empty list.
        Cursor cursor = db.rawQuery("SELECT code, name FROM t_address_province ORDER BY id", null);
        while (cursor.moveToNext()) {
            ProvinceItem item = new ProvinceItem();
            item.code = cursor.getString(0);
            item.name = cursor.getString(1);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public List<CityItem> getCities(SQLiteDatabase db, String provinceCode) {
        List<CityItem> items = new ArrayList<>();
        // provinceCode is bound as a ? argument; a code with no cities gives an empty list.
        Cursor cursor = db.rawQuery("SELECT code, name FROM t_address_city WHERE province_code = ? ORDER BY id", new String[]{provinceCode});
        while (cursor.moveToNext()) {
            CityItem item = new CityItem();
            item.code = cursor.getString(0);
            item.name = cursor.getString(1);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public List<DistrictItem> getDistricts(SQLiteDatabase db, String cityCode) {
        List<DistrictItem> items = new ArrayList<>();
        // Districts come from t_address_town keyed by city_code and are read the same way as
        // cities.
        Cursor cursor = db.rawQuery("SELECT code, name FROM t_address_town WHERE city_code = ? ORDER BY id", new String[]{cityCode});
        while (cursor.moveToNext()) {
            DistrictItem item = new DistrictItem();
            item.code = cursor.getString(0);
            item.name = cursor.getString(1);
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
