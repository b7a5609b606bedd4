/*
 * Stand-in: the 1.x name of SmartRefreshLayout's refresh listener, over the served 2.x kernel.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
