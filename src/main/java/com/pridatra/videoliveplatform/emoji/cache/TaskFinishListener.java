/*
 * Callback that a download task uses to report it is done, passing its key.
 */
package com.pridatra.videoliveplatform.emoji.cache;

public interface TaskFinishListener {
    void onTaskFinished(String key);
}
