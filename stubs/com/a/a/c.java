// Stand-in for com.a.a.c (shrunk group view holder of an expandable RecyclerView adapter library, not served
// by any registry): b(expanded) is called on each bind with the group's state, c(wasExpanded) when a click
// has just toggled it, with the state it had before.
package com.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class c extends RecyclerView.ViewHolder {

    public c(View itemView) {
        super(itemView);
    }

    public void b(boolean expanded) {
    }

    public void c(boolean wasExpanded) {
    }
}
