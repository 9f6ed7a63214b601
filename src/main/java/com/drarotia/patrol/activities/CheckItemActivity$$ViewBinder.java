/*
 * Looks up the five views that CheckItemActivity marks with @Bind and stores them in its fields,
 * then clears those fields on unbind; ButterKnife.bind in the activity's onCreate leads here, and
 * ButterKnife.unbind in onDestroy leads to unbind.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarotia.patrol.R;

public class CheckItemActivity$$ViewBinder<T extends com.drarotia.patrol.activities.CheckItemActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found in source by id and then cast to the field's declared type; the string only
   * names the field in the failure raised when the id is absent or the type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.ivTitleNotifyMessage, "field 'ivTitleNotifyMessage'");
    target.ivTitleNotifyMessage = finder.castView(view, R.id.ivTitleNotifyMessage, "field 'ivTitleNotifyMessage'");
    view = finder.findRequiredView(source, R.id.lv_checkItems, "field 'lvCheckItems'");
    target.lvCheckItems = finder.castView(view, R.id.lv_checkItems, "field 'lvCheckItems'");
  }

  /**
   * Setting every field to null drops the activity's references to its views, so none are reached
   * after the view tree is gone.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.ivTitleNotifyMessage = null;
    target.lvCheckItems = null;
  }
}
