/*
 * Filters beacon broadcasts down to the one fixed UUID and hands matching beacon data to
 * BeaconUIManager, which decides on sound and notification.
 */
package com.drarotia.patrol.beacon;

import android.content.Context;
import android.content.Intent;

import com.drarotia.util.nearbybeacon.BeaconData;
import com.drarotia.util.nearbybeacon.BeaconsConfig;
import com.drarotia.util.nearbybeacon.NearbyBeaconReceiver;

/**
 * 消息接收器,用于接收蓝牙消息
 * 
 */
public class BeaconReceiver extends NearbyBeaconReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BeaconData bean = (BeaconData) intent.getSerializableExtra(BeaconsConfig.DATA);
		if (bean != null) {
			// Exceptions from the UUID check or from the UI handling are caught and printed rather
			// than escaping onReceive.
			try {
				if (bean.getUuid().toUpperCase().equals("888557E7-23E4-4BED-988A-A02FE47F9001")) {
					BeaconUIManager.doByAppStatus(bean);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
