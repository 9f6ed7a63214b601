/*
 * Reports whether a service with the given fully qualified class name is among the running
 * services.
 */
package com.drarotia.util.nearbybeacon;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceStatusUtils {

	public static boolean isServiceRunning(Context context,String serviename){
		ActivityManager  manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : infos) {
			String clsName = info.service.getClassName();
			if(serviename.equals(clsName)){
				return true;
			}
		}
		return false;
	}
}
