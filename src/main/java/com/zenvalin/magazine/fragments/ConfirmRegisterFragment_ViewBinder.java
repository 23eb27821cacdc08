/*
 * Binds a ConfirmRegisterFragment by returning a new ConfirmRegisterFragment_ViewBinding for the
 * finder, fragment and source as its Unbinder.
 */
package com.zenvalin.magazine.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConfirmRegisterFragment_ViewBinder implements ViewBinder<ConfirmRegisterFragment> {
  @Override
  public Unbinder bind(Finder finder, ConfirmRegisterFragment target, Object source) {
    return new ConfirmRegisterFragment_ViewBinding<>(target, finder, source);
  }
}
