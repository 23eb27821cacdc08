/*
 * Hands ButterKnife the binding for a ViewInfoFragment, built from the target, finder and source
 * only, with no resources looked up.
 */
package com.zenvalin.magazine.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewInfoFragment_ViewBinder implements ViewBinder<ViewInfoFragment> {
  @Override
  public Unbinder bind(Finder finder, final ViewInfoFragment target, Object source) {
    return new ViewInfoFragment_ViewBinding<>(target, finder, source);
  }
}
