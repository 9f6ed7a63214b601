/*
 * Connects TaskListActivity's view fields to the views in its layout, and clears them again. bind
 * looks up each view by its id under the given source, casts it to the field's type and stores it
 * in the matching field on target. unbind sets the same ten fields back to null. bind must
 * therefore run after the layout is set and before any of these fields are read.
 */
package com.drarotia.patrol.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarotia.patrol.R;

public class TaskListActivity$$ViewBinder<T extends com.drarotia.patrol.activities.TaskListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each of the ten fields, findRequiredView fetches the view by id, and castView narrows it
   * to the field's declared type. The quoted text names the field in the error raised when a view
   * is absent or of the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = (ImageView) finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = (View) finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = (ImageView) finder.castView(view, R.id.ivRight, "field 'ivRight'");
    view = (View) finder.findRequiredView(source, R.id.ivMessage, "field 'ivMessage'");
    target.ivMessage = (ImageView) finder.castView(view, R.id.ivMessage, "field 'ivMessage'");
    view = (View) finder.findRequiredView(source, R.id.ivSetting, "field 'ivSetting'");
    target.ivSetting = (ImageView) finder.castView(view, R.id.ivSetting, "field 'ivSetting'");
    view = (View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tvName, "field 'tvName'");
    view = (View) finder.findRequiredView(source, R.id.tvType, "field 'tvType'");
    target.tvType = (TextView) finder.castView(view, R.id.tvType, "field 'tvType'");
    view = (View) finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = (View) finder.findRequiredView(source, R.id.ivNotifyMessage, "field 'ivNotifyMessage'");
    target.ivNotifyMessage = (ImageView) finder.castView(view, R.id.ivNotifyMessage, "field 'ivNotifyMessage'");
  }

  /**
   * Nulls every field set by bind so that the activity keeps no references to its views; any field
   * read after this call is null.
   */
  @Override public void unbind(T target) {
    target.viewpager = null;
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.ivMessage = null;
    target.ivSetting = null;
    target.tvName = null;
    target.tvType = null;
    target.tvPhone = null;
    target.ivNotifyMessage = null;
  }
}
