/*
 * Binds a SubscribeActivity by returning a new SubscribeActivity_ViewBinding, built from the
 * finder, target and source, as its Unbinder.
 */
package com.zenvalin.magazine.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubscribeActivity_ViewBinder implements ViewBinder<SubscribeActivity> {
  @Override
  public Unbinder bind(Finder finder, final SubscribeActivity target, Object source) {
    return new SubscribeActivity_ViewBinding<>(target, finder, source);
  }
}
