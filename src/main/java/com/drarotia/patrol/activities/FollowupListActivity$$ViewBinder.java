/*
 * Looks up the list screen's title bar views, RecyclerView and empty-state text by ID in source,
 * casts each one and stores it in the matching field of target; unbind sets those five fields to
 * null again. No click handlers are attached here, so the activity wires the title bar buttons
 * itself.
 */
package com.drarotia.patrol.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarotia.patrol.R;

public class FollowupListActivity$$ViewBinder<T extends FollowupListActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.rv_follow_list, "field 'rvFollowList'");
    target.rvFollowList = finder.castView(view, R.id.rv_follow_list, "field 'rvFollowList'");
    // tv_emptyView is required, so the layout must contain it even though the activity shows it
    // only when the list is empty or the request fails.
    view = finder.findRequiredView(source, R.id.tv_emptyView, "field 'tvEmptyView'");
    target.tvEmptyView = finder.castView(view, R.id.tv_emptyView, "field 'tvEmptyView'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rvFollowList = null;
    target.tvEmptyView = null;
  }
}
