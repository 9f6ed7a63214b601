/*
 * Robolectric tests of the history screens: a task's list of runs, the points of one run, and the
 * read-only check items of one point. submitRun posts a finished run through the app's own HTTP
 * client, so the list gets a fresh entry next to the seeded one. row and click reach rows as the
 * ListView would, including header offsets and rows off screen. tap sends real touch events, so
 * the read-only item rows are checked against finger input rather than performClick.
 */
package com.drarotia.patrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarotia.patrol.activities.HistoryDetailActivity;
import com.drarotia.patrol.activities.HistoryListActivity;
import com.drarotia.patrol.activities.HistoryPointItemActivity;
import com.drarotia.patrol.model.request.SubmitTaskEntity;
import com.drarotia.patrol.network.HttpClientRequest;
import com.drarotia.patrol.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends PatrolTestBase {

    /** Opens the task's history as TaskItemFragment's history icon does. */
    private static HistoryListActivity openHistory(String taskId, String name) {
        Intent intent = new Intent(context(), HistoryListActivity.class);
        intent.putExtra("DATA1", taskId);
        intent.putExtra("DATA2", name);
        return Robolectric.buildActivity(HistoryListActivity.class, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // Children hold only visible rows after any headers, so the position is shifted by the
        // header count and the first visible position; for example, with one header and first
        // visible 0, position 2 is child 3.
        int index = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        View row = list.getChildAt(index);
        // rows below the screen are built by the list's adapter, as scrolling would
        return row != null ? row : list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Taps a row like a user and returns the started intent. */
    private static Intent click(Activity activity, ListView list, int position) {
        // performItemClick expects the list position including headers, and getItemId needs the
        // same value.
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), p, list.getAdapter().getItemId(p));
        return nextStarted(activity);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String t(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * getHM takes milliseconds, while the server's times are in seconds.
     */
    private static String hm(long seconds) {
        return CommonUtils.getHM(seconds * 1000);
    }

    /** Submits a finished run of task 1 the way TaskInfoActivity does (task/Updata); point 102's items 1021.. get the states. */
    private static void submitRun(String token, String... states) {
        List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> items = new ArrayList<>();
        for (String state : states) {
            SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity item = new SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity();
            // Item ids are 102 followed by 1, 2 and so on in the order of the states; two states
            // give 1021 and 1022.
            item.setCheckItemId("102" + (items.size() + 1));
            item.setState(state);
            items.add(item);
        }
        SubmitTaskEntity.CheckPointListEntity point = new SubmitTaskEntity.CheckPointListEntity();
        point.setCheckPointId("102");
        point.setState(1);
        // The inspect time is sent in epoch seconds.
        point.setInspectTime(String.valueOf(System.currentTimeMillis() / 1000));
        point.setCheckItemList(items);
        SubmitTaskEntity run = new SubmitTaskEntity();
        run.setToken(token);
        run.setTaskLogId("7001");
        run.setTaskId("1");
        run.setState(1);
        // The list later shows progress 0.5 as 50%.
        run.setProgress(0.5f);
        run.setCheckPointList(Arrays.asList(point));
        AtomicReference<Object> reply = new AtomicReference<>();
        // One consumer receives both success and failure, so reply holds whichever arrives, and
        // the assert prints it on failure.
        HttpClientRequest.getInstance(context()).submitTask(run, reply::set, reply::set, "HistoryTest");
        waitFor(() -> reply.get() != null);
        // errorCode 0 in the reply body marks success.
        assertTrue(reply.get().toString(), reply.get().toString().contains("\"errorCode\":0"));
    }

    @Test
    public void historyListRunAndPointShowTheServersData() {
        loggedIn("zhangsan", "123456");
        submitRun(userPrefs().getString("token", null), "10");
        long now = System.currentTimeMillis();

        HistoryListActivity list = openHistory("1", "配电房日常巡检");
        ListView lv = list.findViewById(R.id.lv_points);
        // Two runs: the seeded one and the one just submitted.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("配电房日常巡检", text(list, R.id.tv_des));
        // newest first: the run just submitted (right side), then the seeded run 1 (left side)
        View first = row(lv, 0);
        assertEquals(CommonUtils.getDD(now), t(first, R.id.tv_day));
        assertEquals("50%", t(first, R.id.tv_progress));
        assertEquals("正常", t(first, R.id.tv_state));
        View second = row(lv, 1);
        // The seeded run's row shows its left-side layout, filled from the run's stored time.
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_left).getVisibility());
        assertEquals(CommonUtils.getDD(1780102800000L), t(second, R.id.tv_day_left));
        assertEquals(hm(1780102800), t(second, R.id.tv_time_left));
        assertEquals("100%", t(second, R.id.tv_progress_left));
        assertEquals("异常", t(second, R.id.tv_state_left));

        Intent toRun = click(list, lv, 1);
        // The run id is passed on as DATA1, which is 1 for the seeded run.
        assertEquals("1", toRun.getStringExtra("DATA1"));
        HistoryDetailActivity run = start(HistoryDetailActivity.class, toRun);
        // The title is the month and day of the run's time.
        assertEquals(CommonUtils.getMD(1780102800000L), text(run, R.id.tvTitle));
        ListView points = run.findViewById(R.id.lv_points);
        waitFor(() -> points.getAdapter().getCount() == 3);
        // laid out at the phone's size, as a user's screen is: one row for every point of the run
        DisplayMetrics screen = run.getResources().getDisplayMetrics();
        View decor = run.getWindow().getDecorView();
        // Measuring the whole window at screen size builds every row that fits, so getChildCount
        // counts rows actually built, 3 for the seeded run.
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        assertEquals(3, points.getChildCount());
        View p1 = row(points, 0), p3 = row(points, 2);
        // Number, name, status and check time are compared as one string, so a mismatch shows all
        // four fields.
        assertEquals("1 一号配电柜 异常 " + hm(1780101000), t(p1, R.id.tv_point_number) + " " + t(p1, R.id.tv_point_name)
                + " " + t(p1, R.id.tv_point_status) + " " + t(p1, R.id.tv_point_check_time));
        assertEquals("3 配电房消防器材 正常 " + hm(1780102700), t(p3, R.id.tv_point_number) + " " + t(p3, R.id.tv_point_name)
                + " " + t(p3, R.id.tv_point_status) + " " + t(p3, R.id.tv_point_check_time));

        HistoryPointItemActivity point = start(HistoryPointItemActivity.class, click(run, points, 0));
        assertEquals("一号配电柜", text(point, R.id.tv_item_title));
        assertEquals("柜门锁损坏，已报修", text(point, R.id.et_item_remark));
        assertTrue(shown(point, R.id.iv_capture));
        // History is read-only: the photo is shown and the save button is hidden.
        assertFalse(shown(point, R.id.btn_item_check_ok));
        ListView items = point.findViewById(R.id.lv_checkItems);
        // The count leaves out the header and footer rows the list adds.
        assertEquals(3, items.getAdapter().getCount() - items.getHeaderViewsCount() - items.getFooterViewsCount());
        View item = row(items, 0);
        assertEquals("柜门锁闭完好", t(item, R.id.tv_check_title));
        // The first item is stored as failed, so no is checked; the second is stored as passed, so
        // yes is checked.
        assertTrue(((RadioButton) item.findViewById(R.id.radio_no)).isChecked());
        assertTrue(((RadioButton) row(items, 1).findViewById(R.id.radio_yes)).isChecked());

        // a point without a photo has no image row
        HistoryPointItemActivity noPhoto = start(HistoryPointItemActivity.class, click(run, points, 1));
        assertFalse(shown(noPhoto, R.id.iv_capture));
    }

    @Test
    public void emptyHistoryShowsNoDataAndRefusedRequestShowsRequestError() {
        // This account has no runs of task 1, so the screen toasts not_data and the list stays
        // empty.
        loggedIn("lisi", "654321");
        HistoryListActivity empty = openHistory("1", "配电房日常巡检");
        waitFor(() -> context().getString(R.string.not_data).equals(latestToast()));
        assertEquals(0, ((ListView) empty.findViewById(R.id.lv_points)).getAdapter().getCount());

        // The server refuses an unknown token, and the screen reports that as request_error.
        userPrefs().edit().putString("token", "expired").commit();
        openHistory("1", "配电房日常巡检");
        waitFor(() -> context().getString(R.string.request_error).equals(latestToast()));
    }

    @Test
    public void pointItemsCannotBeChanged() {
        loggedIn("zhangsan", "123456");
        HistoryListActivity list = openHistory("1", "配电房日常巡检");
        ListView lv = list.findViewById(R.id.lv_points);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        // Newest runs come first, so the last row is the oldest, seeded run.
        HistoryDetailActivity run = start(HistoryDetailActivity.class, click(list, lv, lv.getAdapter().getCount() - 1));
        ListView points = run.findViewById(R.id.lv_points);
        waitFor(() -> points.getAdapter().getCount() == 3);
        HistoryPointItemActivity point = start(HistoryPointItemActivity.class, click(run, points, 0));
        ListView items = point.findViewById(R.id.lv_checkItems);
        View item = row(items, 0);
        RadioButton yes = item.findViewById(R.id.radio_yes);
        RadioButton no = item.findViewById(R.id.radio_no);
        // a finger tap on "normal" of the item stored as failed
        tap(item, yes);
        // After the tap, the stored no stays checked and yes stays unchecked.
        assertTrue(no.isChecked());
        assertFalse(yes.isChecked());
    }

    @Test
    public void recycledItemRowShowsNoAnswerForAnUnansweredItem() {
        loggedIn("zhangsan", "123456");
        // Item 1021 gets state "10" and item 1022 an empty state.
        submitRun(userPrefs().getString("token", null), "10", "");
        HistoryListActivity list = openHistory("1", "配电房日常巡检");
        ListView lv = list.findViewById(R.id.lv_points);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Position 0 is the newest run, the one just submitted.
        HistoryDetailActivity run = start(HistoryDetailActivity.class, click(list, lv, 0));
        ListView points = run.findViewById(R.id.lv_points);
        // The submitted run holds only point 102, so there is one row.
        waitFor(() -> points.getAdapter().getCount() == 1);
        ListView items = start(HistoryPointItemActivity.class, click(run, points, 0)).findViewById(R.id.lv_checkItems);
        // the row of the item answered "normal" reused for the item without an answer
        View row = items.getAdapter().getView(2, items.getAdapter().getView(1, null, items), items);
        // A recycled row has to clear the earlier item's yes check rather than keep it.
        assertFalse(((RadioButton) row.findViewById(R.id.radio_yes)).isChecked());
    }

    private static void tap(View root, View target) {
        int[] r = new int[2], t = new int[2];
        root.getLocationInWindow(r);
        target.getLocationInWindow(t);
        // Coordinates are relative to root: the target's window position minus the root's, plus
        // half the target's size, hitting its centre; for example, root at (0,100) and an 80 by 40
        // target at (40,160) give (80,80).
        float x = t[0] - r[0] + target.getWidth() / 2f, y = t[1] - r[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        // DOWN, then UP 50 ms later at the same point, makes a tap; both go through root, so any
        // interception by the row's layout applies as it would for a finger.
        root.dispatchTouchEvent(e);
        e = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(e);
        // Idling runs any click handling posted on release before the caller checks the buttons.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
