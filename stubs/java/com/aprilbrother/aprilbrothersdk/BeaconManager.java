// Stand-in for the April Brother beacon SDK (a device radio, not available here) that lets the app run.
package com.aprilbrother.aprilbrothersdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranges regions. There is no radio: a test or a run hands in a scan through
 * {@link #deliverScan(List)}, which every connected manager passes to its listener for each
 * region it ranges. Regions are kept by identifier, so ranging a region again replaces it.
 */
public class BeaconManager {

    private static final List<BeaconManager> connectedManagers = new ArrayList<BeaconManager>();

    private final Map<String, Region> rangedRegions = new LinkedHashMap<String, Region>();
    private RangingListener rangingListener;

    public BeaconManager(Context context) {
    }

    public void connect(ServiceReadyCallback callback) {
        synchronized (connectedManagers) {
            if (!connectedManagers.contains(this)) {
                connectedManagers.add(this);
            }
        }
        callback.onServiceReady();
    }

    public void disconnect() {
        synchronized (connectedManagers) {
            connectedManagers.remove(this);
        }
        synchronized (rangedRegions) {
            rangedRegions.clear();
        }
    }

    public void startRanging(Region region) throws RemoteException {
        synchronized (rangedRegions) {
            rangedRegions.put(region.identifier, region);
        }
    }

    public void stopRanging(Region region) throws RemoteException {
        synchronized (rangedRegions) {
            rangedRegions.remove(region.identifier);
        }
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    /**
     * Hands one scan to every connected manager that is ranging.
     */
    public static void deliverScan(List<Beacon> beacons) {
        List<BeaconManager> managers;
        synchronized (connectedManagers) {
            managers = new ArrayList<BeaconManager>(connectedManagers);
        }
        for (BeaconManager manager : managers) {
            manager.onScan(beacons);
        }
    }

    private void onScan(List<Beacon> beacons) {
        List<Region> regions;
        synchronized (rangedRegions) {
            regions = new ArrayList<Region>(rangedRegions.values());
        }
        RangingListener listener = rangingListener;
        if (listener == null) {
            return;
        }
        for (Region region : regions) {
            List<Beacon> found = new ArrayList<Beacon>();
            for (Beacon beacon : beacons) {
                if (region.matches(beacon)) {
                    found.add(beacon);
                }
            }
            listener.onBeaconsDiscovered(region, found);
        }
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }
}
