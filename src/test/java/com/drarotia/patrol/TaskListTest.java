/*
 * Tests the task list screen: its header, one ViewPager page per task with a circle button whose
 * label depends on stored progress, the buttons that open other screens, the notice badge, the
 * call dialog, leaving with a double back press, and the reload layout shown when the server
 * cannot be reached. The static helpers pages, page and circleText read the pager's count, the
 * page views by title and the circle label, and TaskRunTest reuses them.
 */
package com.drarotia.patrol;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drarotia.patrol.activities.HistoryListActivity;
import com.drarotia.patrol.activities.MsgListActivity;
import com.drarotia.patrol.activities.SettingsActivity;
import com.drarotia.patrol.activities.TaskInfoActivity;
import com.drarotia.patrol.activities.TaskListActivity;
import com.drarotia.patrol.network.HttpClientRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TaskListTest extends PatrolTestBase {

    /**
     * Login state is stored before the build, so the screen that is created sees it.
     */
    private static TaskListActivity openList(String user, String password) {
        loggedIn(user, password);
        return Robolectric.buildActivity(TaskListActivity.class).setup().get();
    }

    static int pages(TaskListActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // A pager with no adapter yet counts as zero pages, so waitFor conditions can poll from
        // the first moment.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** The titles of the task pages, and the page with the given title. */
    static View page(TaskListActivity activity, List<String> titles, String title) {
        // Runs main-looper tasks that fall due within 50 ms, so pages just added to the pager have
        // their views.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View found = null;
        // Appends every fragment's title to the caller's list in fragment-manager order; if two
        // pages share a title the last one wins, and if none matches the result is null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View view = f.getView();
            titles.add(((TextView) view.findViewById(R.id.tv_task_list_info_title)).getText().toString());
            if (titles.get(titles.size() - 1).equals(title)) {
                found = view;
            }
        }
        return found;
    }

    static String circleText(View page) {
        // The label is read by reflection from the circle button's field named circleText.
        return ReflectionHelpers.getField(page.findViewById(R.id.circleButton), "circleText");
    }

    @Test
    public void loggedInUserSeesHisTasksAsPages() {
        TaskListActivity activity = openList("zhangsan", "123456");
        assertEquals("滨江大厦物业巡检", text(activity, R.id.tvTitle));
        assertEquals("张三", text(activity, R.id.tvName));
        assertEquals("13800000001", text(activity, R.id.tvPhone));
        // Pages appear only after the tasks have loaded, so the test waits for both of them.
        waitFor(() -> pages(activity) == 2);
        List<String> titles = new ArrayList<>();
        View first = page(activity, titles, "配电房日常巡检");
        assertEquals(2, titles.size());
        assertTrue(titles.contains("消防设施巡检"));
        assertEquals(context().getString(R.string.start_task), circleText(first));
        // The first log entry under the TPush tag must report successful push registration.
        assertTrue(ShadowLog.getLogsForTag("TPush").get(0).msg.contains("register push success"));

        // The circle starts the task and marks it started; the history icon opens the history.
        first.findViewById(R.id.circleButton).performClick();
        Intent start = nextStarted(activity);
        assertEquals(TaskInfoActivity.class.getName(), start.getComponent().getClassName());
        // DATA1 carries the task id; DATA2 is only checked for presence, because it is sent on the
        // first start alone, as TaskRunBase.open also shows.
        assertEquals("1", start.getStringExtra("DATA1"));
        assertTrue(start.hasExtra("DATA2"));
        first.findViewById(R.id.iv_to_history_list).performClick();
        Intent history = nextStarted(activity);
        assertEquals(HistoryListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("1", history.getStringExtra("DATA1"));
        assertEquals("配电房日常巡检", history.getStringExtra("DATA2"));

        // Stored progress turns the label into "continue" when the page comes back.
        TaskListActivity again = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        waitFor(() -> pages(again) == 2);
        assertEquals(context().getString(R.string.continue_task), circleText(page(again, new ArrayList<>(), "配电房日常巡检")));
    }

    @Test
    public void badgeFollowsNewNoticesAndButtonsOpenScreens() {
        loggedIn("lisi", "654321");
        ActivityController<TaskListActivity> controller = Robolectric.buildActivity(TaskListActivity.class).setup();
        TaskListActivity activity = controller.get();
        // The badge appears first because there are notices newer than anything stored.
        waitFor(() -> shown(activity, R.id.ivNotifyMessage));
        waitFor(() -> pages(activity) == 1);

        // Nothing newer than the stored time: the badge goes away on the next resume.
        userPrefs().edit().putString("msgTime", "1779950400").commit();
        // Pausing and resuming run the screen's resume check again.
        controller.pause().resume();
        waitFor(() -> activity.findViewById(R.id.ivNotifyMessage).getVisibility() == View.INVISIBLE);

        activity.findViewById(R.id.ivMessage).performClick();
        assertEquals(MsgListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.ivSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.ivRight).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The call dialog's message ends with the phone number that the accepted call then dials.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText()
                .toString().endsWith("0571-88880002"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler run before the started intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88880002", call.getDataString());

        // Back once only warns, twice leaves.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(context().getString(R.string.toast_exist), latestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerShowsReloadLayoutThatReloads() throws Exception {
        loggedIn("zhangsan", "123456");
        int closed;
        // Port 0 binds a free port; once the socket is closed, nothing listens there, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The kept-alive connection to the server would be reused whatever the proxy says.
        OkHttpClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(
                HttpClientRequest.getInstance(context()).mRequestQueue, "mNetwork"), "mBaseHttpStack"), "client");
        client.connectionPool().evictAll();
        // Points the proxy at the closed port, so requests from the new screen fail.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        TaskListActivity activity;
        try {
            activity = Robolectric.buildActivity(TaskListActivity.class).setup().get();
            waitFor(() -> activity.findViewById(R.id.tv_msg) != null);
        } finally {
            // Restored in finally so that the reload and later tests reach the server again even
            // if the wait fails.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        assertEquals(context().getString(R.string.network_error), text(activity, R.id.tv_msg));
        assertEquals(0, pages(activity));
        activity.findViewById(R.id.btn_reload).performClick();
        // The reload click removes the error layout at once, and the pages then load from the
        // restored server.
        assertTrue(activity.findViewById(R.id.tv_msg) == null);
        waitFor(() -> pages(activity) == 2);
    }
}
