/*
 * Shows the user's notices in a paged list. initData loads page 1 over the network and replaces
 * the list. Each time the list settles with its last row in view, a delayed call to pullLoadMore
 * appends the next page. The two loads share page, limit, msgList and the flags mEnablePullLoad
 * and mPullLoading, which keep a second next-page load from being posted while one is pending and
 * stop paging once a page comes back short. Tapping a notice opens MsgDetailActivity with its id,
 * and onDestroy drops pending loads and requests.
 */
package com.drarotia.patrol.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.MsgListAdapter;
import com.drarotia.patrol.model.MsgListEntity;
import com.drarotia.patrol.utils.AprilLog;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseActivity {

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.ivLeft)
    ImageView ivLeft;
    @Bind(R.id.ivRight)
    ImageView ivRight;
    @Bind(R.id.listView)
    ListView lvMsg;
    @Bind(R.id.tv_emptyView)
    TextView tvEmptyView;
    /**
     * Footer row shown below the notices while more pages may exist; it is removed once a short
     * page arrives and is never added back.
     */
    View lvFooterView;
    private List<MsgListEntity.ResultEntity.NoticeListEntity> msgList = new ArrayList<>();
    private MsgListAdapter msgListAdapter;
    private String token;
    /**
     * True from the scroll that asks for the next page until its request ends; cleared when the
     * load is refused offline and in both of its callbacks.
     */
    private boolean mPullLoading;
    /**
     * False until a full page arrives, so no next-page load can start before the first page is in;
     * each response sets it to whether the page size is at least limit.
     */
    private boolean mEnablePullLoad;
    /**
     * 1-based page number. initData resets it to 1, and the scroll handler increments it before
     * each next-page request; a failed next-page load steps it back.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a page with fewer than limit notices marks the end, e.g. 7
     * of 10 turns paging off.
     */
    private int limit = 10;
    private SharedPreferences user;
    /**
     * Runs the delayed next-page load on the UI thread; onDestroy drops a load still pending.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        ButterKnife.bind(this);
        user = getSharedPreferences("user", MODE_PRIVATE);
        // The token is read once here and sent with every list request from this screen.
        token = user.getString("token", "YOUR_DEFAULT_TOKEN");
        // msgList is changed in place below and the adapter is then notified, so the field is
        // never reassigned.
        msgListAdapter = new MsgListAdapter(this, msgList);
        initTitle();
        initListView();
        initData();

    }

    private void initTitle() {
        tvTitle.setText("我的公告");
        ivRight.setVisibility(View.INVISIBLE);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        lvFooterView = LayoutInflater.from(this).inflate(R.layout.layout_footer_view, null);
        lvMsg.addFooterView(lvFooterView);
        lvMsg.setEmptyView(tvEmptyView);
        lvMsg.setAdapter(msgListAdapter);
        lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击底部加载视图时不处理
                if (position >= msgList.size()) {
                    return;
                }
                MsgListEntity.ResultEntity.NoticeListEntity listEntity = msgList.get(position);
                Intent intent = new Intent(MsgListActivity.this, MsgDetailActivity.class);
                // Only the notice id is passed on, under the key DATA1.
                intent.putExtra("DATA1", listEntity.getNoticeId());
                startActivity(intent);
            }
        });
        lvMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the footer, so with 10 notices plus the footer the
                        // count is 11 and the check passes when position 10, the footer, is in
                        // view; once the footer is gone it is the last notice.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (mEnablePullLoad && !mPullLoading) {
                                AprilLog.i("滚动到底部");
                                // The delayed load runs on the UI thread 800 ms after scrolling
                                // stops; until its request ends no other load is posted.
                                mPullLoading = true;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // page is raised inside the runnable rather than when
                                        // posting, so a load dropped by onDestroy leaves page
                                        // unchanged.
                                        page++;
                                        pullLoadMore();
                                    }
                                }, 800);
                            }
                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData() {
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            showProgress();
            // Resetting to 1 keeps later next-page loads counting from the first page.
            page = 1;
            // The request is tagged with the simple class name, the same tag onDestroy cancels
            // with.
            clientRequest.getMsgList(token, page, limit, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    MsgListEntity msgListBean = (MsgListEntity) response;
                    // Any nonzero error code, or a missing result or notice list, counts as
                    // failure; the server message is toasted and the current list is kept.
                    if (msgListBean.getErrorCode() != 0 || msgListBean.getResult() == null || msgListBean.getResult().getNoticeList() == null) {
                        toast(msgListBean.getErrorMessage());
                    } else {
                        List<MsgListEntity.ResultEntity.NoticeListEntity> noticeList = msgListBean.getResult().getNoticeList();
                        // With limit 10, a first page of 10 leaves paging on; a page of 4 turns it
                        // off and removes the footer.
                        mEnablePullLoad = noticeList.size() >= limit;
                        if (!mEnablePullLoad) {
                            lvMsg.removeFooterView(lvFooterView);
                        }
                        // Clearing before adding makes this load replace, rather than extend,
                        // whatever the list held.
                        msgList.clear();
                        msgList.addAll(noticeList);
                        msgListAdapter.notifyDataSetChanged();
                        SharedPreferences.Editor editor = user.edit();
                        // Stores the server's fetch time under msgTime in the shared user
                        // preferences.
                        editor.putString("msgTime", msgListBean.getResult().getGetTime());
                        editor.apply();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    toast(R.string.request_error);
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            }, MsgListActivity.class.getSimpleName());
        }
    }

    private void pullLoadMore() {
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
            mPullLoading = false;
            // The runnable already raised page, so it is stepped back and the next scroll retries
            // the same page.
            page--;
        } else {
            mPullLoading = true;
            clientRequest.getMsgList(token, page, limit, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    MsgListEntity msgListBean = (MsgListEntity) response;
                    mPullLoading = false;
                    // Failure here is silent. mPullLoading is already cleared and the page stepped
                    // back, so a later scroll to the end asks for the same page again.
                    if (msgListBean.getErrorCode() != 0 || msgListBean.getResult() == null || msgListBean.getResult().getNoticeList() == null) {
                        //暂无新消息
                        page--;
                    } else {
                        List<MsgListEntity.ResultEntity.NoticeListEntity> noticeList = msgListBean.getResult().getNoticeList();
                        mEnablePullLoad = noticeList.size() >= limit;
                        if (!mEnablePullLoad) {
                            lvMsg.removeFooterView(lvFooterView);
                        }
                        // Appends rather than replaces, so each page adds after those already
                        // shown.
                        msgList.addAll(noticeList);
                        msgListAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mPullLoading = false;
                    // A request error steps page back the same way a failed response does, with no
                    // message to the user.
                    page--;
                }
            }, MsgListActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AprilLog.i("onDestroy");
        // Removing all callbacks drops a next-page runnable still waiting out its 800 ms, so it
        // cannot run after the views are unbound.
        handler.removeCallbacksAndMessages(null);
        clientRequest.cancelAllRequests(MsgListActivity.class.getSimpleName());
        ButterKnife.unbind(this);
    }
}
