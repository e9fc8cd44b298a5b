/*
 * Renders ProductOrderCustomAttr entries as CustomAttrItem widgets in a LinearLayout, skipping
 * those that the console/mall mode or the current member level should hide. bindAttrs fills the
 * items list, and getValues, validate and onActivityResult then act only on the kept items, in
 * layout order. With no items bound, getValues returns null, validate returns true and
 * onActivityResult does nothing.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;
import com.ixdelin.mobile.module.common.widget.CustomAttrItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomAttrForm {

    private Context context;
    /**
     * Null until the first bind; a later bind with no attributes clears it rather than setting it
     * back to null.
     */
    private List<CustomAttrItem> items;

    public CustomAttrForm(Context context) {
        this.context = context;
    }

    /**
     * Keys keep item order; if two attributes share a key, the later value wins.
     */
    public LinkedHashMap<String, String> getValues() {
        if (items != null && items.size() > 0) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            Gson gson = new Gson();
            for (com.ixdelin.mobile.module.common.widget.CustomAttrItem item : items) {
                // Type 3 sends only the first entry of the value list, or an empty string when the
                // list is null or empty.
                if (item.getType() == 3) {
                    String value = "";
                    List<String> images = item.attr.getValue();
                    if (images != null && images.size() > 0) {
                        value = images.get(0);
                    }
                    params.put(item.attr.getKey(), value);
                } else {
                    // Other types send the whole list as JSON, so ["a","b"] becomes that JSON
                    // text, and a null list becomes the text null.
                    params.put(item.attr.getKey(), gson.toJson(item.attr.getValue()));
                }
            }
            return params;
        }

        return null;
    }

    /**
     * Every item receives every result; no request code is checked here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (items != null && items.size() > 0) {
            for (com.ixdelin.mobile.module.common.widget.CustomAttrItem item : items) {
                item.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void bindAttrs(LinearLayout layout, List<ProductOrderCustomAttr> attrs, int isMallConsole, boolean isMall, boolean addDivider) {
        layout.removeAllViews();
        if (attrs != null && !attrs.isEmpty()) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            layout.setVisibility(View.VISIBLE);
            if (addDivider) {
                View divider = new View(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PriceUtils.dpToPx(context, 10)));
                divider.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
                layout.addView(divider);
            }

            // Stays null when login is needed, which turns off the level check below. If the
            // nested level id can't be unboxed to an int, for example when it is null, the level
            // falls back to 0.
            Integer currentMemberLevel;
            boolean needLogin = AccountManager.getInstance().needsLogin(context);
            if (needLogin) {
                currentMemberLevel = null;
            } else {
                try {
                    currentMemberLevel = (int) AccountManager.getInstance().getNestedValue(context, "level", "id");
                } catch (Exception e) {
                    currentMemberLevel = 0;
                }
            }

            for (int i = 0; i < attrs.size(); i++) {
                ProductOrderCustomAttr customAttr = attrs.get(i);
                if (customAttr == null)
                    continue;
                // Attributes not flagged console-only always pass here. With isMallConsole 0, a
                // console-only attribute is kept only if isMall is true and it has values.
                // Otherwise it also needs a non-zero user-visible flag.
                if (isMallConsole == 0) {
                    if (isMall) {
                        // Console-only attributes are shown only when they already have a value
                        if (customAttr.isOnlyConsoleFillInSwitch()) {
                            List<String> values = customAttr.getValue();
                            if (values == null || values.size() == 0) {
                                continue;
                            }
                        }
                    } else if (customAttr.isOnlyConsoleFillInSwitch()) {
                        continue;
                    }
                } else if (customAttr.isOnlyConsoleFillInSwitch()) {
                    // Console-only attributes must be visible to the user and already have a value
                    if (customAttr.getUserVisible() == 0) {
                        continue;
                    }
                    List<String> values = customAttr.getValue();
                    if (values == null || values.size() == 0) {
                        continue;
                    }
                }
                // Skips the attribute when the level, compared as a string, is in its hidden list:
                // level 2 with ["1","2"] is hidden, but with ["1"] it is shown.
                if (!needLogin && customAttr.getNotVisibleMemberLevels() != null && customAttr.getNotVisibleMemberLevels().size() > 0 && currentMemberLevel != null) {
                    boolean memberLevelCheckPass = true;
                    for (String invisibleLevelId : customAttr.getNotVisibleMemberLevels()) {
                        if (invisibleLevelId.equals(String.valueOf(currentMemberLevel))) {
                            memberLevelCheckPass = false;
                        }
                    }

                    if (!memberLevelCheckPass) {
                        continue;
                    }
                }

                // The index i is the position in the input list, so skipped entries leave gaps
                // between the indices the items get.
                com.ixdelin.mobile.module.common.widget.CustomAttrItem item = new com.ixdelin.mobile.module.common.widget.CustomAttrItem(context, i, isMallConsole, isMall);
                View view = item.createView(customAttr);
                layout.addView(view);
                items.add(item);
            }
        } else {
            if (items != null) {
                items.clear();
            }
            layout.setVisibility(View.GONE);
        }
    }

    public boolean validate(Context context) {
        if (items != null && items.size() > 0) {
            for (com.ixdelin.mobile.module.common.widget.CustomAttrItem item : items) {
                // Stops at the first invalid item, in layout order, and shows only its error
                // message.
                if (!item.isValid()) {
                    ToastUtils.showToast(context, item.errorMessage);
                    return false;
                }
            }
        }

        return true;
    }
}
