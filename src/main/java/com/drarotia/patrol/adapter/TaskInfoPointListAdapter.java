/*
 * Backs a patrol task's check point list with one row layout and one view type. The second
 * constructor or refreshList copies points in. getView reuses or inflates a row, resets and then
 * hides the connector lines by the row's place in the list, and fills number, title, status, icons
 * and check time from the point's state.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.model.TaskInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡逻任务详情点列表适配
 */
public class TaskInfoPointListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Own list of points. Entries are copied in, so adding to or removing from the caller's list
     * has no effect until refreshList is called.
     */
    private List<TaskInfoEntity.ResultEntity.CheckPointListEntity> points = new ArrayList<>();

    public TaskInfoPointListAdapter(Context context) {
        this.context = context;
    }

    public TaskInfoPointListAdapter(Context context, List<TaskInfoEntity.ResultEntity.CheckPointListEntity> newPoints) {
        this.context = context;
        this.points.addAll(newPoints);
    }

    /**
     * Clears and refills before notifying. A null argument throws from addAll.
     */
    public void refreshList(List<TaskInfoEntity.ResultEntity.CheckPointListEntity> newPoints) {
        this.points.clear();
        this.points.addAll(newPoints);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_info_point, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three connector lines are shown first, since a recycled row may have hidden some. A
        // single point hides all three. With several points the first hides the upper and point
        // lines, and the last hides the lower line.
        holder.ivVerticalLineUp.setVisibility(View.VISIBLE);
        holder.ivPointLine.setVisibility(View.VISIBLE);
        holder.ivVerticalLineDown.setVisibility(View.VISIBLE);
        if(points.size() ==1){
            //只有一个点
            holder.ivVerticalLineUp.setVisibility(View.INVISIBLE);
            holder.ivPointLine.setVisibility(View.INVISIBLE);
            holder.ivVerticalLineDown.setVisibility(View.INVISIBLE);
        }else {
            if(position == 0){
                //多个点，第一个点
                holder.ivVerticalLineUp.setVisibility(View.INVISIBLE);
                holder.ivPointLine.setVisibility(View.INVISIBLE);
                holder.ivVerticalLineDown.setVisibility(View.VISIBLE);
            }else {
                // Rows between the first and the last keep all three lines visible from the reset
                // above.
                if(position == points.size() -1){
                    //多个点，最后一个点
                    holder.ivVerticalLineDown.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Numbering starts at 1, so position 0 shows "1".
        int number = position + 1;
        holder.tvPointNumber.setText(String.valueOf(number));
        holder.tvPointName.setText(points.get(position).getTitle());
        // State 0 clears the time. States 1 and 2 show inspectTime as given, with no seconds
        // conversion, and use a different operate icon from state 0. Any other state sets nothing,
        // so a reused row keeps its previous status, icons and time.
        switch (points.get(position).getState()) {
            case 0:
                holder.tvPointStatus.setText(R.string.state_uncheck);
                holder.ivOperate.setImageResource(R.drawable.preview);
                holder.tvPointCheckTime.setText("");
                holder.ivCircle.setImageResource(R.drawable.non_arrival);
                break;
            case 1:
                holder.tvPointStatus.setText(R.string.state_normal);
                holder.ivOperate.setImageResource(R.drawable.edit);
                holder.tvPointCheckTime.setText(points.get(position).getInspectTime());
                holder.ivCircle.setImageResource(R.drawable.nomal);
                break;
            case 2:
                holder.tvPointStatus.setText(R.string.state_abnormal);
                holder.ivOperate.setImageResource(R.drawable.edit);
                holder.tvPointCheckTime.setText(points.get(position).getInspectTime());
                holder.ivCircle.setImageResource(R.drawable.abnormal);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so findViewById runs once per
     * inflated row.
     */
    private static class ViewHolder {
        private TextView tvPointNumber;
        private TextView tvPointName;
        private TextView tvPointStatus;
        private TextView tvPointCheckTime;

        private ImageView ivVerticalLineUp;
        private ImageView ivVerticalLineDown;
        private ImageView ivCircle;
        private ImageView ivOperate;
        private ImageView ivPointLine;

        public ViewHolder(View root) {
            tvPointNumber = (TextView) root.findViewById(R.id.tv_point_number);
            tvPointName = (TextView) root.findViewById(R.id.tv_point_name);
            tvPointStatus = (TextView) root.findViewById(R.id.tv_point_status);
            tvPointCheckTime = (TextView) root.findViewById(R.id.tv_point_check_time);
            ivVerticalLineUp = (ImageView) root.findViewById(R.id.iv_vertical_line_up);
            ivVerticalLineDown = (ImageView) root.findViewById(R.id.iv_vertical_line_down);
            ivCircle = (ImageView) root.findViewById(R.id.iv_circle);
            ivOperate = (ImageView) root.findViewById(R.id.iv_point_operate);
            ivPointLine = (ImageView) root.findViewById(R.id.iv_point_line);
        }
    }
}
