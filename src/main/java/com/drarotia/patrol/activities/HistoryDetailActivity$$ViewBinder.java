/*
 * Wires the history-detail screen's views into a HistoryDetailActivity. bind looks up each
 * required view by resource id in the given source, casts it to the field's type and stores it on
 * the target. It then hooks the left title icon to target.back() through a debouncing click
 * listener. unbind clears the same five fields, so the activity no longer holds those views.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarotia.patrol.R;
import com.drarotia.patrol.view.MyListView;

public class HistoryDetailActivity$$ViewBinder<T extends HistoryDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
        target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
        view = finder.findRequiredView(source, R.id.lv_points, "field 'lvPoints'");
        target.lvPoints = finder.castView(view, R.id.lv_points, "field 'lvPoints'");
        view = finder.findRequiredView(source, R.id.iv_operate, "field 'ivOperate'");
        target.ivOperate = finder.castView(view, R.id.iv_operate, "field 'ivOperate'");
        view = finder.findRequiredView(source, R.id.ll_count_checked, "field 'llCountChecked'");
        target.llCountChecked = finder.castView(view, R.id.ll_count_checked, "field 'llCountChecked'");
        // The left icon is looked up only to attach the click handler and is never stored on the
        // target, so unbind has no field to clear for it.
        view = finder.findRequiredView(source, R.id.ivLeft, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
    }

    /**
     * Only the field references are dropped here; the back listener set in bind stays on the view.
     */
    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.ivRight = null;
        target.lvPoints = null;
        target.ivOperate = null;
        target.llCountChecked = null;
    }
}
