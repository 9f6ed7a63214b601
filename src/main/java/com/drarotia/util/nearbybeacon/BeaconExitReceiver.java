/*
 * Declares the action string that BleService puts on its exit broadcast, which carries the
 * beacon's BeaconData under the BeaconsConfig.DATA extra key.
 */
package com.drarotia.util.nearbybeacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BeaconExitReceiver extends BroadcastReceiver{
	
	private static final String TAG = "BeaconExitReceiver";
	
	private static int nowMinor = -1;
	public static final String ACTION_IBEACON_DETECTED = "com.ble.action.BEACON_EXIT";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
	}

}
