/*
 * Click listener that holds a HudongFragment together with a search LinearLayout and EditText.
 * Each click forwards them, with the clicked view, to the fragment's _lambda$initSearchOrFollow$2.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class SearchClickListener implements View.OnClickListener {
    private final HudongFragment fragment;
    private final LinearLayout layout;
    private final EditText text;

    private SearchClickListener(HudongFragment fragment, LinearLayout layout, EditText text) {
        this.fragment = fragment;
        this.layout = layout;
        this.text = text;
    }

    public static View.OnClickListener create(HudongFragment fragment, LinearLayout layout, EditText text) {
        return new SearchClickListener(fragment, layout, text);
    }

    @Override
    public void onClick(View arg0) {
        // The arguments go as layout then text, matching the constructor order rather than the one
        // used by SearchBarClickListener.
        fragment._lambda$initSearchOrFollow$2(layout, text, arg0);
    }
}
