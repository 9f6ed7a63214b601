package com.drarotia.patrol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.drarotia.patrol.activities.CaptureActivity;
import com.drarotia.patrol.activities.CheckItemActivity;
import com.drarotia.patrol.activities.TaskInfoActivity;
import com.drarotia.patrol.model.HistoryListEntity;
import com.drarotia.patrol.network.HttpClientRequest;

import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Logs in as zhangsan and drives the task screen. Tall screen: every item row is shown (an unshown row has no state). */
@Config(qualifiers = "h1500dp")
public abstract class TaskRunBase extends PatrolTestBase {

    protected String token;
    protected ActivityController<TaskInfoActivity> controller;

    @Before
    public void logIn() throws Exception {
        loggedIn("zhangsan", "123456");
        token = userPrefs().getString("token", null);
    }

    /** Clicks, then lets the next frame run (ButterKnife re-enables clicks there). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences submitData() {
        return context().getSharedPreferences("submitData", 0);
    }

    /** Opens a task as its page's button does: on the first start it stores progress 0 and sends the start time. */
    protected TaskInfoActivity open(String taskId) {
        Intent intent = new Intent(context(), TaskInfoActivity.class).putExtra("DATA1", taskId);
        if (submitData().getFloat(token + taskId + "progress", -1f) == -1f) {
            submitData().edit().putFloat(token + taskId + "progress", 0).apply();
            intent.putExtra("DATA2", System.currentTimeMillis());
        }
        controller = Robolectric.buildActivity(TaskInfoActivity.class, intent).setup();
        TaskInfoActivity task = controller.get();
        waitFor(() -> !text(task, R.id.tv_point_total).isEmpty());
        return task;
    }

    /** Returns the intent the task screen starts for a scanned code (null if none). */
    protected Intent scan(TaskInfoActivity task, Intent scanResult) {
        shadowOf(task).clearNextStartedActivities();
        click(task.findViewById(R.id.iv_scan));
        ShadowActivity shadow = shadowOf(task);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadow.receiveResult(capture, Activity.RESULT_OK, scanResult);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next == null) {
            return null;
        }
        controller.pause().stop();
        return next.intent;
    }

    protected Intent scan(TaskInfoActivity task, String code) {
        return scan(task, new Intent().putExtra("DATA1", code));
    }

    protected static CheckItemActivity check(Intent intent) {
        return Robolectric.buildActivity(CheckItemActivity.class, intent).setup().get();
    }

    protected static View row(Activity check, int item) {
        ListView list = check.findViewById(R.id.lv_checkItems);
        return list.getChildAt(item + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Taps OK and hands the result back to the task screen, which comes to the front again. */
    protected void ok(Intent intent, CheckItemActivity check) {
        click(check.findViewById(R.id.btn_item_check_ok));
        ShadowActivity shadow = shadowOf(check);
        controller.restart();
        shadowOf(controller.get()).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        controller.resume();
    }

    protected List<HistoryListEntity.ResultEntity> history(String taskId) {
        AtomicReference<HistoryListEntity> reply = new AtomicReference<>();
        HttpClientRequest.getInstance(context()).getHistoryList(token, taskId,
                r -> reply.set((HistoryListEntity) r), e -> { }, "test");
        waitFor(() -> reply.get() != null);
        return reply.get().getResult();
    }
}
