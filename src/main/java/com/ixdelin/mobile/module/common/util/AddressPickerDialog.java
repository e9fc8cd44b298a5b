/*
 * Shows a dialog with three linked wheels for province, city and district, filled from the SQLite
 * data of AddressDatabase. show builds the dialog only on its first call, loads the provinces and
 * fills the lower wheels for the first entries; later calls reuse it. Turning a wheel cascades
 * through onChanged: a province change reloads cities, which reloads districts, and a city change
 * reloads districts. The name fields track the current selection. Done passes the listener the
 * code of the deepest non-empty level, read as an int, together with a formatted address.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.widget.wheel.WheelChangeListener;
import com.ixdelin.mobile.module.common.widget.wheel.WheelView;
import com.ixdelin.mobile.module.common.widget.wheel.adapter.CityAdapter;
import com.ixdelin.mobile.module.common.widget.wheel.adapter.DistrictAdapter;
import com.ixdelin.mobile.module.common.widget.wheel.adapter.ProvinceAdapter;
import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.DistrictItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.ProvinceItem;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog implements WheelChangeListener {
    private final int gravity = Gravity.CENTER;

    private Context context;
    private Dialog dialog;

    private AddressDatabase dbHelper;
    private SQLiteDatabase database;

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private DistrictAdapter districtAdapter;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    private OnAddressSelectedListener listener;

    /**
     * Names of the selected items; "" when a level has no entries, which formatAddress then leaves
     * out.
     */
    private String provinceName;
    private String cityName;
    private String districtName;

    /**
     * Rows behind each wheel; wheel indexes are read straight into these lists, so a list must be
     * replaced whenever its wheel gets a new adapter.
     */
    private List<ProvinceItem> provinces = new ArrayList<>();
    private List<CityItem> cities = new ArrayList<>();
    private List<DistrictItem> districts = new ArrayList<>();

    private boolean showTitle;

    /**
     * The database is opened once here and may be null, in which case show leaves the wheels
     * empty.
     */
    public AddressPickerDialog(Context context) {
        this.context = context;
        dbHelper = AddressDatabase.getInstance(context);
        database = dbHelper.getDatabase();
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomizeDialog);
            dialog.setContentView(R.layout.mcommon_dialog_address);
            // An up event on the outer layout closes the dialog; returning true consumes every
            // touch delivered to that view.
            dialog.findViewById(R.id.dialog_layout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // formatAddress drops empty levels and levels that repeat the one above.
                    String address = DistrictUtils.formatAddress(context, provinceName, cityName, districtName);
                    // the most specific level that has entries decides the code
                    int districtId = Integer.valueOf(districts != null && !districts.isEmpty() ? districts.get(districtWheel.getCurrentItem()).code :
                            cities != null && !cities.isEmpty() ? cities.get(cityWheel.getCurrentItem()).code : provinces.get(provinceWheel.getCurrentItem()).code);
                    if (listener != null) {
                        listener.onAddressSelected(districtId, address);
                    }
                    dialog.dismiss();
                }
            });
            // The title shows only if setShowTitle(true) was called before the first show; later
            // calls don't change it.
            if (!showTitle) {
                dialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
            }
            dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            provinceWheel = (WheelView) dialog.findViewById(R.id.provinceView);
            cityWheel = (WheelView) dialog.findViewById(R.id.cityView);
            districtWheel = (WheelView) dialog.findViewById(R.id.districtView);
            provinceWheel.setVisibleItems(7);
            cityWheel.setVisibleItems(7);
            districtWheel.setVisibleItems(7);
            provinceWheel.addChangeListener(this);
            cityWheel.addChangeListener(this);
            districtWheel.addChangeListener(this);

            // On a first call without a database, this returns before dialog.show, so nothing
            // appears. The dialog is already built, so a later call shows it with empty wheels.
            if (database == null) {
                return;
            }
            // Cities and districts for the first entries are loaded here so the names below can be
            // read; updateCities loads them again for the current wheel positions.
            provinces = dbHelper.getProvinces(database);
            if (provinces.size() > 0) {
                provinceName = provinces.get(0).name;
                cities = dbHelper.getCities(database, provinces.get(0).code);
            }
            if (cities.size() > 0) {
                districts = dbHelper.getDistricts(database, cities.get(0).code);
            }
            provinceAdapter = new ProvinceAdapter(context, provinces);
            provinceAdapter.setGravity(gravity);
            provinceWheel.setViewAdapter(provinceAdapter);

            if (provinces.size() > 0) provinceName = provinces.get(provinceWheel.getCurrentItem()).name;
            if (cities.size() > 0) cityName = cities.get(cityWheel.getCurrentItem()).name;
            if (districts.size() > 0) districtName = districts.get(districtWheel.getCurrentItem()).name;

            // updateCities ends by calling updateDistricts, so the next call reloads the district
            // list a second time.
            updateCities();
            updateDistricts();

        }
        dialog.show();
    }

    /**
     * Loads the districts of the selected city, rebuilds the adapter and moves the wheel to the
     * first entry. With no cities, the list is emptied and districtName becomes "".
     */
    private void updateDistricts() {
        int currentCityItemIndex = cityWheel.getCurrentItem();
        if (cities.size() > 0) {
            districts = dbHelper.getDistricts(database, cities.get(currentCityItemIndex).code);
        } else {
            districts.clear();
        }
        districtAdapter = new DistrictAdapter(context, districts);
        districtAdapter.setGravity(gravity);
        districtWheel.setViewAdapter(districtAdapter);
        if (districts.size() > 0) {
            districtName = districts.get(0).name;
            districtWheel.setCurrentItem(0);
        } else {
            districtName = "";
        }
    }

    /**
     * Same pattern one level up: after resetting the city wheel to 0, it calls updateDistricts so
     * the third wheel matches the new first city.
     */
    private void updateCities() {
        int currentProvinceItemIndex = provinceWheel.getCurrentItem();

        if (provinces.size() > 0) {
            cities = dbHelper.getCities(database, provinces.get(currentProvinceItemIndex).code);
        } else {
            cities.clear();
        }
        cityAdapter = new CityAdapter(context, cities);
        cityAdapter.setGravity(gravity);
        cityWheel.setViewAdapter(cityAdapter);

        if (cities.size() > 0) {
            cityWheel.setCurrentItem(0);
            cityName = cities.get(0).name;
        } else {
            cityName = "";
        }
        updateDistricts();
    }

    /**
     * newValue indexes the list behind the wheel that changed. Example: moving the province wheel
     * to 2 sets provinceName from provinces[2], reloads that province's cities, selects the first
     * city and reloads that city's districts.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            provinceName = provinces.get(newValue).name;
            updateCities();
        }
        if (wheel == cityWheel) {
            cityName = cities.get(newValue).name;
            updateDistricts();
        }
        if (wheel == districtWheel) {
            districtName = districts.get(newValue).name;
        }
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(int addressId, String address);
    }

    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Read only while show builds the dialog.
     */
    public void setShowTitle(boolean isShowTitle) {
        this.showTitle = isShowTitle;
    }
}
