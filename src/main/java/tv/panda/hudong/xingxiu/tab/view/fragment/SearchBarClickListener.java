/*
 * Click listener that captures a search EditText and its LinearLayout. On each click it passes
 * both, plus the clicked view, to the static HudongFragment._lambda$initSearchOrFollow$3.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class SearchBarClickListener implements View.OnClickListener {
    private final EditText text;
    private final LinearLayout layout;

    private SearchBarClickListener(EditText text, LinearLayout layout) {
        this.text = text;
        this.layout = layout;
    }

    public static View.OnClickListener create(EditText text, LinearLayout layout) {
        return new SearchBarClickListener(text, layout);
    }

    @Override
    public void onClick(View arg0) {
        // Being static, the handler gets no fragment instance, only the captured widgets and the
        // clicked view.
        HudongFragment._lambda$initSearchOrFollow$3(text, layout, arg0);
    }
}
