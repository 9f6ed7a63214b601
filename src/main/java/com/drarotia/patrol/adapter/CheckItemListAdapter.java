/*
 * Binds each check item of an inspection point to a list row with a pass/fail radio pair, a
 * foldable remark box, and a follow-up summary with a count badge. The adapter works on two
 * parallel lists: items holds the display and edit state for each row, and checkItemList at the
 * same index receives the values to submit, state "10" or "01" and the remark as description. So
 * checkItemList must have at least as many entries as items, in the same order. getView rebinds
 * every listener on each call because recycled rows are reused for other positions, and setEdit
 * restores remark text, focus and fold state from the item. setPreView switches all rows into a
 * display mode and redraws.
 */
package com.drarotia.patrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarotia.patrol.R;
import com.drarotia.patrol.activities.FollowupListActivity;
import com.drarotia.patrol.model.CheckItemEntity;
import com.drarotia.patrol.model.FollowPointEntity;
import com.drarotia.patrol.model.request.SubmitTaskEntity;
import com.drarotia.patrol.utils.CommonUtils;
import com.drarotia.patrol.view.BadgeView;
import com.drarotia.patrol.view.MyLinearLayout;

import java.util.List;

public class CheckItemListAdapter extends BaseAdapter {

    private List<CheckItemEntity> items;
    /**
     * Submission entries indexed like items; the radio listener, the bind step and the remark
     * watcher all write into them by position.
     */
    private List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> checkItemList;
    private Context context;
    /**
     * taskId and checkPointId stay null unless the five-argument constructor is used, and the
     * follow-up intents then carry null for DATA1 and DATA2.
     */
    private String taskId;
    private String checkPointId;
    //是否处于预览状态
    private boolean isPreView = false;

    public CheckItemListAdapter(Context context, List<CheckItemEntity> items, List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> checkItemList) {
        this.items = items;
        this.checkItemList = checkItemList;
        this.context = context;
    }

    public CheckItemListAdapter(Context context, List<CheckItemEntity> items, List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> checkItemList, String taskId, String checkPointId) {
        this.items = items;
        this.checkItemList = checkItemList;
        this.context = context;
        this.taskId = taskId;
        this.checkPointId = checkPointId;
    }

