/*
 * Butter Knife entry point for SubscribeAdapter: bind gets the Resources of the context behind
 * source and passes them, with the finder, to SubscribeAdapter_ViewBinding.
 */
package com.zenvalin.magazine.views.adapters;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubscribeAdapter_ViewBinder implements ViewBinder<SubscribeAdapter> {
  @Override
  public Unbinder bind(Finder finder, final SubscribeAdapter target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new SubscribeAdapter_ViewBinding<>(target, finder, source, res);
  }
}
