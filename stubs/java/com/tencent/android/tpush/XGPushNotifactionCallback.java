// Stand-in for the Tencent XG push service (a remote push service, not available here) that lets the app run.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
