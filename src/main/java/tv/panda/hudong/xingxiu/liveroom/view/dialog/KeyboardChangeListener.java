/*
 * Forwards each keyboard state change that KeyboardLayout reports, as the raw byte status, to
 * accessKeyboardState on the GiftAndParcelLandscapePanel this listener was created for.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import tv.panda.hudong.library.ui.KeyboardLayout;

final class KeyboardChangeListener implements KeyboardLayout.keyBoardChangeListener {
    private final GiftAndParcelLandscapePanel dialog;

    private KeyboardChangeListener(GiftAndParcelLandscapePanel dialog) {
        this.dialog = dialog;
    }

    public static KeyboardLayout.keyBoardChangeListener create(GiftAndParcelLandscapePanel dialog){
        return new KeyboardChangeListener(dialog);
    }

    @Override
    public void onKeyBoardStateChange(byte keyBoardSatus) {
        dialog.accessKeyboardState(keyBoardSatus);
    }
}
