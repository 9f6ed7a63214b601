// Stand-in for the Tencent XG push service (a remote push service, not available here) that lets the app run.
package com.tencent.android.tpush;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Registration answers at once; a notice arrives only through {@link #pushNotice}, the one
 * call a test or a run makes in place of the push server.
 */
public class XGPushManager {

    private static XGPushNotifactionCallback notifactionCallback;
    private static int lastNoticeId;

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /**
     * Answers with a device token derived from the account.
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (TextUtils.isEmpty(account)) {
            callback.onFail(null, -1, "account is empty");
            return;
        }
        String deviceToken = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString();
        callback.onSuccess(deviceToken, 0);
    }

    /**
     * Delivers a notice as the push service would: to the registered callback, or, with none,
     * as a notification.
     */
    public static void pushNotice(Context context, String title, String content) {
        XGNotifaction notifaction = new XGNotifaction(context, ++lastNoticeId, title, content);
        if (notifactionCallback != null) {
            notifactionCallback.handleNotify(notifaction);
        } else {
            notifaction.doNotify();
        }
    }
}
