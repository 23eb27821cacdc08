/*
 * Fills the header's banner pager and page indicator fields from source as soon as the binding is
 * constructed, and unbind sets both back to null. The binding keeps the target until unbind runs,
 * and unbind can run only once.
 */
package com.zenvalin.magazine.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.views.viewpager.HeaderViewPager;

/**
 * Binds the banner pager and its page indicator of the shelf header.
 */
public class ShelfHeaderView_ViewBinding<T extends ShelfHeaderView> implements Unbinder {
  protected T target;

  public ShelfHeaderView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup expects source to hold a view with that id and of the given type; the
    // quoted field name only labels the error.
    target.mShelfHeaderViewPager = finder.findRequiredViewAsType(source, R.id.shelf_header_viewpager, "field 'mShelfHeaderViewPager'", HeaderViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.shelf_header_pager, "field 'mIndicator'", CirclePageIndicatorInfinite.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared by the first one and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShelfHeaderViewPager = null;
    target.mIndicator = null;

    this.target = null;
  }
}
