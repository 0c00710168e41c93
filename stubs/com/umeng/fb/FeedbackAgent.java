package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for the Umeng feedback SDK's FeedbackAgent (com.umeng.fb), which no registry serves.
 * The feedback service is not reached: the agent keeps one conversation on the device, and its
 * sync hands the user's queued replies back as sent. No developer replies ever arrive.
 */
public class FeedbackAgent {

    private static Conversation defaultConversation;

    public FeedbackAgent(Context context) {
    }

    /** Voice feedback is not offered; nothing to turn off here. */
    public void closeAudioFeedback() {
    }

    /** No push channel exists without the service; developer replies never come. */
    public void openFeedbackPush() {
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (defaultConversation == null) {
                defaultConversation = new Conversation();
            }
            return defaultConversation;
        }
    }
}
