// Stand-in for com.a.a.b (shrunk expandable RecyclerView adapter of a library not served by any registry),
// under the name its caller uses: shows the groups (com.a.a.a.b_2) and, under each expanded group, its child
// items; a click on a group row expands or collapses it. Subclasses create and bind the rows: a(parent, type)
// and a(holder, group, item) for groups, d(parent, type) and a(holder, group, child, item) for children;
// g() redraws every row after the items changed.
package com.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class b_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final List<? extends com.a.a.a.b_2> groups;
    private final Set<Integer> expandedGroups = new HashSet<>();
    // each row: {group index, child index or -1 for the group row}
    private final List<int[]> rows = new ArrayList<>();

    public b_2(List<? extends com.a.a.a.b_2> groups) {
        this.groups = groups;
        buildRows();
    }

    public abstract c a(ViewGroup parent, int viewType);

    public abstract void a(c holder, int groupIndex, com.a.a.a.b_2 groupItem);

    public abstract a_2 d(ViewGroup parent, int viewType);

    public abstract void a(a_2 holder, int groupIndex, int childIndex, Object childItem);

    public void g() {
        buildRows();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? a(parent, viewType) : d(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        if (row[1] < 0) {
            final c groupHolder = (c) holder;
            groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(groupHolder);
                }
            });
            a(groupHolder, row[0], groups.get(row[0]));
            groupHolder.b(expandedGroups.contains(row[0]));
        } else {
            a((a_2) holder, row[0], row[1], children(row[0]).get(row[1]));
        }
    }

    private void toggle(c holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int group = rows.get(position)[0];
        boolean wasExpanded = expandedGroups.remove(group);
        if (!wasExpanded) {
            expandedGroups.add(group);
        }
        buildRows();
        int count = children(group).size();
        if (wasExpanded) {
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyItemRangeInserted(position + 1, count);
        }
        holder.b(!wasExpanded);
        holder.c(wasExpanded);
    }

    private List<?> children(int group) {
        List<?> children = groups.get(group).getChildItems();
        return children != null ? children : Collections.emptyList();
    }

    private void buildRows() {
        rows.clear();
        for (int i = 0; i < groups.size(); i++) {
            rows.add(new int[]{i, -1});
            if (expandedGroups.contains(i)) {
                for (int j = 0; j < children(i).size(); j++) {
                    rows.add(new int[]{i, j});
                }
            }
        }
    }
}
