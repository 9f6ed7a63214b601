/*
 * Shows the user's tasks as swipeable pages, one per task returned by the server, under a header
 * with the user's name, phone, a message icon with an unread dot, a settings icon and a call icon.
 * onCreate binds the views and records whether Bluetooth is on. It then reads the token and saved
 * profile from the "user" preferences, fills the header, loads the pages and registers for push
 * under the token. Every resume re-checks the server for new messages. Pressing back twice within
 * two seconds finishes all activities and switches Bluetooth off if it was off at creation.
 */
package com.drarotia.patrol.activities;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.MyFragmentPagerAdapter;
import com.drarotia.patrol.fragment.TaskItemFragment;
import com.drarotia.patrol.model.TaskListEntity;
import com.drarotia.patrol.model.UserInfoEntity;
import com.drarotia.patrol.utils.ActivityManager;
import com.drarotia.patrol.utils.AprilLog;
import com.drarotia.patrol.utils.CommonUtils;
import com.drarotia.patrol.utils.DensityUtil;
import com.drarotia.util.nearbybeacon.BleUtils;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 */
public class TaskListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static, so every instance shares it; it is true only during the two seconds after a first
     * back press.
     */
    private static Boolean isExit = false; //退出标志
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivLeft)
    ImageView ivLeft;
    @Bind(R.id.ivRight)
    ImageView ivRight;
    @Bind(R.id.ivMessage)
    ImageView ivMessage;
    @Bind(R.id.ivSetting)
    ImageView ivSetting;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvType)
    TextView tvType;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.ivNotifyMessage)
    ImageView ivNotifyMessage;

    /**
     * Read once in onCreate, then sent with the task list, new message and push registration
     * calls.
     */
    private String token;
    private SharedPreferences user;
    /**
     * Header text used when no profile is saved; otherwise it is replaced by the profile's pname.
     */
    private String title = "预览模式";
    private String msgTime;
    /**
     * Backing list for the pager adapter; it is cleared and refilled on each successful load.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Bluetooth state at creation, checked on exit to decide whether to switch Bluetooth off.
     */
    private boolean isBleOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        // Must follow setContentView and precede initUserInfo and initView, which read the bound
        // fields.
        ButterKnife.bind(this); //绑定ButterKnife
        isBleOn = BleUtils.getBlueToothUtils(getApplicationContext()).checkBlueTooth(); //存储蓝牙状态
        fragmentList = new ArrayList<Fragment>();

        user = getSharedPreferences("user", MODE_PRIVATE);
        // When no token is saved, this fixed default string is what every request sends.
        token = user.getString("token", "DEFAULT_TOKEN_PLACEHOLDER");

        String userInfo = user.getString("userInfo", "");
        // The profile is stored as JSON; when it is empty, the title stays at its default and name
        // and phone keep their layout values.
        if (!TextUtils.isEmpty(userInfo)) {
            UserInfoEntity.ResultEntity userEntity = new Gson().fromJson(userInfo, UserInfoEntity.ResultEntity.class);
            title = userEntity.getPname();
            initUserInfo(userEntity);
        }
        // Must come after the profile read, since initView shows whatever title that step left.
        initView();
        initPagerData();
        initXGPush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the message list, so the dot follows the
        // server's latest count.
        checkNewMsg();
    }

    /**
     * 初始化用户信息
     *
     * @param userEntity
     */
    private void initUserInfo(UserInfoEntity.ResultEntity userEntity) {
        tvName.setText(userEntity.getName());
        tvPhone.setText(userEntity.getPhone());
    }

    /**
     * 检查是否有新的状态
     */
    private void checkNewMsg() {
        if (CommonUtils.isNetAvailable(this)) {
            // Offline, the whole check is skipped and the dot keeps its state; a missing stored
            // value is sent as "0".
            msgTime = user.getString("msgTime", "0");

            clientRequest.checkNewMsg(token, msgTime, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    String responseStr = response.toString();
                    AprilLog.i(responseStr);
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // A missing key throws JSONException, which is only printed. Example:
                        // errorCode 0 with count 3 shows the dot, count 0 hides it, and a nonzero
                        // errorCode leaves it unchanged.
                        int errorCode = jsonObject.getInt("errorCode");
                        if (errorCode == 0) {
                            int count = jsonObject.getJSONObject("result").getInt("count");
                            if (count > 0) {
                                ivNotifyMessage.setVisibility(View.VISIBLE);
                            } else {
                                ivNotifyMessage.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Request errors are ignored, so the dot keeps its previous visibility.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, TaskListActivity.class.getSimpleName());
        }
    }

    /**
     * 初始化信鸽
     */
    private void initXGPush() {
        // Both outcomes of the registration are only logged; nothing else depends on them.
        XGPushManager.registerPush(getApplicationContext(), token,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        AprilLog.i("TPush", "+++ register push success. token:" + data);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.w("TPush", "+++ register push fail. token:" + data
                                + ", errCode:" + errCode + ",msg:"
                                + msg);
                    }
                });
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // Each call wraps the current fragmentList in a new adapter, so a reload replaces all
        // pages.
        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Keeps two pages on each side of the current one alive; the 40 dp margin is converted to
        // pixels for the screen density.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setPageMargin(DensityUtil.dip2px(this, 40));
        viewpager.setPageTransformer(true,new ZoomOutPageTransformer());
    }

    /**
     * 初始化数据
     */
    private void initPagerData() {
        // Offline, no request is made and an empty layout is shown; onReloadData comes back
        // through here to retry.
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
            showEmptyLayout(R.string.network_error);
        } else {
            showProgress();
            clientRequest.getTaskList(token, new Response.Listener<TaskListEntity>() {
                @Override
                public void onResponse(TaskListEntity response) {
                    if (response.getErrorCode() == 0 && response.getResult() != null) {
                        List<TaskListEntity.ResultEntity> result = response.getResult();
                        // Clearing first keeps a reload from adding the same tasks twice.
                        fragmentList.clear();
                        for (TaskListEntity.ResultEntity entity : result) {
                            //把任务的taskid传给fragment
                            Fragment fragment = TaskItemFragment.newInstance(entity.getName(), entity.getContent(),
                                    entity.getTaskId());
                            fragmentList.add(fragment);
                        }
                        initViewPager();
                    } else if (response.getResult() != null && response.getResult().size() == 0) {
                        toast(getString(R.string.not_data));
                    } else {
                        toast(R.string.request_error);
                        showEmptyLayout(R.string.request_error);
                    }
                    // The progress dialog is dismissed on every response path; the field is
                    // inherited and checked for null.
                    if (progress != null) progress.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progress != null) progress.dismiss();
                    toast(R.string.network_error);
                    showEmptyLayout(R.string.network_error);
                }
            }, TaskListActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onReloadData() {
        // Called from the base class to retry; it simply repeats the task list load.
        super.onReloadData();
        initPagerData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvTitle.setText(title);
        // The left icon is hidden on this screen, and the right icon acts as the call button.
        ivLeft.setVisibility(View.INVISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMessage:
                // The dot is hidden at once on opening the list; the next resume asks the server
                // again.
                ivNotifyMessage.setVisibility(View.INVISIBLE);
                startActivity(new Intent(this,MsgListActivity.class));
                break;

            case R.id.ivSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.ivRight:
                // callNumber is inherited; when it is empty, a toast is shown instead of the call
                // dialog.
                if (!TextUtils.isEmpty(callNumber)) {
                    showCallDialog();
                } else {
                    toast(getString(R.string.no_call_number));
                }
                break;
        }
    }

    /**
     * 返回键点击事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key runs the exit logic; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 点击两次退出
     */
    private void exitBy2Click() {
        // First press: set the flag, show the toast and start a timer that clears the flag after
        // 2000 ms and cancels itself. A second press inside that window takes the else branch.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.toast_exist), Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            ActivityManager.finishAllActivities();
            //如果原来蓝牙是开启的，则不关闭蓝牙
            if (!isBleOn) {
                // Disables Bluetooth only if it was off at creation and is on now; if it was
                // already on at start, it is left alone.
                if (BleUtils.getBlueToothUtils(getApplicationContext()).checkBlueTooth())
                    BluetoothAdapter.getDefaultAdapter().disable();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind nulls the view fields, and the requests are cancelled by the class-name tag that
        // both requests here were sent with.
        ButterKnife.unbind(this);
        clientRequest.cancelAllRequests(TaskListActivity.class.getSimpleName());
    }

    //缩放
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Smallest scale and opacity a page reaches; the alpha formula maps scale 0.95..1 onto
         * alpha 0.5..1.
         */
        private static final float MIN_SCALE = 0.95f;
        private static final float MIN_ALPHA = 0.5f;

        @SuppressLint("NewApi")
        @Override
        public void transformPage(View view, float position) {
            // Example: position 0.02 gives scale max(0.95, 0.98) = 0.98 and alpha 0.5 +
            // 0.03/0.05*0.5 = 0.8; from |position| 0.05 on, the scale stays at 0.95 and the alpha
            // at 0.5.
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Pages more than one width away get only the minimum alpha; their scale and
            // translation are left as last set.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(MIN_ALPHA);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The shift pulls a shrunken page back toward the centre. For a 1000x2000 page at
                // scale 0.95, horzMargin is 25 and vertMargin is 50, so the shift is 25 - 25 = 0.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(MIN_ALPHA);
            }
        }
    }

}
