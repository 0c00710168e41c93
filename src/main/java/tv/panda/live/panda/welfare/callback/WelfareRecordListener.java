/*
 * Declares callbacks for request start, success with string data, and failure with a message.
 */
package tv.panda.live.panda.welfare.callback;

public interface WelfareRecordListener {

    void onStart();

    void onSuccess(String data);

    void onFailure2(String message);
}
