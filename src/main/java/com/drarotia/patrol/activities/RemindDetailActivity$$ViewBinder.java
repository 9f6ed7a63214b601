/*
 * Copies the six views of the reminder screen from a found layout into RemindDetailActivity's
 * fields and clears them again. bind runs from ButterKnife.bind(this) in onCreate, and unbind runs
 * from ButterKnife.unbind(this) in onDestroy.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarotia.patrol.R;

public class RemindDetailActivity$$ViewBinder<T extends RemindDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, which fails with the quoted field name if the id
   * is absent, and is then cast to the field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.et_remind_content, "field 'etRemindContent'");
    target.etRemindContent = finder.castView(view, R.id.et_remind_content, "field 'etRemindContent'");
    view = finder.findRequiredView(source, R.id.tv_remind_time, "field 'tvRemindTime'");
    target.tvRemindTime = finder.castView(view, R.id.tv_remind_time, "field 'tvRemindTime'");
    view = finder.findRequiredView(source, R.id.btn_remind_ok, "field 'btnRemindOk'");
    target.btnRemindOk = finder.castView(view, R.id.btn_remind_ok, "field 'btnRemindOk'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views; any use of them after this
   * point meets a null reference.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.etRemindContent = null;
    target.tvRemindTime = null;
    target.btnRemindOk = null;
  }
}
