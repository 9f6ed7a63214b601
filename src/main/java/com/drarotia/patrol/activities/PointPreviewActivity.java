/*
 * Opens the check-item screen of CheckItemActivity in preview mode. After the parent's onCreate
 * runs, it toasts a preview notice, retitles the screen and its item header with the point title,
 * marks the adapter as preview and turns on setShowIntercept for the header and footer layouts.
 */
package com.drarotia.patrol.activities;

import android.os.Bundle;

import com.drarotia.patrol.R;
import com.drarotia.patrol.view.MyLinearLayout;

public class PointPreviewActivity extends CheckItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast(getString(R.string.is_preview));
        tvTitle.setText(R.string.point_preview);
        tvItemTitle.setText("您已到达:" + pointTitle);
        listAdapter.setPreView(true);
        MyLinearLayout foot = (MyLinearLayout) footer.findViewById(R.id.ll_check_item_footer);
        foot.setShowIntercept(true);
        MyLinearLayout head = (MyLinearLayout) header.findViewById(R.id.ll_check_item_header);
        head.setShowIntercept(true);
    }
}
