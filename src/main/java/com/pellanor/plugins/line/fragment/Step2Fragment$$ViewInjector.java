/*
 * Binds the second-step fragment's views: the list and the next button are looked up by id, cast
 * and stored in the fragment's fields. The button's click calls btnClick, and reset nulls both
 * fields once the view is gone.
 */
package com.pellanor.plugins.line.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvaria.andxingxio262844.R;

public class Step2Fragment$$ViewInjector<T extends Step2Fragment> implements ButterKnife.Injector<T> {

    @Override 
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.fragment_step2_list, "field 'fragmentStep2List'");
        target.fragmentStep2List = finder.castView(view, R.id.fragment_step2_list, "field 'fragmentStep2List'");
        view = finder.findRequiredView(source, R.id.next_step_btn, "field 'nextStepBtn' and method 'btnClick'");
        target.nextStepBtn = finder.castView(view, R.id.next_step_btn, "field 'nextStepBtn'");
        // The debouncing listener drops repeated taps that arrive while a click is still being
        // handled, so a double tap does not start two upload runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.btnClick();
            }
        });
    }

    @Override public void reset(T target) {
        target.fragmentStep2List = null;
        target.nextStepBtn = null;
    }
}
