/*
 * Stand-in for SmartRefreshLayout 1.1.0 (com.scwang.smartrefresh), which no Maven registry serves:
 * builds the header of every layout that has none of its own.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
