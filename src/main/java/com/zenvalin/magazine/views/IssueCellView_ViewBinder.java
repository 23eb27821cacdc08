/*
 * Butter Knife entry point for IssueCellView: it takes resources from the source's context, hands
 * target, finder, source and resources to IssueCellView_ViewBinding, and returns that binding as
 * the Unbinder.
 */
package com.zenvalin.magazine.views;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IssueCellView_ViewBinder implements ViewBinder<IssueCellView> {
  @Override
  public Unbinder bind(Finder finder, final IssueCellView target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new IssueCellView_ViewBinding<>(target, finder, source, res);
  }
}
