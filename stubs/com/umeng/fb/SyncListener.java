package com.umeng.fb;

import java.util.List;

import com.umeng.fb.model.Reply;

/**
 * Stand-in for the Umeng feedback SDK's sync callback (com.umeng.fb.SyncListener): the replies a
 * sync received from the developer and the user replies it sent.
 */
public interface SyncListener {
    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
