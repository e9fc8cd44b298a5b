/*
 * Builds the input view for one custom order attribute and keeps its value in attr. Image
 * attributes show a picture that, when editable, opens a content picker whose result comes back
 * through onActivityResult. Other editable attributes use an EditText that writes each change
 * back, and read-only ones show their joined values. createView must run before getType,
 * onActivityResult or isValid, because all of them read the attr it sets. isValid checks required
 * attributes and leaves a message in errorMessage.
 */
package com.ixdelin.mobile.module.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下单时的一项自定义信息：type 3 为图片（点选一张图），其它为文字；只由后台填写的项只读
 */
public class CustomAttrItem {
    private static final int TYPE_IMAGE = 3;
    /**
     * This is the base request code. index is added to it so that each image item on one screen
     * recognises only its own result. For example, index 2 gives 0x4102.
     */
    private static final int REQUEST_IMAGE = 0x4100;

    public ProductOrderCustomAttr attr;
    public String errorMessage;

    private Context context;
    private int index;
    private ImageView imageView;

    public CustomAttrItem(Context context, int index, int isMallConsole, boolean isMall) {
        this.context = context;
        this.index = index;
    }

    public int getType() {
        return attr.getType();
    }

    public View createView(ProductOrderCustomAttr customAttr) {
        attr = customAttr;
        // 10dp in px, used as the padding and, times 8, as the side of the 80dp image.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(context);
        label.setText(attr.isRequired() ? attr.getName() + " *" : attr.getName());
        layout.addView(label);

        List<String> values = attr.getValue();
        // Attributes that only the console may fill stay read-only here.
        boolean editable = !attr.isOnlyConsoleFillInSwitch();
        if (getType() == TYPE_IMAGE) {
            int size = padding * 8;
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            if (values != null && !values.isEmpty()) {
                // Only the first value is shown, because an image attribute holds a single URI
                // string.
                imageView.setImageURI(Uri.parse(values.get(0)));
            }
            if (editable) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE + index);
                    }
                });
            }
            layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
        } else if (editable) {
            EditText editText = new EditText(context);
            if (values != null && !values.isEmpty()) {
                editText.setText(values.get(0));
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text stores an empty list rather than a list holding "", so isValid
                    // treats a cleared field as missing.
                    attr.setValue(s.length() == 0 ? new ArrayList<String>() : Collections.singletonList(s.toString()));
                }
            });
            layout.addView(editText);
        } else {
            TextView valueView = new TextView(context);
            // Values are joined with a full-width comma. A null list shows empty text.
            valueView.setText(values == null ? "" : TextUtils.join("，", values));
            layout.addView(valueView);
        }
        return layout;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this item's request code, a successful result and a returned URI are accepted;
        // anything else leaves attr unchanged. imageView was set by createView for image
        // attributes.
        if (requestCode == REQUEST_IMAGE + index && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            attr.setValue(Collections.singletonList(data.getData().toString()));
            imageView.setImageURI(data.getData());
        }
    }

    public boolean isValid() {
        List<String> values = attr.getValue();
        // Only a null or empty list fails. A list holding one value passes whatever the value is.
        if (attr.isRequired() && (values == null || values.isEmpty())) {
            errorMessage = context.getString(R.string.common_util_attr_required, attr.getName());
            return false;
        }
        return true;
    }
}
