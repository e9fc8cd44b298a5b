/*
 * Creates the SQLite schema for address lookup data: province, city and town tables, each with an
 * integer id plus TEXT code and name.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 省市区数据库：省、市、区县三张表，由 DistrictUtils.importDistricts 填充
 */
public class AddressOpenHelper extends SQLiteOpenHelper {

    public AddressOpenHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE t_address_province (id INTEGER PRIMARY KEY, code TEXT, name TEXT)");
        // Rows link upward by code, not by id: a city's province_code and a town's city_code hold
        // the parent row's code.
        db.execSQL("CREATE TABLE t_address_city (id INTEGER PRIMARY KEY, code TEXT, name TEXT, province_code TEXT)");
        db.execSQL("CREATE TABLE t_address_town (id INTEGER PRIMARY KEY, code TEXT, name TEXT, city_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
