/*
 * Reports how a request ends: completed with data, failed with ErrorInfo, or cancelled.
 */
package tv.panda.videoliveplatform.callback;

import tv.panda.videoliveplatform.model.ErrorInfo;

public interface RequestCallback {
    void onComplete(Object data);

    void onError(ErrorInfo er);

    void onCancel();
}
