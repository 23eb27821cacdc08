package com.zenvalin.magazine.views;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShelfHeaderNavigationView_ViewBinder implements ViewBinder<ShelfHeaderNavigationView> {
  @Override
  public Unbinder bind(Finder finder, ShelfHeaderNavigationView target, Object source) {
    // The Resources returned by finder.getContext(source) are handed to the binding for its string fields.
    Resources res = finder.getContext(source).getResources();
    return new ShelfHeaderNavigationView_ViewBinding<>(target, finder, source, res);
  }
}
