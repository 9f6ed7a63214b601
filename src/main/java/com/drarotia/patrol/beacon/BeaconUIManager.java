/*
 * Decides how to alert the user about a beacon based on whether the app is in the foreground.
 * doByAppStatus reads the top activity of the first running task; in the foreground it acts only
 * when the task detail screen is on top, otherwise it looks up an open task detail screen by name.
 * Either way that screen's setBeaconNotify result gates the alert: playAudio plays a bundled
 * sound, and in the background notificationMsg also posts a status bar notification.
 */
package com.drarotia.patrol.beacon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.drarotia.patrol.MyApplication;
import com.drarotia.patrol.R;
import com.drarotia.patrol.activities.TaskInfoActivity;
import com.drarotia.util.nearbybeacon.BeaconData;

import java.io.IOException;
import java.util.Random;

/**
 * 蓝牙信息提示UI "接管者"
 *
 */
public class BeaconUIManager {

	/**
	 * Assigned on each doByAppStatus call; notificationMsg reads it, so it must only run after
	 * that assignment.
	 */
	private static MyApplication application;

	/**
	 * 根据App的状态来处理相关信息
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void doByAppStatus(BeaconData bean) {

		if (bean != null) {
			application = MyApplication.getApplication();
			ComponentName cn = ((ActivityManager) application
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getRunningTasks(1).get(0).topActivity;
			// Equal packages for the top activity and this app mean the app is in front.
			if(cn.getPackageName().equals(application.getPackageName())){
				//app运行在android前台
				Activity currActivity = com.drarotia.patrol.utils.ActivityManager.getCurrActivity();
				// When some other screen of the app is on top, nothing happens: no sound and no
				// notification.
				if(currActivity!= null && cn.getClassName().equals(TaskInfoActivity.class.getName())){
					//当前界面是任务详情页面，不需要发通知
					try {
						TaskInfoActivity taskInfoActivity = ((TaskInfoActivity)currActivity);
						boolean needNotify = taskInfoActivity.setBeaconNotify(bean);
						if(needNotify){
							playAudio(currActivity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				//app运行不在在android前台
				try {
					TaskInfoActivity taskInfoActivity = ((TaskInfoActivity) com.drarotia.patrol.utils.ActivityManager.getActivityByName(TaskInfoActivity.class.getSimpleName()));
					// If the lookup by simple class name gives null, the beacon is ignored.
					if(taskInfoActivity != null){
						boolean needNotify = taskInfoActivity.setBeaconNotify(bean);
						if(needNotify){
							playAudio(taskInfoActivity);
							notificationMsg(bean.getMsgs(), bean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void notificationMsg(String msg, BeaconData data) {
		NotificationManager msgNotificationManager = (NotificationManager) MyApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);


		Intent msgNotificationIntent = new Intent(application, TaskInfoActivity.class);
		// Brings back the open task screen (a new one would have no task id).
		msgNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The beacon's minor value is both the PendingIntent request code and the notification id,
		// so a later beacon with the same minor replaces the earlier notification and cancels its
		// old PendingIntent; minor 7 always maps to notification 7.
		int flag = 0;
		if(data != null){
			flag = data.getMinor();
		}else{
			flag = new Random().nextInt();
		}
	    PendingIntent msgPendingIntent = PendingIntent.getActivity(application, flag, msgNotificationIntent,
	            PendingIntent.FLAG_CANCEL_CURRENT);

		// 设置通知栏标题
		Notification msgNotification = new Notification.Builder(MyApplication.getApplication())
				.setSmallIcon(R.mipmap.ic_launcher) // 设置通知图标
				.setContentTitle(application.getString(R.string.notification_sub_title)).setContentText(msg)
				.setContentIntent(msgPendingIntent) // 关联PendingIntent
				.setTicker(application.getString(R.string.notification_ticker_title)) // 通知首次出现在通知栏，带上升动画效果的
				.setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示
				.setDefaults(Notification.DEFAULT_ALL)// 向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
				.setAutoCancel(true)// 用户单击通知后自动消失
				.build();
		msgNotificationManager.notify(flag, msgNotification);
	}


	/**
	 * 语音提示
	 */
	private static void playAudio(Activity activity){
		AssetManager assets = activity.getAssets();
		try {
			// The asset is opened as a descriptor with start offset and length because it sits
			// inside the package file; playback covers only that range.
			AssetFileDescriptor fileDescriptor = assets.openFd("notification.mp3");
			final MediaPlayer mediaPlayer = new MediaPlayer();
			if(fileDescriptor != null) {
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				// The player keeps its own copy of the descriptor.
				fileDescriptor.close();
			}
			// prepare blocks until the player is ready; an IOException here or in openFd is
			// printed and no sound plays.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Each call creates its own MediaPlayer, released in the completion callback once
			// playback ends.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}


	}



}
