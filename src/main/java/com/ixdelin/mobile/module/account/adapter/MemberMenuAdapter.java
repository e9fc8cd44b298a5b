/*
 * Lists member menu entries in one of two row layouts, picked by the layoutType given at
 * construction, showing each entry's title and icon and passing row clicks to the entry's own
 * listener. createHolder and the MenuItemHolder constructor both branch on layoutType to inflate
 * and look up views, and bindHolder branches the same way, so the views it touches exist for the
 * chosen layout. Layout 1 shows only a title and an icon that is always loaded. The other layout
 * also shows or hides the icon, a split line and a red point for each item.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;
import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import java.util.ArrayList;

public class MemberMenuAdapter extends RecyclerView.Adapter {

    private ArrayList<MemberMenuItem> menuItems;
    private int layoutType;
    private Context context;
    private boolean iconEnabled;

    public MemberMenuAdapter(Context context, int layoutType, ArrayList<MemberMenuItem> menuItems) {
        this.context = context;
        this.layoutType = layoutType;
        this.menuItems = menuItems;
        // In the non-1 layout, icons are shown only when the integer resource
        // member_menu_icon_available equals 1; any other value hides them.
        iconEnabled = this.context.getResources().getInteger(R.integer.member_menu_icon_available) == 1;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows no rows instead of failing.
        return menuItems == null ? 0 : menuItems.size();
    }

    public MenuItemHolder createHolder(ViewGroup parent, int viewType) {
        if (layoutType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_view_item_menu_grid_view, parent, false);
            return new MenuItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_item_member_menu, parent, false);
            return new MenuItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((MenuItemHolder) holder, position);
    }

    public void bindHolder(MenuItemHolder holder, final int position) {
        final MemberMenuItem item = menuItems.get(position);
        // Falls back to getOname when getName is null or empty.
        holder.title.setText(TextUtils.isEmpty(item.getName()) ?
                item.getOname() : item.getName());
        if (layoutType == 1) {
            // Layout 1 loads the icon unconditionally, even when the item's icon string is empty.
            ImageLoader.with(context).load(ImageUrlUtils.ensureHttpPrefix(item.getIcon())).useCache(true).into(holder.icon);
        } else {
            // Both the switch and a non-empty icon are required; if either is missing, the icon is
            // removed with GONE.
            if (iconEnabled && !TextUtils.isEmpty(item.getIcon())) {
                holder.icon.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(ImageUrlUtils.ensureHttpPrefix(item.getIcon())).useCache(true).into(holder.icon);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            if (item.isSplit()) {
                holder.splitLine.setVisibility(View.VISIBLE);
            } else {
                holder.splitLine.setVisibility(View.GONE);
            }

            if (item.isShowRed()) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the red point's space, so the title does not
                // shift between rows with and without the dot.
                holder.redPoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class MenuItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        /**
         * This public field hides ViewHolder.itemView. In the non-1 layout it holds the inner
         * member_menu_item view; in layout 1 it stays null.
         */
        public View itemView;
        public View splitLine;
        public View redPoint;

        public MenuItemHolder(View itemView) {
            super(itemView);
            // In layout 1, splitLine and redPoint stay null, which holds up because bindHolder
            // touches them only in the other layout.
            if (layoutType == 1) {
                icon = (ImageView) itemView.findViewById(R.id.icon);
                title = (TextView) itemView.findViewById(R.id.name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each item needs a non-null listener, because it is called directly with
                        // the clicked view.
                        menuItems.get(getAdapterPosition()).getListener().onClick(v);
                    }
                });
            } else {
                icon = (ImageView) itemView.findViewById(R.id.member_menu_icon);
                title = (TextView) itemView.findViewById(R.id.member_menu_title);
                this.itemView = itemView.findViewById(R.id.member_menu_item);
                splitLine = itemView.findViewById(R.id.member_menu_split);
                redPoint = itemView.findViewById(R.id.member_menu_red_point);
                // In this layout only the inner member_menu_item view takes clicks, not the whole
                // row.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuItems.get(getAdapterPosition()).getListener().onClick(v);
                    }
                });
            }
        }
    }
}
