/*
 * Adds nothing to HotBookAdapter; all of its behaviour comes from the parent.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;

/**
 * 选择书籍列表，与热门书籍同样的行
 */
public class SelectBookAdapter extends HotBookAdapter {
    public SelectBookAdapter(Context context) {
        super(context);
    }
}
