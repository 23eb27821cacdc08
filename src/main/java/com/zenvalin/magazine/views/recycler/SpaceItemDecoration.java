package com.zenvalin.magazine.views.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid; the header at position 0 gets none.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;
    private final int columns;

    public SpaceItemDecoration(int margin, int columns) {
        this.margin = margin;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Each column gives up an equal share of the gaps, so all cells keep the same width.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = lp.getSpanIndex();
        outRect.left = margin - column * margin / columns;
        outRect.right = (column + lp.getSpanSize()) * margin / columns;
        outRect.top = margin;
        outRect.bottom = 0;
    }
}
