/*
 * Tab strip for a ViewPager. setTitles builds one equal-width TextView per title, the pager's
 * scroll callback records the current page and scroll fraction, and dispatchDraw paints an
 * underline half a tab wide that slides between tabs. Call setVisibleChildCount and
 * setBottomLineColor before setTitles and setViewPager, because tab widths are computed once when
 * the titles are added and the paint keeps its default colour until then.
 */
package com.evvolia.vedio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * 标题栏：显示各页标题，用下划线标出当前页并跟随 ViewPager，点击标题切换页面
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint();
    /**
     * Number of tabs that share the screen width; it must not be 0, because setTitles divides by
     * it.
     */
    private int mVisibleChildCount = 3;
    private ViewPager mViewPager;
    private int mPosition;
    private float mOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setVisibleChildCount(int count) {
        mVisibleChildCount = count;
    }

    public void setBottomLineColor(String color) {
        mPaint.setColor(Color.parseColor(color));
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        // Tab width comes from the whole screen width, not from this view's width: 3 visible tabs
        // on a 1080 px screen give 360 px each.
        int width = getResources().getDisplayMetrics().widthPixels / mVisibleChildCount;
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            addView(textView, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Draws the starting state at once, before the pager reports any scroll.
        onPageScrolled(viewPager.getCurrentItem(), 0, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips drawing when the page index is past the last tab, for example when there are more
        // pages than titles.
        if (mPosition < getChildCount()) {
            View child = getChildAt(mPosition);
            // The line starts a quarter tab in and moves with the scroll fraction. On tab 1, 360
            // px wide, at offset 0.5: left = 360 + 360 × 0.75 = 630, and the line runs to 810.
            float left = child.getLeft() + child.getWidth() * (mOffset + 0.25f);
            float lineHeight = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(left, getHeight() - lineHeight, left + child.getWidth() / 2f, getHeight(), mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        for (int i = 0; i < getChildCount(); i++) {
            // Selection follows the page the scroll started from, so a tab changes state only when
            // the pager reports a new position.
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
