package com.drarotia.util.nearbybeacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BleStateReceiver extends BroadcastReceiver {

	public static final String ACTION_BLE_OPENED = "com.ble.action.BLE_OPENED";
	public static final String ACTION_BLE_CLOSED = "com.ble.action.BLE_CLOSED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is the adapter state extra key of the Android Bluetooth broadcast.
		String action = "android.bluetooth.adapter.extra.STATE";
		int blueState = intent.getIntExtra(action, -1);

		// 10 sends the closed broadcast and 12 the opened one. Any other value, including -1 when
		// the extra is absent, sends nothing.
		switch (blueState) {
			case 10:
				Intent service = new Intent();
				service.setAction(ACTION_BLE_CLOSED);
				context.sendBroadcast(service);
			
				break;
			case 12:
				Intent service1 = new Intent();
				service1.setAction(ACTION_BLE_OPENED);
				context.sendBroadcast(service1);
				break;
		}
	}

}
