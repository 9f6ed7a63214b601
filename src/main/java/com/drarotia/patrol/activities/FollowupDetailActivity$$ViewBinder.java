/*
 * Binds the follow-up detail screen's views into the activity. bind looks up each required view by
 * ID in source, casts it and stores it in the matching field of target, then attaches click
 * handlers to the two buttons that call markComplete and remark. unbind clears the same five
 * fields, so it belongs after bind.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarotia.patrol.R;

public class FollowupDetailActivity$$ViewBinder<T extends FollowupDetailActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this ID, so a renamed
    // layout ID breaks binding as soon as the screen opens rather than later.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.lv_follow_detail, "field 'lvFollowDetail'");
    target.lvFollowDetail = finder.castView(view, R.id.lv_follow_detail, "field 'lvFollowDetail'");
    view = finder.findRequiredView(source, R.id.ll_opreate, "field 'llOpreate'");
    target.llOpreate = finder.castView(view, R.id.ll_opreate, "field 'llOpreate'");
    view = finder.findRequiredView(source, R.id.bt_mark_complete, "method 'markComplete'");
    // The debouncing listener drops rapid repeat clicks, so a double tap does not send two
    // completion requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.markComplete();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_remark, "method 'remark'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.remark();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.lvFollowDetail = null;
    target.llOpreate = null;
  }
}
