package com.drarotia.patrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarotia.patrol.activities.LoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import patrolserver.PatrolServer;

import static org.junit.Assert.assertTrue;

/** Starts the patrol server stand-in and points the app's HTTP traffic at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PatrolTestBase {

    /** The uuid that every beacon of the seeded check points shares. */
    protected static final String UUID = "888557E7-23E4-4BED-988A-A02FE47F9001";

    protected static PatrolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PatrolServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Before
    public void enableClicks() throws Exception {
        // ButterKnife's @OnClick ignores clicks until a posted runnable (maybe dropped by an earlier test) re-enables them.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences userPrefs() {
        return context().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (replies arrive from Volley's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Logs in through the login screen, as a user does. */
    protected static LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_user)).setText(user);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Logs in and waits until the login screen has finished, the user saved. */
    protected static void loggedIn(String user, String password) {
        waitFor(login(user, password)::isFinishing);
    }

    /** The host's running-task list, which the app reads to tell front from background. */
    protected static void onTop(ComponentName component) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = component;
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setTasks(Collections.singletonList(top));
    }

    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
