/*
 * Stand-in for SmartRefreshLayout 1.1.0 (com.scwang.smartrefresh), which no Maven registry serves:
 * a footer shown while pulling up.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
