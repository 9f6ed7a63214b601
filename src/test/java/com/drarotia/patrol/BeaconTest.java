/*
 * Robolectric tests of beacon handling on the task screen. They open seeded task 1, drive
 * BleService by hand as the system would, feed fake scans through BeaconManager.deliverScan, and
 * then check the arrival banner, sounds, notifications and exit broadcasts. followService must be
 * called after every step that may start or stop the service, because Robolectric only records
 * those requests. sounds collects each data source handed to a MediaPlayer, so its size is the
 * number of sounds played.
 */
package com.drarotia.patrol;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.aprilbrother.aprilbrothersdk.BeaconManager;
import com.drarotia.patrol.activities.CheckItemActivity;
import com.drarotia.patrol.activities.PointPreviewActivity;
import com.drarotia.patrol.activities.TaskInfoActivity;
import com.drarotia.util.nearbybeacon.BeaconExitReceiver;
import com.drarotia.util.nearbybeacon.BleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beacon arrival: TaskInfoActivity → BleService → NEAR_IBEACON → BeaconReceiver → banner. Tall
 * screen: every item row of the check is shown (an unshown row has no state).
 */
@Config(qualifiers = "h1500dp")
public class BeaconTest extends PatrolTestBase {

    /**
     * The running BleService, or null while the app has it stopped; followService and the teardown
     * share it.
     */
    private ServiceController<BleService> service;
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void countSounds() {
        // The provider is asked each time a player gets a data source, so recording here counts
        // sounds without real audio; an empty MediaInfo is enough for the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    @After
    public void stopService() {
        // Only a service still running at the end needs destroying; one already stopped through
        // followService is null.
        if (service != null) {
            service.destroy();
        }
    }

    /** Opens seeded task 1 as zhangsan, as TaskItemFragment does, with the app in front. */
    private TaskInfoActivity openTask(boolean ble, boolean on) {
        // Sets whether the device reports Bluetooth LE and whether the adapter is on; the tests
        // use the combinations (true, true), (false, false) and (true, false).
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        loggedIn("zhangsan", "123456");
        // DATA1 carries task id 1 and DATA2 the current time in milliseconds.
        Intent intent = new Intent(context(), TaskInfoActivity.class)
                .putExtra("DATA1", "1").putExtra("DATA2", System.currentTimeMillis());
        TaskInfoActivity activity = Robolectric.buildActivity(TaskInfoActivity.class, intent).setup().get();
        // The point total starts with 3 only once the task's three points have loaded, so later
        // steps see a filled point list.
        waitFor(() -> text(activity, R.id.tv_point_total).startsWith("3"));
        // Puts the task screen in the foreground; the background test later replaces it with the
        // launcher.
        onTop(new ComponentName(context(), TaskInfoActivity.class));
        return activity;
    }

    /** Follows the app's startService/stopService of BleService as the system would. */
    private void followService() {
        ShadowApplication app = app();
        // Each recorded stop destroys the current service, and getNextStoppedService consumes it;
        // stops that arrive when no service is left do nothing.
        while (app.getNextStoppedService() != null) {
            if (service != null) {
                service.destroy();
                service = null;
            }
        }
        // Stops are handled before the one start taken per call, so a call that finds both leaves
        // a service running.
        Intent started = app.getNextStartedService();
        if (started != null) {
            assertEquals(BleService.class.getName(), started.getComponent().getClassName());
            // A start while the service is running reuses it and only delivers another
            // onStartCommand, as the system does.
            if (service == null) {
                service = Robolectric.buildService(BleService.class, started).create();
            }
            service.startCommand(0, 1);
        }
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Three scans of one beacon, then lets the broadcasts reach their receivers. */
    private static void scan(String uuid, int minor, double distance) {
        // Each call sends three batches holding the single beacon with major 10001 and rssi -60;
        // only uuid, minor and distance vary between calls.
        for (int i = 0; i < 3; i++) {
            BeaconManager.deliverScan(Collections.singletonList(new Beacon(uuid, 10001, minor, -60, distance)));
        }
        // Idling the main looper delivers the broadcasts the service sent, so checks made after
        // scan see the updated banner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearBeaconShowsBannerOpensPointAndIsNotAnnouncedAfterCheck() {
        TaskInfoActivity activity = openTask(true, true);
        followService();
        // With LE supported and switched on, the not-supported row stays hidden.
        assertFalse(shown(activity, R.id.rl_at_point_not_support_beacon));

        // A preview stops ranging; coming back starts it again.
        ((ListView) activity.findViewById(R.id.lv_points)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PointPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // A negative request code would act like a plain startActivity, and no result would come
        // back to restart ranging.
        assertTrue(preview.requestCode >= 0);
        followService();
        assertNull(service);
        // A cancelled preview is enough for the screen to start the service again.
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_CANCELED, new Intent());
        followService();

        // The seeded UUID at 8.0 stays below arrival, and a foreign UUID is ignored even at 0.5,
        // so neither shows a banner nor plays a sound.
        scan(UUID, 1, 8.0);
        scan("11111111-2222-3333-4444-555555555555", 1, 0.5);
        assertFalse(shown(activity, R.id.rl_at_point));
        assertEquals(0, sounds.size());

        // At 1.0, minor 1 counts as an arrival: the banner replaces the point info line, names the
        // point, and one sound plays.
        scan(UUID, 1, 1.0);
        assertTrue(shown(activity, R.id.rl_at_point));
        assertFalse(shown(activity, R.id.tv_task_info_point));
        assertEquals(context().getString(R.string.arrive) + "一号配电柜", text(activity, R.id.tv_des_arr_point));
        assertEquals(1, sounds.size());

        // Tapping the banner opens the check screen for point 101, the point tied to minor 1, and
        // ranging stops again.
        activity.findViewById(R.id.rl_at_point).performClick();
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CheckItemActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals("101", check.intent.getStringExtra("DATA3"));
        followService();
        assertNull(service);

        // Save the check: every item passes.
        ActivityController<CheckItemActivity> checkScreen = Robolectric.buildActivity(CheckItemActivity.class, check.intent).setup();
        CheckItemActivity checkActivity = checkScreen.get();
        ListView items = checkActivity.findViewById(R.id.lv_checkItems);
        // Only rows laid out as children can be clicked, and the tall-screen qualifier makes that
        // every item; rows without a radio_yes are skipped.
        for (int i = 0; i < items.getChildCount(); i++) {
            View yes = items.getChildAt(i).findViewById(R.id.radio_yes);
            if (yes != null) {
                yes.performClick();
            }
        }
        checkActivity.findViewById(R.id.btn_item_check_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(checkActivity).getResultCode());
        checkScreen.pause().stop().destroy();
        // The check screen's result intent, read through its shadow, is handed back to the task
        // screen as a finished activity's result would be.
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK, shadowOf(checkActivity).getResultIntent());
        followService();
        // After a saved check the banner is cleared and the service restarts.
        assertFalse(shown(activity, R.id.rl_at_point));

        // The restarted service announces the next point though it is farther than the last one;
        // the checked beacon, nearer again, is not announced.
        scan(UUID, 2, 2.0);
        assertTrue(shown(activity, R.id.rl_at_point));
        assertEquals(context().getString(R.string.arrive) + "二号配电柜", text(activity, R.id.tv_des_arr_point));
        scan(UUID, 1, 1.0);
        assertEquals(context().getString(R.string.arrive) + "二号配电柜", text(activity, R.id.tv_des_arr_point));
        // The second sound belongs to point 2; the checked point seen again at 1.0 adds none.
        assertEquals(2, sounds.size());
    }

    @Test
    public void inBackgroundArrivalPostsNotificationAndLeavingIsHandled() {
        TaskInfoActivity activity = openTask(true, true);
        followService();
        // With the launcher in front, the arrival also goes out as a notification.
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));

