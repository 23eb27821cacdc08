/*
 * Builds the PurchasesFragment binding, taking Resources from the context behind source so the
 * bound strings can be read; the returned Unbinder undoes it.
 */
package com.zenvalin.magazine.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PurchasesFragment_ViewBinder implements ViewBinder<PurchasesFragment> {
  @Override
  public Unbinder bind(Finder finder, final PurchasesFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new PurchasesFragment_ViewBinding<>(target, finder, source, res);
  }
}
