/*
 * Backs the history task list, drawn as a vertical timeline whose cards alternate sides, with even
 * positions on the right layout and odd ones on the left. refreshData copies entries into the
 * adapter's own list and redraws. getView reuses or inflates a row and sets the timeline lines by
 * whether it is first or last. It then writes end time, progress and state into both the right and
 * left widgets, though only one side is shown.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.model.HistoryListEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史任务界面List
 */
public class HistoryListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Filled only by refreshData and empty at first, so the list shows no rows until refreshData
     * is called.
     */
    private List<HistoryListEntity.ResultEntity> myHistory = new ArrayList<>();

    public HistoryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the list and copies entries in with addAll, so later changes to the caller's list do
     * not affect the adapter. A null argument throws.
     */
    public void refreshData(List<HistoryListEntity.ResultEntity> history) {
        myHistory.clear();
        myHistory.addAll(history);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myHistory.size();
    }

    @Override
    public HistoryListEntity.ResultEntity getItem(int position) {
        return myHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //头部不显示向上时间线，中间及尾部显示上间时间线
        if (position == 0) {
            holder.ivHistoryLineUp.setVisibility(View.INVISIBLE);
            holder.ivVerticalLineUpBack.setVisibility(View.INVISIBLE);
        } else {
            holder.ivHistoryLineUp.setVisibility(View.VISIBLE);
            holder.ivVerticalLineUpBack.setVisibility(View.VISIBLE);
        }

        //尾部不显示向下时间线，头部及中间显示向下时间线
        if (position == myHistory.size() - 1) {
            holder.ivHistoryLineDown.setVisibility(View.INVISIBLE);
        } else {
            holder.ivHistoryLineDown.setVisibility(View.VISIBLE);
        }

        // Parity picks the side: position 0 shows the right layout, 1 the left and 2 the right
        // again. Both visibilities are set each time because a reused row may come from the other
        // side.
        if (position % 2 == 0) {
            holder.layoutLeft.setVisibility(View.GONE);
            holder.layoutRight.setVisibility(View.VISIBLE);
        } else {
            holder.layoutLeft.setVisibility(View.VISIBLE);
            holder.layoutRight.setVisibility(View.GONE);
        }

        // endTime is epoch seconds as a string and is converted to milliseconds before formatting.
        // Both sides are filled whichever one is visible, and cleared when there is no endTime.
        if(!TextUtils.isEmpty(myHistory.get(position).getEndTime())){
            holder.tvDay.setText(CommonUtils.getDD(Long.valueOf(myHistory.get(position).getEndTime()) * 1000));
            holder.tvDayLeft.setText(CommonUtils.getDD(Long.valueOf(myHistory.get(position).getEndTime()) * 1000));
            holder.tvTime.setText(CommonUtils.getHM(Long.valueOf(myHistory.get(position).getEndTime()) * 1000));
            holder.tvTimeLeft.setText(CommonUtils.getHM(Long.valueOf(myHistory.get(position).getEndTime()) * 1000));
        } else {
            holder.tvDay.setText("");
            holder.tvDayLeft.setText("");
            holder.tvTime.setText("");
            holder.tvTimeLeft.setText("");
        }

        // Progress arrives as a fraction string and is scaled to a percentage, with the int cast
        // truncating toward zero: "0.756" gives 75.6, then 75. A null or non-numeric value throws
        // from Float.parseFloat.
        int progress = (int)(Float.parseFloat(myHistory.get(position).getProgress()) * 100);
        holder.tvProgress.setText(progress + "%");
        holder.tvProgressLeft.setText(progress + "%");
        // setProgress measures against the bar's max, which is 100 unless the layout sets another.
        holder.progress.setProgress(progress);
        holder.progressLeft.setProgress(progress);

        // States "1" and "2" set the label and the day background, and give only the visible
        // side's bar a new progress drawable. The hidden side's bar keeps the drawable it had. Any
        // other value sets none of these, so a reused row keeps its earlier look, and a null state
        // throws from the string switch.
        switch (myHistory.get(position).getState()) {
            case "1":
                holder.tvState.setText(R.string.state_normal);
                holder.tvStateLeft.setText(R.string.state_normal);
                if (position % 2 == 0) {
                    holder.progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_normal_bg));
                } else {
                    holder.progressLeft.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_abnormal_bg_right));
                }
                holder.tvDay.setBackgroundResource(R.drawable.circle_normal);
                holder.tvDayLeft.setBackgroundResource(R.drawable.circle_normal);
                break;
            case "2":
                holder.tvState.setText(R.string.state_abnormal);
                holder.tvStateLeft.setText(R.string.state_abnormal);
                if (position % 2 == 0) {
                    holder.progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_normal_bg_left));
                } else {
                    holder.progressLeft.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_abnormal_bg));
                }
                holder.tvDay.setBackgroundResource(R.drawable.circle_abnormal);
                holder.tvDayLeft.setBackgroundResource(R.drawable.circle_abnormal);
                break;
        }

        return convertView;
    }

    /**
     * Caches every child view that getView writes to, so findViewById runs once per inflated row;
     * it is stored as the row's tag.
     */
    private static class ViewHolder {
        private TextView tvTime;
        private TextView tvProgress;
        private TextView tvState;
        private TextView tvDay;
        private ProgressBar progress;
        private TextView tvTimeLeft;
        private TextView tvProgressLeft;
        private TextView tvStateLeft;
        private TextView tvDayLeft;
        private ProgressBar progressLeft;

        private ImageView ivHistoryLineUp;
        private ImageView ivHistoryLineDown;
        private ImageView ivVerticalLineUpBack;
        private RelativeLayout layoutRight, layoutLeft;

        public ViewHolder(View root) {
            tvTime = (TextView) root.findViewById(R.id.tv_time);
            tvProgress = (TextView) root.findViewById(R.id.tv_progress);
            tvState = (TextView) root.findViewById(R.id.tv_state);
            tvDay = (TextView) root.findViewById(R.id.tv_day);
            progress = (ProgressBar) root.findViewById(R.id.progress);
            tvTimeLeft = (TextView) root.findViewById(R.id.tv_time_left);
            tvProgressLeft = (TextView) root.findViewById(R.id.tv_progress_left);
            tvStateLeft = (TextView) root.findViewById(R.id.tv_state_left);
            tvDayLeft = (TextView) root.findViewById(R.id.tv_day_left);
            progressLeft = (ProgressBar) root.findViewById(R.id.progress_left);

            ivHistoryLineUp = (ImageView) root.findViewById(R.id.iv_history_line_up);
            ivHistoryLineDown = (ImageView) root.findViewById(R.id.iv_history_line_down);
            ivVerticalLineUpBack = (ImageView) root.findViewById(R.id.iv_vertical_line_up_back);
            layoutRight = (RelativeLayout) root.findViewById(R.id.layout_right);
            layoutLeft = (RelativeLayout) root.findViewById(R.id.layout_left);
        }
    }
}
