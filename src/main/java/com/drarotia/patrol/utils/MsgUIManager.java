package com.drarotia.patrol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.drarotia.patrol.MyApplication;
import com.tencent.android.tpush.XGNotifaction;

import java.util.List;

/**
 * Handles a pushed notice by the app's state: in the background it posts the notification, in
 * the foreground it shows the notice on the open screen.
 */
public class MsgUIManager {

    public static void doByAppStatus(final XGNotifaction notifaction) {
        if (notifaction == null) {
            return;
        }
        MyApplication application = MyApplication.getApplication();
        // Same test as BeaconUIManager: foreground when the app's package owns the top activity;
        // no running task (the app was left) counts as background.
        List<android.app.ActivityManager.RunningTaskInfo> tasks = ((android.app.ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        final Activity currActivity = ActivityManager.getCurrActivity();
        if (!tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equals(application.getPackageName())
                && currActivity != null) {
            currActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(currActivity)
                            .setTitle(notifaction.getTitle())
                            .setMessage(notifaction.getContent())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            });
        } else {
            notifaction.doNotify();
        }
    }
}
