package com.dalralin.student.ui.adapter.driver;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of `spacing` px in a grid of spanCount columns (items fill one span each).
 * includeEdge adds the gap around the grid's outside as well: at the left and right when
 * r_and_l_space is true, above the first row when top is true, and below the last row of each
 * column. Without includeEdge only the gaps between items are made.
 */
public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    /**
     * With includeEdge: whether the outer left and right edges get the gap.
     */
    public boolean r_and_l_space = true;

    /**
     * With includeEdge: whether the first row gets the gap above it.
     */
    public boolean top = true;

    public GridSpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        boolean sideEdges = includeEdge && r_and_l_space;
        if (sideEdges) {
            // spanCount + 1 equal gaps share the width: each item gives up the same total.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // spanCount - 1 equal gaps between the columns.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        if (includeEdge) {
            if (position < spanCount && top) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
