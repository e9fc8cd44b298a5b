/*
 * Two helpers for region data: formatAddress builds a display string from province, city and
 * district names, and importDistricts rebuilds the address database from a JSON tree of regions.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictUtils {
    /**
     * Joins the names with "-" first, then replaces every "-", including any inside the names,
     * with nothing for Chinese or a space otherwise. The city is left out when empty or equal to
     * the province. The district is left out when empty, when equal to either name, or when the
     * city is empty. Example: ("A","A","B") gives "A-B", so "AB" in Chinese and "A B" otherwise.
     */
    public static String formatAddress(Context context, String province, String city, String district) {
        String address;
        if (!city.equals(province) && !TextUtils.isEmpty(city)) {
            address = province + "-" + city;
        } else {
            address = province;
        }
        if (!TextUtils.isEmpty(district) && !district.equals(city) && !district.equals(province) && !TextUtils.isEmpty(city)) {
            address = address + "-" + district;
        }
        address = address.replaceAll("-", "zh".equals(LanguageUtils.getLanguage(context)) ? "" : " ");
        return address;
    }

    /**
     * Expects obj.districts[0].districts to hold the provinces, each with nested "districts" for
     * its cities, and those with "districts" for their towns. Provinces are sorted by adcode
     * before insert. Rows get running 1-based ids that keep counting across parents; each city row
     * stores its province's adcode and each town row its city's adcode.
     */
    public static void importDistricts(Context context, JSONObject obj) {
        ToastUtils.log("handleJson start...");
        //删除旧数据库后重新生成
        context.deleteDatabase(AddressDatabase.DB_NAME);
        AddressOpenHelper helper = new AddressOpenHelper(context, AddressDatabase.DB_NAME);
        SQLiteDatabase mDatabase = helper.getWritableDatabase();
        try {
            JSONObject mYOrangeJsonObject = obj.getJSONArray("districts").getJSONObject(0);
            JSONArray mYOrangeTempArray = mYOrangeJsonObject.getJSONArray("districts");
            List<JSONObject> mYOrangeJsonObjects = new ArrayList<>();
            for (int i = 0; i < mYOrangeTempArray.length(); i++) {
                JSONObject mYOrangeObject = mYOrangeTempArray.getJSONObject(i);
                mYOrangeJsonObjects.add(mYOrangeObject);
            }
            // Adcodes are compared as strings, so "110000" sorts before "120000"; optString gives
            // "" for a missing adcode, which sorts first.
            Collections.sort(mYOrangeJsonObjects, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {

                    return compareAdcode((JSONObject) o, (JSONObject) t1);
                }

                public int compareAdcode(JSONObject d1, JSONObject d2) {
                    return d1.optString("adcode").compareTo(d2.optString("adcode"));
                }
            });
            JSONArray mYOrangeJsonArray = new JSONArray(mYOrangeJsonObjects);
            int provinceIndex = 0;
            int cityIndex = 0;
            int districtIndex = 0;
            for (int i = 0; i < mYOrangeJsonArray.length(); i++) {
                JSONObject province = mYOrangeJsonArray.getJSONObject(i);

                provinceIndex++;
                String adcode = province.getString("adcode");
                String name = province.getString("name");
                mDatabase.execSQL("INSERT INTO t_address_province VALUES (?,?,?)", new Object[]{provinceIndex, adcode, name});

                JSONArray cities = province.optJSONArray("districts");
                // A province or city without "districts" still gets its own row; only its children
                // are skipped.
                if (cities == null) {
                    continue;
                }

                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);

                    cityIndex++;
                    String code = city.getString("adcode");
                    String cityName = city.getString("name");
                    mDatabase.execSQL("INSERT INTO t_address_city VALUES (?,?,?,?)", new Object[]{cityIndex, code, cityName, adcode});

                    JSONArray districts = city.optJSONArray("districts");
                    if (districts == null) {
                        continue;
                    }

                    for (int k = 0; k < districts.length(); k++) {
                        JSONObject district = districts.getJSONObject(k);

                        districtIndex++;
                        String co = district.getString("adcode");
                        String na = district.getString("name");
                        mDatabase.execSQL("INSERT INTO t_address_town VALUES (?,?,?,?)", new Object[]{districtIndex, co, na, code});
                    }
                }
            }
        } catch (Exception e) {
            ToastUtils.log("e : " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closing in finally releases the database even after a failed import.
            mDatabase.close();
        }
    }
}
