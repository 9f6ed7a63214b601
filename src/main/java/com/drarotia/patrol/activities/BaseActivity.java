/*
 * Common base for the app's activities. On create it sets translucent or full-screen window flags
 * by API level, locks portrait, registers with ActivityManager (removed again in onDestroy), and
 * gets the shared HttpClientRequest. It then reads the token and stored user JSON from the "user"
 * preferences. When present, that JSON is parsed with Gson to supply callNumber, which
 * showCallDialog uses and which is also copied into GlobalConstant.CALL_NUMBER. Subclasses also
 * get toast and progress helpers, plus a full-screen overlay with a reload button that
 * onReloadData removes; any shown progress dialog is dismissed in onPause.
 */
package com.drarotia.patrol.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.constant.GlobalConstant;
import com.drarotia.patrol.model.UserInfoEntity;
import com.drarotia.patrol.network.HttpClientRequest;
import com.drarotia.patrol.utils.ActivityManager;
import com.drarotia.patrol.utils.CommonUtils;
import com.drarotia.patrol.utils.DialogUtil;
import com.google.gson.Gson;

public class BaseActivity extends AppCompatActivity {
    protected HttpClientRequest clientRequest;
    /**
     * Falls back to a fixed placeholder string when no token has been saved.
     */
    protected String token;
    protected ProgressDialog progress;
    private ViewGroup activityRoot;
    private View viewClickRefresh;
    /**
     * Stays null when no user info is stored, since initUserInfo is then never called.
     */
    protected String callNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KITKAT is API 19; older versions get layout-in-screen and no-limits flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityManager.add(this);
        clientRequest = HttpClientRequest.getInstance(this);
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        token = user.getString("token", "YOUR_DEFAULT_TOKEN");
        // The empty default makes the parse below skip when nothing is stored.
        String userInfo = user.getString("userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            // Gson throws JsonSyntaxException here if the stored text is not valid JSON for this
            // type.
            UserInfoEntity.ResultEntity userEntity = gson.fromJson(userInfo, UserInfoEntity.ResultEntity.class);
            initUserInfo(userEntity);
        }
    }

    protected void showCallDialog() {
        // setCancelable(false) means back and outside touches do not close it; only the two
        // buttons do, and the positive one passes callNumber to CommonUtils.callPhone.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("您将要拨打紧急联系电话：\n" + callNumber)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.callPhone(BaseActivity.this, callNumber);
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    private void initUserInfo(UserInfoEntity.ResultEntity userEntity) {
        callNumber = userEntity.getCall();
        // Copies the number into shared static state, so the last activity created with user info
        // decides the global value.
        GlobalConstant.CALL_NUMBER = callNumber;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.remove(this);
    }

    protected void toast(String msg) {
        CommonUtils.toast(this, msg);
    }

    protected void toast(int id) {
        CommonUtils.toast(this, id);
    }

    protected void showProgress() {
        // Each showProgress call replaces progress, so onPause dismisses only the most recent
        // dialog.
        progress = DialogUtil.showProgress(this, "正在加载...");
    }

    protected void showProgress(String message) {
        progress = DialogUtil.showProgress(this, message);
    }

    protected void showProgress(int id) {
        progress = DialogUtil.showProgress(this, getResources().getString(id));
    }

    /**
     * 显示带重新加载按钮的提示布局
     */
    public void showEmptyLayout(int id) {
        // android.R.id.content holds the setContentView layout; the overlay is added as a child
        // over it at full size.
        activityRoot = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // While an overlay is already shown, later calls change nothing, so a new message id is
        // ignored until onReloadData removes it.
        if (viewClickRefresh == null) {
            viewClickRefresh = View.inflate(this, R.layout.layout_base_refresh, null);
            activityRoot.addView(viewClickRefresh, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView tvMsg = (TextView) viewClickRefresh.findViewById(R.id.tv_msg);
            tvMsg.setText(id);
            viewClickRefresh.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });
        }
    }

    /**
     * Relies on showEmptyLayout having set activityRoot first; overriding subclasses should call
     * super so the overlay is removed and can be shown again.
     */
    protected void onReloadData() {
        activityRoot.removeView(viewClickRefresh);
        viewClickRefresh = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // progress stays null until one of the showProgress methods has run.
        if (progress != null) {
            progress.dismiss();
        }
    }
}
