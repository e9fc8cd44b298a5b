package com.ixdelin.mobile.module.cms.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.api.Samples;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReplyAdapterTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();

    private ReplyActivity activity;
    private ListView listView;
    private ReplyAdapter adapter;
    private ArrayList<Reply> replies;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(ReplyActivity.class).setup().get();
    }

    private void show(String userId) throws Exception {
        listView = new ListView(activity);
        replies = Samples.list(backend.server(), "replies", Reply.class, "r1", "r2");
        adapter = new ReplyAdapter(activity, replies, userId);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView view(int position, int id) {
        return (TextView) listView.getChildAt(position).findViewById(id);
    }

    /** Taps the zan button of a reply and waits for the server's answer to show. */
    private void zan(final int position) throws Exception {
        final boolean zanned = replies.get(position).isZan();
        view(position, R.id.reply_item_zan).performClick();
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return replies.get(position).isZan() != zanned || ShadowToast.shownToastCount() > 0;
            }
        });
    }

    @Test
    public void zanCountFollowsTheServer() throws Exception {
        show("u1");
        assertEquals("小林", view(0, R.id.reply_item_name).getText().toString());
        assertEquals("很实用", view(0, R.id.reply_item_content).getText().toString());
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
        assertEquals(View.GONE, view(0, R.id.reply_item_del).getVisibility());
        // the signed-in user's own reply, without a nickname
        assertEquals("匿名用户", view(1, R.id.reply_item_name).getText().toString());
        assertEquals(View.VISIBLE, view(1, R.id.reply_item_del).getVisibility());
        assertEquals("1赞", view(1, R.id.reply_item_zan).getText().toString());

        zan(0);
        assertEquals("4赞", view(0, R.id.reply_item_zan).getText().toString());
        assertTrue(adapter.changed);
        zan(0);
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
        zan(1);
        assertEquals("赞", view(1, R.id.reply_item_zan).getText().toString());
    }

    @Test
    public void guestIsSentToSignIn() throws Exception {
        show(null);
        assertEquals(View.GONE, view(0, R.id.reply_item_del).getVisibility());
        view(0, R.id.reply_item_zan).performClick();
        assertEquals("ljf://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
    }

    @Test
    public void failedZanKeepsTheCount() throws Exception {
        show("u1");
        backend.server().stop();
        zan(0);
        assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
        assertFalse(adapter.changed);
    }
}
