/*
 * Static helpers for checking network state, formatting millisecond timestamps, giving today's
 * weekday name, placing a call and showing short toasts.
 */
package com.drarotia.patrol.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Index 0 is Sunday, matching Calendar.SUNDAY == 1 after getWeek subtracts one.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and reading it needs the
        // ACCESS_NETWORK_STATE permission.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 1 for Wi-Fi, 2 for any other connection, 0 when there is none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, including Ethernet, counts as mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    @SuppressLint("SimpleDateFormat")
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getMMDDHM(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String getMD(long time) {
        return format("MM月dd日", time);
    }

    public static String getYYMMDD(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getHM(long time) {
        return format("HH:mm", time);
    }

    public static String getDD(long time) {
        return format("dd", time);
    }

    public static String getMM(long time) {
        return format("MM", time);
    }

    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Wednesday, for example, is 4, which
        // maps to index 3.
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static void callPhone(Context context, String number) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission. Pass an Activity context,
        // because the intent sets no FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
