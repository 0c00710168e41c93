/*
 * Click listener that captures an ad URL and title when it is created. On each click it passes
 * both values, plus the clicked view, to the static HudongFragment._lambda$showAD$5.
 */
package tv.panda.hudong.xingxiu.tab.view.fragment;

import android.view.View;

final class AdUrlClickListener implements View.OnClickListener {
    private final String adUrl;
    private final String adTitle;

    private AdUrlClickListener(String adUrl, String adTitle) {
        this.adUrl = adUrl;
        this.adTitle = adTitle;
    }

    public static View.OnClickListener create(String adUrl, String adTitle) {
        return new AdUrlClickListener(adUrl, adTitle);
    }

    @Override
    public void onClick(View arg0) {
        // No fragment instance is held, so the handler can only use the captured URL, title and
        // view.
        HudongFragment._lambda$showAD$5(adUrl, adTitle, arg0);
    }
}
