/*
 * Looks up the seven views of SettingsActivity's layout by id and assigns each one to the matching
 * field of the activity, then clears them on unbind. Each lookup throws if its id is missing from
 * the source. castView converts the view to the field's type, for example SwitchCompat for
 * switchWifi and RelativeLayout for rlModifyPsw and rlAbout.
 */
package com.drarotia.patrol.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarotia.patrol.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsActivity$$ViewBinder<T extends com.drarotia.patrol.activities.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is inflated, since every view is required; the quoted field name
   * describes the field in any failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.switch_wifi, "field 'switchWifi'");
    target.switchWifi = finder.castView(view, R.id.switch_wifi, "field 'switchWifi'");
    view = finder.findRequiredView(source, R.id.rl_modify_psw, "field 'rlModifyPsw'");
    target.rlModifyPsw = finder.castView(view, R.id.rl_modify_psw, "field 'rlModifyPsw'");
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout'");
    target.btnLogout = finder.castView(view, R.id.btn_logout, "field 'btnLogout'");
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rlAbout'");
    target.rlAbout = finder.castView(view, R.id.rl_about, "field 'rlAbout'");
  }

  /**
   * Nulls all seven fields so no view is referenced after the activity's teardown; nothing else is
   * released here.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.switchWifi = null;
    target.rlModifyPsw = null;
    target.btnLogout = null;
    target.rlAbout = null;
  }
}
