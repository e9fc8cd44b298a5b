/*
 * Abstract RecyclerView adapter contract for search results. Subclasses switch search mode, item
 * view mode and the area row, and report whether a position is the search header or the footer.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 搜索结果列表：搜索模式下首行为搜索头，末行为专区（area）视图
 */
public abstract class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setArea(Object area);

    public abstract void setSearchMode(boolean searchMode);

    public abstract void setItemViewMode(int mode);

    public abstract void clearAreaView();

    public abstract boolean isSearchHeader(int itemPosition);

    public abstract boolean isFooter(int itemPosition);
}
