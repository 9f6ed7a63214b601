/*
 * Shows one checkpoint of a past run in read-only form. getIntentData unpacks the Parcelable
 * checkpoint sent under DATA1 into its title, remark, image URLs and check items. initView then
 * builds a list with the title in its header, the remark and first image in its footer, and the
 * check items in between. The editing controls of the check-item layouts are hidden. getIntentData
 * must run before initView, because initView reads the fields it fills.
 */
package com.drarotia.patrol.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarotia.patrol.R;
import com.drarotia.patrol.adapter.HistoryCheckItemListAdapter;
import com.drarotia.patrol.model.HistoryInfoEntity;
import com.drarotia.patrol.view.MyLinearLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HistoryPointItemActivity extends BaseActivity {

    @Bind(R.id.tvTitle) TextView tvTitle;
    @Bind(R.id.ivLeft) ImageView ivLeft;
    @Bind(R.id.ivRight) ImageView ivRight;
    @Bind(R.id.ivTitleNotifyMessage) ImageView ivTitleNotifyMessage;
    @Bind(R.id.lv_checkItems) ListView lvCheckItems;
    View header;
    View footer;
    private HistoryCheckItemListAdapter adapter;

    LinearLayout llRemind;
    TextView tvRemindContent;
    ImageView ivDelete;
    TextView tvItemTitle;

    ImageView ivCancel;
    ImageView ivCapture;
    Button btnItemCheckOk;
    Button btnItemCheckCancel;
    EditText etItemRemark;


    private String des;
    private List<String> checkImageUrl;
    private String pointTitle;
    private HistoryInfoEntity.ResultEntity.CheckPointListEntity point;
    /**
     * Starts empty so the adapter still receives a list when the checkpoint has no items.
     */
    private ArrayList<HistoryInfoEntity.ResultEntity.CheckPointListEntity.CheckItemListEntity> items = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_item);
        ButterKnife.bind(this);
        getIntentData();
        initView();
    }


    private void initView() {
        // Header and footer are inflated with no parent and join the list only through
        // addHeaderView and addFooterView below.
        header = LayoutInflater.from(this).inflate(R.layout.header_check_item, null);
        footer = LayoutInflater.from(this).inflate(R.layout.footer_check_item, null);

        llRemind = (LinearLayout) header.findViewById(R.id.ll_remind);//header
        tvRemindContent = (TextView) header.findViewById(R.id.tv_remind_content);
        ivDelete = (ImageView) header.findViewById(R.id.iv_delete);
        tvItemTitle = (TextView) header.findViewById(R.id.tv_item_title);
        ivCancel = (ImageView) footer.findViewById(R.id.iv_cancel);
        ivCapture = (ImageView) footer.findViewById(R.id.iv_capture);

        btnItemCheckOk = (Button) footer.findViewById(R.id.btn_item_check_ok);//footer
        btnItemCheckCancel = (Button) footer.findViewById(R.id.btn_item_check_cancel);
        etItemRemark = (EditText) footer.findViewById(R.id.et_item_remark);


        MyLinearLayout foot = (MyLinearLayout) footer.findViewById(R.id.ll_check_item_footer);
        foot.setShowIntercept(true);
        MyLinearLayout head = (MyLinearLayout) header.findViewById(R.id.ll_check_item_header);
        head.setShowIntercept(true);
        RelativeLayout rlFollow = (RelativeLayout) footer.findViewById(R.id.rl_follow_point_title);
        // The follow-point row in the footer is hidden on this screen.
        rlFollow.setVisibility(View.GONE);

        tvTitle.setText(R.string.title_history_item);
        tvItemTitle.setText(pointTitle);

        ivRight.setVisibility(View.GONE);
        // With the confirm and cancel buttons hidden, the check cannot be changed from this
        // screen.
        btnItemCheckOk.setVisibility(View.GONE);
        btnItemCheckCancel.setVisibility(View.GONE);

        // An empty or null remark makes the field INVISIBLE rather than GONE, so it still takes up
        // its space in the footer.
        if (TextUtils.isEmpty(des)) etItemRemark.setVisibility(View.INVISIBLE);
        else etItemRemark.setText(des);

        // With no image URLs, both the image and its cancel icon are removed; otherwise only the
        // first URL is loaded and any later ones are not shown.
        if (checkImageUrl == null || checkImageUrl.size() == 0) {
            ivCapture.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(checkImageUrl.get(0)).into(ivCapture);
        }

        adapter = new HistoryCheckItemListAdapter(this);
        // Header and footer are added before setAdapter, the order that older ListView versions
        // require.
        lvCheckItems.addHeaderView(header);
        lvCheckItems.addFooterView(footer);
        lvCheckItems.setAdapter(adapter);
        adapter.refreshData(items);
    }

    private void getIntentData() {
        // If DATA1 holds no checkpoint, point is null and des, checkImageUrl and pointTitle stay
        // null, which initView shows as no remark and no image.
        point = getIntent().getExtras().getParcelable("DATA1");
        if (point != null) {
            // A null item list is skipped, which leaves items empty.
            if (point.getCheckItemList() != null) {
                items.addAll(point.getCheckItemList());
            }
            des = point.getDescription();
            checkImageUrl = point.getCheckImageUrl();
            pointTitle = point.getTitle();
        }
    }

    @OnClick(R.id.ivLeft) public void back() {
        finish();
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
