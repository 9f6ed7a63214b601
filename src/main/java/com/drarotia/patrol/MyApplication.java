/*
 * Installs app-wide hooks when the process starts. It registers a push callback that hands each
 * incoming notification to MsgUIManager.doByAppStatus, and keeps a static reference to the running
 * instance. While isNeedCaughtException is true it also sets a default uncaught-exception handler.
 * On any uncaught throwable that handler logs the stack-trace chain, writes it to a timestamped
 * file under CrashLog, calls ActivityManager.finishAllActivities, and then kills its own process.
 */
package com.drarotia.patrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.drarotia.patrol.utils.ActivityManager;
import com.drarotia.patrol.utils.FileUtil;
import com.drarotia.patrol.utils.MsgUIManager;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyApplication extends Application {

    private String packageName;
    private List<Activity> activityList;
    protected boolean isNeedCaughtException = true;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat currTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Assigned in onCreate, so getApplication returns null until the Application has been created.
     */
    private static MyApplication mApplication;
    private MyUncaughtExceptionHandler uncaughtExceptionHandler;
    private PendingIntent restartIntent;

    public static MyApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
            @Override
            public void handleNotify(XGNotifaction xGNotifaction) {
                MsgUIManager.doByAppStatus(xGNotifaction);
            }
        });
        mApplication = this;
        activityList = new ArrayList<Activity>();
        // Must be set before catchException runs, because the activity class name is built from
        // it.
        packageName = getPackageName();

        // Catch uncaught exceptions.
        if (isNeedCaughtException) {
            catchException();
        }
    }

    private void catchException() {
        System.out.println("unCaughtException--");

        Intent intent = new Intent();

        // The class name is derived from the package name: with packageName com.drarotia.patrol
        // this names com.drarotia.patrol.activity.MuseumHomeActivity.
        intent.setClassName(packageName, packageName + ".activity.MuseumHomeActivity");

        restartIntent = PendingIntent.getActivity(getApplicationContext(), -1, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();

        // Replaces the process-wide default, so it handles every thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Save exception to SDCARD.
            saveCrashInfo2File(ex);

            ActivityManager.finishAllActivities();

            // The previous default handler is never called; the process ends here.
            finishProgram();
        }
    }

    /**
     * Save exception to SDCARD dir.
     */
    private void saveCrashInfo2File(Throwable ex) {
        // When ex is null or FileUtil.sdCardAvailable() returns false, nothing is logged or
        // written, but the caller still finishes activities and kills the process.
        if (ex != null && FileUtil.sdCardAvailable()) {
            ex.printStackTrace();
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Appends each cause's own trace in turn until getCause returns null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();

            Log.e(getApplication().getPackageName(), result);

            try {
                // The name has one-second resolution, so two crashes within the same second map to
                // the same file name.
                File file = FileUtil.newFile("CrashLog", currTimeFormat.format(new Date()) + ".txt");

                PrintWriter pw = new PrintWriter(file);

                pw.write(result);

                pw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finishProgram() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
