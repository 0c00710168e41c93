/*
 * Click listener that holds a HudongFragment and a search EditText. Each click is forwarded, with
 * the clicked view, to that fragment's _lambda$initSearchOrFollow$4.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.view.View;
import android.widget.EditText;

final class SearchClearClickListener implements View.OnClickListener {
    private final HudongFragment fragment;
    private final EditText text;

    private SearchClearClickListener(HudongFragment fragment, EditText text) {
        this.fragment = fragment;
        this.text = text;
    }

    public static View.OnClickListener create(HudongFragment fragment, EditText text) {
        return new SearchClearClickListener(fragment, text);
    }

    @Override
    public void onClick(View arg0) {
        // Only the EditText and view are passed; the fragment is the receiver of the call.
        fragment._lambda$initSearchOrFollow$4(text, arg0);
    }
}
