/*
 * Binds the history check-item screen's five views onto a HistoryPointItemActivity by finding each
 * required view by id in the source and casting it to the field's type; unbind nulls those fields.
 */
package com.drarotia.patrol.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarotia.patrol.R;

public class HistoryPointItemActivity$$ViewBinder<T extends HistoryPointItemActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        // The left icon is both stored as ivLeft and given a debounced click listener that calls
        // target.back(), which closes the screen.
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft' and method 'back'");
        target.ivLeft = finder.castView(view, R.id.ivLeft, "field 'ivLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.ivRight, "field 'ivRight'");
        target.ivRight = finder.castView(view, R.id.ivRight, "field 'ivRight'");
        view = finder.findRequiredView(source, R.id.ivTitleNotifyMessage, "field 'ivTitleNotifyMessage'");
        target.ivTitleNotifyMessage = finder.castView(view, R.id.ivTitleNotifyMessage, "field 'ivTitleNotifyMessage'");
        view = finder.findRequiredView(source, R.id.lv_checkItems, "field 'lvCheckItems'");
        target.lvCheckItems = finder.castView(view, R.id.lv_checkItems, "field 'lvCheckItems'");
    }

    /**
     * Clearing the fields drops the activity's references to the views; the listener attached in
     * bind is not removed here.
     */
    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.ivLeft = null;
        target.ivRight = null;
        target.ivTitleNotifyMessage = null;
        target.lvCheckItems = null;
    }
}
