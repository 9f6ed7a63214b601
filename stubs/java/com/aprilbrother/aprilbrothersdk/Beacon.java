// Stand-in for the April Brother beacon SDK (a device radio, not available here) that lets the app run.
package com.aprilbrother.aprilbrothersdk;

/**
 * One beacon of a scan.
 */
public class Beacon {

    private final String proximityUUID;
    private final int major;
    private final int minor;
    private final int rssi;
    private final double distance;

    public Beacon(String proximityUUID, int major, int minor, int rssi, double distance) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.distance = distance;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public double getDistance() {
        return distance;
    }
}
