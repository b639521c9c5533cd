/*
 * Sets the gaps around each cell of a RecyclerView grid. With includeEdge, the spacing is shared
 * among columns so every cell gets the same horizontal total, and the first row gets top spacing.
 * Without it, the free width of a seven-cell row becomes equal side margins.
 */
package net.dalvavo.zhidianshop.renwu;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int pmwidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) ; // item position
        int column = position % spanCount; // item column
        Log.d("madong", String.valueOf(parent.getLayoutManager().getWidth()));
        if (includeEdge) {
            // Example with 3 columns and spacing 30: columns 0, 1 and 2 get left 30, 20, 10 and
            // right 10, 20, 30, so the outer edges and the inner gaps are all 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // spread the free width of a 7-column row evenly on both sides of each item
            int w = (parent.getLayoutManager().getWidth() - view.getLayoutParams().width*7)/7/2;
            // Example: a width of 1080 and an item width of 140 give (1080 − 980) / 7 / 2 = 7 px
            // on each side, with every division truncating.
            outRect.left = w;
            outRect.right = w;
            if (position == spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
