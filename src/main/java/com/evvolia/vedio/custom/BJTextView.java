/*
 * Adds no behaviour to AppCompatTextView: its three constructors only forward to the parent's, so
 * it can be built in code or from XML layouts.
 */
package com.evvolia.vedio.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BJTextView extends AppCompatTextView {
    public BJTextView(Context context) {
        super(context);
    }


    public BJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BJTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
