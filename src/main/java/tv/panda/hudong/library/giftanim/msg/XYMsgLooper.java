/*
 * Keeps a first-in, first-out list of messages and feeds them one at a time to a handler held
 * through a SoftReference. Adding a message starts delivery if nothing is in progress. A handler
 * that returns true marks the looper busy, and the queue then waits until handleNextMsg is called
 * again, as the panels do when an animation ends. A false return moves straight on to the
 * following message.
 */
package tv.panda.hudong.library.giftanim.msg;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.model.XYMsg;

/**
 * Gift消息有序处理
 */
public class XYMsgLooper<T> {


    private List<XYMsg<T>> xyMsgList = new ArrayList<>();

    private boolean isLooping;
    private int handleCount;
    private SoftReference<XYMsgHandler<T>> softXYMsgHandler;


    public XYMsgLooper(XYMsgHandler<T> xyMsgHandler) {
        softXYMsgHandler = new SoftReference<>(xyMsgHandler);
    }


    public void sendMsg(XYMsg<T> xyMsg) {
        if (xyMsgList != null && xyMsg != null) {
            xyMsgList.add(xyMsg);
            checkAndStartLoop();
        }
    }

    public XYMsg<T> getLastMsg() {
        if (xyMsgList != null && xyMsgList.size() > 0) {
            return xyMsgList.get(xyMsgList.size() - 1);
        }

        return null;
    }


    public XYMsg<T> getNextMsg() {

        if (xyMsgList != null && xyMsgList.size() > 0) {
            return xyMsgList.get(0);
        }

        return null;
    }


    public void removeNextMsg() {
        if (xyMsgList != null && xyMsgList.size() > 0) {
            xyMsgList.remove(0);
        }
    }

    public int getLen() {
        return (xyMsgList != null) ? xyMsgList.size() : 0;
    }

    public void insertMsg(XYMsg<T> xyMsg, int index) {
        if (xyMsgList != null && xyMsg != null) {
            xyMsgList.add(index, xyMsg);
            checkAndStartLoop();
        }
    }


    /**
     * Leaves isLooping unchanged, so a message already handed to the handler still counts as in
     * progress.
     */
    public void clearMsgs() {

        if (xyMsgList != null && xyMsgList.size() > 0) {
            xyMsgList.clear();
        }
    }


    /**
     * 检测Looper是否在执行,未执行则执行下个消息
     */
    private void checkAndStartLoop() {

        if (!isLooping) {
            handleNextMsg();
        }
    }


    public void handleNextMsg() {

        int count = ++handleCount;
        XYMsg<T> xyMsg = next();

        // If the handler has been collected, messages are still removed, and with isLooping false
        // the whole queue is drained and dropped.
        while (xyMsg != null) {
            /** 有消息的情况下 */
            if (softXYMsgHandler != null && softXYMsgHandler.get() != null) {
                boolean handled = softXYMsgHandler.get().handleMessage(xyMsg);
                // A handler that moved the looper on itself has already set isLooping.
                if (count != handleCount) {
                    return;
                }
                isLooping = handled;
            }
            if (isLooping) {
                return;
            }
            xyMsg = next();
        }

        // Reached only once the queue is empty, so the next sendMsg or insertMsg starts delivery
        // again.
        isLooping = false;
    }


    private XYMsg<T> next() {
        if (xyMsgList != null && xyMsgList.size() > 0) {
            return xyMsgList.remove(0);
        }

        return null;
    }


    /**
     * Returns the live backing list, so callers read the queue itself rather than a snapshot.
     */
    public List<XYMsg<T>> getXyMsgList() {
        return xyMsgList;
    }
}
