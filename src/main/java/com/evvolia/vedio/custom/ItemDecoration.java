/*
 * Draws a divider under the rows of a RecyclerView: getItemOffsets reserves the line's height
 * below every item, and onDraw paints into that gap.
 */
package com.evvolia.vedio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 行间分割线：color 颜色，height 线高(dp)，padding 左右留白(dp)
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mPadding;

    public ItemDecoration(Context context, int color, float height, float padding) {
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(color);
        // dp values are scaled by screen density, and the height never drops below 1 px: 0.3 dp at
        // density 2 gives 0.6, which truncates to 0 and is raised to 1.
        mHeight = Math.max(1, (int) (height * density));
        mPadding = (int) (padding * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Space is reserved under every item, including the last one.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The loop stops one short of the child count, so no line is drawn below the last visible
        // child.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(parent.getPaddingLeft() + mPadding, top, parent.getWidth() - parent.getPaddingRight() - mPadding, top + mHeight, mPaint);
        }
    }
}
