/*
 * Forwards clicks on the refresh prompt to the fragment's package-private onPromptClicked;
 * instances come only from create, since the constructor is private.
 */
package tv.panda.hudong.list.xingyan;

import android.view.View;

final class XingYanPromptListener implements View.OnClickListener {

    private final XingYanFragment fragment;

    private XingYanPromptListener(XingYanFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(XingYanFragment fragment) {
        return new XingYanPromptListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onPromptClicked(view);
    }
}
