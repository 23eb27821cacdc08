/*
 * Binds a ForgotPasswordFragment by returning a new ForgotPasswordFragment_ViewBinding for the
 * finder, fragment and source.
 */
package com.zenvalin.magazine.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ForgotPasswordFragment_ViewBinder implements ViewBinder<ForgotPasswordFragment> {
  @Override
  public Unbinder bind(Finder finder, ForgotPasswordFragment target, Object source) {
    return new ForgotPasswordFragment_ViewBinding<>(target, finder, source);
  }
}
