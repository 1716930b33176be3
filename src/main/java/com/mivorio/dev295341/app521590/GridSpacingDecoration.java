/*
 * An item decoration that puts the same inset on all four sides of every cell, converting the dp
 * spacing to pixels once, at construction.
 */
package com.mivorio.dev295341.app521590;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spacing of the given dp between a grid's cells: half of it on each side of every cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Each cell gets half, so two neighbours add up to the full spacing while the outer edge
        // gets half: 4 dp at density 3 is 12 px, so 6 px per side.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position, span and state are ignored, so the first and last rows get the same inset as
        // the rest.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
