/*
 * Listener with one onEmpty call, registered through VideoPlayer.setWidgetEmptyListener.
 */
package cn.com.norvarex.common.interfaces;

public interface EmptyListener {

    void onEmpty();
}
