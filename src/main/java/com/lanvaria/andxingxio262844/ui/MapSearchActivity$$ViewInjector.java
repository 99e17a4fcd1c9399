/*
 * Binds the views of MapSearchActivity's layout to the activity's fields and sends taps on the
 * back icon, the header's right button and the search button to the activity's btnClick. inject
 * looks up each id in source and casts it into the matching field, so it has to run after the
 * layout is set. reset nulls the same fields so that the activity no longer holds the views.
 */
package com.lanvaria.andxingxio262844.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvaria.andxingxio262844.R;

public class MapSearchActivity$$ViewInjector<T extends MapSearchActivity> implements ButterKnife.Injector<T> {
  @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The quoted text names the field and the method that depend on this id, so an error about a
      // missing view points straight at them.
      view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'btnClick'");
      target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
      // A debouncing listener ignores a second tap that comes straight after the first, so one
      // quick double tap cannot, for example, run btnClick twice and call finish twice.
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.btnClick(p0);
          }
        });
      // This view is bound only, with no click handler.
      view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
      target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
      view = finder.findRequiredView(source, R.id.header_right_btn, "field 'headerRightBtn' and method 'btnClick'");
      target.headerRightBtn = finder.castView(view, R.id.header_right_btn, "field 'headerRightBtn'");
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.btnClick(p0);
          }
        });
      view = finder.findRequiredView(source, R.id.searchkey, "field 'keyWorldsView'");
      target.keyWorldsView = finder.castView(view, R.id.searchkey, "field 'keyWorldsView'");
      view = finder.findRequiredView(source, R.id.poisearch_address_tv, "field 'poisearchAddressTv'");
      target.poisearchAddressTv = finder.castView(view, R.id.poisearch_address_tv, "field 'poisearchAddressTv'");
      view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'btnClick'");
      target.search = finder.castView(view, R.id.search, "field 'search'");
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.btnClick(p0);
          }
        });
      view = finder.findRequiredView(source, R.id.poisearch_label_tv, "field 'poisearchLabelTv'");
      target.poisearchLabelTv = finder.castView(view, R.id.poisearch_label_tv, "field 'poisearchLabelTv'");
    }

  /**
   * Clears the same seven fields that inject set.
   */
  @Override
    public void reset(T target) {
      target.imgBack = null;
      target.txtTitle = null;
      target.headerRightBtn = null;
      target.keyWorldsView = null;
      target.poisearchAddressTv = null;
      target.search = null;
      target.poisearchLabelTv = null;
    }
}
