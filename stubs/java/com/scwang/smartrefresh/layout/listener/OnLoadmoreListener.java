/*
 * Stand-in: the 1.x name of SmartRefreshLayout's load-more listener, over the served 2.x kernel.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
