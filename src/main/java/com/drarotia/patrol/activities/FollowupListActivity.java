/*
 * Lists the follow-ups for one task, checkpoint and check item, and opens their details or the add
 * screen. onCreate reads the task, checkpoint and check-item IDs and a type string from the DATA1
 * to DATA4 extras, plus the saved token from the user preferences, then sets up the RecyclerView
 * over followupList. Every onResume calls initData, which replaces followupList's contents with
 * the server result and switches between the list and the empty view. Tapping a row opens
 * FollowupDetailActivity with that row's follow-up ID, and the title bar's add icon opens
 * FollowupAddActivity with the same four values.
 */
package com.drarotia.patrol.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.FollowupListAdapter;
import com.drarotia.patrol.model.FollowUpListEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进列表
 */
public class FollowupListActivity extends BaseActivity {


    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivLeft)
    ImageView ivLeft;
    @Bind(R.id.ivRight)
    ImageView ivRight;
    @Bind(R.id.rv_follow_list)
    RecyclerView rvFollowList;
    @Bind(R.id.tv_emptyView)
    TextView tvEmptyView;

    private FollowupListAdapter mFollowupListAdapter;

    /**
     * The token is read from the user preferences, unlike the detail screen, which uses the
     * inherited token field.
     */
    private String mToken;

    private String mTaskId;
    private String mCheckPointId;
    private String mCheckItemId;
    private String type;

    /**
     * Created once and passed to the adapter. initData clears and refills this same instance and
     * then notifies the adapter, rather than assigning a new list.
     */
    private List<FollowUpListEntity.ResultEntity> followupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_list);
        ButterKnife.bind(this);
        // initTitle runs before the extras are read; this works because its add-button listener
        // reads the ID fields only when clicked.
        initTitle();
        mTaskId = getIntent().getStringExtra("DATA1");
        mCheckPointId = getIntent().getStringExtra("DATA2");
        mCheckItemId = getIntent().getStringExtra("DATA3");
        type = getIntent().getStringExtra("DATA4");
        mToken = getSharedPreferences("user", Context.MODE_PRIVATE).getString("token",
                "YOUR_DEFAULT_TOKEN");
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initRecyclerView() {
        mFollowupListAdapter = new FollowupListAdapter(this, followupList);
        rvFollowList.setLayoutManager(new LinearLayoutManager(this));
        rvFollowList.setItemAnimator(new DefaultItemAnimator());
        rvFollowList.setAdapter(mFollowupListAdapter);
        mFollowupListAdapter.setOnItemClickListener(new FollowupListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(FollowupListActivity.this, FollowupDetailActivity.class);
                // position indexes followupList directly, the same list the adapter was built
                // with.
                intent.putExtra("DATA1", followupList.get(position).getGenjinId());
                startActivity(intent);
            }
        });
        mFollowupListAdapter.setOnItemLongClickListener(new FollowupListAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void initTitle() {
        tvTitle.setText("跟进列表");
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivRight.setImageResource(R.drawable.icon_add);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(FollowupListActivity.this, FollowupAddActivity.class);
                // Passes 1 under DATA1 plus the four values from this screen's own extras under
                // DATA2 to DATA5.
                mIntent.putExtra("DATA1", 1);
                mIntent.putExtra("DATA2", mTaskId);
                mIntent.putExtra("DATA3", mCheckPointId);
                mIntent.putExtra("DATA4", mCheckItemId);
                mIntent.putExtra("DATA5", type);
                startActivity(mIntent);
            }
        });
    }

    private void initData() {
        if (!CommonUtils.isNetAvailable(FollowupListActivity.this)) {
            toast(R.string.network_error);
        } else {
            showProgress();
            clientRequest.getFollowUpList(mToken, type, mTaskId, mCheckPointId, mCheckItemId,
                    new com.android.volley.Response.Listener<FollowUpListEntity>() {
                        @Override
                        public void onResponse(FollowUpListEntity response) {
                            if (progress != null) progress.dismiss();
                            if (response.getErrorCode() == 0 && response.getResult() != null) {
                                // Clearing before addAll means a reload replaces the rows rather
                                // than appending duplicates.
                                followupList.clear();
                                followupList.addAll(response.getResult());
                                mFollowupListAdapter.notifyDataSetChanged();
                                // With zero rows the RecyclerView is hidden and the empty text is
                                // shown, so an empty result reads as no follow-ups rather than a
                                // blank area.
                                if (followupList.size() > 0) {
                                    rvFollowList.setVisibility(View.VISIBLE);
                                    tvEmptyView.setVisibility(View.GONE);
                                } else {
                                    rvFollowList.setVisibility(View.GONE);
                                    tvEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An error code or a null result also hides the list and shows the
                                // empty view, so rows from an earlier load are hidden.
                                toast(R.string.request_error);
                                rvFollowList.setVisibility(View.GONE);
                                tvEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A transport failure only shows a toast and leaves the visibility
                            // from the last load unchanged.
                            toast(R.string.request_error);
                            if (progress != null) progress.dismiss();
                        }
                    }, FollowupListActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels requests by the same tag passed to getFollowUpList.
        clientRequest.cancelAllRequests(FollowupListActivity.class.getSimpleName());
    }
}
