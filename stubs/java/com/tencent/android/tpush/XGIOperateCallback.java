// Stand-in for the Tencent XG push service (a remote push service, not available here) that lets the app run.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
