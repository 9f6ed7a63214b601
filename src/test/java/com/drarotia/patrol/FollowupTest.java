/*
 * Robolectric tests of follow-up records against the test server, covering the list, add, detail,
 * remark, complete and image pager screens. Each test logs in first. Screens are driven by clicks
 * and by the next started intent, and pausing then resuming a list or detail controller makes that
 * screen fetch again. serverGet reads the server's JSON directly with the saved token, so the
 * tests check what was stored as well as what the screens show.
 */
package com.drarotia.patrol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarotia.patrol.activities.FollowupAddActivity;
import com.drarotia.patrol.activities.FollowupDetailActivity;
import com.drarotia.patrol.activities.FollowupListActivity;
import com.drarotia.patrol.activities.ImagePagerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FollowupTest extends PatrolTestBase {

    @Before
    public void logIn() {
        loggedIn("zhangsan", "123456");
    }

    /** The extras CheckItemActivity.toPointFollow sends (no DATA3). */
    private static ActivityController<FollowupListActivity> pointList() {
        // The list asks for type CheckPoint of point 101 in task 1, the same values the server
        // query below uses.
        Intent intent = new Intent(context(), FollowupListActivity.class)
                .putExtra("DATA1", "1").putExtra("DATA2", "101").putExtra("DATA4", "CheckPoint");
        return Robolectric.buildActivity(FollowupListActivity.class, intent).setup();
    }

    private static RecyclerView.ViewHolder row(FollowupListActivity list, int position) {
        // Lets pending posts run for 50 ms, then measures and lays out at a fixed 480 by 800 so
        // the RecyclerView binds holders; without a layout, findViewHolderForAdapterPosition
        // returns null.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView rv = list.findViewById(R.id.rv_follow_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static String rowText(FollowupListActivity list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    private static int count(FollowupListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.rv_follow_list)).getAdapter().getItemCount();
    }

    /**
     * Types the text and taps submit; the caller decides whether to wait for the screen to finish
     * or to check a refusal.
     */
    private static FollowupAddActivity submit(Intent intent, String content) {
        FollowupAddActivity add = Robolectric.buildActivity(FollowupAddActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText(content);
        add.findViewById(R.id.btn_submit).performClick();
        return add;
    }

    private static JsonObject serverGet(String query) throws Exception {
        // The token from saved preferences is added with an ampersand, so query must already
        // contain its question mark.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/api/" + query
                + "&token=" + userPrefs().getString("token", ""));
        // NO_PROXY keeps a system proxy from intercepting the loopback call.
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    @Test
    public void addFollowupToPointRemarkAndComplete() throws Exception {
        ActivityController<FollowupListActivity> listC = pointList();
        FollowupListActivity list = listC.get();
        // The seeded point starts with exactly one follow-up.
        waitFor(() -> count(list) == 1);

        list.findViewById(R.id.ivRight).performClick();
        Intent addIntent = nextStarted(list);
        assertEquals(FollowupAddActivity.class.getName(), addIntent.getComponent().getClassName());
        FollowupAddActivity add = submit(addIntent, "二号锁芯也松动");
        waitFor(add::isFinishing);

        // Pausing and resuming makes the list fetch again, and the new entry appears as row 0
        // ahead of the seeded one.
        listC.pause().resume();
        waitFor(() -> count(list) == 2);
        assertEquals("二号锁芯也松动", rowText(list, 0, R.id.tvContent));
        assertEquals("张三", rowText(list, 0, R.id.tvUser));
        TextView status = row(list, 0).itemView.findViewById(R.id.tvStatus);
        assertEquals("未完成", status.getText().toString());
        // An unfinished entry is shown in the accent colour; after completion the same row turns
        // black.
        assertEquals(list.getResources().getColor(R.color.colorAccent_this), status.getCurrentTextColor());

        row(list, 0).itemView.performClick();
        Intent detailIntent = nextStarted(list);
        // The detail intent's DATA1 is the follow-up id, which the server check at the end reuses.
        String id = detailIntent.getStringExtra("DATA1");
        ActivityController<FollowupDetailActivity> detailC =
                Robolectric.buildActivity(FollowupDetailActivity.class, detailIntent).setup();
        FollowupDetailActivity detail = detailC.get();
        waitFor(() -> !text(detail, R.id.tv_follow_detail_user).isEmpty());
        assertEquals("二号锁芯也松动", text(detail, R.id.tv_follow_detail_content));
        assertEquals("未完成", text(detail, R.id.tv_follow_detail_state));
        // The operation buttons are shown while the entry is unfinished.
        assertTrue(shown(detail, R.id.ll_opreate));

        detail.findViewById(R.id.bt_remark).performClick();
        Intent remarkIntent = nextStarted(detail);
        // The remark screen receives the entry's id as an int extra, 2 for the entry just added.
        assertEquals(2, remarkIntent.getIntExtra("DATA1", 0));
        FollowupAddActivity remark = submit(remarkIntent, "已更换");
        waitFor(remark::isFinishing);
        detailC.pause().resume();
        ListView lv = detail.findViewById(R.id.lv_follow_detail);
        waitFor(() -> lv.getAdapter().getCount() == 2); // header + the remark
        // Once a remark exists, the info line is shown.
        assertTrue(shown(detail, R.id.tv_follow_detail_info));

        detail.findViewById(R.id.bt_mark_complete).performClick();
        // Marking the entry complete finishes the detail screen, and the list then shows the
        // finished state.
        waitFor(detail::isFinishing);
        listC.pause().resume();
        waitFor(() -> "已完成".equals(rowText(list, 0, R.id.tvStatus)));
        assertEquals(Color.BLACK, ((TextView) row(list, 0).itemView.findViewById(R.id.tvStatus)).getCurrentTextColor());

        // The server confirms state 1 for the completed entry, two follow-ups for the point, and
        // the remark's text.
        JsonObject info = serverGet("genjin/GetInfo?genjinId=" + id).getAsJsonObject("result");
        assertEquals(1, info.get("state").getAsInt());
        assertEquals(2, serverGet("genjin/GetList?type=CheckPoint&taskId=1&checkPointId=101&checkItemId=")
                .getAsJsonArray("result").size());
        assertEquals("已更换", info.getAsJsonArray("gjBeizhuList").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        Intent intent = new Intent(context(), FollowupAddActivity.class).putExtra("DATA1", 2).putExtra("DATA6", "1");
        // Text made only of spaces counts as empty.
        FollowupAddActivity add = submit(intent, "   ");
        // 300 ms of looper time gives any submit callback the chance to finish the screen before
        // the check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(add.isFinishing());
        assertNotNull(((EditText) add.findViewById(R.id.et_content)).getError());
        // Seeded follow-up 1 still has exactly one remark, so nothing reached the server.
        assertEquals(1, serverGet("genjin/GetInfo?genjinId=1").getAsJsonObject("result")
                .getAsJsonArray("gjBeizhuList").size());
    }

    @Test
    public void detailImageOpensInPager() {
        Intent intent = new Intent(context(), FollowupDetailActivity.class).putExtra("DATA1", "1");
        FollowupDetailActivity detail = Robolectric.buildActivity(FollowupDetailActivity.class, intent).setup().get();
        // Waits for both the image and the loaded user, so the click handler has its data.
        waitFor(() -> shown(detail, R.id.iv_follow_detail) && !text(detail, R.id.tv_follow_detail_user).isEmpty());
        detail.findViewById(R.id.iv_follow_detail).performClick();
        Intent pagerIntent = nextStarted(detail);
        // The pager receives a list holding the single image URL of the seeded entry.
        assertEquals(Arrays.asList("http://patrol.example/images/genjin1.png"),
                pagerIntent.getStringArrayListExtra("DATA1"));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup().get();
        ViewPager vp = pager.findViewById(R.id.view_pager);
        assertEquals(1, vp.getAdapter().getCount());
        // The page's ImageView only has a drawable once the image has been loaded into it.
        waitFor(() -> vp.getChildCount() == 1 && ((ImageView) vp.getChildAt(0)).getDrawable() != null);
    }
}
