/*
 * Serializable holder for one beacon, keyed by uuid, major and minor, with a distance and a
 * message string; it has no logic beyond getters, setters and toString.
 */
package com.drarotia.util.nearbybeacon;

import java.io.Serializable;

/**
 * One watched beacon: its identity, the trigger distance and the message shown on arrival.
 */
public class BeaconData implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private int major;
    private int minor;
    private double distance;
    private String msgs;

    public BeaconData() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getMsgs() {
        return msgs;
    }

    public void setMsgs(String msgs) {
        this.msgs = msgs;
    }

    @Override
    public String toString() {
        // A null uuid or msgs is printed as the word null rather than causing a failure.
        return "BeaconData{uuid=" + uuid + ", major=" + major + ", minor=" + minor
                + ", distance=" + distance + ", msgs=" + msgs + "}";
    }
}
