/*
 * Runs tasks end to end on the task screen: scanning codes of the form UUID, major, minor opens a
 * point's check items; the items are marked; progress is saved in submitData under keys built from
 * token, task id and a suffix; then the run is submitted or given up. Other tests cover reopening
 * offline, logging in again, the Wi-Fi prompt and camera photos. The tests rely on TaskRunBase's
 * open, scan, check and ok helpers; record parses the stored submit JSON to check what the screen
 * saved. MediaScanner answers the media store's call so that the camera intent gets a file Uri.
 */
package com.drarotia.patrol;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarotia.patrol.activities.CheckItemActivity;
import com.drarotia.patrol.activities.PointPreviewActivity;
import com.drarotia.patrol.activities.TaskInfoActivity;
import com.drarotia.patrol.activities.TaskListActivity;
import com.drarotia.patrol.model.HistoryListEntity;
import com.drarotia.patrol.model.request.SubmitTaskEntity;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskRunTest extends TaskRunBase {

    private SubmitTaskEntity record(String taskId) {
        // Reads the JSON stored under token + taskId + "submit"; with no such key the empty string
        // parses to null.
        return new Gson().fromJson(submitData().getString(token + taskId + "submit", ""), SubmitTaskEntity.class);
    }

    /** Scans and checks every point; the second point's second item fails, with remarks. */
    private void checkAll(TaskInfoActivity task, String major) {
        // Each task here has three points, with minors 1 to 3; for task 1 and major 10001, minor 2
        // is the second point.
        for (int minor = 1; minor <= 3; minor++) {
            Intent intent = scan(task, UUID + "," + major + "," + minor);
            CheckItemActivity check = check(intent);
            if (minor == 2) {
                row(check, 1).findViewById(R.id.radio_no).performClick();
                row(check, 1).findViewById(R.id.iv_fold).performClick();
                ((EditText) row(check, 1).findViewById(R.id.et_remark)).setText("读数偏低");
                ((EditText) check.findViewById(R.id.et_item_remark)).setText("需复查");
            }
            // Hands the result back and resumes the task screen, so the next scan starts from it.
            ok(intent, check);
        }
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = context().getSystemService(ConnectivityManager.class);
        // A negative type removes the active network, which means offline; otherwise it sets a
        // connected network of the given ConnectivityManager type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void runTaskEndToEnd() {
        TaskInfoActivity task = open("1");
        assertEquals("配电房日常巡检", text(task, R.id.tvTitle));
        assertEquals("下一个巡查点:一号配电柜", text(task, R.id.tv_task_info_point));
        // With nothing checked yet, the submit button offers to give up.
        assertEquals(context().getString(R.string.give_up_task), text(task, R.id.tv_submit));
        // An unchecked point opens only the preview.
        ListView points = task.findViewById(R.id.lv_points);
        // Clears earlier started intents, so nextStarted returns the preview.
        shadowOf(task).clearNextStartedActivities();
        points.performItemClick(points.getChildAt(0), 0, 0);
        Intent preview = nextStarted(task);
        assertEquals(PointPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PointPreviewActivity previewScreen = Robolectric.buildActivity(PointPreviewActivity.class, preview).setup().get();
        assertFalse(((RadioButton) row(previewScreen, 0).findViewById(R.id.radio_yes)).isChecked());
        // iv_operate hides the point list; the second click shows it again so later rows can be
        // read from it.
        click(task.findViewById(R.id.iv_operate));
        assertFalse(shown(task, R.id.lv_points));
        click(task.findViewById(R.id.iv_operate));

        checkAll(task, "10001");
        assertEquals("3", text(task, R.id.tv_point_checked));
        assertEquals(context().getText(R.string.state_abnormal),
                ((TextView) points.getChildAt(1).findViewById(R.id.tv_point_status)).getText());
        SubmitTaskEntity.CheckPointListEntity second = record("1").getCheckPointList().get(1);
        assertEquals("需复查", second.getDescription());
        // State "01" is stored for the item marked no.
        assertEquals("01", second.getCheckItemList().get(1).getState());
        assertEquals("读数偏低", second.getCheckItemList().get(1).getDescription());
        assertTrue(shown(task, R.id.rl_commit));
        assertEquals(context().getString(R.string.btn_commit_task), text(task, R.id.tv_submit));
        // Kept so the run in the server history can be matched after the submit.
        String taskLogId = record("1").getTaskLogId();

        click(task.findViewById(R.id.tv_submit));
        // The screen finishes only after the submit has gone through, so the test waits.
        waitFor(task::isFinishing);
        assertNull(submitData().getString(token + "1submit", null));
        HistoryListEntity.ResultEntity run = history("1").get(0);
        // Joined into one string so the id, state 2 and progress 1.0 of the latest run are checked
        // in one assertion.
        assertEquals(taskLogId + " 2 1.0", run.getTaskLogId() + " " + run.getState() + " " + run.getProgress());
    }

    @Test
    public void recycledRowsShowTheirOwnState() {
        TaskInfoActivity task = open("1");
        ListView points = task.findViewById(R.id.lv_points);
        // Passing row 0 as the convertView makes the adapter bind position 1 into a view already
        // set up for the first point.
        View middle = points.getAdapter().getView(1, points.getAdapter().getView(0, null, points), points);
        // a middle point reusing the first point's row shows the lines the first one hid
        assertEquals(View.VISIBLE, middle.findViewById(R.id.iv_vertical_line_up).getVisibility());
        assertEquals(View.VISIBLE, middle.findViewById(R.id.iv_point_line).getVisibility());
        // an item row bound in preview takes touches again once preview is off
        CheckItemActivity check = check(scan(task, UUID + ",10001,1"));
        ListView items = check.findViewById(R.id.lv_checkItems);
        // Row 0 is bound in preview mode, then reused for position 1 with preview off.
        check.listAdapter.setPreView(true);
        View row = check.listAdapter.getView(0, null, items);
        check.listAdapter.setPreView(false);
        ViewGroup item = (ViewGroup) check.listAdapter.getView(1, row, items);
        // False means the row lets the touch reach its children again.
        assertFalse(item.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    @Test
    public void unsetItemIsRefused() {
        Intent intent = scan(open("1"), UUID + ",10001,3");
        // Rows not bound yet have no state.
        CheckItemActivity check = Robolectric.buildActivity(CheckItemActivity.class, intent).create().get();
        check.findViewById(R.id.btn_item_check_ok).performClick();
        assertEquals(context().getString(R.string.notice_item_empty), latestToast());
        assertFalse(check.isFinishing());
    }

    @Test
    public void pointShowsDueReminderAndFollowUpAndDeletesReminder() {
        CheckItemActivity check = check(scan(open("1"), UUID + ",10001,1"));
        // The reminder and the follow-up content arrive separately, so the test waits for both.
        waitFor(() -> shown(check, R.id.ll_remind) && !text(check, R.id.tv_follow_point_content).isEmpty());
        assertEquals("检查一号配电柜新换的门锁", text(check, R.id.tv_remind_content));
        assertEquals("一号配电柜柜门锁损坏，需要更换", text(check, R.id.tv_follow_point_content));
        ViewGroup badged = (ViewGroup) check.findViewById(R.id.tv_follow_point).getParent();
        // The badge is the last child of the follow-up label's parent and shows a count of 1.
        assertEquals("1", ((TextView) badged.getChildAt(badged.getChildCount() - 1)).getText().toString());
        // Deleting the reminder gives a success toast, after which the reminder layout is hidden.
        check.findViewById(R.id.iv_delete).performClick();
        waitFor(() -> context().getString(R.string.delete_remind_success).equals(latestToast()));
        waitFor(() -> !shown(check, R.id.ll_remind));
    }

    /** Checks the first point of task 2 and leaves the task screen, the run saved. */
    private void checkFirstPointAndLeave() {
        TaskInfoActivity task = open("2");
        Intent intent = scan(task, UUID + ",10002,1");
        ok(intent, check(intent));
        task.findViewById(R.id.ivLeft).performClick();
        // Destroying the controller means the next open builds a new screen that must restore the
        // run from storage.
        controller.pause().stop().destroy();
    }

    @Test
    public void savedRecordIsRestoredAfterReopen() {
        checkFirstPointAndLeave();

        setNetwork(-1); // offline: only the saved record can fill the screen
        // Offline, so the title, the count and the next point can only come from the saved record.
        TaskInfoActivity again = open("2");
        assertEquals("消防设施巡检", text(again, R.id.tvTitle));
        assertEquals("1", text(again, R.id.tv_point_checked));
        assertEquals("下一个巡查点:二楼安全出口", text(again, R.id.tv_task_info_point));
        assertEquals(context().getString(R.string.btn_commit_task), text(again, R.id.tv_submit));
    }

    @Test
    public void taskThatFailedToLoadIsLoadedAgainNextTime() {
        setNetwork(-1);
        // Built directly rather than through open, so no progress is stored and no start time is
        // sent; offline, the load fails and the screen is destroyed.
        Robolectric.buildActivity(TaskInfoActivity.class, new Intent(context(), TaskInfoActivity.class)
                .putExtra("DATA1", "1")).setup().pause().stop().destroy();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi, a new open must load the task again rather than keep the failed state.
        assertEquals("配电房日常巡检", text(open("1"), R.id.tvTitle));
    }

    @Test
    public void progressIsKeptWhenTheUserLogsInAgain() throws Exception {
        checkFirstPointAndLeave();

        // Logs in again and rereads the token; the stored progress must still be found under it.
        logIn();
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        waitFor(() -> TaskListTest.pages(list) == 2);
        assertEquals(context().getString(R.string.continue_task),
                TaskListTest.circleText(TaskListTest.page(list, new ArrayList<>(), "消防设施巡检")));
        assertEquals("1", text(open("2"), R.id.tv_point_checked));
    }

    @Test
    public void giveUpClearsRecordWithoutRequest() {
        // Opening and leaving once stores a record, so the second open has a run to give up.
        open("1").findViewById(R.id.ivLeft).performClick();
        controller.pause().stop().destroy();
        TaskInfoActivity task = open("1");
        String taskLogId = record("1").getTaskLogId();
        assertEquals(context().getString(R.string.give_up_task), text(task, R.id.tv_submit));
        // Giving up finishes at once, without waiting for any reply, and removes all four stored
        // keys of the task.
        click(task.findViewById(R.id.tv_submit));
        assertTrue(task.isFinishing());
        for (String key : new String[] {"submit", "data", "progress", "time"}) {
            assertFalse(key, submitData().contains(token + "1" + key));
        }
        for (HistoryListEntity.ResultEntity run : history("1")) {
            // The given-up run must not appear in the server's history.
            assertFalse(taskLogId.equals(run.getTaskLogId()));
        }
    }

    @Test
    public void submitOffWifiAsksFirst() {
        // With the Wi-Fi-only setting on and a mobile network, submitting first shows a dialog;
        // only its positive button sends the run.
        userPrefs().edit().putBoolean("isWifi", true).apply();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        TaskInfoActivity task = open("2");
        checkAll(task, "10002");
        String taskLogId = record("2").getTaskLogId();
        click(task.findViewById(R.id.tv_submit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(task.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(task::isFinishing);
        assertEquals(taskLogId, history("2").get(0).getTaskLogId());
    }

    /** The system's media scanner, which hands an old app's file Uri on to the camera. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the photo dialog and picks the camera (0) or the album (1); returns what that starts. */
    private static ShadowActivity.IntentForResult choose(CheckItemActivity check, int which) {
        // Clicks the capture icon, then picks list item which (0 camera, 1 album) in the dialog
        // that opens.
        click(check.findViewById(R.id.iv_capture));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
        return shadowOf(check).getNextStartedActivityForResult();
    }

    /** Takes a photo: the camera writes a JPEG to the output it is given. Returns that output. */
    private static File photograph(CheckItemActivity check) throws Exception {
        ShadowActivity.IntentForResult camera = choose(check, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app's EXTRA_OUTPUT Uri names the file the camera must write; a 64 by 48 JPEG is
        // written there, and RESULT_OK comes with no data because the photo is in that file.
        File output = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(check).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return output;
    }

    @Test
    public void photoFromCameraIsSavedForThePointAndRemoved() throws Exception {
        // External storage is marked mounted so the app can save pictures there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        TaskInfoActivity task = open("1");
        Intent first = scan(task, UUID + ",10001,1");
        photograph(check(first));
        // Scanning left the task screen stopped, so it is restarted and resumed before the next
        // scan.
        controller.restart().resume();
        Intent intent = scan(task, UUID + ",10001,2");
        CheckItemActivity check = check(intent);
        File output = photograph(check);
        // The saved copy's folder is built from the check intent's DATA4 extra.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "Pictures/patrol/" + intent.getStringExtra("DATA4") + "/102.jpg");
        assertTrue(saved.exists());
        // The camera's output file is gone once its photo is saved for the point.
        assertFalse(output.exists());
        assertTrue(shown(check, R.id.iv_cancel));
        // backing out of the album keeps the saved photo
        shadowOf(check).receiveResult(choose(check, 1).intent, Activity.RESULT_CANCELED, null);
        assertTrue(saved.exists());
        // each point of the run, opened again, shows its own photo
        assertTrue(shown(check(first), R.id.iv_cancel));
        assertTrue(shown(check(intent), R.id.iv_cancel));
        // The cancel icon deletes the saved file and hides itself.
        click(check.findViewById(R.id.iv_cancel));
        assertFalse(saved.exists());
        assertFalse(shown(check, R.id.iv_cancel));
    }
}
