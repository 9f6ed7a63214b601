/*
 * Logs each beacon broadcast and, for the one fixed UUID, takes the last '*'-separated segment of
 * the beacon's message into a local string.
 */
package com.drarotia.patrol.beacon;

import android.content.Context;
import android.content.Intent;

import com.drarotia.util.nearbybeacon.BeaconData;
import com.drarotia.util.nearbybeacon.BeaconsConfig;
import com.drarotia.util.nearbybeacon.NearbyBeaconReceiver;

import java.io.UnsupportedEncodingException;

/**
 * 消息接收器,用于接收蓝牙消息
 * 
 */
public class BeaconExitReceiver extends NearbyBeaconReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BeaconData bean = (BeaconData) intent.getSerializableExtra(BeaconsConfig.DATA);
		System.out.println("BeaconExitReceiver-------:"+bean.toString());
		if (bean.getUuid().toUpperCase().equals("888557E7-23E4-4BED-988A-A02FE47F9001")) {
			// For msgs "a*b*c" the split gives three parts, so s starts as "a" and becomes "c"; a
			// message with no '*' yields itself.
			String []strings=bean.getMsgs().split("\\*");
			String s=strings[0];

			try {
				s=new String(strings[strings.length - 1].getBytes(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

}
