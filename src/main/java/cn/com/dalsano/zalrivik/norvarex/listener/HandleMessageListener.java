package cn.com.dalsano.zalrivik.norvarex.listener;

import android.os.Message;

/**
 * handles the messages of a HandlerMessageController
 */
public interface HandleMessageListener {

    void handleMessage(Message msg);
}
