/*
 * Looks up the five views of RemindListActivity's layout by id and stores each one in the matching
 * field of the activity. It clears those fields again on unbind. bind must run after the layout is
 * set on the source. Each findRequiredView call throws if its id is absent, and castView converts
 * the found view to the field's declared type. unbind sets all five fields to null so the views
 * are no longer held after teardown.
 */
package com.drarotia.patrol.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarotia.patrol.R;

// Generated code from Butter Knife. Do not modify!
public class RemindListActivity$$ViewBinder<T extends com.drarotia.patrol.activities.RemindListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.rv_remind_list, "field 'rvRemindList'");
    target.rvRemindList = finder.castView(view, R.id.rv_remind_list, "field 'rvRemindList'");
    view = finder.findRequiredView(source, R.id.tv_emptyView, "field 'tvEmptyView'");
    target.tvEmptyView = finder.castView(view, R.id.tv_emptyView, "field 'tvEmptyView'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rvRemindList = null;
    target.tvEmptyView = null;
  }
}
