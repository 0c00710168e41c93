/*
 * Reports the outcomes of opening and closing PK, each flagging whether it was forced.
 */
package tv.panda.live.panda.gamepk.callback;

public interface GamePkSwitchListener {

    void onOpenResult(boolean success, String msg, boolean isForced);

    void onCloseResult(boolean success, String msg, boolean isForced);
}
