/*
 * Builds one ReserveCustomAttrView per non-null custom attribute into a LinearLayout, then
 * forwards activity results to those views and validates them. populate creates and records the
 * views. Before it runs with a non-empty list, dispatchActivityResult does nothing and validate
 * returns true.
 */
package com.ixdelin.mobile.module.reverse.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.reverse.model.ReserveCustomAttr;
import com.ixdelin.mobile.module.reverse.view.ReserveCustomAttrView;

import java.util.ArrayList;
import java.util.List;

public class ReserveCustomAttrManager {

    /**
     * Stays null until populate receives a non-empty list. It keeps the views in the order they
     * were added to the layout.
     */
    private List<ReserveCustomAttrView> attrViews;
    private Context context;

    public ReserveCustomAttrManager(Context context) {
        this.context = context;
    }

    /**
     * Every recorded view receives every result, whatever the request code.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (attrViews != null && attrViews.size() > 0) {
            for (ReserveCustomAttrView attrView : attrViews) {
                attrView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void populate(LinearLayout layout, List<ReserveCustomAttr> attrList, int from,boolean isRemoteData, boolean showTopDivider){
        // Existing children are removed first, so repeated calls replace the form instead of
        // appending to it.
        layout.removeAllViews();
        if(attrList != null && !attrList.isEmpty()) {
            if(attrViews == null){
                attrViews = new ArrayList<>();
            }else{
                attrViews.clear();
            }

            layout.setVisibility(View.VISIBLE);

            if(showTopDivider) {
                View divider = new View(context);
                // Divider height is 10dp converted to pixels, filled with the main background
                // colour.
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PriceUtils.dpToPx(context, 10)));
                divider.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
                layout.addView(divider);
            }

            // i is the position in attrList including skipped nulls, so [a, null, b] produces
            // views with indexes 0 and 2.
            for(int i = 0; i < attrList.size(); i++){
                ReserveCustomAttr attr = attrList.get(i);
                if(attr != null){
                    ReserveCustomAttrView attrView = new ReserveCustomAttrView(context, i, from, isRemoteData);
                    layout.addView(attrView.createView(attr));
                    attrViews.add(attrView);
                }
            }
        } else {
            // A null or empty list forgets the old views and hides the layout, so validate then
            // returns true.
            if(attrViews != null)
                attrViews.clear();
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks views in layout order and stops at the first invalid one. It shows that view's
     * errorMessage as a toast and returns false.
     */
    public boolean validate(){
        if(attrViews != null && attrViews.size() > 0) {
            for(ReserveCustomAttrView attrView : attrViews){
                if(!attrView.isValid()){
                    ToastUtils.showToast(context, attrView.errorMessage);
                    return false;
                }
            }
        }

        return true;
    }

}
