/*
 * Binds the view with id my_list from the given source into the activity's myList field when
 * inject runs, requiring that view to exist, and sets the field back to null on reset.
 */
package com.pellanor.plugins.line;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lanvaria.andxingxio262844.R;

public class PreviewLineActivity$$ViewInjector<T extends PreviewLineActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_list, "field 'myList'");
    target.myList = finder.castView(view, R.id.my_list, "field 'myList'");
  }

  @Override public void reset(T target) {
    target.myList = null;
  }
}
