/*
 * Shows the replies for the article id passed as the intent extra "id". onCreate binds a
 * ReplyAdapter to the replies list, then requests the replies and appends them on success, or
 * shows an error toast. deleteReply removes one entry only after the server call succeeds. After
 * each change to the list, the activity calls notifyDataSetChanged so the ListView redraws.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapters.ReplyAdapter;
import com.ixdelin.mobile.module.cms.api.ApiManager;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * 文章的评论：intent 中 "id" 为文章 id
 */
public class ReplyActivity extends BaseActivity {

    /**
     * Created with the activity so it can go to the adapter before any data arrives. All later
     * updates mutate this same list.
     */
    private ArrayList<Reply> replies = new ArrayList<>();
    private ReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_reply);
        adapter = new ReplyAdapter(this, replies, AccountManager.getInstance().getUserId(this));
        ((ListView) findViewById(R.id.reply_list)).setAdapter(adapter);
        ApiManager.getInstance().getReplies(getIntent().getStringExtra("id"), new ApiCallbacks.ResultCallback<MaxResponse<Reply>>() {
            @Override
            public void onSuccess(MaxResponse<Reply> result) {
                // Appends rather than replaces, so the list grows by whatever each successful
                // response returns.
                replies.addAll(result.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showError(ReplyActivity.this, e);
            }
        });
    }

    public void deleteReply(int position) {
        // Captures the Reply itself rather than the index. The later removal then targets the same
        // object even if positions shift while the request is pending.
        final Reply reply = replies.get(position);
        ApiManager.getInstance().deleteReply(reply.getId(), new ApiCallbacks.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // Reply does not override equals, so this removes by identity the exact object
                // captured above.
                replies.remove(reply);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showError(ReplyActivity.this, e);
            }
        });
    }
}
