/*
 * Generic click listener that receives the clicked item's info, which may be null.
 */
package cn.com.norvarex.common.interfaces;

import android.support.annotation.Nullable;

public interface ClickListener<Info> {

    void onClick(@Nullable Info info);
}
