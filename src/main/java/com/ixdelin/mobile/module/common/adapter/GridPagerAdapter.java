/*
 * Feeds a ViewPager with prebuilt GridView pages and adds and removes those views directly in the
 * container. getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged, including
 * the one in setPages, makes the pager discard and re-instantiate every page.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
    private List<GridView> pages;

    public GridPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    public void setPages(List<GridView> pages) {
        this.pages = pages;
        // Together with POSITION_NONE, this makes the pager drop all current pages and rebuild
        // them from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView instance is added and returned as the page key, which the identity
        // check in isViewFromObject relies on. A view can have only one parent, so the GridView
        // must not already be attached elsewhere.
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
