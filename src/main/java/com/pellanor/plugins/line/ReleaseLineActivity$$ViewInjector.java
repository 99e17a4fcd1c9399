/*
 * Binds the four header views of ReleaseLineActivity from the layout and hooks two of them to its
 * handlers. The back image calls goBack and the right header button calls choseImgs, each through
 * a debouncing click listener. reset clears the same four fields, so inject and reset must stay in
 * step with each other.
 */
package com.pellanor.plugins.line;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvaria.andxingxio262844.R;

public class ReleaseLineActivity$$ViewInjector<T extends ReleaseLineActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Each view is looked up as required, so a missing id fails here rather than later. It is then
     * cast into the target's field, and the same view reference gets its listener before the next
     * lookup reuses the variable.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_left, "field 'txtLeft'");
        target.txtLeft = finder.castView(view, R.id.txt_left, "field 'txtLeft'");
        view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'goBack'");
        target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.goBack(
                );
            }
        });
        view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.header_right_btn, "field 'headerRightBtn' and method 'choseImgs'");
        target.headerRightBtn = finder.castView(view, R.id.header_right_btn, "field 'headerRightBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.choseImgs(
                );
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners set in inject stay on the views.
     */
    @Override public void reset(T target) {
        target.txtLeft = null;
        target.imgBack = null;
        target.txtTitle = null;
        target.headerRightBtn = null;
    }
}
