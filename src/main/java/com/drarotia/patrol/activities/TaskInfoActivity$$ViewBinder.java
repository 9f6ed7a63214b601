/*
 * Connects TaskInfoActivity's fields to the views in its layout and hooks clicks on some views to
 * the activity's methods. bind looks up each view by resource id, casts it to the field's type and
 * stores it. For five of the views it also adds a debouncing click listener that calls checkPoint,
 * scanCode, operateList, submit or completeSubmit. unbind sets the twenty view fields back to
 * null.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarotia.patrol.R;
import com.drarotia.patrol.view.MyListView;
import com.drarotia.patrol.view.MyTextView;

public class TaskInfoActivity$$ViewBinder<T extends com.drarotia.patrol.activities.TaskInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception that quotes the description string when the id is not
   * in the layout, so every view listed here must exist in activity_task_info. target is final so
   * the anonymous listeners below can capture it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    // The id and the field name differ here (ivLeft into ivBack, and ivRight into ivPhone below),
    // so the description names the field, not the id.
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.ivLeft, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivPhone'");
    target.ivPhone = finder.castView(view, R.id.ivRight, "field 'ivPhone'");
    view = finder.findRequiredView(source, R.id.tv_task_info_content, "field 'tvTaskInfoContent'");
    target.tvTaskInfoContent = finder.castView(view, R.id.tv_task_info_content, "field 'tvTaskInfoContent'");
    view = finder.findRequiredView(source, R.id.tv_task_info_point, "field 'tvTaskInfoPoint'");
    target.tvTaskInfoPoint = finder.castView(view, R.id.tv_task_info_point, "field 'tvTaskInfoPoint'");
    view = finder.findRequiredView(source, R.id.tv_check, "field 'tvCheck'");
    target.tvCheck = finder.castView(view, R.id.tv_check, "field 'tvCheck'");
    // The description names both the field and the click method, so a missing view is reported for
    // both uses.
    view = finder.findRequiredView(source, R.id.rl_at_point, "field 'rlAtPoint' and method 'checkPoint'");
    target.rlAtPoint = finder.castView(view, R.id.rl_at_point, "field 'rlAtPoint'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap opens the check screen only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.checkPoint();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'scanCode'");
    target.ivScan = finder.castView(view, R.id.iv_scan, "field 'ivScan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.scanCode();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_at_point_not_support_beacon, "field 'rlAtPointNotSupportBeacon'");
    target.rlAtPointNotSupportBeacon = finder.castView(view, R.id.rl_at_point_not_support_beacon, "field 'rlAtPointNotSupportBeacon'");
    view = finder.findRequiredView(source, R.id.lv_points, "field 'lvPoints'");
    target.lvPoints = finder.castView(view, R.id.lv_points, "field 'lvPoints'");
    view = finder.findRequiredView(source, R.id.rl_layout, "field 'rlLayout'");
    target.rlLayout = finder.castView(view, R.id.rl_layout, "field 'rlLayout'");
    view = finder.findRequiredView(source, R.id.tv_des_arr_point, "field 'tvDesArrPoint'");
    target.tvDesArrPoint = finder.castView(view, R.id.tv_des_arr_point, "field 'tvDesArrPoint'");
    // Besides storing ivOperate, this view gets a listener that toggles the point list through
    // operateList.
    view = finder.findRequiredView(source, R.id.iv_operate, "field 'ivOperate' and method 'operateList'");
    target.ivOperate = finder.castView(view, R.id.iv_operate, "field 'ivOperate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.operateList();
        }
      });
    view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.chronometer, "field 'chronometer'");
    view = finder.findRequiredView(source, R.id.tv_week, "field 'tvWeek'");
    target.tvWeek = finder.castView(view, R.id.tv_week, "field 'tvWeek'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_point_checked, "field 'tvPointChecked'");
    target.tvPointChecked = finder.castView(view, R.id.tv_point_checked, "field 'tvPointChecked'");
    view = finder.findRequiredView(source, R.id.tv_point_total, "field 'tvPointTotal'");
    target.tvPointTotal = finder.castView(view, R.id.tv_point_total, "field 'tvPointTotal'");
    // Both tv_submit and tv_complete_submit below end in the same submit logic, because
    // completeSubmit only calls submit.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_commit, "field 'rlCommit'");
    target.rlCommit = finder.castView(view, R.id.rl_commit, "field 'rlCommit'");
    // This view has a click handler but no field, so unbind below has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_complete_submit, "method 'completeSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.completeSubmit();
        }
      });
  }

  /**
   * Called by ButterKnife.unbind in the activity's onDestroy. Nulling the fields stops the
   * activity from holding the view tree, and any later use of these fields fails with a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivBack = null;
    target.ivPhone = null;
    target.tvTaskInfoContent = null;
    target.tvTaskInfoPoint = null;
    target.tvCheck = null;
    target.rlAtPoint = null;
    target.ivScan = null;
    target.rlAtPointNotSupportBeacon = null;
    target.lvPoints = null;
    target.rlLayout = null;
    target.tvDesArrPoint = null;
    target.ivOperate = null;
    target.chronometer = null;
    target.tvWeek = null;
    target.tvDate = null;
    target.tvPointChecked = null;
    target.tvPointTotal = null;
    target.tvSubmit = null;
    target.rlCommit = null;
  }
}
