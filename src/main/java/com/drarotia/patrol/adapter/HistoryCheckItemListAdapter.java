/*
 * Shows a read-only list of check items from a past inspection, each with its title and the yes or
 * no result it was given. refreshData copies the entries into the adapter's own list, so later
 * changes to the caller's list do not reach the adapter until refreshData runs again.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.model.HistoryInfoEntity;
import com.drarotia.patrol.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryCheckItemListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and starts empty, so getCount is 0 until refreshData is called.
     */
    private List<HistoryInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity> items = new ArrayList<>();
    private Context context;

    public HistoryCheckItemListAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<HistoryInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity> checkItemList) {
        items.clear();
        // The passed list must not be null, since addAll reads it.
        items.addAll(checkItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not used.
            convertView = LayoutInflater.from(context).inflate(R.layout.history_item_check_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on each bind of every row, since these rows are only shown and never edited.
        holder.llHistoryCheckItem.setShowIntercept(true);
        holder.tvCheckItemTitle.setText(items.get(position).getName());
        String state = items.get(position).getState();
        // "10" checks yes and "01" checks no. Any other value, empty or null, leaves both radios
        // cleared, whatever the recycled row showed. isEmpty runs first, so equals is never called
        // on null.
        holder.radioGroup.clearCheck();
        if (!TextUtils.isEmpty(state) && state.equals("10")) {
            holder.radio_yes.setChecked(true);
        } else if (!TextUtils.isEmpty(state) && state.equals("01")) {
            holder.radio_no.setChecked(true);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView tvCheckItemTitle;
        private RadioGroup radioGroup;
        private RadioButton radio_yes;
        private RadioButton radio_no;
        private EditText etRemark;
        private MyLinearLayout llHistoryCheckItem;

        /**
         * Looks each view up once per inflated row; getView then reuses the holder through the
         * view's tag.
         */
        public ViewHolder(View root) {
            tvCheckItemTitle = (TextView) root.findViewById(R.id.tv_check_title);
            radioGroup = (RadioGroup) root.findViewById(R.id.radio_items);
            radio_yes = (RadioButton) root.findViewById(R.id.radio_yes);
            radio_no = (RadioButton) root.findViewById(R.id.radio_no);
            etRemark = (EditText) root.findViewById(R.id.et_remark);
            llHistoryCheckItem = (MyLinearLayout) root.findViewById(R.id.ll_history_check_item);
        }
    }
}
