/*
 * Builds StateListDrawables from resource ids, where -1 means no drawable for that state. The
 * pressed drawable serves both the pressed and the selected state, and the normal drawable covers
 * every other state.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtils {
    /**
     * @description 创建selector
     */
    public static StateListDrawable newSelector(Context context, int idPressed, int idNormal) {
        StateListDrawable bg = new StateListDrawable();
        // Passing -1 leaves the state mapped to null, so that state draws nothing.
        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(
                idNormal);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{android.R.attr.state_selected}, pressed);
        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state. It therefore has to be added last, or it would hide the pressed and selected
        // entries.
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * 创建selector
     */
    public static StateListDrawable newSelectorNotPressed(Context context, int idPressed, int idNormal) {
        StateListDrawable bg = new StateListDrawable();
        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(
                idNormal);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{android.R.attr.state_selected}, pressed);
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
