package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import com.umeng.fb.SyncListener;

/**
 * Stand-in for the Umeng feedback SDK's Conversation (com.umeng.fb.model). It queues the user's
 * replies on the device; sync reports the queued ones as sent and empties the queue, since the
 * feedback service itself is not reached.
 */
public class Conversation {

    private final List<Reply> pending = new ArrayList<>();

    public synchronized void addUserReply(String content) {
        pending.add(new Reply(content));
    }

    public void sync(SyncListener listener) {
        List<Reply> justSent;
        synchronized (this) {
            justSent = new ArrayList<>(pending);
            pending.clear();
        }
        if (listener != null && !justSent.isEmpty()) {
            listener.onSendUserReply(justSent);
        }
    }
}
