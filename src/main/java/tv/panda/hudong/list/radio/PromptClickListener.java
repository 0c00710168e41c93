/*
 * Passes each click on the prompt to RadioFragment.onPromptClick, which hides the prompt and
 * reloads page one; create is the only way to build one.
 */
package tv.panda.hudong.list.radio;

import android.view.View;

final class PromptClickListener implements View.OnClickListener {

    private final RadioFragment fragment;

    private PromptClickListener(RadioFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(RadioFragment fragment) {
        return new PromptClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onPromptClick(view);
    }
}
