/*
 * Butter Knife entry point for ShelfHeaderView: bind returns a ShelfHeaderView_ViewBinding that
 * fills the header's view fields from source.
 */
package com.zenvalin.magazine.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShelfHeaderView_ViewBinder implements ViewBinder<ShelfHeaderView> {
  @Override
  public Unbinder bind(Finder finder, final ShelfHeaderView target, Object source) {
    return new ShelfHeaderView_ViewBinding<>(target, finder, source);
  }
}
