/*
 * Lists the notes of a follow-up, each with user, content, creation time and an optional image
 * loaded by Glide. Tapping a shown image opens ImagePagerActivity with that one image URL in a
 * single-entry list under DATA1. The list given to the constructor is the adapter's backing list,
 * and refreshData empties and refills that same list, so the caller's list changes with it.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.activities.ImagePagerActivity;
import com.drarotia.patrol.model.FollowUpInfoEntity;
import com.drarotia.patrol.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FollowupMarkerAdapter extends BaseAdapter {

    private Context context;
    private List<FollowUpInfoEntity.ResultEntity.GjBeizhuListEntity> markers;

    public FollowupMarkerAdapter(Context context, List<FollowUpInfoEntity.ResultEntity.GjBeizhuListEntity> markers) {
        this.context = context;
        this.markers = markers;
    }

    public void refreshData(List<FollowUpInfoEntity.ResultEntity.GjBeizhuListEntity> data) {
        // clear runs before addAll, so passing the adapter's own list as data would leave it
        // empty.
        markers.clear();
        markers.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return markers.size();
    }

    @Override
    public FollowUpInfoEntity.ResultEntity.GjBeizhuListEntity getItem(int position) {
        return markers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not used.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvFollowDetailUser.setText(markers.get(position).getUser());
        holder.tvFollowDetailContent.setText(markers.get(position).getContent());
        String strTime = markers.get(position).getCreatTime();
        // creatTime is seconds as text: "120" becomes 120000 milliseconds for the formatter, and
        // null or non-numeric text makes parseLong throw.
        long time = Long.parseLong(strTime);
        String date = CommonUtils.getMMDDHM(time*1000);
        holder.tvFollowDetailDate.setText(date);
        // An empty or null image hides the view; both branches set visibility because rows are
        // recycled, and Glide shows the placeholder drawable until the image arrives.
        if (!TextUtils.isEmpty(markers.get(position).getImage())) {
            holder.ivFollowDetail.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(markers.get(position).getImage())
                    .placeholder(R.drawable.img_degault)
                    .into(holder.ivFollowDetail);
        } else {
            holder.ivFollowDetail.setVisibility(View.GONE);
        }
        // The listener is attached even when the image is hidden; a GONE view receives no taps, so
        // only rows with an image open the pager.
        holder.ivFollowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.add(markers.get(position).getImage());
                intent.putStringArrayListExtra("DATA1", list);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public ImageView ivFollowDetail;
        public TextView tvFollowDetailUser;
        public TextView tvFollowDetailDate;
        public TextView tvFollowDetailContent;

        public ViewHolder(View root) {
            ivFollowDetail = (ImageView) root.findViewById(R.id.iv_follow_detail);
            tvFollowDetailUser = (TextView) root.findViewById(R.id.tv_follow_detail_user);
            tvFollowDetailDate = (TextView) root.findViewById(R.id.tv_follow_detail_date);
            tvFollowDetailContent = (TextView) root.findViewById(R.id.tv_follow_detail_content);
        }
    }
}
