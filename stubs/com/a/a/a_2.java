// Stand-in for com.a.a.a (shrunk child view holder of an expandable RecyclerView adapter library, not served
// by any registry), under the name its caller uses.
package com.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class a_2 extends RecyclerView.ViewHolder {

    public a_2(View itemView) {
        super(itemView);
    }
}
