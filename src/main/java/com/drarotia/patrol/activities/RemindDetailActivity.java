/*
 * Lets the user edit the first reminder of a SubmitRemindEntity passed in under DATA1: its
 * content, and a date no earlier than today stored in seconds. Saving validates both fields,
 * writes them into that entity and submits it, then finishes with RESULT_OK on success. Leaving by
 * the back key or the left icon follows one rule: unless the saved noShow preference is set, a
 * dialog asks first, and its checkbox updates noShow at once. Every leave path sets
 * RESULT_CANCELED.
 */
package com.drarotia.patrol.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.model.ResponseEntity;
import com.drarotia.patrol.model.request.SubmitRemindEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 设置提醒页
 */
public class RemindDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivLeft)
    ImageView ivLeft;
    @Bind(R.id.ivRight)
    ImageView ivRight;
    @Bind(R.id.et_remind_content)
    EditText etRemindContent;
    @Bind(R.id.tv_remind_time)
    TextView tvRemindTime;
    @Bind(R.id.btn_remind_ok)
    Button btnRemindOk;

    private SubmitRemindEntity mRemindEntity;
    private String mContent;
    // 提醒时间，单位秒
    private long mTime=0;
    private SharedPreferences mUser;
    /**
     * When true, leaving skips the confirmation dialog. It is read from preferences in onCreate and
     * follows the dialog's checkbox.
     */
    private boolean mNoShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_detail);
        ButterKnife.bind(this);
        initTitle();
        mUser = getSharedPreferences("user", MODE_PRIVATE);
        mNoShow = mUser.getBoolean("noShow", false);
        // The extra must be present with a non-empty remind list, because initView reads element 0
        // without checks.
        mRemindEntity = getIntent().getParcelableExtra("DATA1");
        initView();

    }

    private void initView() {
        // All reads and writes on this screen go to element 0 of the remind list; other elements
        // are left as passed in.
        mContent = mRemindEntity.getRemindList().get(0).getContent();
        String remindTime = mRemindEntity.getRemindList().get(0).getRemindTime();
        if (!TextUtils.isEmpty(mContent)) {
            etRemindContent.setText(mContent);
        }
        if (!TextUtils.isEmpty(remindTime)) {
            // remindTime is in seconds, so it is scaled to milliseconds for formatting: "86400"
            // becomes 86400000 ms.
            mTime = Long.valueOf(remindTime);
            String yymmdd = CommonUtils.getYYMMDD(mTime * 1000);
            tvRemindTime.setText("提醒时间：" + yymmdd + " 之后");
        }
        tvRemindTime.setOnClickListener(this);
        btnRemindOk.setOnClickListener(this);
    }

    private void initTitle() {
        tvTitle.setText("提醒");
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mNoShow) {
                    showExitDialog();
                } else {
                    // When noShow is set, the screen closes without asking.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        ivRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!mNoShow) {
            showExitDialog();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_checkbox, null);
        AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved on each toggle, so it sticks even if the user then taps
                // cancel.
                mUser.edit().putBoolean("noShow", isChecked).apply();
                mNoShow = isChecked;
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(RemindDetailActivity.this)
                .setTitle("提示")
                .setMessage("如果您有未保存的设置更改，离开页面数据将会丢失，是否离开？")
                .setView(view)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The cancel handler does nothing, so the dialog just closes and the screen
                    // stays open.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        clientRequest.cancelAllRequests(RemindDetailActivity.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_remind_time:
                showDatePicker();
                break;
            case R.id.btn_remind_ok:
                // Content is trimmed first, so text made only of spaces fails the empty check.
                mContent = etRemindContent.getText().toString().trim();
                if (TextUtils.isEmpty(mContent)){
                    etRemindContent.setError("不能为空");
                    return;
                }
                // mTime stays 0 until initView loads a remind time or the user picks a date, so 0
                // means no date has been set.
                if (mTime==0){
                    toast("请设置提醒日期");
                    return;
                }
                // The edits go into the passed entity itself before the network check, so they
                // stay there even if submission fails or is skipped.
                SubmitRemindEntity.RemindListEntity entity = mRemindEntity.getRemindList().get(0);
                entity.setContent(mContent);
                entity.setRemindTime(String.valueOf(mTime));

                submitRemindData();
                break;
        }
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // Today's date is taken when the picker opens, and each listener call compares against it
        // field by field; Calendar.MONTH is 0-based, matching monthOfYear.
        final int nowYear = c.get(Calendar.YEAR);
        final int nowMonth = c.get(Calendar.MONTH);
        final int nowDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dd = new DatePickerDialog(RemindDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (year < nowYear) {
                    toast("请选择今天或往后的日期");
                } else if (year == nowYear && monthOfYear < nowMonth) {
                    toast("请选择今天或往后的日期");
                } else if (year == nowYear && monthOfYear == nowMonth && dayOfMonth < nowDay) {
                    toast("请选择今天或往后的日期");
                } else {
                    // monthOfYear is 0-based, so index 2 with day 5 builds year-3-5; yyyy-MM-dd
                    // still parses the one-digit month and day.
                    String yymmdd = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                    tvRemindTime.setText("提醒时间：" + yymmdd + " 之后");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = format.parse(yymmdd);
                        // The parse yields midnight in the default time zone, and dividing by 1000
                        // stores seconds, the unit initView expects.
                        mTime = date.getTime()/1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dd.show();
    }

    private void submitRemindData() {
        // Offline, nothing is sent and no progress dialog is shown; the entity keeps the new
        // values.
        if (!CommonUtils.isNetAvailable(this)){
            toast(R.string.network_error);
        }else {
            showProgress();
            // The request is tagged with the full class name, the same string onDestroy passes to
            // cancelAllRequests.
            clientRequest.submitRemind(mRemindEntity, new Response.Listener<ResponseEntity>() {
                @Override
                public void onResponse(ResponseEntity response) {
                    if (progress!=null){
                        progress.dismiss();
                    }
                    // Only error code 0 counts as success; any other code keeps the screen open
                    // for another try.
                    if (response.getErrorCode()==0){
                        toast("提醒设置成功");
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        toast("提醒设置失败,请稍候重试");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progress!=null){
                        progress.dismiss();
                    }
                    toast("提醒设置失败,请稍候重试");
                }
            }, RemindDetailActivity.class.getName());
        }
    }
}
