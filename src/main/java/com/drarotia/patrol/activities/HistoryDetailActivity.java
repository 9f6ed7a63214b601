/*
 * Shows the checkpoints of one finished patrol run. onCreate reads the run's log id and end time
 * from the launching intent, initView sets up the title, call button and list adapter, and
 * initData requests the run's details tagged with the class's simple name. The response fills the
 * points list, which the adapter displays and which an item click reads by position to pass the
 * chosen checkpoint to HistoryPointItemActivity. onDestroy cancels requests under the same tag.
 */
package com.drarotia.patrol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.HistoryDetailPointListAdapter;
import com.drarotia.patrol.model.HistoryInfoEntity;
import com.drarotia.patrol.utils.CommonUtils;
import com.drarotia.patrol.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryDetailActivity extends BaseActivity {

    @Bind(R.id.tvTitle) TextView tvTitle;
    @Bind(R.id.ivRight) ImageView ivRight;
    @Bind(R.id.lv_points) MyListView lvPoints;
    @Bind(R.id.iv_operate) ImageView ivOperate;
    @Bind(R.id.ll_count_checked) LinearLayout llCountChecked;
    private String endTime;
    private List<HistoryInfoEntity.ResultEntity.CheckPointListEntity> points;
    private HistoryDetailPointListAdapter adapter;
    private String taskLogId;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        ButterKnife.bind(this);
        // Starts as an empty list, so points is not null before a response arrives.
        points = new ArrayList<>();
        // DATA1 carries the task log id sent to the server, and DATA2 carries the run's end time
        // in seconds, as HistoryListActivity puts them.
        taskLogId = getIntent().getStringExtra("DATA1");
        endTime = getIntent().getStringExtra("DATA2");
        // initView must run before initData, because the response handler calls
        // adapter.refreshList and the adapter is created in initView.
        initView();
        initData();
    }

    private void initData() {
        // Without a connection only a toast is shown and no request is sent, so the list stays
        // empty.
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            showProgress();
            clientRequest.getHistoryInfo(token, taskLogId, new Response.Listener<HistoryInfoEntity>() {
                @Override public void onResponse(HistoryInfoEntity response) {
                    // The progress dialog is dismissed first on every outcome of the response.
                    if (progress != null) progress.dismiss();

                    // Success needs error code 0 and a non-empty checkpoint list; that list
                    // replaces points so later clicks index the same data the adapter shows.
                    if (null != response && response.getErrorCode() == 0 && null != response.getResult() && null != response.getResult()
                        .getCheckPointList() && response.getResult().getCheckPointList().size() > 0) {
                        points = response.getResult().getCheckPointList();
                        adapter.refreshList(points);
                    } else if (null != response && null != response.getResult() && null != response.getResult()
                        .getCheckPointList() && response.getResult().getCheckPointList().size() == 0) {
                        toast(getString(R.string.not_data));
                    } else {
                        toast(R.string.request_error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    if (progress != null) progress.dismiss();
                    toast(R.string.network_error);
                }
            }, HistoryDetailActivity.class.getSimpleName());
        }
    }

    private void initView() {
        // endTime is in seconds, and multiplying by 1000 gives the milliseconds passed to getMD;
        // for example, 1500000000 becomes 1500000000000.
        tvTitle.setText(CommonUtils.getMD(Long.valueOf(endTime) * 1000));
        llCountChecked.setVisibility(View.GONE);
        ivOperate.setVisibility(View.GONE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // callNumber is inherited, and the call dialog opens only when it is non-empty.
                if (!TextUtils.isEmpty(callNumber)) {
                    showCallDialog();
                } else {
                    toast(getString(R.string.no_call_number));
                }
            }
        });

        adapter = new HistoryDetailPointListAdapter(this);
        lvPoints.setFocusable(true);
        lvPoints.setCanScroll(true);
        lvPoints.setAdapter(adapter);
        lvPoints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryDetailActivity.this, HistoryPointItemActivity.class);
                // position is used as an index into points, the same list the adapter was last
                // given.
                putDataToIntent(position, intent);
                startActivity(intent);
            }
        });

    }

    private void putDataToIntent(int position, Intent intent) {
        Bundle bundle = new Bundle();
        // The checkpoint travels as a Parcelable under DATA1, which HistoryPointItemActivity reads
        // back with getParcelable.
        bundle.putParcelable("DATA1", points.get(position));
        intent.putExtras(bundle);
    }


    @OnClick(R.id.ivLeft) public void back() {
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels the requests made in initData, which use this class's tag.
        clientRequest.cancelAllRequests(HistoryDetailActivity.class.getSimpleName());
    }
}
