/*
 * Shows the reminders of one task and checkpoint in a RecyclerView, loads them from the server,
 * and lets the user add, edit or delete them. onCreate reads the task id, checkpoint id and saved
 * token, wires the adapter around the shared remindList, then calls initData to fetch rows.
 * Tapping the add icon or a row builds a SubmitRemindEntity and opens RemindDetailActivity for a
 * result, and a RESULT_OK return reloads the list. A long press asks for confirmation, deletes one
 * row on the server, then removes it locally. Requests carry this class's simple name as a tag so
 * onDestroy can cancel them.
 */
package com.drarotia.patrol.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.RemindListAdapter;
import com.drarotia.patrol.model.RemindListEntity;
import com.drarotia.patrol.model.ResponseEntity;
import com.drarotia.patrol.model.request.SubmitRemindEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒列表页
 */
public class RemindListActivity extends BaseActivity{

    /**
     * Request code shared by the add and edit launches; onActivityResult reloads only when this
     * code comes back with RESULT_OK.
     */
    private static final int MODIFY_LIST = 0x1;

    @Bind(R.id.tvTitle) TextView tvTitle;
    @Bind(R.id.ivLeft) ImageView ivLeft;
    @Bind(R.id.ivRight) ImageView ivRight;
    @Bind(R.id.rv_remind_list) RecyclerView rvRemindList;
    @Bind(R.id.tv_emptyView) TextView tvEmptyView;

    private String mTaskId;
    private String mCheckPointId;
    private RemindListAdapter mRemindListAdapter;
    private String mToken;

