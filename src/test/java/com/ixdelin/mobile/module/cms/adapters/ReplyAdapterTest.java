/*
 * Drives ReplyActivity for article c1 against the local backend server that the Backend.Running
 * rule starts, and checks what ReplyAdapter shows and does for each reply row. The show helper
 * signs a user in or out through AccountManager before building the activity, so the adapter sees
 * that account. It then runs the main looper until the expected rows are laid out. The view and
 * zan helpers read rows by position from the listView and adapter fields that show fills, so every
 * test calls show first. A later show replaces those fields, while the earlier activity keeps
 * running.
 */
package com.ixdelin.mobile.module.cms.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplyAdapterTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();

    private ReplyActivity activity;
    private ListView listView;
    private ReplyAdapter adapter;

    /** Opens the replies of article c1 for {@code userId} (null: signed out) once its {@code count} have arrived. */
    private void show(String userId, final int count) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (userId == null) {
            AccountManager.getInstance().logout(context);
        } else {
            AccountManager.getInstance().saveAccountString(context, "{\"id\":\"" + userId + "\"}");
        }
        // setup() takes the activity through its lifecycle, so the list exists here, but its rows
        // appear only after the answer has been posted to the main looper, hence the wait below.
        activity = Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("id", "c1")).setup().get();
        listView = (ListView) activity.findViewById(R.id.reply_list);
        adapter = (ReplyAdapter) listView.getAdapter();
        Backend.await("the replies did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                // Counting laid-out children rather than adapter items also waits for the rows to
                // be drawn, which view() needs before it can find anything.
                return listView.getChildCount() == count;
            }
        });
    }

    private TextView view(int position, int id) {
        return (TextView) listView.getChildAt(position).findViewById(id);
    }

    /** Taps the zan button of a reply and waits for the server's answer to show. */
    private void zan(final int position) throws Exception {
        // The state before the tap is kept so the wait can see either a flip of isZan or a toast.
        // A failed request leaves isZan unchanged, so without the toast check a failure would run
        // out the 10 s and fail.
        final boolean zanned = ((Reply) adapter.getItem(position)).isZan();
        view(position, R.id.reply_item_zan).performClick();
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return ((Reply) adapter.getItem(position)).isZan() != zanned || ShadowToast.shownToastCount() > 0;
            }
        });
    }

    @Test
    public void zanCountFollowsTheServer() throws Exception {
        show("u1", 2);
        assertEquals("小林", view(0, R.id.reply_item_name).getText().toString());
        assertEquals("很实用", view(0, R.id.reply_item_content).getText().toString());
        // Row 0 is another user's reply, so its delete button is hidden. It starts at 3, which the
        // taps below move to 4 and back.
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
        assertEquals(View.GONE, view(0, R.id.reply_item_del).getVisibility());
        // the signed-in user's own reply, without a nickname
        assertEquals("匿名用户", view(1, R.id.reply_item_name).getText().toString());
        assertEquals(View.VISIBLE, view(1, R.id.reply_item_del).getVisibility());
        assertEquals("1赞", view(1, R.id.reply_item_zan).getText().toString());

        // The label follows the server's answer on each tap: 3 becomes 4, then 3 again. changed is
        // set once an answer has altered a reply.
        zan(0);
        assertEquals("4赞", view(0, R.id.reply_item_zan).getText().toString());
        assertTrue(adapter.changed);
        zan(0);
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
        // Row 1 starts at 1. After the tap its label has no number before the word, so the count
        // no longer shows.
        zan(1);
        assertEquals("赞", view(1, R.id.reply_item_zan).getText().toString());
    }

    @Test
    public void guestIsSentToSignIn() throws Exception {
        show(null, 2);
        assertEquals(View.GONE, view(0, R.id.reply_item_del).getVisibility());
        view(0, R.id.reply_item_zan).performClick();
        // A guest's tap starts the login route instead of a request, and the count stays at 3.
        assertEquals("ljf://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
    }

    @Test
    public void failedZanKeepsTheCount() throws Exception {
        show("u1", 2);
        // With the server stopped the request fails, so zan() returns on the toast rather than on
        // a flip of isZan.
        backend.server().stop();
        zan(0);
        assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
        assertEquals("3赞", view(0, R.id.reply_item_zan).getText().toString());
        // No answer changed a reply, so changed stays false.
        assertFalse(adapter.changed);
    }

    @Test
    public void deletesOwnReplyTheServerStillHas() throws Exception {
        show("u1", 2);
        // stale keeps the first activity. The second show builds a fresh one for the same account,
        // and both lists hold the user's reply in row 1.
        ReplyActivity stale = activity;
        show("u1", 2);
        // The adapter drops the row once the server accepts the delete, which leaves only the
        // other user's reply at row 0.
        view(1, R.id.reply_item_del).performClick();
        Backend.await("the reply was not removed", new Backend.Condition() {
            @Override
            public boolean met() {
                return adapter.getCount() == 1;
            }
        });
        assertEquals("很实用", view(0, R.id.reply_item_content).getText().toString());
        // A third show reads the replies again and waits for a single row, which shows the delete
        // reached the server.
        show("u1", 1); // the server's data no longer has it

        // a screen opened before still shows it, and the server refuses to delete it again
        ((ListView) stale.findViewById(R.id.reply_list)).getChildAt(1).findViewById(R.id.reply_item_del).performClick();
        Backend.await("no answer", new Backend.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        // After the refusal, the stale screen's adapter must still hold both items.
        assertEquals(2, ((ListView) stale.findViewById(R.id.reply_list)).getAdapter().getCount());
    }
}
