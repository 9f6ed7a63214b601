/*
 * Orders beacons by descending RSSI, so the strongest signal comes first.
 */
package com.drarotia.util.nearbybeacon;

import com.aprilbrother.aprilbrothersdk.Beacon;

import java.util.Comparator;

public class SortComparator implements Comparator<Beacon> {
	@Override
	public int compare(Beacon lhs, Beacon rhs) {
		return rhs.getRssi() - lhs.getRssi();
	}
}
