package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * a window that opens and is shut
 */
public interface OnShutDownListener {

    void onOpen(String id, String messageText, String openType, String openTarget);

    void onShutDown(String id, String messageText, String openType, String openTarget);
}