    /**
     * Backing list handed to the adapter by reference; it is changed in place (clear, addAll,
     * remove) so the adapter keeps seeing the same instance.
     */
    private List<RemindListEntity.ResultEntity> remindList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_list);
        // Binding must come before initTitle and initRecyclerView touch the views, and the extras
        // and token must be read before initData uses them.
        ButterKnife.bind(this);
        initTitle();
        mTaskId = getIntent().getStringExtra("DATA1");
        mCheckPointId = getIntent().getStringExtra("DATA2");
        // Without a stored token the fixed guest token is used, so requests still carry a value.
        mToken = getSharedPreferences("user",MODE_PRIVATE).getString("token",
                "GUEST_TOKEN_PLACEHOLDER");
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        // The adapter is created over remindList itself, so later changes to that list only need a
        // notify call.
        mRemindListAdapter = new RemindListAdapter(this, remindList);
        rvRemindList.setLayoutManager(new LinearLayoutManager(this));
        rvRemindList.setItemAnimator(new DefaultItemAnimator());
        rvRemindList.setAdapter(mRemindListAdapter);
        // A tap opens RemindDetailActivity with the selected row's data for editing; MODIFY_LIST
        // ties the return to a reload.
        mRemindListAdapter.setOnItemClickListener(new RemindListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the adapter position and indexes remindList directly.
                SubmitRemindEntity submitEntity = getSubmitRemindEntity(position);
                Intent intent = new Intent(RemindListActivity.this, RemindDetailActivity.class);
                intent.putExtra("DATA1", submitEntity);
                startActivityForResult(intent,MODIFY_LIST);
            }
        });
        // A long press only opens the confirmation dialog; nothing is deleted until the user
        // confirms.
        mRemindListAdapter.setOnItemLongClickListener(new RemindListAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                showDeleteDialog(position);
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("提醒");
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right icon becomes an add button that opens the same detail screen with a new,
        // mostly empty reminder.
        ivRight.setImageResource(R.drawable.icon_add);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitRemindEntity submitEntity = getSubmitRemindEntity();
                Intent intent = new Intent(RemindListActivity.this, RemindDetailActivity.class);
                intent.putExtra("DATA1", submitEntity);
                startActivityForResult(intent, MODIFY_LIST);
            }
        });
    }

    /**
     * Builds the payload for a new reminder: one list entry holding only the checkpoint id and a
     * creation time, wrapped with the token and mTaskId. Content, remind id and remind time are
     * left unset.
     */
    @NonNull
    private SubmitRemindEntity getSubmitRemindEntity() {
        SubmitRemindEntity.RemindListEntity listEntity = new SubmitRemindEntity.RemindListEntity();
        listEntity.setCheckPointId(mCheckPointId);
        // Creation time is Unix seconds as text: integer division of 1500000123456 ms by 1000
        // gives "1500000123".
        listEntity.setCreatTime(String.valueOf(System.currentTimeMillis()/1000));
        SubmitRemindEntity submitEntity = new SubmitRemindEntity();
        submitEntity.setToken(mToken);
        submitEntity.setTaskId(mTaskId);
        ArrayList<SubmitRemindEntity.RemindListEntity> remindListEntities = new ArrayList<>();
        remindListEntities.add(listEntity);
        submitEntity.setRemindList(remindListEntities);
        return submitEntity;
    }

    /**
     * Builds an edit payload from an existing row. The task id is taken from the row, not from
     * mTaskId. A position outside remindList throws IndexOutOfBoundsException.
     */
    @NonNull
    private SubmitRemindEntity getSubmitRemindEntity(int position) {
        RemindListEntity.ResultEntity resultEntity = remindList.get(position);
        // 列表提交数据
        SubmitRemindEntity.RemindListEntity listEntity = new SubmitRemindEntity.RemindListEntity();
        listEntity.setCheckPointId(resultEntity.getCheckPointId());
        listEntity.setContent(resultEntity.getContent());
        listEntity.setCreatTime(resultEntity.getCreatTime());
        listEntity.setRemindId(resultEntity.getRemindId());
        listEntity.setRemindTime(resultEntity.getRemindTime());
        // 实际提交数据
        SubmitRemindEntity submitEntity = new SubmitRemindEntity();
        submitEntity.setToken(mToken);
        submitEntity.setTaskId(resultEntity.getTaskId());
        ArrayList<SubmitRemindEntity.RemindListEntity> remindListEntities = new ArrayList<>();
        remindListEntities.add(listEntity);
        submitEntity.setRemindList(remindListEntities);
        return submitEntity;
    }

    // 删除提醒提示框
    private void showDeleteDialog(final int position) {
        // position is captured when the dialog is built and is used again on confirm; the negative
        // button does nothing beyond letting the dialog close.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("删除提醒项")
                .setMessage("您将要删除此提醒项")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRemind(position);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Fetches the rows for mToken, mTaskId and mCheckPointId. With no network only a toast is
     * shown and the list is left as it was; otherwise the progress dialog is shown and each
     * callback dismisses it.
     */
    private void initData() {
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            showProgress();
            clientRequest.getRemindList(mToken, mTaskId, mCheckPointId,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            if (progress != null) {
                                progress.dismiss();
                            }
                            // The listener is untyped, so the response is cast, and the cast
                            // throws ClassCastException if the request delivers another type.
                            RemindListEntity remindListEntity = (RemindListEntity) response;
                            if (remindListEntity.getErrorCode() == 0
                                    && remindListEntity.getResult() != null) {
                                // Replacing the contents in place keeps the adapter's reference
                                // valid, so a reload after editing shows the server's current
                                // rows, not an appended copy.
                                remindList.clear();
                                remindList.addAll(remindListEntity.getResult());
                                mRemindListAdapter.notifyDataSetChanged();
                                // Switches between the list and the empty view; for example,
                                // errorCode 0 with an empty result hides the list and shows
                                // tvEmptyView.
                                if (remindList.size() > 0) {
                                    rvRemindList.setVisibility(View.VISIBLE);
                                    tvEmptyView.setVisibility(View.GONE);
                                } else {
                                    rvRemindList.setVisibility(View.GONE);
                                    tvEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-zero errorCode or a null result counts as failure: the
                                // list is hidden even if it showed rows from an earlier load,
                                // though remindList still holds them.
                                toast(R.string.request_error);
                                rvRemindList.setVisibility(View.GONE);
                                tvEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network-level failure only toasts and dismisses progress;
                            // visibility and remindList stay unchanged.
                            toast(R.string.request_error);
                            if (progress != null) {
                                progress.dismiss();
                            }
                        }
                    }, RemindListActivity.class.getSimpleName());
        }
    }

    // 删除一条提醒项
    private void deleteRemind(final int position) {
        // Deletes the row at position on the server and removes it locally only when the reply has
        // errorCode 0.
        if (!CommonUtils.isNetAvailable(this)) {
            toast(R.string.network_error);
        } else {
            showProgress();
            // The remind id is read before the request is sent, while position still indexes the
            // row the user pressed.
            String remindId = remindList.get(position).getRemindId();
            clientRequest.deleteRemind(token,
                    remindId, new Response.Listener<ResponseEntity>() {
                        @Override
                        public void onResponse(ResponseEntity response) {
                            if (progress != null) {
                                progress.dismiss();
                            }
                            if (response.getErrorCode() == 0) {
                                toast("删除成功");
                                // Removes by the position captured at the long press, and
                                // notifyItemRemoved animates that single row instead of rebinding
                                // the whole list.
                                remindList.remove(position);
                                mRemindListAdapter.notifyItemRemoved(position);
                                // When the last row goes, the list is swapped for the empty view;
                                // only initData switches it back.
                                if (remindList.size() == 0) {
                                    rvRemindList.setVisibility(View.GONE);
                                    tvEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                toast("删除失败");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progress != null) {
                                progress.dismiss();
                            }
                            toast("删除失败");
                        }
                    }, RemindListActivity.class.getSimpleName());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and edit flows return here, and any RESULT_OK triggers a full reload rather
        // than a change to remindList.
        if (resultCode == RESULT_OK && requestCode == MODIFY_LIST) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels pending requests tagged with this class's simple name, so their callbacks are
        // not delivered to the destroyed activity's views.
        clientRequest.cancelAllRequests(RemindListActivity.class.getSimpleName());
    }
}
