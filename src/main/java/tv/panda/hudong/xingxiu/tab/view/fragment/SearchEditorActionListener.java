/*
 * Editor-action listener that holds a HudongFragment together with a search EditText and
 * LinearLayout. Each IME action is forwarded, with the source view, action id and key event, to
 * the fragment's _lambda$initSearchOrFollow$1.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final HudongFragment fragment;
    private final EditText text;
    private final LinearLayout layout;

    private SearchEditorActionListener(HudongFragment fragment, EditText text, LinearLayout layout) {
        this.fragment = fragment;
        this.text = text;
        this.layout = layout;
    }

    public static TextView.OnEditorActionListener create(HudongFragment fragment, EditText text, LinearLayout layout) {
        return new SearchEditorActionListener(fragment, text, layout);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The fragment method's boolean becomes the listener result. Under the Android contract,
        // true marks the action as consumed, while false lets default handling continue.
        return fragment._lambda$initSearchOrFollow$1(text, layout, v, actionId, event);
    }
}
