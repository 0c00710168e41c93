/*
 * Reports a keyboard or emoji panel state change as one of five negative byte codes, held in the
 * int field state.
 */
package tv.panda.hudong.library.eventbus;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KeyBoardEvent {
    public int state;

    /**
     * Source retention means the annotation only guides lint on callers; flag set to true also
     * lets lint accept values combined with the | operator.
     */
    @IntDef(flag = true, value = {
            KEYBOARD_STATE_INIT,
            KEYBOARD_STATE_HIDE,
            KEYBOARD_STATE_SHOW,
            EMOTION_STATE_SHOW,
            EMOTION_STATE_HIDE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BoardState {
    }

    /**
     * A byte constant widens to int here, so KEYBOARD_STATE_SHOW is stored as -3.
     */
    public KeyBoardEvent(@BoardState int state) {
        this.state = state;
    }

    public static final byte KEYBOARD_STATE_INIT = -1;//键盘初始状态（几乎对房间没什么影响）
    public static final byte KEYBOARD_STATE_HIDE = -2;//键盘隐藏
    public static final byte KEYBOARD_STATE_SHOW = -3;//键盘显示
    public static final byte EMOTION_STATE_SHOW = -4;//表情显示（不会改变竖屏底部布局的高度，需要单独处理，跟下面的EMOTION_STATE_HIDE一起处理）
    public static final byte EMOTION_STATE_HIDE = -5;//表情隐藏
}
