/*
 * Runs one patrol task: it loads the task's check points from the server or from a saved copy,
 * lists them with a running timer and a checked/total count, detects arrival at a point by beacon
 * or scanned code, opens the check screen for that point and finally submits. Two objects carry
 * the state: myEntity, the task definition whose points also hold display state, and
 * submitTaskEntity, the upload payload. Both are saved in the "submitData" preferences under keys
 * made of token + taskId + a suffix ("data", "submit", "time", "progress"). Loading runs on a
 * worker thread and hands off to MyHandler, which fills the screen and then sets up beacon
 * scanning. onActivityResult merges each finished point into submitTaskEntity and saves it, and a
 * successful submit or giving up removes those keys.
 */
package com.drarotia.patrol.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.TaskInfoPointListAdapter;
import com.drarotia.patrol.model.TaskInfoEntity;
import com.drarotia.patrol.model.request.SubmitTaskEntity;
import com.drarotia.patrol.utils.CommonUtils;
import com.drarotia.patrol.view.MyListView;
import com.drarotia.patrol.view.MyTextView;
import com.drarotia.util.nearbybeacon.BeaconData;
import com.drarotia.util.nearbybeacon.BeaconsConfig;
import com.drarotia.util.nearbybeacon.BleService;
import com.drarotia.util.nearbybeacon.BleStateReceiver;
import com.drarotia.util.nearbybeacon.BleUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskInfoActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivLeft)
    ImageView ivBack;
    @Bind(R.id.ivRight)
    ImageView ivPhone;
    @Bind(R.id.tv_task_info_content)
    MyTextView tvTaskInfoContent;
    @Bind(R.id.tv_task_info_point)
    TextView tvTaskInfoPoint;
    @Bind(R.id.tv_check)
    TextView tvCheck;
    @Bind(R.id.rl_at_point)
    RelativeLayout rlAtPoint;
    @Bind(R.id.iv_scan)
    ImageView ivScan;
    @Bind(R.id.rl_at_point_not_support_beacon)
    RelativeLayout rlAtPointNotSupportBeacon;
    @Bind(R.id.lv_points)
    MyListView lvPoints;
    @Bind(R.id.rl_layout)
    LinearLayout rlLayout;
    @Bind(R.id.tv_des_arr_point)
    TextView tvDesArrPoint;
    @Bind(R.id.iv_operate)
    ImageView ivOperate;
    @Bind(R.id.chronometer)
    Chronometer chronometer;
    @Bind(R.id.tv_week)
    TextView tvWeek;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_point_checked)
    TextView tvPointChecked;
    @Bind(R.id.tv_point_total)
    TextView tvPointTotal;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.rl_commit)
    RelativeLayout rlCommit;
    private static final int ACCESS_COARSE_LOCATION_CODE = 1;
    /**
     * Request codes for startActivityForResult. A point opened from the arrival banner uses
     * NEW_EDIT_POINT_CHECK_ITEM and a point opened from the list uses OLD_EDIT_POINT_CHECK_ITEM.
     * onActivityResult handles SCAN_CODE on its own and treats every other code as a point-check
     * result.
     */
    private static final int NEW_EDIT_POINT_CHECK_ITEM = 2;
    private static final int OLD_EDIT_POINT_CHECK_ITEM = 3;
    private static final int SCAN_CODE = 4;
    private String token;
    private SharedPreferences user;
    private SharedPreferences spSubmitData;
    /**
     * Task definition, filled on a worker thread by initDataFromNet or initDataFromLocal.
     * setPointHistory overwrites its points' state and inspect time from submitTaskEntity.
     */
    private TaskInfoEntity.ResultEntity myEntity;
    private TaskInfoPointListAdapter adapter;
    private String taskId;
    /**
     * true means the point list is hidden.
     */
    private boolean isUnfold = false;
    /**
     * Elapsed task time in seconds. It is restored from the "time" key, grows by one on each
     * chronometer tick and in onResume, and is saved when leaving by back.
     */
    long miss;
    /**
     * beaconDataJson and UUID are handed to BeaconsConfig in initBeaconData. They are also saved
     * as "beaconList" and "uuid" so an offline start can reuse them.
     */
    private String beaconDataJson;
    private    String UUID;
    /**
     * The handler is created during construction on the main thread, so the worker threads'
     * messages are handled there and UI updates are allowed.
     */
    private Handler handler = new MyHandler(this);
    private BroadcastReceiver mReceiver;
    /**
     * Id of the point last matched by a beacon or a scanned code. checkPoint opens this point.
     */
    private String notifyPointId;
    private SubmitTaskEntity submitTaskEntity;
    private long startTime;
    /**
     * Beacon whose arrival banner is showing. After a NEW_EDIT_POINT_CHECK_ITEM result,
     * onActivityResult stores it as already notified.
     */
    private BeaconData myBean;
    long pauseTime;
    /**
     * Set true only by clearTaskRecord. It stops the back handlers and onDestroy from writing the
     * task's time and snapshot again after submitting or giving up.
     */
    boolean isSubmitDataSuccess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_info);
        ButterKnife.bind(this);
        // DATA1 is the task id. DATA2 is the start time in milliseconds, with 0 when absent;
        // initSubmitEntity turns it into seconds.
        taskId = getIntent().getStringExtra("DATA1");
        startTime = getIntent().getLongExtra("DATA2", 0);
        user = getSharedPreferences("user", MODE_PRIVATE);
        // The token is part of every preference key, so records of different users for the same
        // task are kept apart.
        token = user.getString("token", "YOUR_DEFAULT_TOKEN");
        spSubmitData = getSharedPreferences("submitData", MODE_PRIVATE);
        // Both init methods use bound views, so they must run after ButterKnife.bind.
        initTitle();
        initView();

    }

    /**
     * Without Bluetooth hardware, the task-point line is hidden and the panel for devices without
     * beacon support is shown. When checkBlueTooth() returns false, the adapter is enabled.
     * enable() is asynchronous, so BleService is started later by the receiver on
     * ACTION_BLE_OPENED. Otherwise the service is started at once.
     */
    private void verifyBluetooth() {
        if (!BleUtils.getBlueToothUtils(this.getApplicationContext()).hasBluetooth()) {
            tvTaskInfoPoint.setVisibility(View.GONE);
            rlAtPointNotSupportBeacon.setVisibility(View.VISIBLE);
        } else {
            rlAtPointNotSupportBeacon.setVisibility(View.GONE);
            tvTaskInfoPoint.setVisibility(View.VISIBLE);
            if (!BleUtils.getBlueToothUtils(this.getApplicationContext()).checkBlueTooth()) {
                BluetoothAdapter.getDefaultAdapter().enable();
                registerBleReceiver();
            } else {
                Intent mIntent = new Intent(this, BleService.class);
                startService(mIntent);
            }
        }
    }

    private void initTitle() {
        tvTitle.setText("任务执行中");
        // The back icon saves the elapsed seconds before finishing, as onBackPressed does, unless
        // the task was already submitted or abandoned.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSubmitDataSuccess){
                    spSubmitData.edit().putLong(token + taskId + "time", miss).apply();
                }
                finish();
            }
        });
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call dialog is shown only when there is a number. Otherwise a toast explains
                // that there is none.
                if (!TextUtils.isEmpty(callNumber)) {
                    showCallDialog();
                } else {
                    toast(getString(R.string.no_call_number));
                }
            }
        });
    }

    private void initView() {
        // A new task has no "time" entry and starts at 0.
        miss = spSubmitData.getLong(token + taskId + "time", 0);
        chronometer.setText(FormatMiss(miss));
        // The displayed text comes from miss, not from the chronometer's own base time. Each tick
        // adds one second, so a saved count carries on where it stopped. Ticks start only when
        // MyHandler calls chronometer.start().
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                miss++;
                chronometer.setText(FormatMiss(miss));
            }
        });
        tvDate.setText(CommonUtils.getMD(System.currentTimeMillis()));
        tvWeek.setText(CommonUtils.getWeek());
        // The adapter must exist before loading, because fillData refreshes it.
        initPoints();
        // A saved "data" entry means the task is already in progress on this device, so the points
        // come from that copy with their saved state, not from the server.
        String str_data = spSubmitData.getString(token + taskId + "data", "");
        if (TextUtils.isEmpty(str_data)) {
            initDataFromNet();
        } else {
            initDataFromLocal(str_data);
        }

    }

    /**
     * Formats seconds as hh:mm:ss, padding each part below 10 with a zero. For example, 3725 gives
     * 3725/3600 = 1 → "01", 125/60 = 2 → "02" and 125%60 = 5 → "05", so "01:02:05". Hours of 100
     * or more print all their digits.
     */
    private String FormatMiss(long miss) {
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    private void initDataFromNet() {
        // Offline, only the last saved beacon list and uuid are loaded, so arrival detection can
        // still be configured.
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
            beaconDataJson = spSubmitData.getString("beaconList","");
            UUID = spSubmitData.getString("uuid","888557E7-23E4-4BED-988A-A02FE47F9001");
            initBeaconData();
        } else {
            showProgress();
            // The request is tagged with the class name so onDestroy can cancel it.
            clientRequest.getTaskInfo(token, taskId, new Response.Listener<TaskInfoEntity>() {
                @Override
                public void onResponse(TaskInfoEntity response) {
                    // Only errorCode 0 with a non-null result counts as success. Anything else
                    // hides the content view and shows a request error.
                    if (response != null && response.getErrorCode() == 0 && response.getResult() != null) {
                        myEntity = response.getResult();
                        // initSubmitEntity may parse JSON and walk every point, so it runs off the
                        // main thread. The empty message then moves the UI work to MyHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initSubmitEntity();
                                handler.sendEmptyMessage(0);
                            }
                        }).start();
                    } else {
                        if(progress != null){
                            progress.dismiss();
                        }
                        toast(R.string.request_error);
                        tvTaskInfoContent.setVisibility(View.GONE);

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    toast(R.string.network_error);
                    tvTaskInfoContent.setVisibility(View.GONE);
                    // After a failed request, the saved beacon values are loaded, but scanning is
                    // not configured here.
                    beaconDataJson = spSubmitData.getString("beaconList","");
                    UUID = spSubmitData.getString("uuid","888557E7-23E4-4BED-988A-A02FE47F9001");
                }
            }, TaskInfoActivity.class.getSimpleName());
        }
    }

    /**
     * Parses the saved task JSON on a worker thread, then follows the same path as a network load:
     * initSubmitEntity, then MyHandler.
     */
    private void initDataFromLocal(final String str_data) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                myEntity = gson.fromJson(str_data, TaskInfoEntity.ResultEntity.class);
                initSubmitEntity();
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Reuses the saved "submit" payload when there is one, so earlier checks survive a restart.
     * Otherwise it builds a fresh payload with one entry per point, in the same order: state 0,
     * inspect time "0", an empty description, and every check item with an empty state. The start
     * time becomes seconds, for example 1500000 ms → "1500". It reads myEntity, so it must run
     * after myEntity is set.
     */
    private SubmitTaskEntity initSubmitEntity() {
        Gson gson = new Gson();
        String str_entity = spSubmitData.getString(token + taskId + "submit", "");
        if (!TextUtils.isEmpty(str_entity)) {
            submitTaskEntity = gson.fromJson(str_entity, SubmitTaskEntity.class);
        } else {
            submitTaskEntity = new SubmitTaskEntity();
            submitTaskEntity.setStartTime(String.valueOf(startTime / 1000));
            submitTaskEntity.setTaskId(taskId);
            submitTaskEntity.setToken(token);
            submitTaskEntity.setTaskLogId(myEntity.getTaskLogId());
            submitTaskEntity.setState(0);
            submitTaskEntity.setProgress(0f);
            List<SubmitTaskEntity.CheckPointListEntity> checkPointListEntities = new ArrayList<>();
            for (TaskInfoEntity.ResultEntity.CheckPointListEntity entity : myEntity.getCheckPointList()) {
                SubmitTaskEntity.CheckPointListEntity subEntity = new SubmitTaskEntity.CheckPointListEntity();
                subEntity.setState(0);
                subEntity.setCheckPointId(entity.getCheckPointId());
                subEntity.setInspectTime("0");
                subEntity.setDescription("");
                List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> subItemList = new ArrayList<>();
                List<TaskInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity> itemList = entity.getCheckItemList();
                for (TaskInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity itemEntity : itemList) {
                    SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity subItemEntity = new SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity();
                    subItemEntity.setCheckItemId(itemEntity.getCheckItemId());
                    subItemEntity.setState("");
                    subItemList.add(subItemEntity);
                }
                subEntity.setCheckItemList(subItemList);
                checkPointListEntities.add(subEntity);
            }
            submitTaskEntity.setCheckPointList(checkPointListEntities);
        }
        return submitTaskEntity;
    }

    private void initPoints() {
        adapter = new TaskInfoPointListAdapter(this);
        lvPoints.setAdapter(adapter);
        // The list is made non-focusable and rlLayout takes focus, so focus starts on the outer
        // layout and not on a list row.
        lvPoints.setFocusable(false);
        rlLayout.setFocusable(true);
        rlLayout.setFocusableInTouchMode(true);
        rlLayout.requestFocus();
        lvPoints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A point with a non-zero state has already been checked and opens
                // CheckItemActivity for editing. An unchecked point opens PointPreviewActivity.
                // Both use OLD_EDIT_POINT_CHECK_ITEM, so returning never marks a beacon as
                // notified.
                if(myEntity.getCheckPointList().get(position).getState() != 0){
                    Intent intent = new Intent(TaskInfoActivity.this, CheckItemActivity.class);
                    putDataToIntent(position,intent);
                    startActivityForResult(intent, OLD_EDIT_POINT_CHECK_ITEM);
                }else{
                    Intent intent = new Intent(TaskInfoActivity.this, PointPreviewActivity.class);
                    putDataToIntent(position,intent);
                    startActivityForResult(intent, OLD_EDIT_POINT_CHECK_ITEM);
                }

                    // BleService is stopped while the other screen is open, and onActivityResult
                    // starts it again on return.
                    if (BleUtils.getBlueToothUtils(TaskInfoActivity.this.getApplicationContext()).hasBluetooth()) {
                        Intent mIntent = new Intent(TaskInfoActivity.this, BleService.class);
                        stopService(mIntent);
                    }
            }
        });
    }

    /**
     * Packs the point at position into the extras under DATA1–DATA6. The check items are copied
     * into an ArrayList because putParcelableArrayList needs one. DATA6 carries the whole payload,
     * which checkPoint does not send.
     */
    private void putDataToIntent(int position,Intent intent) {
        Bundle bundle = new Bundle();
        ArrayList<TaskInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity>
                items = new ArrayList<>();
        items.addAll(myEntity.getCheckPointList().get(position).getCheckItemList());
        bundle.putParcelableArrayList("DATA1", items);
        bundle.putString("DATA2", myEntity.getCheckPointList().get(position).getTitle());
        bundle.putString("DATA3", myEntity.getCheckPointList().get(position).getCheckPointId());
        bundle.putString("DATA4", myEntity.getTaskLogId());
        bundle.putString("DATA5", taskId);
        bundle.putParcelable("DATA6",submitTaskEntity);
        intent.putExtras(bundle);
    }

    /**
     * Builds one BeaconData per point with a fixed uuid and the point's major, minor, distance and
     * title. Integer.valueOf throws NumberFormatException if a point's major or minor is not
     * numeric.
     */
    private void processBeaconData(TaskInfoEntity.ResultEntity myEntity) {
        List<BeaconData> beaconDataList = new ArrayList<>();
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> points = myEntity.getCheckPointList();
        for (TaskInfoEntity.ResultEntity.CheckPointListEntity point : points) {
            BeaconData beaconData = new BeaconData();
            beaconData.setUuid("888557E7-23E4-4BED-988A-A02FE47F9001");
            beaconData.setMajor(Integer.valueOf(point.getMajor()));
            beaconData.setMinor(Integer.valueOf(point.getMinor()));
            beaconData.setDistance(point.getDistance());
            beaconData.setMsgs(point.getTitle());
            beaconDataList.add(beaconData);
        }
        beaconDataJson = new Gson().toJson(beaconDataList);
        // With no points, nothing is saved and scanning is not configured.
        if(beaconDataList.size()>0) {
            UUID = beaconDataList.get(0).getUuid();
            SharedPreferences.Editor editor = spSubmitData.edit();
            editor.putString("beaconList", beaconDataJson);
            editor.putString("uuid",UUID);
            editor.apply();
            initBeaconData();
        }

    }

    private void initBeaconData() {


        // With no beacon list, neither the configuration nor Bluetooth setup happens.
        if (!TextUtils.isEmpty(beaconDataJson)) {

            // The configuration is set before verifyBluetooth, which may start BleService.
            BeaconsConfig config = BeaconsConfig.getInstance(beaconDataJson);
            config.setTriggerGap(60000L);
            config.setRegion(UUID);
            config.setTriggerTime(3);
            config.setDataMark(getPackageName());
            verifyBluetooth();
        }
    }

    /**
     * Runs on the main thread after each load and each returned check. The checked count comes
     * from submitTaskEntity, while the "next point" line uses the first point of myEntity whose
     * state is still 0. For example, 3 points with 2 non-zero entries show "2" and "3个". The
     * commit panel appears only when all points are checked, and this method never hides it again.
     */
    private void fillData(TaskInfoEntity.ResultEntity entity) {
        tvTitle.setText(entity.getName());
        if(TextUtils.isEmpty(entity.getContent())){
            tvTaskInfoContent.setVisibility(View.GONE);
        }else{
            tvTaskInfoContent.setContentTextView(entity.getContent());
        }
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> checkPointList = setPointHistory(entity);
        adapter.refreshList(checkPointList);
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> points = entity.getCheckPointList();
        for (TaskInfoEntity.ResultEntity.CheckPointListEntity point : points) {
            if(point.getState() == 0){
                tvTaskInfoPoint.setText("下一个巡查点:" + point.getTitle());
                break;
            }
        }
        List<SubmitTaskEntity.CheckPointListEntity> checkPointListEntities = submitTaskEntity.getCheckPointList();
        int checkedCount = 0;
        for (int i = 0; i < checkPointListEntities.size(); i++) {
            if(checkPointListEntities.get(i).getState() != 0){
                checkedCount++;
            }
        }
        tvPointChecked.setText(String.valueOf(checkedCount));
        tvPointTotal.setText(String.valueOf(myEntity.getCheckPointList().size()) + "个");
        if(checkedCount==myEntity.getCheckPointList().size()){
            rlCommit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each saved entry's state and inspect time onto the point with the same id. This is a
     * nested scan over both lists. The inspect time is stored in seconds and shown through getHM
     * after multiplying by 1000. The fresh value "0" is not empty, so it is converted too. The
     * points are changed in place and the same list is returned.
     */
    private List<TaskInfoEntity.ResultEntity.CheckPointListEntity> setPointHistory(TaskInfoEntity.ResultEntity entity) {
        List<SubmitTaskEntity.CheckPointListEntity> checkPointListEntities = submitTaskEntity.getCheckPointList();
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> checkPointList = entity.getCheckPointList();
        if(checkPointListEntities!=null){
            for (int i = 0; i < checkPointListEntities.size(); i++) {
                for (int j = 0; j < checkPointList.size(); j++) {
                    if(checkPointList.get(j).getCheckPointId().equals(checkPointListEntities.get(i).getCheckPointId())){
                        checkPointList.get(j).setState(checkPointListEntities.get(i).getState());
                        if(!TextUtils.isEmpty(checkPointListEntities.get(i).getInspectTime())){
                            String inspectTime = CommonUtils.getHM(Long.valueOf(checkPointListEntities.get(i).getInspectTime())*1000);
                            checkPointList.get(j).setInspectTime(inspectTime);
                        }
                    }
                }
            }
        }
        return checkPointList;
    }

    private void registerBleReceiver() {
        if (mReceiver == null) {
            // The receiver starts the service once and then unregisters itself, or onDestroy
            // unregisters it. The null check keeps a second registration from being added.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Intent mIntent = new Intent(TaskInfoActivity.this, BleService.class);
                    TaskInfoActivity.this.startService(mIntent);
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
            };
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(BleStateReceiver.ACTION_BLE_OPENED);
            // Only ACTION_BLE_OPENED is listened for, which is the moment the adapter enabled in
            // verifyBluetooth is ready.
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Registers the receiver whatever the request code or the result.
        registerBleReceiver();
    }

    /**
     * Matches the beacon to a point by comparing major and then minor as strings, for example
     * major 10 against "10". The uuid is not compared. An unhandled match shows the arrival
     * banner, remembers the beacon and sets notifyPointId. A match already saved as notified for
     * this task sets the result to false and ends the loop. Otherwise the loop keeps going, so a
     * later match overrides an earlier one.
     */
    public boolean setBeaconNotify(BeaconData bean) {
        boolean isInTask = false;
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> points = myEntity.getCheckPointList();
            for (TaskInfoEntity.ResultEntity.CheckPointListEntity point : points) {
                if (!point.getMajor().equals(String.valueOf(bean.getMajor()))) {
                    continue;
                } else {
                    if (point.getMinor().equals(String.valueOf(bean.getMinor()))) {
                        boolean isNotified = spSubmitData.getBoolean(token + taskId + bean.getUuid()
                                + String.valueOf(bean.getMajor()) + String.valueOf(bean.getMinor()), false);
                        if (isNotified) {
                            isInTask = false;
                            break;
                        } else {
                            isInTask = true;
                            myBean = bean;
                            tvTaskInfoPoint.setVisibility(View.GONE);
                            tvDesArrPoint.setText(getString(R.string.arrive) + point.getTitle());
                            rlAtPoint.setVisibility(View.VISIBLE);
                            notifyPointId = point.getCheckPointId();
                        }
                    }
                }
            }
        return isInTask;
    }

    /**
     * Uses the same major/minor matching as setBeaconNotify but skips the notified check and
     * changes no views. It only sets notifyPointId for checkPoint.
     */
    public boolean setScanCodeNotify(BeaconData bean) {
        boolean isInTask = false;
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> points = myEntity.getCheckPointList();
        for (TaskInfoEntity.ResultEntity.CheckPointListEntity point : points) {
            if (!point.getMajor().equals(String.valueOf(bean.getMajor())) ) {
                continue;
            } else {
                if (point.getMinor().equals(String.valueOf(bean.getMinor()) )) {
                    isInTask = true;
                    notifyPointId = point.getCheckPointId();

                }
            }
        }
        return isInTask;
    }

    @OnClick(R.id.iv_scan)
    public void scanCode(){
        // CaptureActivity returns the scanned text as "DATA1", which onActivityResult parses.
        startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_CODE);
    }

    @OnClick(R.id.rl_at_point)
    public void checkPoint(){
        // Opens the check screen for the point whose id equals notifyPointId. If no point matches,
        // including when notifyPointId is still null, nothing happens. The request code
        // NEW_EDIT_POINT_CHECK_ITEM lets onActivityResult mark the arrival beacon as handled, and
        // BleService is paused while the screen is open.
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> points = myEntity.getCheckPointList();
        for (TaskInfoEntity.ResultEntity.CheckPointListEntity point : points) {
            if(!point.getCheckPointId().equals(notifyPointId)){
                continue;
            }else{
                Intent intent = new Intent(TaskInfoActivity.this, CheckItemActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<TaskInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity>
                        items = new ArrayList<>();
                items.addAll(point.getCheckItemList());
                bundle.putParcelableArrayList("DATA1", items);
                bundle.putString("DATA2", point.getTitle());
                bundle.putString("DATA3", point.getCheckPointId());
                bundle.putString("DATA4", myEntity.getTaskLogId());
                bundle.putString("DATA5", taskId);
                intent.putExtras(bundle);
                startActivityForResult(intent, NEW_EDIT_POINT_CHECK_ITEM);
                Intent mIntent = new Intent(this, BleService.class);
                stopService(mIntent);
                break;
            }
        }
    }

    @OnClick(R.id.iv_operate)
    public void operateList(){
        // Each tap switches between the shown and hidden list and swaps the icon to match.
        if(isUnfold){
            isUnfold = false;
            ivOperate.setImageResource(R.drawable.fold);
            lvPoints.setVisibility(View.VISIBLE);
        }else {
            isUnfold = true;
            ivOperate.setImageResource(R.drawable.unfold);
            lvPoints.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_complete_submit)
    public void completeSubmit(){
        submit();
    }

    @OnClick(R.id.tv_submit)
    public void submit(){
        // Cleared first so that a failed upload leaves the task saved when the screen closes.
        isSubmitDataSuccess = false;

        // The action depends on the button label, which onResume sets from the stored progress:
        // "give up" drops the local record without uploading.
        if(tvSubmit.getText().toString().equals(getResources().getString(R.string.give_up_task))){
            clearTaskRecord();
            finish();
        }else {
            if (!CommonUtils.isNetAvailable(this)) {
                toast(R.string.network_error);
            } else {
                // When the user's isWifi preference is on and the network is not Wi-Fi, the user
                // must confirm before uploading.
                boolean isWifi = getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("isWifi", false);

                if (isWifi) {
                    if (CommonUtils.getNetworkType(this) != CommonUtils.NETWORK_WIFI) {
                        Dialog alertDialog = new AlertDialog.Builder(this).
                                setTitle("确定提交？").
                                setMessage("您现在处于非WiFi环境是否继续提交").
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        beginSubmit();
                                        dialog.dismiss();
                                    }
                                }).
                                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).
                                create();
                        alertDialog.show();
                    } else {
                        beginSubmit();
                    }
                } else {
                    beginSubmit();
                }
            }
        }
    }

    private void beginSubmit() {
        // The button stays disabled until an error re-enables it, so a slow upload cannot be sent
        // twice. On success the response is ignored, the local record is removed and the screen
        // closes.
        tvSubmit.setClickable(false);
        clientRequest.submitTask(submitTaskEntity,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        clearTaskRecord();
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast(getString(R.string.submit_error));
                        tvSubmit.setClickable(true);
                    }
                }, TaskInfoActivity.class.getSimpleName());
    }

    private void clearTaskRecord() {
        // Setting the flag first keeps onDestroy and the back handlers from writing the record
        // back after it is removed.
        isSubmitDataSuccess = true;
        spSubmitData.edit().remove(token + taskId + "submit").apply();
        spSubmitData.edit().remove(token + taskId + "data").apply();
        spSubmitData.edit().remove(token + taskId + "progress").apply();
        spSubmitData.edit().remove(token + taskId + "time").apply();
        List<TaskInfoEntity.ResultEntity.CheckPointListEntity> points = myEntity.getCheckPointList();
        for (TaskInfoEntity.ResultEntity.CheckPointListEntity point : points) {
            // Also removes the per-beacon notified flags, whose keys end in uuid + major + minor.
            spSubmitData.edit().remove(token + taskId + myEntity.getUuid() + point.getMajor() + point.getMinor()).apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan must return "uuid,major,minor". For example, "X,10,3" splits into 3 parts with
        // major 10 and minor 3. Any other part count or a non-numeric major or minor gives an
        // error toast.
        if(requestCode ==SCAN_CODE){
                if(data!=null) {
                    String beaconData = data.getStringExtra("DATA1");
                    if(TextUtils.isEmpty(beaconData)){
                        toast(getString(R.string.error_data_scan_code));
                    }else{
                    String[] datas = beaconData.split("\\,");
                    if(datas.length != 3){
                        toast(getString(R.string.error_data_scan_code));
                    }else{
                        String uuid = datas[0];
                        String major = datas[1];
                        String minor = datas[2];
                        BeaconData mData = new BeaconData();
                        mData.setUuid(uuid);
                        try {
                            mData.setMajor(Integer.valueOf(major));
                            mData.setMinor(Integer.valueOf(minor));
                        } catch (NumberFormatException e) {
                            // major/minor in the scanned code are not numbers
                            toast(getString(R.string.error_data_scan_code));
                            return;
                        }
                        if(setScanCodeNotify(mData)){
                            // A banner shown earlier for another point is not handled by this check.
                            if (myBean != null && (myBean.getMajor() != mData.getMajor() || myBean.getMinor() != mData.getMinor())) {
                                // Drops the banner beacon so that checking the scanned point does
                                // not mark it as notified.
                                myBean = null;
                            }
                            // Opens the point that setScanCodeNotify just chose.
                            checkPoint();
                        }else{
                            toast(getString(R.string.error_data_scan_code));
                        }
                    }
                    }
                }

        }else {
            // Restarts the BleService that was stopped when a point screen opened.
            if (BleUtils.getBlueToothUtils(this.getApplicationContext()).hasBluetooth()) {
                Intent mIntent = new Intent(this, BleService.class);
                startService(mIntent);
            }
            // Any result other than RESULT_CANCELED is taken as a saved check. data is then read
            // without a null check, so the result must carry an extras bundle with "DATA1".
            if (resultCode != RESULT_CANCELED) {
                // Only a check of the point of a beacon arrival marks that beacon as handled.
                // setBeaconNotify then ignores it for the rest of this task.
                if (NEW_EDIT_POINT_CHECK_ITEM == requestCode &&  myBean != null) {
                    spSubmitData.edit().putBoolean(token + taskId + myBean.getUuid()
                            + String.valueOf(myBean.getMajor()) + String.valueOf(myBean.getMinor()), true).apply();
                }

                Bundle bundle = data.getExtras();
                // The returned entry replaces the payload entry it equals, in the same position.
                // This relies on CheckPointListEntity.equals. A returned entry that matches
                // nothing leaves the list unchanged.
                SubmitTaskEntity.CheckPointListEntity checkPointListEntity = bundle.getParcelable("DATA1");
                if (submitTaskEntity != null) {
                    List<SubmitTaskEntity.CheckPointListEntity> checkPointListEntities = new ArrayList<>();
                    if (submitTaskEntity.getCheckPointList() != null) {
                        checkPointListEntities = submitTaskEntity.getCheckPointList();
                    }
                    if (checkPointListEntities.contains(checkPointListEntity)) {
                        int position = checkPointListEntities.indexOf(checkPointListEntity);
                        checkPointListEntities.remove(checkPointListEntity);
                        checkPointListEntities.add(position, checkPointListEntity);
                    }
                    int checkedCount = 0;
                    for (int i = 0; i < checkPointListEntities.size(); i++) {
                        if(checkPointListEntities.get(i).getState() != 0){
                            checkedCount++;
                        }
                    }
                    tvPointChecked.setText(String.valueOf(checkedCount));
                    // Progress is the share of checked entries, for example 2 of 4 gives 0.5. Only
                    // exactly 1.0, all checked, shows the commit panel.
                    float taskProgress = Float.valueOf(checkedCount)/Float.valueOf(checkPointListEntities.size());
                    if(taskProgress == 1.0f){
                        rlCommit.setVisibility(View.VISIBLE);
                    }
                    // The task state is 2 if any point has state 2, otherwise 1.
                    boolean isAbnormal = false;
                    for(SubmitTaskEntity.CheckPointListEntity entity : checkPointListEntities){
                        if(entity.getState() == 2){
                            isAbnormal = true;
                        }
                    }
                    if (isAbnormal){
                        submitTaskEntity.setState(2);
                    }else{
                        submitTaskEntity.setState(1);
                    }
                    submitTaskEntity.setProgress(taskProgress);
                    submitTaskEntity.setCheckPointList(checkPointListEntities);
                    // The end time, in seconds, moves forward with every saved check.
                    submitTaskEntity.setEndTime(String.valueOf(System.currentTimeMillis() / 1000));
                    Gson gson = new Gson();
                    String str_submit_data = gson.toJson(submitTaskEntity);
                    // The payload, progress and task copy are saved after each check, so reopening
                    // the task resumes from here through initDataFromLocal.
                    spSubmitData.edit().putString(token + taskId + "submit", str_submit_data).apply();
                    spSubmitData.edit().putFloat(token + taskId + "progress",taskProgress).apply();
                    String str_data = gson.toJson(myEntity);
                    spSubmitData.edit().putString(token + taskId + "data", str_data).apply();
                }
                // fillData copies the new states into the list and counts. The arrival banner is
                // then hidden and the next-point line shown again.
                fillData(myEntity);
                rlAtPoint.setVisibility(View.INVISIBLE);
                tvTaskInfoPoint.setVisibility(View.VISIBLE);

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The stored progress is scaled to a whole percent. Only 0, a started task with nothing
        // checked, shows "give up". A missing entry reads as -1 → -100 and shows "commit", as 0.5
        // → 50 does.
        int progress = (int) (spSubmitData.getFloat(token + taskId + "progress", -1f)*100);
        if(progress == 0){
            tvSubmit.setText(R.string.give_up_task);
        }else {
            tvSubmit.setText(R.string.btn_commit_task);
        }
        // Adds the whole seconds spent away from the screen. For example, 90500 ms paused adds 90.
        if(pauseTime != 0){
            miss += (System.currentTimeMillis()-pauseTime)/1000;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending for this screen, so no callback reaches destroyed
        // views.
        clientRequest.cancelAllRequests(TaskInfoActivity.class.getSimpleName());
        ButterKnife.unbind(this);
        // The receiver is still registered only when Bluetooth never reported opening.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (BleUtils.getBlueToothUtils(this.getApplicationContext()).hasBluetooth()) {
            Intent mIntent = new Intent(this, BleService.class);
            stopService(mIntent);
        }
        // A snapshot is written only if no submit entry exists yet, the task was loaded (else the
        // next start loads it again) and it was not submitted or abandoned.
        if (TextUtils.isEmpty(spSubmitData.getString(token + taskId + "submit", ""))) {
            if((!isSubmitDataSuccess) && myEntity != null){
                Gson gson = new Gson();
                String str_submit_data = gson.toJson(submitTaskEntity);
                spSubmitData.edit().putString(token + taskId + "submit", str_submit_data).apply();
                String str_data = gson.toJson(myEntity);
                spSubmitData.edit().putString(token + taskId + "data", str_data).apply();
            }

        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, but the fields are still readable, so the time is
        // saved afterwards.
        super.onBackPressed();
        if(!isSubmitDataSuccess){
            spSubmitData.edit().putLong(token + taskId + "time", miss).apply();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume uses this to count the time spent away.
        pauseTime = System.currentTimeMillis();
    }


    /**
     * Static with a weak reference, so a pending message does not keep a closed activity in
     * memory, and a message arriving after it is gone does nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TaskInfoActivity> activityWeakReference;

        public MyHandler(TaskInfoActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskInfoActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (activity.progress != null) {
                    activity.progress.dismiss();
                }
                // The screen is filled first. Beacon scanning is set up only when the commit panel
                // is hidden, meaning some point is still unchecked.
                activity.fillData(activity.myEntity);
                if (activity.rlCommit.getVisibility() != View.VISIBLE) {
                    activity.processBeaconData(activity.myEntity);
                }

                // The timer starts only after the data is on screen.
                activity.chronometer.start();
            }
        }
    }
}
