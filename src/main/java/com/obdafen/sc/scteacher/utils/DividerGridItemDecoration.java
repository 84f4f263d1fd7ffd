/*
 * getItemOffsets opens gaps of mDividerSize between grid cells, and onDraw fills those gaps white.
 * The column is the position modulo the span count, which holds only when every item spans one
 * column. Any layout manager that is not a GridLayoutManager is treated as a single column.
 */
package com.obdafen.sc.scteacher.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线: 列与列、行与行之间留出间隔, 在间隔里画分割线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private int mDividerSize;
    private Paint mPaint;
    private final Rect mBounds = new Rect();

    public DividerGridItemDecoration(Context context) {
        // 2dp converted to pixels once, at construction.
        mDividerSize = DeviceUtil.dip2px(context, 2);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can report NO_POSITION (-1). outRect arrives zeroed, so returning
        // adds no offset.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // 每格分到的左右间隔之和相同, 格子宽度一致
        outRect.left = column * mDividerSize / spanCount;
        // Example with spanCount 3 and size 6: column 0 gets left 0 and right 4, column 1 gets 2
        // and 2, column 2 gets 4 and 0. Each cell gives up 4, and adjacent gaps sum to 6 (4+2,
        // 2+4).
        outRect.right = mDividerSize - (column + 1) * mDividerSize / spanCount;
        // Only rows after the first get a top gap, so there is no gap above the first row or below
        // the last.
        outRect.top = position >= spanCount ? mDividerSize : 0;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 在每个子项四周留出的间隔里画分割线
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // These bounds include the decoration offsets and margins, so the strips between them
            // and the child edges are the opened gaps.
            layoutManager.getDecoratedBoundsWithMargins(child, mBounds);
            // Left strip, right strip, and top strip across the child's width. No bottom strip is
            // drawn because bottom offsets are 0.
            c.drawRect(mBounds.left, mBounds.top, child.getLeft(), mBounds.bottom, mPaint);
            c.drawRect(child.getRight(), mBounds.top, mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(child.getLeft(), mBounds.top, child.getRight(), child.getTop(), mPaint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // With 1 column, every item is column 0: left 0, right 6-6/1=0 for size 6, so only top
        // gaps remain.
        return 1;
    }
}
