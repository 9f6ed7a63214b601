/*
 * Binds reminder entries to RecyclerView rows, each showing a labelled remind date and the
 * content. onCreateViewHolder inflates a row and hands the adapter's current click and long-click
 * listeners to the holder. The holder forwards taps with the adapter position. onBindViewHolder
 * converts the remind time from seconds to milliseconds and formats it with CommonUtils.getYYMMDD.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.model.RemindListEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.List;

public class RemindListAdapter extends RecyclerView.Adapter<RemindListAdapter.ViewHolder> {
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private ItemLongClickListener mItemLongClickListener;
    /**
     * Kept by reference, not copied, so the adapter reads the caller's list as it changes. The
     * caller must notify the adapter after changing it. A null list counts as empty in
     * getItemCount.
     */
    private List<RemindListEntity.ResultEntity> remindList;

    public RemindListAdapter(Context context, List<RemindListEntity.ResultEntity> remindList) {
        this.mContext = context;
        this.remindList = remindList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_remind_list, parent, false);
        // Listeners are captured when the holder is created, so the setters must be called before
        // rows are created. A listener set later reaches only holders made afterwards.
        return new ViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RemindListEntity.ResultEntity entity = remindList.get(position);
        try {
            // Long.valueOf throws NumberFormatException for a null or non-numeric time, which the
            // catch below handles. The multiply by 1000 turns seconds into milliseconds, so
            // "86400" becomes 86400000.
            long time = Long.valueOf(entity.getRemindTime()) * 1000;
            //时间预处理
            String date = CommonUtils.getYYMMDD(time);
            holder.tvTitle.setText("提醒时间：" + date + " 之后");
            holder.tvContent.setText(entity.getContent());
        } catch (NumberFormatException e) {
            // an unparsable remind time shows no time, only the content
            holder.tvTitle.setText("");
            holder.tvContent.setText(entity.getContent());
        }
    }

    @Override
    public int getItemCount() {

        return remindList == null ? 0 : remindList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView tvTitle;
        public TextView tvContent;
        private ItemClickListener itemClickListener;
        private ItemLongClickListener itemLongClickListener;

        /**
         * Attaches no listeners, so taps on this row are not forwarded.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            getItemView(itemView);
        }

        public ViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener longClickListener) {
            super(itemView);

            getItemView(itemView);

            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void getItemView(View rootView) {
            tvTitle = (TextView) rootView.findViewById(R.id.tvRemindTitle);
            tvContent = (TextView) rootView.findViewById(R.id.tvRemindContent);

        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being
                // removed or before layout; it is passed on unchanged.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true marks the long click as consumed even when no listener is set.
            return true;
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
