/*
 * Ranges beacons through the AprilBrother SDK and turns each scan into near and exit broadcasts
 * for the beacons configured in BeaconsConfig. Each ranging callback first ages out tracked
 * beacons that were not seen, then pushes each configured beacon's distance into a window of its
 * last NUMBER samples. Full windows whose samples all lie within the beacon's configured distance
 * yield an average, and the beacon with the smallest average is announced once until it exits. The
 * windows and averages are static, so the static getters can read them.
 */
package com.drarotia.util.nearbybeacon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.aprilbrother.aprilbrothersdk.BeaconManager;
import com.aprilbrother.aprilbrothersdk.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BleService extends Service {

	protected static final String TAG = "BleService";
	/**
	 * Last scan result, replaced wholesale on each ranging callback; getBeaconList hands out
	 * sorted copies of it.
	 */
	private static ArrayList<Beacon> mBeaconList = new ArrayList<Beacon>();
	public static ArrayList<String> minors = new ArrayList<String>();
	/**
	 * Window of at most NUMBER recent distances per key, oldest first. Keys here and in the other
	 * tracking maps keep the scanned UUID's own case; only lookups in beaconListMap are
	 * lowercased.
	 */
	private static HashMap<String, ArrayList<Double>> beaconsWithDistance = new HashMap<String, ArrayList<Double>>();  //最近NUMBER次距离
	/**
	 * Holds the average of a full window, kept only while every sample is within the configured
	 * distance or, for a notified key, until its exit.
	 */
	private static HashMap<String, Double> beaconsWithAvgDistance = new HashMap<String, Double>();  //最近NUMBER次平均值
	/**
	 * Consecutive scans in which a beacon with a stored average was missing; reset to 0 whenever
	 * it is seen again.
	 */
	private HashMap<String, Integer> noScanBeacons = new HashMap<String, Integer>();   //未扫描到的beacon
    public static int currMinor = -1;
    private BeaconManager beaconManager;
	private Region region;
	/**
	 * Beacons now in the notified state: set when a near broadcast goes out and cleared on exit,
	 * so a beacon is not announced twice while present.
	 */
	private HashMap<String, Long> notifiedBeacons = new HashMap<String, Long>();   //推送消息集合 
	/**
	 * Time of each beacon's last near broadcast; it is not cleared on exit, so a returning beacon
	 * is held back by GAPTIME.
	 */
	private HashMap<String, Long> notifiedBeaconsTimes = new HashMap<String, Long>();   //beacon，timestamp
	
	private static final String ACTION_CHECK_NETWORK = "com.ble.action_CHECK_NETWORK";

	private static final Region ALL_BEACONS_REGION = new Region("Nearby", null, null, null);

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		beaconManager = new BeaconManager(this);
		registerMyReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
	
    	startBeaconService();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void connectToService() {
	    beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
	        @Override
	        public void onServiceReady() {
	        	try {
	        		// The region is built when the connection becomes ready, so a UUID set through
	        		// BeaconsConfig.setRegion before then is the one ranged.
	        		region = new Region("Nearby", BeaconsConfig.UUID, null, null);
				    beaconManager.startRanging(region); //搜索所选的beacon	
				} catch (RemoteException e) {
					e.printStackTrace();
				}	        	
	        }
	    });
	}

	
	private void startBeaconService(){
		
		// If the SDK's service is already running, the old connection is dropped before connecting
		// again.
		if(!ServiceStatusUtils.isServiceRunning(getApplicationContext(), 
				"com.aprilbrother.aprilbrothersdk.service.BeaconService")){
			connectToService();
		}else{
			try {	
				beaconManager.disconnect();
				connectToService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
		String uuid = null;
		if (null != BeaconsConfig.beaconList && BeaconsConfig.beaconList.size()>0){
			uuid = BeaconsConfig.beaconList.get(0).getUuid();
		}
		if (null == uuid){
			uuid = BeaconsConfig.UUID;
		}
		
		
        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconsDiscovered(final Region region, final List<Beacon> list) {
				mBeaconList.clear();	
				mBeaconList.addAll(list);			
				Log.i(TAG, "list大小："+mBeaconList.size());
				if(null != BeaconsConfig.beaconListMap){			
					getNearByBeacons(mBeaconList);
				}
			}
		});  
		
	}

	/**
	 * 检测beacon是否超过阈值
	 * @param mBeaconList
	 */
	private synchronized void getNearByBeacons(ArrayList<Beacon> mBeaconList){
		
		// Exit detection runs even for an empty scan, so a scan with no beacons counts as a miss
		// for every tracked one.
		detectExitRegion(mBeaconList);      
		if (null != mBeaconList && mBeaconList.size() > 0){
			filterNotifyBeacon(mBeaconList); 
		}
		
	}

	/**
	 * 选出平均距离最近的beacon，判断距离是否满足阈值，满足则进行推送
	 */
	private void notifyNearByBeacon() {
		// Starting at 100 means an average of 100 or more is never chosen; if none is below it,
		// closeBeacon stays empty and notifyAction does nothing. Example: averages {a: 0.8, b:
		// 0.4} pick b with 0.4.
		double distance  = 100;
		String closeBeacon = "";
		
		for (Map.Entry<String, Double> entry : beaconsWithAvgDistance.entrySet()) { 
			if (entry.getValue()< distance) {
				closeBeacon = entry.getKey();
				distance = entry.getValue();
			} 
		}			
		notifyAction(closeBeacon, distance);

	
	}

	private void notifyAction(String closeBeacon,double distance) {
		
		// The average must be strictly below the configured distance, so a window whose samples
		// all equal that distance is stored but never announced.
		if (!TextUtils.isEmpty(closeBeacon) && BeaconsConfig.beaconListMap.containsKey(closeBeacon.toLowerCase())) {
			if (distance < BeaconsConfig.beaconListMap.get(closeBeacon.toLowerCase()).getDistance()) {			
				if (!notifiedBeacons.containsKey(closeBeacon)) {
					if(!notifiedBeaconsTimes.containsKey(closeBeacon)){
						sendNearbyNotify(BeaconsConfig.beaconListMap.get(closeBeacon.toLowerCase()));
						notifiedBeacons.put(closeBeacon, System.currentTimeMillis());
						notifiedBeaconsTimes.put(closeBeacon, System.currentTimeMillis());
					}else{
						// A beacon that exited and came back is announced again only if GAPTIME is
						// -1 or more than GAPTIME ms have passed: with GAPTIME 60000, a return
						// after 45000 ms is skipped and one after 61000 ms is sent.
						Long lastTime = notifiedBeaconsTimes.get(closeBeacon);
						long nowTime = System.currentTimeMillis();
						long betweenTime = nowTime - lastTime;
						if(BeaconsConfig.GAPTIME == -1 || betweenTime > BeaconsConfig.GAPTIME){
							sendNearbyNotify(BeaconsConfig.beaconListMap.get(closeBeacon.toLowerCase()));
							notifiedBeacons.put(closeBeacon, System.currentTimeMillis());
							notifiedBeaconsTimes.put(closeBeacon, System.currentTimeMillis());
						}
					}
					
					
				}	
			} 
		}
		
	}

	
	/**
	 * 监测达到推送距离的beacon是否在范围内，如果超出界外3次未扫到，判断此beacon已经死亡
	 * @param mBeaconList
	 */
	private void detectExitRegion(ArrayList<Beacon> mBeaconList){
		ArrayList<String> nowKeys = new ArrayList<String>();
		
		for (Beacon beacon : mBeaconList) {
			String nowKey = beacon.getProximityUUID()+"-"+beacon.getMajor()+"-"+beacon.getMinor();
			nowKeys.add(nowKey);
		}
		// Only beacons with a stored average are checked, so beacons still filling their window
		// are never aged out here.
		Iterator<Map.Entry<String, Double>> entryAll = beaconsWithAvgDistance.entrySet().iterator();
		while (entryAll.hasNext()) {
		    Map.Entry<String, Double> entry = entryAll.next();
		    
		    
		    if(nowKeys.contains(entry.getKey())){
		    	noScanBeacons.remove(entry.getKey());
		    	noScanBeacons.put(entry.getKey(), 0);
		    }else{
		    	Integer count = noScanBeacons.containsKey(entry.getKey()) ? noScanBeacons.get(entry.getKey()) : 0;
		    	
		    	// The count is removed here and put back only while below NUMBER, so a dropped key
		    	// leaves no count behind.
		    	noScanBeacons.remove(entry.getKey());
		    	
		    	// With NUMBER 3 the count climbs 1, 2, 3, and the fourth consecutive missed scan
		    	// drops the key. A key with no count yet counts from 0.
		    	if (null != count && count < BeaconsConfig.NUMBER ){
		    		noScanBeacons.put(entry.getKey(), count+1);
		    	}else if(null != count && count == BeaconsConfig.NUMBER){
		    		
		    		// Removal goes through the iterator because the loop walks
		    		// beaconsWithAvgDistance itself; the window is dropped too, so a returning
		    		// beacon must collect NUMBER samples again before it can be announced.
		    		entryAll.remove();
					beaconsWithDistance.remove(entry.getKey());
					
					if (notifiedBeacons.containsKey(entry.getKey())){  //判断是否推送过，并进行具体检测
						Log.i("remove", "3次未扫描到  remove === " +entry.getKey());
						sendExitNotify(BeaconsConfig.beaconListMap.get(entry.getKey().toLowerCase()));
						notifiedBeacons.remove(entry.getKey());
					}
		    		
		    	}
		    }
		
		}
	}
	

		/**
		 * 过滤beacon，进行距离判断	 
		 * @param mBeaconList
		 */
		private void filterNotifyBeacon(ArrayList<Beacon> mBeaconList) {
			for (Beacon beacon : mBeaconList) {
				String uuid = beacon.getProximityUUID();
				int minor = beacon.getMinor();
				int major = beacon.getMajor();
				String key = uuid +"-"+major+"-"+minor;
				
				if(null != BeaconsConfig.beaconListMap && BeaconsConfig.beaconListMap.size()>0
						&& BeaconsConfig.beaconListMap.containsKey(key.toLowerCase())){
					storeBeaconDistance(beacon, BeaconsConfig.beaconListMap.get(key.toLowerCase()));
				}
				
			}
			
			
		}

		/**
		 * 存储beacon最近几次的距离
		 * @param beacon
		 * @param bean
		 */
		private void storeBeaconDistance(Beacon beacon, BeaconData bean) {
			
			String uuid = beacon.getProximityUUID();
			int major = beacon.getMajor();
			int minor = beacon.getMinor();
			String key = uuid +"-"+major+"-"+minor;
			
		    // Example with NUMBER 3: samples 1.0, 1.2, 0.9 fill the window; a fourth sample 1.5
		    // drops the oldest, leaving 1.2, 0.9, 1.5.
		    boolean containsKey = beaconsWithDistance.containsKey(key);
		    if(containsKey){
		    	
		    	ArrayList<Double> al = beaconsWithDistance.get(key);
		    	
		    	
		    	if(al.size() < BeaconsConfig.NUMBER){
		    		al.add(beacon.getDistance());
				}else{
					al.remove(0);
					al.add(beacon.getDistance());
				}
		    	beaconsWithDistance.put(key, al);
		    	
		    }else{
		    	ArrayList<Double> al = new ArrayList<Double>();
		    	al.add(beacon.getDistance());
		    	beaconsWithDistance.put(key, al);
		    }

		    if (beaconsWithDistance.size()>0) {
		    	determineBeacon(bean);
			}
		}

	    /**
	     * 存入推送距离，并进行下一步判断
	     * @param bean
	     */
		private void determineBeacon(BeaconData bean) {
			ArrayList<String> awayKeys = new ArrayList<String>();
			
			
			for (Map.Entry<String, ArrayList<Double>> entry : beaconsWithDistance.entrySet()) {
				boolean isNeedNotify = true;
				String key = entry.getKey();
				
				ArrayList<Double> al = entry.getValue();
				
				// Windows shorter than NUMBER are skipped, so a beacon needs NUMBER scans before
				// it can get an average.
				if(al.size() == BeaconsConfig.NUMBER){
					
					double totalDistance = 0;
					double avgDistance = 0;
					int count = 0;
					for (Double b : al) {
						// Every window is compared with its own beacon's configured distance. One
						// sample beyond it drops the average, except for a notified key, whose
						// average is updated so that the exit checks keep watching it.
						if(b > BeaconsConfig.beaconListMap.get(key.toLowerCase()).getDistance()){ 
							isNeedNotify = false;
							count ++;
						} 
						totalDistance += b;
						// count reaches NUMBER only at the last sample, when every sample lies
						// beyond the configured distance; a notified beacon then exits at once,
						// without waiting for missed scans.
						if (count == BeaconsConfig.NUMBER && notifiedBeacons.containsKey(key)) {   //清除
							Log.i("remove", "无效距离达到3次 remove === " + key);
							notifiedBeacons.remove(key);
							beaconsWithAvgDistance.remove(key);
							awayKeys.add(key);
							sendExitNotify(BeaconsConfig.beaconListMap.get(key.toLowerCase()));
						}
					}
					
					
					// The guard above makes the window size equal NUMBER. Example with configured
					// distance 1.0: 0.5, 0.8, 0.6 average 0.633 and are kept; 0.5, 1.2, 0.6 drop
					// the key unless it is notified, in which case 0.767 is kept.
					avgDistance = totalDistance / BeaconsConfig.NUMBER;
					if(isNeedNotify || notifiedBeacons.containsKey(key)){ //如果没有超出距离，存入推送集合   
						beaconsWithAvgDistance.put(key, avgDistance);
					}else{
						beaconsWithAvgDistance.remove(key);
					}	
				}
				
				
			}
			
			// Windows of exited beacons are removed after the loop, because removing from
			// beaconsWithDistance while iterating its entries would throw
			// ConcurrentModificationException; sampling then starts over.
			for(String key1: awayKeys){
				if(beaconsWithDistance.containsKey(key1)){
					beaconsWithDistance.remove(key1);
				}
			}
			
			if (null != beaconsWithAvgDistance && beaconsWithAvgDistance.size()>0){
				notifyNearByBeacon();
			}
	
		}
  
		 
		/**
		 * 发送beacon接近广播
		 */
		private void sendNearbyNotify(BeaconData bean){
			System.out.println("beanfrom:"+ bean.toString());
			Intent intent = new Intent(NearbyBeaconReceiver.ACTION_IBEACON_DETECTED);
			// NearbyBeaconReceiver reads this back with getSerializableExtra under the same key,
			// so both sides must use the current BeaconsConfig.DATA.
			intent.putExtra(BeaconsConfig.DATA, bean);
			sendBroadcast(intent);
		}
		
		/**
		 * 发送beacon离开广播
		 */
		private void sendExitNotify(BeaconData bean){
			System.out.println("beanEixt:"+ bean.toString());
			Intent intent = new Intent(BeaconExitReceiver.ACTION_IBEACON_DETECTED);
			intent.putExtra(BeaconsConfig.DATA, bean);
			sendBroadcast(intent);
		}
		
  /**
   * Runs once, in onCreate; onDestroy unregisters it.
   */
  private void registerMyReceiver() {
  	IntentFilter mFilter = new IntentFilter();
  	mFilter.addAction(BleStateReceiver.ACTION_BLE_OPENED);
  	mFilter.addAction(BleStateReceiver.ACTION_BLE_CLOSED);
  	mFilter.addAction(ACTION_CHECK_NETWORK);
  	registerReceiver(mReceiver, mFilter);
  }
  
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// These actions come from BleStateReceiver: Bluetooth on reconnects and resumes
			// ranging, Bluetooth off drops the connection.
			if (intent.getAction().equals(BleStateReceiver.ACTION_BLE_OPENED)) {
				
				connectToService();
				
				Toast.makeText(context, "蓝牙已打开", Toast.LENGTH_SHORT).show();
			} else if (intent.getAction().equals(BleStateReceiver.ACTION_BLE_CLOSED)) {
				beaconManager.disconnect();
				Toast.makeText(context, "请打开蓝牙", Toast.LENGTH_SHORT).show();  
			} else if (intent.getAction().equals(ACTION_CHECK_NETWORK)) {
			}
		}
	 };
  
  @Override
  public void onDestroy() {
  	super.onDestroy();
  	try {
  		beaconManager.stopRanging(ALL_BEACONS_REGION);
  		beaconManager.disconnect();
  		// The windows are static: a restarted service would keep a stale closest beacon.
  		beaconsWithDistance.clear();
  		beaconsWithAvgDistance.clear();
  		Log.i(TAG, "onDestroyService");
  	} catch (RemoteException e) {
  		e.printStackTrace();
  	} 
  	// Unregistering sits outside the try, so it still runs if stopping the ranging throws.
  	unregisterReceiver(mReceiver);
  }
  
  /**
   * Returns the live map, not a copy, so callers see later updates and any change they make alters
   * the service's state.
   */
  public static HashMap<String, Double> getBeaconAvgList(){
		return beaconsWithAvgDistance;
  }
  public static List<Beacon> getBeaconList(){
	  List<Beacon> list = new ArrayList<Beacon>();
	  list.addAll(mBeaconList);
	  	Collections.sort(list, new Comparator<Beacon>() {
		@Override
		public int compare(Beacon lhs, Beacon rhs) {
			return lhs.getMinor() - (rhs.getMinor());
		}
	});
		return list;
  }
}
