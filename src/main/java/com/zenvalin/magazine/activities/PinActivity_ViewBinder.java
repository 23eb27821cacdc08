/*
 * Binds a PinActivity by returning a new PinActivity_ViewBinding, built from the finder, target
 * and source, as its Unbinder.
 */
package com.zenvalin.magazine.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinActivity_ViewBinder implements ViewBinder<PinActivity> {
  @Override
  public Unbinder bind(Finder finder, final PinActivity target, Object source) {
    return new PinActivity_ViewBinding<>(target, finder, source);
  }
}
