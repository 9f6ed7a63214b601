/*
 * Backs a history task's check point list, drawn as a numbered vertical timeline. The second
 * constructor or refreshList copies points into the adapter's own list. getItemViewType sorts each
 * position into first, last or middle. getView inflates or reuses a row, fills it through setView,
 * then sets the connector lines for that type. ListView reuses a row only for the same type, so
 * line visibility set for one type is never seen by another.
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
import com.drarotia.patrol.model.HistoryInfoEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史任务详情点列表适配
 */
public class HistoryDetailPointListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Own list of points. Entries are copied in with addAll, so adding to or removing from the
     * caller's list has no effect here until refreshList is called again.
     */
    private List<HistoryInfoEntity.ResultEntity.CheckPointListEntity> points = new ArrayList<>();

    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, as BaseAdapter requires, so 0, 1
     * and 2 fit a count of 3.
     */
    final int TYPE_FIRST = 0;
    final int TYPE_LAST = 1;
    final int TYPE_MIDDLE = 2;

    public HistoryDetailPointListAdapter(Context context) {
        this.context = context;
    }

    public HistoryDetailPointListAdapter(Context context, List<HistoryInfoEntity.ResultEntity.CheckPointListEntity> newPoints) {
        this.context = context;
        this.points.addAll(newPoints);
    }

    /**
     * Replaces all points and redraws. An empty list leaves zero rows, and a null list throws from
     * addAll.
     */
    public void refreshList(List<HistoryInfoEntity.ResultEntity.CheckPointListEntity> newPoints) {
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
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a single-point list is TYPE_FIRST, not TYPE_LAST.
        if (position == 0) {
            return TYPE_FIRST;
        } else if (position == points.size() - 1) {
            return TYPE_LAST;
        }else {
            return TYPE_MIDDLE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns. All three types
        // inflate the same layout and differ only in the connector lines that getView sets.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this position's type is assigned below; the other two stay null and
        // are not used.
        ViewHolder firstHolder = null;
        ViewHolder lastHolder = null;
        ViewHolder middleHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_info_point, null);
            switch (type) {
                case TYPE_FIRST:
                    firstHolder = new ViewHolder(convertView);
                    convertView.setTag(firstHolder);
                    break;
                case TYPE_LAST:
                    lastHolder = new ViewHolder(convertView);
                    convertView.setTag(lastHolder);
                    break;
                case TYPE_MIDDLE:
                    middleHolder = new ViewHolder(convertView);
                    convertView.setTag(middleHolder);
                    break;
            }
        } else {
            // ListView hands back only a view created for the same type, so its tag is that type's
            // holder.
            switch (type) {
                case TYPE_FIRST:
                    firstHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_LAST:
                    lastHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_MIDDLE:
                    middleHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_FIRST:
                setView(position, firstHolder);
                // A single point has nothing to join, so all three lines are hidden. Otherwise
                // only the line down to the next point stays visible.
                if (points.size() == 1) {
                    //只有一个点
                    firstHolder.ivVerticalLineUp.setVisibility(View.INVISIBLE);
                    firstHolder.ivPointLine.setVisibility(View.INVISIBLE);
                    firstHolder.ivVerticalLineDown.setVisibility(View.INVISIBLE);
                } else {
                    //多个点，第一个点
                    firstHolder.ivVerticalLineUp.setVisibility(View.INVISIBLE);
                    firstHolder.ivPointLine.setVisibility(View.INVISIBLE);
                    firstHolder.ivVerticalLineDown.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_LAST:
                // Only the down line is hidden here. The up and point lines keep their inflated
                // state, which holds because last-type rows are reused only for last rows.
                setView(position, lastHolder);
                //多个点，最后一个点
                lastHolder.ivVerticalLineDown.setVisibility(View.INVISIBLE);
                break;
            case TYPE_MIDDLE:
                // Middle rows leave all lines as inflated.
                setView(position, middleHolder);
                break;
        }

        return convertView;
    }

    /**
     * Numbering is 1-based, so position 0 shows 1. States 1 and 2 read inspectTime as seconds and
     * multiply by 1000 before CommonUtils.getHM, so "60" becomes 60000, and a non-numeric time
     * throws from Long.valueOf. Any state other than 0, 1 or 2 sets nothing, so a reused row keeps
     * its previous status, icons and time.
     */
    private void setView(int position, ViewHolder holder) {
        int number = position + 1;
        holder.tvPointNumber.setText(String.valueOf(number));
        holder.tvPointName.setText(points.get(position).getTitle());
        switch (points.get(position).getState()) {
            case 0:
                holder.tvPointStatus.setText(R.string.state_uncheck);
                holder.ivOperate.setImageResource(R.drawable.preview);
                holder.tvPointCheckTime.setText("");
                holder.ivCircle.setImageResource(R.drawable.non_arrival);
                break;
            case 1:
                holder.tvPointStatus.setText(R.string.state_normal);
                holder.ivOperate.setImageResource(R.drawable.preview);
                holder.tvPointCheckTime.setText(CommonUtils.getHM(Long.valueOf(points.get(position).getInspectTime()) * 1000));
                holder.ivCircle.setImageResource(R.drawable.nomal);
                break;
            case 2:
                holder.tvPointStatus.setText(R.string.state_abnormal);
                holder.ivOperate.setImageResource(R.drawable.preview);
                holder.tvPointCheckTime.setText(CommonUtils.getHM(Long.valueOf(points.get(position).getInspectTime()) * 1000));
                holder.ivCircle.setImageResource(R.drawable.abnormal);
                break;
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row; it is stored as the
     * row's tag.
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
