/*
 * A FrameLayout subclass with only the Context constructor, so it can be created from code but not
 * inflated from layout XML.
 */
package com.evvolia.vedio.utils;

import android.content.Context;
import android.widget.FrameLayout;

public class FixGridLayout extends FrameLayout {
    public FixGridLayout(Context context) {
        super(context);
    }
}
