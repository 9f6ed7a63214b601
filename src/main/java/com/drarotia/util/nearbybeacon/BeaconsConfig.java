/*
 * Holds beacon settings in static fields that BleService reads: the UUID to range, the extra key
 * used for broadcasts, the re-notify gap and the sample window size. Each getInstance call parses
 * a JSON array of BeaconData and appends it to the static list and to a map keyed by lowercase
 * uuid-major-minor, which BleService uses to choose which scanned beacons to track. The setters
 * are instance methods but write the static fields, so a change applies to every reader.
 */
package com.drarotia.util.nearbybeacon;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeaconsConfig {
	
	public static String UUID = "999557E7-23E4-4BED-988A-A02FE47F9777";  //uuid
	public static String DATA = "data";  //广播中beacon数据的extra键
	public static int MAJOR;	//预留参数
	public static long GAPTIME = -1; 	//触发时间间隔， -1：关闭
	public static long NUMBER = 3;		//消失触发次数
	public static List<BeaconData> beaconList = new ArrayList<BeaconData>();
	public static HashMap<String, BeaconData> beaconListMap = new HashMap<String, BeaconData>();

	private BeaconsConfig(String beaconsJson){
		Type listType = new TypeToken<List<BeaconData>>() {}.getType();
		List<BeaconData> list = new Gson().fromJson(beaconsJson, listType);
		// Repeated getInstance calls append rather than replace, so the list grows with each call.
		beaconList.addAll(list);
		if (null != beaconList && beaconList.size()>0){
			for (BeaconData data : beaconList) {
				// The key must match BleService's uuid-major-minor format; lowercasing lets
				// scanned UUIDs in any case match, and a repeated key replaces the earlier entry
				// in the map.
				String key = (data.getUuid()+"-"+data.getMajor()+"-"+data.getMinor());
				beaconListMap.put(key.toLowerCase(), data);
				System.out.println("key-----"+key);
			}
		}
	}
	
	/**
	 * @param beaconsJson  传入需要监听的Beacon列表，json数组格式，例：[{"uuid":"999557E7-23E4-4BED-988A-A02FE47F9777","major":"123","minor":"456","msg":"Tip Message","distance":"0.2"},......]
	 * @return BeaconsConfig
	 */
	public static BeaconsConfig getInstance(String beaconsJson){
		return new BeaconsConfig(beaconsJson);
	}
	
	/**
	 * 自定义beacon触发的检测标志，默认为"data"
	 * @param packetName
	 */
	public void setDataMark(String packetName) {
		BeaconsConfig.DATA = packetName;
	}
	
	/**
	 * 自定义监听Beacon的UUID，当uuid为null时，监听参数uuid无效
	 * @param uuid
	 */
	public void setRegion(String uuid){
		if (uuid != null) {
			BeaconsConfig.UUID = uuid;
		}
	}
	
	/**
	 *   触发Beacon时间间隔 ，默认-1
	 *   -1：关闭间隔触发
	 *   大于1：开启间隔触发时间,时间间隔(ms)
	 * @param gaptime
	 */
	public void setTriggerGap(long gaptime){
		BeaconsConfig.GAPTIME = gaptime;
	}
	
	/**
	 * 设置距离取样次数及消失触发次数
	 * @param number
	 */
	public void setTriggerTime(int number){
		BeaconsConfig.NUMBER = number;
	}
	
	
	
}
