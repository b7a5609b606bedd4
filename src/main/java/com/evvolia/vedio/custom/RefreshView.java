/*
 * Frame that can stop its direct RecyclerView children from scrolling.
 */
package com.evvolia.vedio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包着列表的容器，可以临时禁止列表滚动
 */
public class RefreshView extends FrameLayout {

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * suppressLayout(!enable) blocks layout passes and scrolling on each direct RecyclerView child
     * when enable is false, and allows them again when it is true. Deeper descendants are not
     * reached.
     */
    public void setScrollEnable(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).suppressLayout(!enable);
            }
        }
    }
}
