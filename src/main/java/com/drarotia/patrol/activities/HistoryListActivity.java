/*
 * Lists the past runs of one patrol task. onCreate reads the saved token from the "user"
 * preferences and the task id and name from the intent, then builds the list in initView. It then
 * requests the run history for that task id, tagged with the class's simple name so onDestroy can
 * cancel it. A successful response is kept in historys and shown by the adapter, and tapping a row
 * opens HistoryDetailActivity with that run's log id and end time.
 */
package com.drarotia.patrol.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.HistoryListAdapter;
import com.drarotia.patrol.model.HistoryListEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.List;

public class HistoryListActivity extends BaseActivity {

    @Bind(R.id.lv_points) ListView lvPoints;
    @Bind(R.id.tv_des) TextView tvDes;
    @Bind(R.id.tvTitle) TextView tvTitle;
    @Bind(R.id.ivLeft) ImageView ivLeft;
    @Bind(R.id.ivRight) ImageView ivRight;
    private String taskId;
    private String taskName;
    private HistoryListAdapter adapter;
    private List<HistoryListEntity.ResultEntity> historys;
    private SharedPreferences user;
    private String token, title;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        ButterKnife.bind(this);
        user = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The token read here is the one passed to getHistoryList below.
        token = user.getString("token", "YOUR_DEFAULT_TOKEN");
        title = user.getString("title", "演示项目");
        // DATA1 is the task id sent to the server, and DATA2 is the task name shown under the
        // title.
        taskId = getIntent().getStringExtra("DATA1");
        taskName = getIntent().getStringExtra("DATA2");
        // initView must come first, because the response handler uses the adapter it creates.
        initView();
        initListData();
    }


    private void initListData() {
        if (!CommonUtils.isNetAvailable(this)) {
            toast(getString(R.string.network_error));
        } else {
            showProgress();
            clientRequest.getHistoryList(token, taskId, new Response.Listener<HistoryListEntity>() {
                @Override public void onResponse(HistoryListEntity response) {
                    if (progress != null) progress.dismiss();

                    // Data is kept only for error code 0 with at least one entry, and historys is
                    // set before the refresh so row clicks read the same list.
                    if (null != response && response.getErrorCode() == 0 && null != response.getResult() && response.getResult().size() > 0) {
                        historys = response.getResult();
                        adapter.refreshData(historys);
                    } else if (null != response && null != response.getResult() && response.getResult().size() == 0) {
                        toast(getString(R.string.not_data));
                    } else {
                        toast(getString(R.string.request_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    if (progress != null) progress.dismiss();
                    toast(getString(R.string.network_error));
                }
            }, HistoryListActivity.class.getSimpleName());
        }
    }


    private void initView() {
        ivRight.setVisibility(View.GONE);
        // The title is built from getMM applied to the current time, not to any run's time,
        // followed by the history label.
        tvTitle.setText(CommonUtils.getMM(System.currentTimeMillis()) + getString(R.string.title_history));
        tvDes.setText(taskName);
        adapter = new HistoryListAdapter(this);
        lvPoints.setAdapter(adapter);
        lvPoints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes historys, the list last handed to the adapter, and DATA1 and
                // DATA2 match what HistoryDetailActivity reads.
                String taskLogId = historys.get(position).getTaskLogId();
                Intent intent = new Intent(HistoryListActivity.this, HistoryDetailActivity.class);
                intent.putExtra("DATA1", taskLogId);
                intent.putExtra("DATA2", historys.get(position).getEndTime());
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.ivLeft) public void close() {
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        clientRequest.cancelAllRequests(HistoryListActivity.class.getSimpleName());
    }
}
