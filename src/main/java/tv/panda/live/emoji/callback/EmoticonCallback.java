/*
 * Receives either a chosen content string or a close notice.
 */
package tv.panda.live.emoji.callback;

public interface EmoticonCallback {

    void onSelected(String content);

    void onClose();
}
