/*
 * Click listener that holds one HudongFragment instance. Each click forwards the clicked view to
 * that fragment's _lambda$showAD$6.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.view.View;

final class AdViewClickListener implements View.OnClickListener {
    private final HudongFragment fragment;

    private AdViewClickListener(HudongFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HudongFragment fragment) {
        return new AdViewClickListener(fragment);
    }

    @Override
    public void onClick(View arg0) {
        // The listener keeps a strong reference to the fragment for as long as a view holds this
        // listener.
        fragment._lambda$showAD$6(arg0);
    }
}
