/*
 * Shows one follow-up record and lets the user mark it complete or add a remark. onCreate reads
 * the follow-up ID from the DATA1 extra, sets up the title bar and builds a ListView whose header
 * holds the record's fields and whose rows come from FollowupMarkerAdapter. Every onResume calls
 * initData, which fetches the record and fills the header, the state label, the image and the
 * remark rows. markComplete submits the new state and closes the screen on success, while remark
 * opens FollowupAddActivity. Both requests carry the class's simple name as a tag, and onDestroy
 * cancels by that tag.
 */
package com.drarotia.patrol.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.FollowupMarkerAdapter;
import com.drarotia.patrol.model.FollowUpInfoEntity;
import com.drarotia.patrol.model.ResponseEntity;
import com.drarotia.patrol.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FollowupDetailActivity extends BaseActivity {

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivLeft)
    ImageView ivLeft;
    @Bind(R.id.ivRight)
    ImageView ivRight;
    @Bind(R.id.lv_follow_detail)
    ListView lvFollowDetail;
    @Bind(R.id.ll_opreate)
    LinearLayout llOpreate;

    private boolean showProgress = true;

    private FollowupMarkerAdapter adapter;
    private String followupId;
    /**
     * Last state reported by the server: 0 is shown as not completed and any other value as
     * completed.
     */
    private int followupState;

    /**
     * Header views are looked up by hand in initView because they live in the inflated header
     * layout, not in the activity layout that ButterKnife binds.
     */
    TextView tvFollowDetailContent;
    ImageView ivFollowDetail;
    TextView tvFollowDetailUser;
    TextView tvFollowDetailDate;
    TextView tvFollowDetailInfo;
    TextView tvFollowDetailState;


    /**
     * Starts as the empty list handed to the adapter; initData may replace it with the server's
     * list and pass that to refreshData.
     */
    private List<FollowUpInfoEntity.ResultEntity.GjBeizhuListEntity> markers;
    /**
     * Holds at most the single record image, which is passed to ImagePagerActivity when the header
     * image is tapped.
     */
    private ArrayList<String> mImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_detail);
        ButterKnife.bind(this);
        // Both lists are created before initView so the adapter receives a non-null list.
        markers = new ArrayList<>();
        mImageList = new ArrayList<>();
        followupId = getIntent().getStringExtra("DATA1");
        initTitle();
        initView();
    }

    private void initData() {

        // Without a network the request is skipped and the screen keeps whatever it showed before.
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            if (showProgress)
                showProgress();
            clientRequest.getFollowUpInfo(token, followupId, new Response.Listener<FollowUpInfoEntity>() {
                        @Override
                        public void onResponse(FollowUpInfoEntity infoEntity) {
                            // The dialog is dismissed before the result is checked, so it closes
                            // on both the success path and the error-code path.
                            if (progress != null) progress.dismiss();
                            if (infoEntity != null && infoEntity.getErrorCode() == 0 && infoEntity.getResult() != null) {
                                FollowUpInfoEntity.ResultEntity result=infoEntity.getResult();
                                tvFollowDetailUser.setText(result.getCreatUser());
                                followupState = result.getState();
                                // State 0 keeps the operate bar with the complete and remark
                                // buttons visible; any other state hides it so a completed record
                                // cannot be marked again.
                                if (followupState == 0) {
                                    tvFollowDetailState.setText("未完成");
                                    tvFollowDetailState.setTextColor(getResources().getColor(R.color.colorAccent_this));
                                    llOpreate.setVisibility(View.VISIBLE);
                                } else {
                                    tvFollowDetailState.setText("已完成");
                                    tvFollowDetailState.setTextColor(Color.BLACK);
                                    llOpreate.setVisibility(View.GONE);
                                }
                                String strTime=result.getCreatTime();
                                // The creation time arrives as a numeric string and is multiplied
                                // by 1000 before formatting, so "1500000000" is passed on as
                                // 1500000000000.
                                long time=Long.parseLong(strTime);
                                String date = CommonUtils.getMMDDHM(time*1000);
                                tvFollowDetailDate.setText(date);
                                tvFollowDetailContent.setText(result.getContent());
                                if(!TextUtils.isEmpty(result.getImage())) {
                                    ivFollowDetail.setVisibility(View.VISIBLE);
                                    // reloaded on every resume, so drop the previous image first
                                    mImageList.clear();
                                    mImageList.add(result.getImage());
                                    Glide.with(FollowupDetailActivity.this).load(result.getImage()).into(ivFollowDetail);
                                }else{
                                    ivFollowDetail.setVisibility(View.GONE);
                                }
                                // A null remark list leaves markers as it was, so the adapter is
                                // refreshed with the previous rows.
                                if (result.getGjBeizhuList() != null) {
                                    markers = result.getGjBeizhuList();
                                    // The remarks caption is made visible only when at least one
                                    // remark came back.
                                    if (markers.size() > 0)
                                    tvFollowDetailInfo.setVisibility(View.VISIBLE);
                                }

                                adapter.refreshData(markers);

                            } else {
                                toast(R.string.request_error);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            toast(R.string.request_error);
                            if (progress != null) progress.dismiss();
                        }
                    }, FollowupDetailActivity.class.getSimpleName()
            );
        }
    }

    private View header;

    private void initView() {
        header = LayoutInflater.from(this).inflate(R.layout.header_follow_detail, null);
        ivFollowDetail = (ImageView) header.findViewById(R.id.iv_follow_detail);
        tvFollowDetailState = (TextView) header.findViewById(R.id.tv_follow_detail_state);
        tvFollowDetailUser = (TextView) header.findViewById(R.id.tv_follow_detail_user);
        tvFollowDetailDate = (TextView) header.findViewById(R.id.tv_follow_detail_date);
        tvFollowDetailInfo = (TextView) header.findViewById(R.id.tv_follow_detail_info);
        tvFollowDetailContent = (TextView) header.findViewById(R.id.tv_follow_detail_content);
        tvFollowDetailState.setVisibility(View.VISIBLE);

        adapter = new FollowupMarkerAdapter(this, markers);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set; the header then takes list position 0, ahead of
        // the remark rows.
        lvFollowDetail.addHeaderView(header);
        lvFollowDetail.setAdapter(adapter);
        // The image view is hidden when the record has no image, so the pager is only reachable
        // after an image was loaded into mImageList.
        ivFollowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowupDetailActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("DATA1", mImageList);
                startActivity(intent);
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("跟进详情");
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivRight.setVisibility(View.GONE);
    }

    @OnClick(R.id.bt_mark_complete)
    public void markComplete() {

        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            // Unlike initData, this always shows the progress dialog. A success response finishes
            // the activity, so the follow-up list, if it opened this screen, reloads in its own
            // onResume.
            showProgress();
            clientRequest.submitFollowupState(token, followupId, new Response.Listener<ResponseEntity>() {

                        @Override
                        public void onResponse(ResponseEntity entity) {

                            if (progress != null) progress.dismiss();
                            if (entity != null && entity.getErrorCode() == 0) {
                               finish();
                            } else {
                                toast(getString(R.string.mark_complete_error));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (progress != null) progress.dismiss();
                            // A transport failure is reported as a network error, while a non-zero
                            // error code gets the specific mark-complete message.
                            toast(R.string.network_error);
                        }
                    }, FollowupDetailActivity.class.getSimpleName()
            );
        }
    }

    @OnClick(R.id.bt_remark)
    public void remark() {
        Intent mIntent=new Intent(this,FollowupAddActivity.class);
        // Passes 2 under DATA1 and the follow-up ID under DATA6, whereas the list screen's add
        // button passes 1 with task and checkpoint IDs. On return, onResume reloads so the new
        // remark appears.
        mIntent.putExtra("DATA1",2);
        mIntent.putExtra("DATA6",followupId);
        startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the screen after returning from the
        // remark screen or the image pager.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Outstanding requests are cancelled by the tag both calls were given; by this point
        // unbind has already set the bound views to null.
        clientRequest.cancelAllRequests(FollowupDetailActivity.class.getSimpleName());
    }
}
