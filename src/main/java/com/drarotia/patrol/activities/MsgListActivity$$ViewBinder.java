/*
 * Copies the five views the message list screen uses from a found layout into its fields, and
 * clears them again. ButterKnife.bind(this) in MsgListActivity calls bind, and
 * ButterKnife.unbind(this) calls unbind.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarotia.patrol.R;

public class MsgListActivity$$ViewBinder<T extends MsgListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, so the description
    // string names the field in that error.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    // The view id listView fills the field lvMsg, and the description strings use field names, not
    // ids.
    view = finder.findRequiredView(source, R.id.listView, "field 'lvMsg'");
    target.lvMsg = finder.castView(view, R.id.listView, "field 'lvMsg'");
    view = finder.findRequiredView(source, R.id.tv_emptyView, "field 'tvEmptyView'");
    target.tvEmptyView = finder.castView(view, R.id.tv_emptyView, "field 'tvEmptyView'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.lvMsg = null;
    target.tvEmptyView = null;
  }
}
