/*
 * Lets the user comment on an order's products and picks pictures for the list adapter. The
 * adapter calls setPics to open the system content picker. onActivityResult then hands the
 * enlarged picture list back through adapter.setPics for the stored position. picPosition and pics
 * are saved across recreation, so a result that arrives after a rebuild still reaches the right
 * product.
 */
package com.ixdelin.mobile.module.business.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.widget.ListView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapter.CommentAdapter2;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

import java.util.ArrayList;

/**
 * 评价订单的商品：intent 中 "order_bill_num" 为订单号，"intent_key_product_data_list" 为商品
 */
public class CommentActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to recognise picker results.
     */
    private static final int REQUEST_PICK_PIC = 1;

    private CommentAdapter2 adapter;
    /**
     * Position and picture list of the product waiting for a picked image; setPics sets both.
     */
    private int picPosition;
    private ArrayList<String> pics;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_comment);
        ArrayList<ProductData> products = (ArrayList<ProductData>) getIntent().getSerializableExtra("intent_key_product_data_list");
        // The bitmap cache holds up to 20 entries, because LruCache counts entries when sizeOf is
        // not overridden.
        adapter = new CommentAdapter2(this, products, getIntent().getStringExtra("order_bill_num"),
                new LruCache<String, Bitmap>(20));
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        // Restored after the adapter exists; a fresh start leaves the two fields at 0 and null.
        if (savedInstanceState != null) {
            picPosition = savedInstanceState.getInt("pic_position");
            pics = savedInstanceState.getStringArrayList("pics");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pic_position", picPosition);
        outState.putStringArrayList("pics", pics);
    }

    /**
     * Remembers which product the pick is for before launching the picker, because the result
     * arrives later in onActivityResult.
     */
    public void setPics(int position, ArrayList<String> pics) {
        picPosition = position;
        this.pics = pics;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // pics is that product's own list, which CommentAdapter2.setPics clears before adding
            ArrayList<String> picked = new ArrayList<>(pics);
            picked.add(data.getData().toString());
            adapter.setPics(picPosition, picked);
        }
    }
}
