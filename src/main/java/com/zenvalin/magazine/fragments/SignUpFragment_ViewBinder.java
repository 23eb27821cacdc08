/*
 * Hands ButterKnife the binding for a SignUpFragment. It reaches the source's context through the
 * finder, then gives that context's resources to the binding it returns.
 */
package com.zenvalin.magazine.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignUpFragment_ViewBinder implements ViewBinder<SignUpFragment> {
  @Override
  public Unbinder bind(Finder finder, final SignUpFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new SignUpFragment_ViewBinding<>(target, finder, source, res);
  }
}
