/*
 * Builds and displays a list of payment methods from which exactly one entry is kept as selected.
 * Built-in methods are enabled by integer resource flags and tagged with numeric type codes. The
 * caller can then narrow and reorder them with setEnabledTypes and append server-supplied
 * third-party channels. Selection lives both in each item's selected flag and in selectedIndex;
 * every method that changes the list or the selection updates both.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ThridPay;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private List<PayType> items;
    private Context context;

    /**
     * A shared tinted drawable used as the marker on the selected row.
     */
    private Drawable selectedIcon;

    /**
     * Must point at the item whose selected flag is true. It starts at 0, which matches initItems,
     * because the first enabled method is the one marked selected.
     */
    private int selectedIndex;

    public class PayType {
        public int iconRes;
        public int labelRes;
        public int type;
        public String label;
        public String iconUrl;
        public boolean selected;
        public String url;
        public String channelKey;
    }

    public PayTypeAdapter(Context context) {
        this.context = context;
        initItems();
    }

    /**
     * Returns the first item with the given type code, or null. Only current items are searched,
     * so a type dropped by an earlier setEnabledTypes call cannot be found again.
     */
    private PayType findItemByType(int type) {
        for (PayType item : items) {
            if (type == item.type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Makes selectedIndex follow the first flagged item. If no item is flagged, item 0 is flagged
     * instead. An empty list is left as it is.
     */
    private void ensureSelection() {
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean hasSelected = false;
        for (PayType item : items) {
            if (item.selected) {
                hasSelected = true;
                selectedIndex = items.indexOf(item);
                break;
            }
        }
        if (!hasSelected) {
            items.get(0).selected = true;
            selectedIndex = 0;
        }
    }

    private void initItems() {
        items = new ArrayList<>();
        PayType item;
        // A flag value of 1 turns a method on; each later method is pre-selected only when nothing
        // has been added before it.
        if (context.getResources().getInteger(R.integer.pay_support_alipay) == 1) {
            item = new PayType();
            item.iconRes = R.drawable.ic_pay_with_alipay;
            item.labelRes = R.string.alipay_pay_type;
            item.selected = true;
            item.type = 2;
            items.add(item);
        }
        if (context.getResources().getInteger(R.integer.pay_support_wechat) == 1) {
            item = new PayType();
            item.iconRes = R.drawable.ic_pay_with_wechat;
            item.labelRes = R.string.wechat_pay_type;
            if (items.size() == 0) {
                item.selected = true;
            }
            item.type = 3;
            items.add(item);
        }
        if (context.getResources().getInteger(R.integer.pay_support_unionpay) == 1) {
            item = new PayType();
            item.iconRes = R.drawable.ic_pay_with_unionpay;
            item.labelRes = R.string.union_pay_type;
            if (items.size() == 0) {
                item.selected = true;
            }
            item.type = 5;
            items.add(item);
        }
        if (context.getResources().getInteger(R.integer.pay_support_paypal) == 1) {
            item = new PayType();
            item.iconRes = R.drawable.ic_pay_with_paypal;
            item.labelRes = R.string.paypal_pay_type;
            if (items.size() == 0) {
                item.selected = true;
            }
            item.type = 6;
            items.add(item);
        }

        // SRC_ATOP keeps the icon's shape but paints its opaque pixels in the highlight colour.
        selectedIcon = context.getResources().getDrawable(R.drawable.ic_pay_selected);
        selectedIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    public PayType getSelectedItem() {
        // Throws on an empty list, since index 0 does not exist; check getCount first.
        return items.get(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        if (items == null || items.size() == 0) return;
        // Clears the old flag before setting the new one so only one row shows the marker; the
        // index is not range-checked.
        items.get(selectedIndex).selected = false;
        items.get(index).selected = true;
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list in the order of the given channel codes, skipping any code that matches no
     * current item. Example: items of types 2, 3 and 5 with type 3 selected, given "5" and "2",
     * become 5 then 2; type 3 is gone, so ensureSelection selects type 5. A non-numeric code
     * throws NumberFormatException from Integer.valueOf. A repeated code adds the same item object
     * twice.
     */
    public void setEnabledTypes(ArrayList<String> enabledTypes) {
        if (enabledTypes == null) {
            return;
        }
        if (enabledTypes.size() == 0) {
            items.clear();
            // An empty enabled list clears every method, leaving getSelectedItem and
            // getSelectedType with no item to return.
            selectedIndex = 0;
        } else {
            List<PayType> newItems = new ArrayList<>();
            PayType item;
            for (String channel : enabledTypes) {
                item = findItemByType(Integer.valueOf(channel));
                if (item != null) {
                    newItems.add(item);
                }
            }
            items = newItems;
            ensureSelection();
        }
    }

    /**
     * Each channel is added with type code 7 and a channelKey prefixed "thirdparty.". A channel is
     * flagged selected only if the list was empty when it was added, so in that case the first
     * channel becomes selected at index 0.
     */
    public void addThirdPartyPays(List<ThridPay> pays) {
        if (pays == null || pays.isEmpty()) {
            return;
        }
        for (ThridPay pay : pays) {
            PayType item = new PayType();
            item.iconUrl = pay.getIcon();
            item.label = pay.getChannelName();
            item.type = 7;
            item.url = pay.getUrl();
            item.channelKey = "thirdparty." + pay.getChannelKey();
            if (items.size() == 0) {
                item.selected = true;
            }
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public int getSelectedType() {
        return items.get(selectedIndex).type;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayTypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_type, parent, false);
            holder = new PayTypeViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.pay_type_icon);
            holder.label = (TextView) convertView.findViewById(R.id.pay_type_text);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.pay_type_select);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }
        PayType item = items.get(position);
        // Type 7 items have no resource ids, so their icon is loaded from the URL and the label
        // comes from the stored string.
        if (7 == item.type) {
            ImageLoader.with(context).load(ImageUrlUtils.ensureHttpPrefix(item.iconUrl)).into(holder.icon);
            holder.label.setText(item.label);
        } else {
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.labelRes);
        }

        // Both states are set every time because recycled rows may still show another row's
        // marker.
        if (item.selected) {
            holder.selectIcon.setImageDrawable(selectedIcon);
        } else {
            holder.selectIcon.setImageResource(R.drawable.ic_pay_normal);
        }
        return convertView;
    }

    static class PayTypeViewHolder {
        ImageView icon;
        TextView label;
        ImageView selectIcon;
    }
}
