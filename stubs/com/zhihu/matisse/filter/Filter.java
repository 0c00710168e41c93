package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

/** Stand-in for Matisse's Filter: refuses an item with a cause, or lets it through with null. */
public abstract class Filter {
    public abstract IncapableCause filter(Context context, Item item);
}