        scan(UUID, 3, 0.5);
        assertTrue(shown(activity, R.id.rl_at_point));
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 3, and its text names the point seeded for minor 3.
        Notification notification = shadowOf(nm).getNotification(3);
        assertEquals("配电房消防器材", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TaskInfoActivity.class.getName(), tap.getComponent().getClassName());
        // SINGLE_TOP lets a tap return to the existing task screen instead of stacking a new one
        // on top.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // Walking away: the exit broadcast reaches its receiver without harm.
        scan(UUID, 3, 8.0);
        List<Intent> sent = app().getBroadcastIntents();
        // The last broadcast sent has to be the exit action, which shows that walking away
        // produced one.
        assertEquals(BeaconExitReceiver.ACTION_IBEACON_DETECTED, sent.get(sent.size() - 1).getAction());
        // Handling the exit must not finish the task screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachBeaconIsJudgedByItsOwnDistanceAndOneNoLongerSeenExits() {
        TaskInfoActivity activity = openTask(true, true);
        followService();
        String first = context().getString(R.string.arrive) + "一号配电柜";
        // Minor 3 at 2.8 does not trigger while minor 1 at 2.9 does, so thresholds differ per
        // beacon rather than there being one shared cut-off.
        scan(UUID, 3, 2.8);
        scan(UUID, 1, 2.9);
        assertEquals(first, text(activity, R.id.tv_des_arr_point));
        // Point 2 in range but farther, then walking away: point 1, no longer seen, exits; point 2 is not announced.
        scan(UUID, 2, 2.95);
        scan(UUID, 2, 8.0);
        assertEquals(first, text(activity, R.id.tv_des_arr_point));
        // A single sound in total confirms that neither minor 3 nor minor 2 was announced.
        assertEquals(1, sounds.size());
        List<Intent> sent = app().getBroadcastIntents();
        assertEquals(BeaconExitReceiver.ACTION_IBEACON_DETECTED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void withoutBluetoothLeTheScanRowShowsAndNoServiceStarts() {
        // Without LE, the screen shows the not-supported row in place of the point info and never
        // asks for the service.
        TaskInfoActivity activity = openTask(false, false);
        assertTrue(shown(activity, R.id.rl_at_point_not_support_beacon));
        assertFalse(shown(activity, R.id.tv_task_info_point));
        assertNull(app().getNextStartedService());
    }

    @Test
    public void bluetoothOffIsTurnedOnAndServiceStartsWhenOpened() {
        openTask(true, false);
        // The screen switches the adapter on by itself but waits for the state broadcast before
        // starting the service.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertNull(app().getNextStartedService());
        // Stands in for the system's STATE_ON broadcast; after idling, the service start request
        // appears.
        context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = app().getNextStartedService();
        assertEquals(BleService.class.getName(), started.getComponent().getClassName());
    }
}
