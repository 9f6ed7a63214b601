/*
 * Bluetooth capability checks bound to a context. getBlueToothUtils builds a new instance on every
 * call and stores it in the static field, replacing any earlier one.
 */
package com.drarotia.util.nearbybeacon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

@SuppressWarnings("deprecation")
public class BleUtils {

	private static BleUtils bleUtils = null;
	private Context context;
	public static BleUtils getBlueToothUtils(Context context){
		bleUtils = new BleUtils(context);
		return bleUtils;
	}

	private BleUtils(Context context){

		this.context = context;

	}

	public boolean hasBluetooth() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}


	/**
	 * True only when the device has Bluetooth LE and the default adapter is switched on.
	 */
	public boolean checkBlueTooth(){
		return context.getPackageManager().hasSystemFeature(
			              PackageManager.FEATURE_BLUETOOTH_LE)&&BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

}
