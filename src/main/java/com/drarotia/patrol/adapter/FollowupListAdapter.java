/*
 * Shows a RecyclerView list of follow-up records, each with content, the updating user, an update
 * time and a done or not-done status. Click and long-click listeners set on the adapter are handed
 * to each holder when onCreateViewHolder makes it, and the holder forwards taps with its adapter
 * position. The setters must therefore be called before rows are first created, because a holder
 * built earlier keeps the listeners it was given.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.model.FollowUpListEntity;
import com.drarotia.patrol.utils.CommonUtils;

import java.util.List;

public class FollowupListAdapter extends RecyclerView.Adapter<FollowupListAdapter.ViewHolder> {

    private Context mContext;
    private List<FollowUpListEntity.ResultEntity> followList;

    public FollowupListAdapter(Context mContext, List<FollowUpListEntity.ResultEntity> followList) {
        this.mContext = mContext;
        this.followList = followList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_followup_list, parent,
                false);
        return new ViewHolder(view, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FollowUpListEntity.ResultEntity entity = followList.get(position);
        // updataTime is seconds as text, and times 1000 gives milliseconds: "90" becomes 90000.
        // Null or non-numeric text makes Long.parseLong throw.
        String yymmdd = CommonUtils.getMMDDHM(Long.parseLong(entity.getUpdataTime())*1000);
        holder.tvContent.setText(entity.getContent());
        holder.tvUser.setText(entity.getUpdataUser());
        holder.tvDate.setText(yymmdd);
        // State 0 shows not done in the accent color and 1 shows done in black; any other value
        // leaves the status text and color as the recycled holder last had them.
        if (entity.getState() == 0) {
            holder.tvStatus.setText("未完成");
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorAccent_this));
        } else if (entity.getState() == 1) {
            holder.tvStatus.setText("已完成");
            holder.tvStatus.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return (followList == null) ? 0 : followList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tvUser, tvContent,tvDate,tvStatus;

        private ItemClickListener itemClickListener;
        private ItemLongClickListener itemLongClickListener;

        /**
         * Builds a holder with no listeners and no click handlers on its item view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            getItemView(itemView);
        }

        public ViewHolder(View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView);
            getItemView(itemView);
            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = itemLongClickListener;
            // The holder is its own handler, so it can add its current position when forwarding.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void getItemView(View rootView) {
            tvUser = (TextView) rootView.findViewById(R.id.tvUser);
            tvContent = (TextView) rootView.findViewById(R.id.tvContent);
            tvDate = (TextView) rootView.findViewById(R.id.tvDate);
            tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition gives the position at tap time, not the one from binding; it
                // can be RecyclerView.NO_POSITION while a data change is not yet laid out.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(view, getAdapterPosition());
            }
            // Always true, so the long press is consumed and no click follows it.
            return true;

        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Read only in onCreateViewHolder, where each new holder copies them.
     */
    private ItemClickListener mItemClickListener;
    private ItemLongClickListener mItemLongClickListener;

    public void setOnItemClickListener(ItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener longClickListener) {
        mItemLongClickListener = longClickListener;
    }
}
