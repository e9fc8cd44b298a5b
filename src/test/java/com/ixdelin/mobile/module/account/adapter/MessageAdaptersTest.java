/*
 * Renders the account module's message adapters through AdapterHost into a list on a bare
 * Robolectric Activity. Each test checks, row by row, the bound texts, the unread markers and the
 * Intent a tap starts. Fixtures are single-quoted JSON read into typed lists, so each case spells
 * out only the fields it asserts. Expected clock times assume Asia/Shanghai. Taps are checked by
 * taking started Intents from the Activity's shadow in the order the clicks happen.
 */
package com.ixdelin.mobile.module.account.adapter;

import static com.ixdelin.mobile.module.account.adapter.AdapterHost.read;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.show;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.MessageCenterActivity;
import com.ixdelin.mobile.module.account.activities.MessageDetailActivity;
import com.ixdelin.mobile.module.account.models.MallInfoByService;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.models.CustomerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageAdaptersTest {

    /**
     * A rule field is built anew for every test method; epoch millisecond fixtures such as
     * 1735785000000 are expected as 01月02日 10:30 only under the zone given here.
     */
    @Rule
    public final TestRule timeZone = new AdapterHost.TimeZoneRule("Asia/Shanghai");

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so it can take the content
        // views the adapters are shown in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent it returns from the shadow's queue, so calls read
     * started Activities in click order; with nothing started it returns null and this line
     * throws.
     */
    private static String startedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void messagesShowTheirKindTimeAndUnreadMark() {
        RecyclerView list = show(activity, new MessageAdapter(activity, read("["
                + "{'type':1,'content':'系统维护通知','read':false,'createdAt':'2025-01-02T08:30:00.000'},"
                + "{'type':2,'content':'您的售后申请已通过','read':true,'createdAt':'2025-01-03T09:15:00.000'},"
                + "{'type':3,'content':'您的订单已发货','read':true,'createdAt':'2025-01-04T10:00:00.000'}]",
                new TypeToken<List<MessageInfo>>() {
                })));
        assertEquals(3, list.getChildCount());

        // Type codes map 1 to 系统消息, 2 to 售后消息 and 3 to 订单消息, one row per message in list order.
        View system = list.getChildAt(0);
        assertEquals("系统消息", text(system, R.id.tv_msg_type));
        assertEquals("系统维护通知", text(system, R.id.tv_msg));
        // createdAt is a local time without a zone, printed field for field as yyyy-MM-dd
        // HH:mm:ss, so 08:30 stays 08:30.
        assertEquals("2025-01-02 08:30:00", text(system, R.id.tv_msg_time));
        // read:false shows the red point; read:true sets it GONE rather than INVISIBLE.
        assertEquals(View.VISIBLE, system.findViewById(R.id.view_red_point).getVisibility());
        assertEquals("售后消息", text(list.getChildAt(1), R.id.tv_msg_type));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_red_point).getVisibility());
        assertEquals("订单消息", text(list.getChildAt(2), R.id.tv_msg_type));

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's own MessageInfo travels as the Serializable extra msg, so the detail
        // screen gets the second message, not the first.
        assertEquals("您的售后申请已通过", ((MessageInfo) detail.getSerializableExtra("msg")).getContent());

        // a message at noon
        list = show(activity, new MessageAdapter(activity, read("[{'type':1,'content':'午间通知','createdAt':'2025-01-05T12:15:00.000'}]",
                new TypeToken<List<MessageInfo>>() {
                })));
        // A message at 12:15 keeps 12 as its hour rather than 00.
        assertEquals("2025-01-05 12:15:00", text(list.getChildAt(0), R.id.tv_msg_time));

        // no messages loaded yet
        assertEquals(0, show(activity, new MessageAdapter(activity, null)).getChildCount());
    }

    @Test
    public void overviewPutsTheNotificationsFirstAndOpensEachShop() {
        MessageOverviewAdapter adapter = new MessageOverviewAdapter(activity, read("["
                + "{'mallId':'m1','name':'绿野生鲜','message':'您好，有什么可以帮您？','read':false,'time':1735785000000},"
                // a time the app cannot read is left out
                + "{'mallId':'m2','name':'花语小店','message':'已发货','read':false,'time':0,'stringTime':'昨天'}]",
                new TypeToken<List<MallInfoByService>>() {
                }), null);
        adapter.setNotificationMessage(new Gson().fromJson(
                "{'type':1,'content':'系统维护通知','read':false,'createdAt':'2025-01-02T08:30:00.000'}", MessageInfo.class));
        RecyclerView list = show(activity, adapter);
        // The notification set through setNotificationMessage adds one row ahead of the malls, so
        // 3 rows come from 1 notification plus 2 malls.
        assertEquals(3, list.getChildCount());

        View notification = list.getChildAt(0);
        assertEquals("通知中心", text(notification, R.id.commu_name));
        assertEquals("系统维护通知", text(notification, R.id.commu_message));
        assertEquals("2025-01-02 08:30:00", text(notification, R.id.commu_date));
        assertEquals(View.VISIBLE, notification.findViewById(R.id.commu_indicator).getVisibility());
        // notification_line shows only under the notification row; the mall rows set it GONE.
        assertEquals(View.VISIBLE, notification.findViewById(R.id.notification_line).getVisibility());

        View shop = list.getChildAt(1);
        assertEquals("绿野生鲜", text(shop, R.id.commu_name));
        assertEquals("您好，有什么可以帮您？", text(shop, R.id.commu_message));
        // A mall's epoch time is shown as MM月dd日 HH:mm without year or seconds, while the
        // notification row keeps the full date format.
        assertEquals("01月02日 10:30", text(shop, R.id.commu_date));
        assertEquals(View.GONE, shop.findViewById(R.id.notification_line).getVisibility());
        // The second mall has time 0, so its date view is GONE, and its stringTime is not used in
        // its place.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.commu_date).getVisibility());

        notification.performClick();
        // startedActivity consumes this Intent, so the next read below sees only the mall tap.
        assertEquals(MessageCenterActivity.class.getName(), startedActivity(activity));
        list.getChildAt(2).performClick();
        Intent mall = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), mall.getComponent().getClassName());
        // The mall tap opens ShopActivity with that row's mallId under id, here m2 for the third
        // row.
        assertEquals("m2", mall.getStringExtra("id"));
    }

    @Test
    public void customerServicesOpenTheirChat() {
        // With null for the mall list and no notification set, only the two customer service rows
        // are shown.
        RecyclerView list = show(activity, new MessageOverviewAdapter(activity, null, read("["
                + "{'objectId':'cs1','name':'客服小美','description':'订单问题请找我','hasUnreadMessage':true,"
                + "'lastMessageTs':1735785000000},"
                + "{'objectId':'cs2','name':'售后客服','description':'退换货','hasUnreadMessage':false,"
                + "'lastMessageTs':0,'updatedAt':'2025-01-03T01:15:00.000Z'}]", new TypeToken<List<CustomerService>>() {
        })));
        assertEquals(2, list.getChildCount());

        View first = list.getChildAt(0);
        assertEquals("客服小美", text(first, R.id.commu_name));
        assertEquals("订单问题请找我", text(first, R.id.commu_message));
        assertEquals("01月02日 10:30", text(first, R.id.commu_date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.commu_indicator).getVisibility());
        View second = list.getChildAt(1);
        // With lastMessageTs 0 the date comes from updatedAt, and its 01:15 is shown as written in
        // the string, not moved by the Shanghai zone.
        assertEquals("01月03日 01:15", text(second, R.id.commu_date));
        // hasUnreadMessage drives the indicator: true shows it, false sets it GONE.
        assertEquals(View.GONE, second.findViewById(R.id.commu_indicator).getVisibility());

        second.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens for the service's objectId, passed under user_id.
        assertEquals("cs2", chat.getStringExtra("user_id"));
    }
}
