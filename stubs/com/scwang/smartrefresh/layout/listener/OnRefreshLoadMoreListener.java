/*
 * Stand-in for SmartRefreshLayout 1.1.0 (com.scwang.smartrefresh), which no Maven registry serves:
 * both refresh and load-more callbacks.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
