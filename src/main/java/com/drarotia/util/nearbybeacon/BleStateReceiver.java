/*
 * Turns the system Bluetooth state extra into this package's own broadcasts: adapter off sends
 * ACTION_BLE_CLOSED and adapter on sends ACTION_BLE_OPENED, which BleService uses to disconnect
 * from or reconnect to the beacon SDK.
 */
package com.drarotia.util.nearbybeacon;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BleStateReceiver extends BroadcastReceiver {

	public static final String ACTION_BLE_OPENED = "com.ble.action.BLE_OPENED";
	public static final String ACTION_BLE_CLOSED = "com.ble.action.BLE_CLOSED";

	@Override
	public void onReceive(Context context, Intent intent) {
		int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

		// Any other state, including -1 when the extra is absent, sends nothing.
		switch (blueState) {
			case BluetoothAdapter.STATE_OFF:
				context.sendBroadcast(new Intent(ACTION_BLE_CLOSED));
				break;
			case BluetoothAdapter.STATE_ON:
				context.sendBroadcast(new Intent(ACTION_BLE_OPENED));
				break;
		}
	}

}
