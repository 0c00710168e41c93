/*
 * Listener for one widget's click with a URL, close, finish and long click.
 */
package cn.com.norvarex.common.interfaces;

public interface WidgetEventListener {

    void onClick(String url);

    void onClose();

    void onFinish();

    void onLongClick();
}
