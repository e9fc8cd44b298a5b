/*
 * Wraps any RecyclerView adapter in a HeaderFooterAdapter whose footer is the common_view_list_end
 * layout.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.HeaderFooterAdapter;

public class AdapterWrappers {

    /**
     * 在列表末尾加上“没有更多了”
     */
    public static RecyclerView.Adapter wrap(Context context, RecyclerView.Adapter adapter) {
        HeaderFooterAdapter wrapper = new HeaderFooterAdapter(adapter);
        // Inflated with a null parent, so layout_* attributes on that layout's root element are
        // not applied.
        wrapper.setFooterView(LayoutInflater.from(context).inflate(R.layout.common_view_list_end, null));
        return wrapper;
    }
}
