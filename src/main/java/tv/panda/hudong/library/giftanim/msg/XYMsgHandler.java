/*
 * Consumes one queued message; true makes the looper wait for it.
 */
package tv.panda.hudong.library.giftanim.msg;

import tv.panda.hudong.library.model.XYMsg;

/**
 * 消息有序处理
 */
public interface XYMsgHandler<T> {


    boolean handleMessage(XYMsg<T> xyMsg);


}
