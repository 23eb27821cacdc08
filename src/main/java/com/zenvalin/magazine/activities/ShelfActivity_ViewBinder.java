/*
 * Binds a ShelfActivity. It reads the Resources of the source's context through the finder and
 * passes them, with the finder, target and source, to ShelfActivity_ViewBinding.
 */
package com.zenvalin.magazine.activities;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShelfActivity_ViewBinder implements ViewBinder<ShelfActivity> {
  @Override
  public Unbinder bind(Finder finder, final ShelfActivity target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new ShelfActivity_ViewBinding<>(target, finder, source, res);
  }
}
