/*
 * Attaches the history-list screen's views to a HistoryListActivity. Each required view is found
 * by id in the source, cast to its field type and stored on the target, and unbind nulls the five
 * fields again.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarotia.patrol.R;

public class HistoryListActivity$$ViewBinder<T extends HistoryListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_points, "field 'lvPoints'");
        target.lvPoints = finder.castView(view, R.id.lv_points, "field 'lvPoints'");
        view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
        target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        // The left icon serves two roles: it is stored as ivLeft, and its debounced clicks call
        // target.close(). For that reason the lookup description names both the field and the
        // method.
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft' and method 'close'");
        target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.close();
            }
        });
        view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
        target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
    }

    /**
     * Only field references are cleared; the click listener attached in bind stays on the view
     * itself.
     */
    @Override public void unbind(T target) {
        target.lvPoints = null;
        target.tvDes = null;
        target.tvTitle = null;
        target.ivLeft = null;
        target.ivRight = null;
    }
}
