/*
 * Stand-in: the 1.x name of SmartRefreshLayout's interface, over the served 2.x kernel.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
    RefreshLayout finishLoadmore();
}
