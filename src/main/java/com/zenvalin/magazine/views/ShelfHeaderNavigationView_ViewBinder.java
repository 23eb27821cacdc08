package com.zenvalin.magazine.views;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

public final class ShelfHeaderNavigationView_ViewBinder implements c_2<ShelfHeaderNavigationView> {
  @Override
  public Unbinder bind(b_2 finder, ShelfHeaderNavigationView target, Object source) {
    // The Resources returned by finder.a(source) are handed to the binding for its string fields.
    Resources res = finder.a(source).getResources();
    return new ShelfHeaderNavigationView_ViewBinding<>(target, finder, source, res);
  }
}
