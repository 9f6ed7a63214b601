/*
 * Receives the near broadcast that BleService sends under ACTION_IBEACON_DETECTED and reads the
 * BeaconData from the BeaconsConfig.DATA extra, which must be the key used when sending.
 */
package com.drarotia.util.nearbybeacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NearbyBeaconReceiver extends BroadcastReceiver {

	private static final String TAG = "NearIbeaconReceiver";
	public static final String ACTION_IBEACON_DETECTED = "com.ble.action.NEAR_IBEACON";
	private static int nowMinor = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		beaconNotify(intent);
	}
	
	
	private void beaconNotify(Intent intent){
		 BeaconData bean= (BeaconData) intent.getSerializableExtra(BeaconsConfig.DATA);
	}
}
