/*
 * Long-click listener with no arguments, registered through
 * VideoPlayer.setWidgetLongClickListener.
 */
package cn.com.norvarex.common.interfaces;

public interface LongClickListener {

    void onLongClick();
}