    /**
     * Leaves context null, while getView creates the badge from context and the follow-up clicks
     * start activities with it.
     */
    public CheckItemListAdapter(List<CheckItemEntity> items, List<SubmitTaskEntity.CheckPointListEntity.CheckItemListEntity> checkItemList) {
        this.items = items;
        this.checkItemList = checkItemList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CheckItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final CheckItemEntity item = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_list, parent, false);
            holder.tvCheckItemTitle = (TextView) convertView.findViewById(R.id.tv_check_title);
            holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radio_items);
            holder.radio_yes = (RadioButton) convertView.findViewById(R.id.radio_yes);
            holder.radio_no = (RadioButton) convertView.findViewById(R.id.radio_no);
            holder.ivFold = (ImageView) convertView.findViewById(R.id.iv_fold);
            holder.etRemark = (EditText) convertView.findViewById(R.id.et_remark);
            holder.llCheckItem = (MyLinearLayout) convertView.findViewById(R.id.ll_check_item);
            holder.tvFollow = (TextView) convertView.findViewById(R.id.tv_follow);
            holder.llFollow = (LinearLayout) convertView.findViewById(R.id.ll_follow);
            holder.tvFollowContent = (TextView) convertView.findViewById(R.id.tv_follow_content);
            holder.tvFollowTime = (TextView) convertView.findViewById(R.id.tv_follow_time);
            holder.tvFollowUser = (TextView) convertView.findViewById(R.id.tv_follow_user);
            // The badge is made once per inflated row and attached to the follow-up label; later
            // binds only change its count and visibility.
            holder.badge = new BadgeView(context);
            holder.badge.setTargetView(holder.tvFollow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCheckItemTitle.setText(items.get(position).getName());
        // Set again on every bind because position and item are captured, and a listener left from
        // an earlier position would write into the wrong entry. It is attached before the radios
        // are set below, so those setChecked calls also run it and keep the submission state in
        // step.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Yes records "10" and clears the fail flag, no records "01" and sets it; the flag
                // lives on the item, so it survives recycling and getView can restore the radios
                // from it.
                if (checkedId == R.id.radio_yes) {
                    checkItemList.get(position).setState("10");
                    item.setCheckNotPass(false);
                } else if (checkedId == R.id.radio_no) {
                    checkItemList.get(position).setState("01");
                    item.setCheckNotPass(true);
                }
            }
        });
        if (isPreView) {
            holder.llCheckItem.setShowIntercept(true);
            holder.radio_yes.setChecked(false);
            holder.radio_no.setChecked(false);
        } else {
            // A row recycled from preview takes touches again.
            holder.llCheckItem.setShowIntercept(false);
            // Outside preview every bind writes the state again, so an item never touched is still
            // submitted as "10", and one flagged as failed as "01".
            if (item.isCheckNotPass()) {
                holder.radio_yes.setChecked(false);
                holder.radio_no.setChecked(true);
                checkItemList.get(position).setState("01");
            } else {
                holder.radio_yes.setChecked(true);
                holder.radio_no.setChecked(false);
                checkItemList.get(position).setState("10");
            }
        }
        setEdit(position, item, holder);
        // Opens the follow-up list for this check item; DATA4 "CheckItem" is passed alongside the
        // three ids.
        holder.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowupListActivity.class);
                intent.putExtra("DATA1", taskId);
                intent.putExtra("DATA2", checkPointId);
                intent.putExtra("DATA3", item.getCheckItemId());
                intent.putExtra("DATA4", "CheckItem");
                context.startActivity(intent);
            }
        });
        // A row with a follow-up entity shows its content, user and time, and both the label and
        // this summary block open the same follow-up list.
        final FollowPointEntity.ResultEntity.CheckItemListEntity entity = items.get(position).getEntity();
        if (entity != null) {
            holder.llFollow.setVisibility(View.VISIBLE);
            holder.tvFollowContent.setText(entity.getContent());
            holder.tvFollowUser.setText(entity.getCreatUser());
            String strTime = entity.getCreatTime();
            // creatTime holds seconds as decimal text, and times 1000 gives milliseconds: "60"
            // becomes 60000. Long.parseLong throws NumberFormatException on null or non-digit
            // text, which ends the bind.
            long timestamp = Long.parseLong(strTime);
            String date = CommonUtils.getMMDDHM(timestamp * 1000L);
            holder.tvFollowTime.setText(date);
            holder.llFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FollowupListActivity.class);
                    intent.putExtra("DATA1", taskId);
                    intent.putExtra("DATA2", checkPointId);
                    intent.putExtra("DATA3", item.getCheckItemId());
                    intent.putExtra("DATA4", "CheckItem");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.llFollow.setVisibility(View.GONE);
        }
        // for badge
        if (item.getEntity() != null && item.getEntity().getCount() > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setBadgeCount(item.getEntity().getCount());
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Binds the remark EditText and the fold icon for one row. Order matters here: the old watcher
     * is removed before setText, so loading this item's text fires no watcher that could write
     * into another position. The new watcher is attached only after the text is in place.
     */
    private void setEdit(final int position, final CheckItemEntity item, final ViewHolder holder) {
        // 给折叠和展开补充事件的响应
        holder.ivFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.etRemark.getVisibility() == View.VISIBLE) { // 原本为展开状态
                    holder.etRemark.setVisibility(View.GONE);
                    holder.ivFold.setImageResource(R.drawable.edit);
                    // editVisible keeps the fold state on the item, so the last step of setEdit
                    // restores it when the row is rebound.
                    item.setEditVisible(false);
                } else {
                    holder.etRemark.setVisibility(View.VISIBLE);
                    holder.ivFold.setImageResource(R.drawable.fold);
                    item.setEditVisible(true);
                }
            }
        });

        // 解绑内容修改监听事件
        if (holder.etRemark.getTag() instanceof TextWatcher) {
            holder.etRemark.removeTextChangedListener((TextWatcher) holder.etRemark.getTag());
        }

        // 添加hint
        holder.etRemark.setHint(R.string.hint_check_text_more);

        // 设置数据
        if (TextUtils.isEmpty(item.getText())) {
            holder.etRemark.setText("");
        } else {
            holder.etRemark.setText(item.getText());
        }

        // 绑定焦点
        if (item.isFocus()) {
            if (!holder.etRemark.isFocused()) {
                holder.etRemark.requestFocus();
            }
            CharSequence text = item.getText();
            // Only the item flagged for focus takes it, and the cursor goes to the end: text "abc"
            // gives selection 3, while empty or null gives 0.
            holder.etRemark.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
        } else {
            // Other rows drop focus, so a recycled EditText does not keep the cursor of the row it
            // showed before.
            if (holder.etRemark.isFocused()) {
                holder.etRemark.clearFocus();
            }
        }


        // 点击事件
        holder.etRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The flag is read before check, which sets it true here and false everywhere
                    // else; focus is requested only when the row held neither the flag nor view
                    // focus.
                    boolean focus = item.isFocus();
                    check(position);
                    if (!focus && !holder.etRemark.isFocused()) {
                        holder.etRemark.requestFocus();
                        holder.etRemark.setFocusableInTouchMode(true);
                        holder.etRemark.onWindowFocusChanged(true);
                    }
                }
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        // 设置监听事件
        TextWatcher watcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input is stored as "" on both the item and the submission entry, so
                // neither gets null from here.
                if (!TextUtils.isEmpty(s.toString())) {
                    item.setText(String.valueOf(s));
                    checkItemList.get(position).setDescription(String.valueOf(s));
                } else {
                    item.setText("");
                    checkItemList.get(position).setDescription("");
                }
            }
        };
        holder.etRemark.addTextChangedListener(watcher);
        // The watcher is kept in the view's tag so the next bind of this view can find and remove
        // it.
        holder.etRemark.setTag(watcher);

        // Applied last so the fold state follows the item and not whatever the recycled view
        // showed.
        if (item.isEditVisible()) {
            holder.etRemark.setVisibility(View.VISIBLE);
            holder.ivFold.setImageResource(R.drawable.fold);
        } else {
            holder.etRemark.setVisibility(View.GONE);
            holder.ivFold.setImageResource(R.drawable.edit);
        }
    }

    private static class ViewHolder {
        private TextView tvCheckItemTitle;
        private RadioGroup radioGroup;
        private RadioButton radio_yes;
        private RadioButton radio_no;
        private EditText etRemark;
        private ImageView ivFold;
        private MyLinearLayout llCheckItem;
        private TextView tvFollow;
        private LinearLayout llFollow;
        private TextView tvFollowContent;
        private TextView tvFollowUser;
        private TextView tvFollowTime;
        private BadgeView badge;
    }

    /**
     * Leaves exactly one item, the one at position, flagged for focus, so the next bind of each
     * row knows where the cursor belongs.
     */
    private void check(int position) {
        for (CheckItemEntity entity : items) {
            entity.setFocus(false);
        }
        items.get(position).setFocus(true);
    }

    /**
     * Abstract base with empty before- and on-change methods, so a watcher only overrides
     * afterTextChanged; being a non-static inner class, each instance is tied to an adapter.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * notifyDataSetChanged makes every visible row rebind, which moves the radios between the
     * cleared preview form and each item's stored result.
     */
    public void setPreView(boolean isPreView) {
        this.isPreView = isPreView;
        notifyDataSetChanged();
    }
}
