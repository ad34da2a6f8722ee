/*
 * getItemOffsets reserves the gaps and onDraw paints them. Both apply the same before/after rule
 * to each adapter position, so the painted strips line up with the reserved space. The rule
 * depends on the item count from RecyclerView.State and on drawTop and drawBottom, which may
 * change after construction.
 */
package com.dalralin.student.ui.adapter.driver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of `space` px between the items of a linear list, filled with `color`. orientation is
 * RecyclerView.VERTICAL (gaps below items) or HORIZONTAL (gaps right of items). The last item
 * gets no gap unless drawBottom is set; drawTop adds one before the first item. The context is
 * not kept.
 */
public class LayoutSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;
    /**
     * FILL paints the whole strip rectangle; the alpha of its color decides in onDraw whether
     * anything is drawn at all.
     */
    private final Paint paint = new Paint();
    private boolean drawTop = false;
    private boolean drawBottom = false;

    public LayoutSpacesItemDecoration(Context context, int orientation, int space, int color) {
        this.orientation = orientation;
        this.space = space;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public boolean isDrawTop() {
        return drawTop;
    }

    public void setDrawTop(boolean drawTop) {
        this.drawTop = drawTop;
    }

    public boolean isDrawBottom() {
        return drawBottom;
    }

    public void setDrawBottom(boolean drawBottom) {
        this.drawBottom = drawBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = state.getItemCount();
        int before = position == 0 && drawTop ? space : 0;
        // For example, with 5 items and drawBottom false, positions 0 to 3 get the gap after them
        // and position 4 gets 0.
        int after = position < count - 1 || drawBottom ? space : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A fully transparent color draws nothing, so the loop is skipped; getItemOffsets still
        // reserves the gaps.
        if (paint.getAlpha() == 0) {
            return;
        }
        int count = state.getItemCount();
        // Only attached children are visited, so strips are drawn for the laid-out items alone.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean hasBefore = position == 0 && drawTop;
            boolean hasAfter = position < count - 1 || drawBottom;
            if (orientation == RecyclerView.HORIZONTAL) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (hasBefore) {
                    // The strip ends at the child's outer edge, margin included, so it fills the
                    // offset reserved before the item.
                    int right = child.getLeft() - params.leftMargin;
                    c.drawRect(right - space, top, right, bottom, paint);
                }
                if (hasAfter) {
                    int left = child.getRight() + params.rightMargin;
                    c.drawRect(left, top, left + space, bottom, paint);
                }
            } else {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                if (hasBefore) {
                    int bottom = child.getTop() - params.topMargin;
                    c.drawRect(left, bottom - space, right, bottom, paint);
                }
                if (hasAfter) {
                    // Starts below the bottom margin. For example, a child with bottom 300, margin
                    // 8 and space 10 gets a strip from 308 to 318.
                    int top = child.getBottom() + params.bottomMargin;
                    c.drawRect(left, top, right, top + space, paint);
                }
            }
        }
    }
}
