/*
 * Applies one SRC_ATOP colour filter to a toolbar's navigation, overflow and menu icons, and sets
 * its title and subtitle colour. The action-bar variant looks up the AppCompat Toolbar in the
 * activity and passes it on.
 */
package com.zenvalin.magazine.utils.helper;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

/**
 * Tints the icons and title texts of a toolbar or action bar with one colour.
 */
public class ToolbarHelper {

    public static void colorizeToolbar(Toolbar toolbar, int color, Activity activity) {
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // mutate() gives this drawable its own state, so the filter does not tint other views
            // that share the same icon resource.
            navigationIcon.mutate().setColorFilter(filter);
        }
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.mutate().setColorFilter(filter);
        }
        Menu menu = toolbar.getMenu();
        // Only items already in the menu at call time are tinted, so items added later keep their
        // own colour.
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(filter);
            }
        }
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
    }

    /**
     * AppCompat draws the window's action bar with a Toolbar, found by its id.
     */
    public static void colorizeActionbar(ActionBar actionBar, int color, Activity activity) {
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // When the view is missing or is not a Toolbar, nothing is tinted.
        if (bar instanceof Toolbar) {
            colorizeToolbar((Toolbar) bar, color, activity);
        }
    }
}
