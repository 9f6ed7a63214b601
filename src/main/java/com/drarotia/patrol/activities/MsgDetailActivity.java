/*
 * Fetches one notice by the id taken from the intent and fills its title, time and body views.
 * Without a network it shows a message and leaves the views empty. Otherwise it sends a tagged
 * request whose listeners dismiss progress and then either fill the views or show a request error.
 * onDestroy cancels requests by the same tag.
 */
package com.drarotia.patrol.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.model.MsgInfoEntity;
import com.drarotia.patrol.utils.CommonUtils;

/**
 * 公告详情页，公告id由"DATA1"传入
 */
public class MsgDetailActivity extends BaseActivity {

    private TextView tvMsgTitle;
    private TextView tvMsgTime;
    private TextView tvMsgContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_msg_detail);
        findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
        tvMsgTitle = (TextView) findViewById(R.id.tv_msg_title);
        tvMsgTime = (TextView) findViewById(R.id.tv_msg_time);
        tvMsgContent = (TextView) findViewById(R.id.tv_msg_content);
        // The id goes straight to initData; if the extra is missing, null is passed on.
        initData(getIntent().getStringExtra("DATA1"));
    }

    private void initData(String noticeId) {
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            showProgress();
            clientRequest.getMsgInfo(token, noticeId, new Response.Listener<MsgInfoEntity>() {
                @Override
                public void onResponse(MsgInfoEntity response) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // A zero errorCode with no result is treated like a failure, so the views are
                    // filled only when there is data to read.
                    if (response.getErrorCode() != 0 || response.getResult() == null) {
                        toast(R.string.request_error);
                    } else {
                        MsgInfoEntity.ResultEntity result = response.getResult();
                        tvMsgTitle.setText(result.getTitle());
                        // The time string holds seconds and is scaled by 1000 before formatting,
                        // so "120" reaches getMMDDHM as 120000.
                        tvMsgTime.setText(CommonUtils.getMMDDHM(Long.parseLong(result.getTime()) * 1000));
                        tvMsgContent.setText(result.getContent());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // Both failure paths show the same request error, while the offline check uses
                    // its own network message.
                    toast(R.string.request_error);
                }
            }, MsgDetailActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clientRequest.cancelAllRequests(MsgDetailActivity.class.getSimpleName());
    }
}
