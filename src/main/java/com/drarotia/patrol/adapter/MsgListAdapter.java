/*
 * Binds notice entries to list rows, showing each title and a formatted time. Rows are recycled
 * through a ViewHolder stored as the row's tag, so findViewById runs only when a row is first
 * inflated. The list is held by reference, so changes the owner makes to it appear once
 * notifyDataSetChanged is called.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.model.MsgListEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.List;

/**
 * 公告列表适配，与MsgListActivity共用同一个列表
 */
public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<MsgListEntity.ResultEntity.NoticeListEntity> msgList;

    public MsgListAdapter(Context context, List<MsgListEntity.ResultEntity.NoticeListEntity> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public MsgListEntity.ResultEntity.NoticeListEntity getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same when entries are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent ignores the root layout params of item_msg_list, so the
            // row's outer size comes from the list's defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgListEntity.ResultEntity.NoticeListEntity entity = msgList.get(position);
        holder.tvMsgTitle.setText(entity.getTitle());
        // time is in seconds
        holder.tvMsgTime.setText(CommonUtils.getMMDDHM(Long.parseLong(entity.getTime()) * 1000));
        return convertView;
    }

    private static class ViewHolder {
        private TextView tvMsgTitle;
        private TextView tvMsgTime;

        public ViewHolder(View root) {
            tvMsgTitle = (TextView) root.findViewById(R.id.tv_msg_title);
            tvMsgTime = (TextView) root.findViewById(R.id.tv_msg_time);
        }
    }
}
