/*
 * Adapts the KeyboardLayout keyboard-change callback to ChatFragment by handing each status byte
 * unchanged to onKeyboardStateChanged; the private constructor means create is the only way to
 * build one.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import tv.panda.hudong.library.ui.KeyboardLayout;

/*package*/
final class ChatKeyboardListener implements KeyboardLayout.keyBoardChangeListener {

    private final ChatFragment fragment;

    private ChatKeyboardListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public static KeyboardLayout.keyBoardChangeListener create(ChatFragment fragment) {
        return new ChatKeyboardListener(fragment);
    }

    @Override
    public void onKeyBoardStateChange(byte status) {
        fragment.onKeyboardStateChanged(status);
    }

}
