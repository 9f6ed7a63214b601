/*
 * Tests adding, editing and deleting a reminder for point 102 of task 1, and the refusals of the
 * detail screen, after a fresh login before each test. The list starts RemindDetailActivity for a
 * result. Each screen is built on its own, so save() hands the result back to the list with
 * receiveResult. onServer() asks the server for the same task and point directly through
 * HttpClientRequest, so every step is checked both in the RecyclerView and in the stored data.
 */
package com.drarotia.patrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drarotia.patrol.activities.RemindDetailActivity;
import com.drarotia.patrol.activities.RemindListActivity;
import com.drarotia.patrol.model.RemindListEntity;
import com.drarotia.patrol.network.HttpClientRequest;
import com.drarotia.patrol.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RemindTest extends PatrolTestBase {

    @Before
    public void loginAsZhangsan() {
        // Robolectric clears preferences between tests, so every test needs a new token.
        loggedIn("zhangsan", "123456");
    }

    /** Opens point 102's reminders with the extras CheckItemActivity's ivRight handler gives. */
    private static RemindListActivity openList() {
        // DATA1 is the task id and DATA2 the point id; onServer queries the same pair "1" and
        // "102".
        Intent intent = new Intent(context(), RemindListActivity.class);
        intent.putExtra("DATA1", "1");
        intent.putExtra("DATA2", "102");
        return Robolectric.buildActivity(RemindListActivity.class, intent).setup().get();
    }

    /**
     * The intent the list started for a result; receiveResult matches the result to the request by
     * this intent, so save() must get the same one.
     */
    private Intent request;

    /** Follows the detail screen the list started for a result. */
    private RemindDetailActivity openDetail(RemindListActivity list) {
        // getNextStartedActivityForResult consumes the recorded start, so each call follows only
        // the latest click.
        request = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RemindDetailActivity.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(RemindDetailActivity.class, request).setup().get();
    }

    /** Presses save and hands the detail screen's result back to the list. */
    private void save(RemindListActivity list, RemindDetailActivity detail) {
        detail.findViewById(R.id.btn_remind_ok).performClick();
        // Saving goes to the server first; finishing is polled before the result code is read.
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
        Shadows.shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** Picks a day in the date picker the time row opens and confirms it. */
    private static void pickDay(RemindDetailActivity detail, Calendar day) {
        detail.findViewById(R.id.tv_remind_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and DatePicker months both count from 0, so the fields pass through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs what the dialogs' buttons post to the main looper. */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar dayFromToday(int days) {
        // add() rolls over months and years; the two set() calls then clear the time.
        // dayFromToday(2) gives local midnight, 00:00:00.000, two days ahead, so
        // getTimeInMillis()/1000 is a whole-second value comparable with the server's remindTime.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static List<RemindListEntity.ResultEntity> onServer() {
        // Both the success and the error callback write here. If the error path fires, the cast
        // below throws and fails the test.
        AtomicReference<Object> reply = new AtomicReference<>();
        HttpClientRequest.getInstance(context()).getRemindList(userPrefs().getString("token", null), "1", "102",
                reply::set, reply::set, "RemindTest");
        waitFor(() -> reply.get() != null);
        return ((RemindListEntity) reply.get()).getResult();
    }

    /**
     * Reads the first child only, so callers first wait until exactly one row is laid out.
     */
    private static String rowText(RecyclerView rv, int id) {
        return ((TextView) rv.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void addEditAndDeleteAReminder() {
        RemindListActivity list = openList();
        // The empty view showing means the first load has finished with no reminders.
        waitFor(() -> shown(list, R.id.tv_emptyView));
        RecyclerView rv = list.findViewById(R.id.rv_remind_list);

        // add
        list.findViewById(R.id.ivRight).performClick();
        RemindDetailActivity add = openDetail(list);
        ((EditText) add.findViewById(R.id.et_remind_content)).setText("复查二号配电柜电压表");
        Calendar day = dayFromToday(2);
        pickDay(add, day);
        save(list, add);
        // The child count is awaited as well as the adapter count, because the RecyclerView lays
        // out its rows after the adapter changes.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        assertFalse(shown(list, R.id.tv_emptyView));
        // The row title is the prefix, the picked day as formatted by getYYMMDD, and the suffix;
        // the edit screen shows the same line in its time field.
        String dateLine = "提醒时间：" + CommonUtils.getYYMMDD(day.getTimeInMillis()) + " 之后";
        assertEquals(dateLine, rowText(rv, R.id.tvRemindTitle));
        assertEquals("复查二号配电柜电压表", rowText(rv, R.id.tvRemindContent));
        List<RemindListEntity.ResultEntity> saved = onServer();
        assertEquals(1, saved.size());
        assertEquals("复查二号配电柜电压表", saved.get(0).getContent());
        // The server keeps the reminder time in seconds, at midnight of the picked day.
        assertEquals(String.valueOf(day.getTimeInMillis() / 1000), saved.get(0).getRemindTime());

        // edit: the row opens with its values
        rv.getChildAt(0).performClick();
        // Clicking the row starts the detail screen for a result again, now filled from that row.
        RemindDetailActivity edit = openDetail(list);
        assertEquals("复查二号配电柜电压表", text(edit, R.id.et_remind_content));
        assertEquals(dateLine, text(edit, R.id.tv_remind_time));
        ((EditText) edit.findViewById(R.id.et_remind_content)).setText("复查电压表读数");
        save(list, edit);
        waitFor(() -> rv.getChildCount() == 1 && "复查电压表读数".equals(rowText(rv, R.id.tvRemindContent)));
        saved = onServer();
        // Still one reminder, so the save changed the existing one instead of adding another.
        assertEquals(1, saved.size());
        assertEquals("复查电压表读数", saved.get(0).getContent());

        // delete: a long press asks first
        rv.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click handler is posted, so the looper runs it before the deletion is
        // awaited.
        idle();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(shown(list, R.id.tv_emptyView));
        assertTrue(onServer().isEmpty());
    }

    @Test
    public void refusalsAndLeaving() {
        RemindListActivity list = openList();
        waitFor(() -> shown(list, R.id.tv_emptyView));
        list.findViewById(R.id.ivRight).performClick();
        RemindDetailActivity detail = openDetail(list);
        EditText content = detail.findViewById(R.id.et_remind_content);

        // Empty content is refused with an error set on the field, before any request.
        detail.findViewById(R.id.btn_remind_ok).performClick();
        assertEquals("不能为空", String.valueOf(content.getError()));

        content.setText("检查门锁");
        detail.findViewById(R.id.btn_remind_ok).performClick();
        // With content but no day picked, the save is refused with a toast.
        assertEquals("请设置提醒日期", latestToast());

        // Yesterday is refused when picked: a toast is shown and the time row stays empty.
        pickDay(detail, dayFromToday(-1));
        assertEquals("请选择今天或往后的日期", latestToast());
        assertEquals("", text(detail, R.id.tv_remind_time));
        assertFalse(detail.isFinishing());

        // leaving asks; ticking "don't show again" lets the next screen leave at once
        detail.findViewById(R.id.ivLeft).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((CheckBox) ask.findViewById(R.id.checkbox)).setChecked(true);
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(detail.isFinishing());
        // RESULT_CANCELED is asserted because leaving never sets RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(detail).getResultCode());
        assertTrue(onServer().isEmpty());

        list.findViewById(R.id.ivRight).performClick();
        RemindDetailActivity again = openDetail(list);
        // Clearing the dialog record means a null latest dialog proves the second screen opened
        // none.
        ShadowDialog.reset();
        again.findViewById(R.id.ivLeft).performClick();
        assertTrue(again.isFinishing());
        // The ticked box from the first screen lasts, so this screen finishes with no question.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
