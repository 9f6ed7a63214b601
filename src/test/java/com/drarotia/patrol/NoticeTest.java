/*
 * Tests the message features: the unread badge on the task list, paging through the message list,
 * the detail screen, and how pushes are shown. list() forces a 480x800 measure and layout so the
 * ListView builds its rows. scrollToEnd selects the last row and calls the app's scroll listener
 * by hand. The app then loads the next page 800 ms later, which each test reaches by advancing the
 * main looper with idleFor. For pushes, onTop sets the ActivityManager's task list so that the app
 * sees itself either behind the launcher or in front.
 */
package com.drarotia.patrol;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drarotia.patrol.activities.AboutActivity;
import com.drarotia.patrol.activities.MsgDetailActivity;
import com.drarotia.patrol.activities.MsgListActivity;
import com.drarotia.patrol.activities.TaskListActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoticeTest extends PatrolTestBase {

    /**
     * Robolectric does no layout pass of its own, so the list is measured and laid out on every
     * call; without this it has no child rows and the selection does not settle.
     */
    private static ListView list(MsgListActivity activity) {
        ListView lv = activity.findViewById(R.id.listView);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    /** Scrolls to the end of the list; the next-page load follows 800 ms later. */
    private static ListView scrollToEnd(MsgListActivity activity) {
        ListView lv = list(activity);
        lv.setSelection(lv.getCount() - 1);
        // A second layout makes the new selection take effect before the scroll callback runs.
        list(activity);
        // setSelection produces no scroll events under Robolectric, so the listener the app
        // registered is invoked directly with the idle state.
        Shadows.shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return lv;
    }

    @Test
    public void listPagesByScrollingOpensDetailAndClearsBadge() {
        // The badge check and the message requests need the token that a completed login stores.
        loggedIn("zhangsan", "123456");
        ActivityController<TaskListActivity> tasksC = Robolectric.buildActivity(TaskListActivity.class).setup();
        TaskListActivity tasks = tasksC.get();
        waitFor(() -> shown(tasks, R.id.ivNotifyMessage));
        tasks.findViewById(R.id.ivMessage).performClick();
        Intent listIntent = nextStarted(tasks);
        assertEquals(MsgListActivity.class.getName(), listIntent.getComponent().getClassName());

        MsgListActivity msgs = Robolectric.buildActivity(MsgListActivity.class, listIntent).setup().get();
        // The adapter count includes the footer, so 11 means 10 message rows plus 1 loading
        // footer, matching the footer count below.
        waitFor(() -> list(msgs).getAdapter().getCount() == 11); // a full page and the footer
        assertEquals(1, list(msgs).getFooterViewsCount());
        assertEquals("1779950400", userPrefs().getString("msgTime", null));

        // offline, the next page is not loaded, and is asked for again later
        ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the app takes the delayed page load as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(msgs);
        // idleFor moves the looper clock past the 800 ms delay so the scheduled load runs now;
        // offline, it only shows the network toast.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(context().getString(R.string.network_error), latestToast());
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        ListView lv = scrollToEnd(msgs);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // 12 is the 10 first-page rows plus 2 on the second page; the footer is gone because this
        // page was the last.
        waitFor(() -> list(msgs).getAdapter().getCount() == 12); // both pages, footer gone
        assertEquals(0, lv.getFooterViewsCount());

        // With no header, position 11 is the twelfth row, the last of the second page; its message
        // id is passed on as DATA1.
        lv.performItemClick(null, 11, 11);
        Intent detailIntent = nextStarted(msgs);
        assertEquals("1", detailIntent.getStringExtra("DATA1"));
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> !text(detail, R.id.tv_msg_title).isEmpty());
        assertEquals("停电检修通知", text(detail, R.id.tv_msg_title));
        assertTrue(text(detail, R.id.tv_msg_content).startsWith("停电检修通知：请各位巡检人员知悉"));

        // The server knows no message with this id, so the detail request ends in the
        // request_error toast.
        Intent unknown = new Intent(context(), MsgDetailActivity.class).putExtra("DATA1", "999");
        Robolectric.buildActivity(MsgDetailActivity.class, unknown).setup();
        waitFor(() -> context().getString(R.string.request_error).equals(latestToast()));

        // Back on the task list with the badge forced on: the resumed check hides it (nothing newer).
        tasks.findViewById(R.id.ivNotifyMessage).setVisibility(View.VISIBLE);
        // pause then resume reruns the check the task list makes on resume, which must hide the
        // badge that was forced on.
        tasksC.pause().resume();
        waitFor(() -> !shown(tasks, R.id.ivNotifyMessage));
    }

    @Test
    public void leavingBeforeTheNextPageLoadsSendsNothing() {
        loggedIn("zhangsan", "123456");
        ActivityController<MsgListActivity> controller = Robolectric.buildActivity(MsgListActivity.class).setup();
        waitFor(() -> list(controller.get()).getAdapter().getCount() == 11);
        ListView lv = scrollToEnd(controller.get());
        // The screen is destroyed after the scroll but before the 800 ms delay elapses.
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // waitFor pumps the looper for 1.5 s of real time, so a reply from Volley's threads would
        // be delivered if a request had gone out.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end); // a reply would reach the unbound list
        // 11 is the first page plus the footer, unchanged.
        assertEquals(11, lv.getAdapter().getCount());
    }

    /**
     * Lists every notification posted through the shadow NotificationManager; the counts below
     * accumulate across the test.
     */
    private static List<Notification> notifications() {
        return Shadows.shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void pushNotifiesInBackgroundAndShowsDialogInForeground() {
        // The launcher on top of the task list means the app is in the background, so the push
        // becomes a system notification.
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        XGPushManager.pushNotice(context(), "停水通知", "明天上午停水");
        assertEquals(1, notifications().size());
        assertEquals("明天上午停水", Shadows.shadowOf(notifications().get(0)).getContentText());
        assertEquals("停水通知", Shadows.shadowOf(notifications().get(0)).getContentTitle());

        Robolectric.buildActivity(AboutActivity.class).setup();
        // The app's own screen on top makes it count as in front, so the next push shows a dialog
        // instead.
        onTop(new ComponentName(context(), AboutActivity.class));
        XGPushManager.pushNotice(context(), "停电通知", "今晚停电");
        // The dialog is asserted only after the main looper is idled, so it is shown through a
        // posted step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Still 1: a push in front adds no notification.
        assertEquals(1, notifications().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("今晚停电", text(dialog, android.R.id.message));

        // no running task (the app was left with back twice) counts as background
        Shadows.shadowOf(context().getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        // With an empty task list, the push is again a notification, making 2.
        XGPushManager.pushNotice(context(), "停气通知", "周五停气");
        assertEquals(2, notifications().size());
    }

    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
