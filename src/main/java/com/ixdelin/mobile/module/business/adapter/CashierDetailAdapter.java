/*
 * Shows a cashier order as a fixed list of label/value rows in a ListView. buildItems runs at
 * construction and turns eight fields of the order info into localized labels and display strings.
 * The adapter methods then serve that list.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.util.DateFormatter;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import java.util.ArrayList;
import java.util.List;

public class CashierDetailAdapter extends BaseAdapter {


    private CashierCreateInfo info;
    private Context context;
    private List<CashierDetailItem> items;

    public CashierDetailAdapter(Context context, CashierCreateInfo info) {
        this.context = context;
        this.info = info;
        buildItems();
    }

    public void buildItems() {

        Resources res = context.getResources();
        items = new ArrayList<>();
        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_store_info), info.getMallName()));
        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_store_phone), info.getMallTel()));
        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_store_address), info.getMallAddress()));
        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_orderid), info.getBillNum()));
        // The creation time is formatted down to the second.
        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_time), DateFormatter.format(info.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));

        // The pay price is converted from cents to yuan and inserted into the order-total format
        // string; its currency unit is then replaced for display.
        String total = String.format(context.getResources().getString(R.string.activity_my_order_total), PriceUtils.centsToYuan(info.getPayPrice()));
        String priceStr = PriceUtils.replaceMoneyUnit(context, total);
        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_real_pay),priceStr));

        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_contact), info.getMemberName()));
        items.add(new CashierDetailItem(res.getString(R.string.mcashier_order_detail_phone), info.getMemberTel()));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on each call instead of reusing convertView.
        View view = View.inflate(context, R.layout.mbusiness_cashier_view_detail_item, null);
        TextView key = (TextView) view.findViewById(R.id.tv_key);
        TextView value = (TextView) view.findViewById(R.id.tv_value);
        CashierDetailItem item = items.get(position);
        key.setText(item.key);
        value.setText(item.value);
        return view;
    }

    class CashierDetailItem {
        public String key, value;

        public CashierDetailItem(String key, String value) {
            this.key = key;
            // Null or empty values become an empty string, so a missing field shows as a blank
            // value beside its label.
            this.value = TextUtils.isEmpty(value) ? "" : value;
        }
    }
}
