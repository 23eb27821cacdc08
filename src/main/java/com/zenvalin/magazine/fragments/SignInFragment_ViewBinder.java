/*
 * Hands ButterKnife the binding for a SignInFragment. It reaches the source's context through the
 * finder, then gives that context's resources to the binding it returns.
 */
package com.zenvalin.magazine.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignInFragment_ViewBinder implements ViewBinder<SignInFragment> {
  @Override
  public Unbinder bind(Finder finder, final SignInFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new SignInFragment_ViewBinding<>(target, finder, source, res);
  }
}
