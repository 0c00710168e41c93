/*
 * Touch listener that captures a search LinearLayout and EditText. Each touch event is forwarded,
 * with the touched view, to the static HudongFragment._lambda$initSearchOrFollow$0.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class SearchTouchListener implements View.OnTouchListener {
    private final LinearLayout layout;
    private final EditText text;

    private SearchTouchListener(LinearLayout layout, EditText text) {
        this.layout = layout;
        this.text = text;
    }

    public static View.OnTouchListener create(LinearLayout layout, EditText text) {
        return new SearchTouchListener(layout, text);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The returned boolean decides, per View.OnTouchListener, whether the touch is consumed;
        // true stops the view's own touch handling.
        return HudongFragment._lambda$initSearchOrFollow$0(layout, text, v, event);
    }
}
