/*
 * Tests the uncaught-exception handler the application installs. Each test opens a screen and
 * hands the handler a wrapped exception. It then checks that open screens are finishing and that
 * the process kill was recorded. When external storage is mounted, it also checks that one text
 * log with the full trace and its causes was written under CrashLog.
 */
package com.drarotia.patrol;

import android.app.Activity;
import android.os.Environment;
import android.os.Process;

import com.drarotia.patrol.activities.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /**
     * The directory on external storage where the handler writes its logs.
     */
    private static File crashDir() {
        return new File(Environment.getExternalStorageDirectory(), "CrashLog");
    }

    /** Opens a screen and hands the installed handler an exception with a cause, as a crash would. */
    private static Activity crash() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler's class has to be nested in MyApplication, which shows the app replaced the
        // default handler.
        assertEquals(MyApplication.class, handler.getClass().getEnclosingClass());
        handler.uncaughtException(Thread.currentThread(),
                new RuntimeException("outer failure", new IllegalStateException("inner cause")));
        // The handler kills the process; Robolectric's shadow only records it, so the test goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        return activity;
    }

    @Test
    public void crashWritesTraceWithCausesAndFinishesScreens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = crash();
        assertTrue(activity.isFinishing());
        File[] logs = crashDir().listFiles();
        assertEquals(1, logs.length);
        // The file name is a four-digit field followed by five two-digit fields separated by
        // dashes, ending in .txt.
        assertTrue(logs[0].getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.txt"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.RuntimeException: outer failure"));
        assertTrue(log.contains("Caused by: java.lang.IllegalStateException: inner cause"));
        // The test's own method appears in the log, so the thrown exception's stack trace is
        // written, not only its message.
        assertTrue(log.contains("CrashLogTest.crash"));
    }

    @Test
    public void withoutExternalStorageNoFileIsWritten() {
        // With storage unmounted, the handler still finishes screens, but the CrashLog directory
        // is never created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity activity = crash();
        assertTrue(activity.isFinishing());
        assertFalse(crashDir().exists());
    }
}
