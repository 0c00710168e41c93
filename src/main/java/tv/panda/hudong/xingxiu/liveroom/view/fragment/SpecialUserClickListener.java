/*
 * Single shared, stateless listener that hands special-user marquee clicks, with the view and both
 * strings unchanged, to the static ChatFragment.onSpecialUserClick.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.View;

import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;

final class SpecialUserClickListener implements SpecialUserMarqueeLayout.OnClickListener {
    private static final SpecialUserClickListener INSTANCE = new SpecialUserClickListener();

    private SpecialUserClickListener() {
    }

    public static SpecialUserMarqueeLayout.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view, String str, String str2) {
        ChatFragment.onSpecialUserClick(view, str, str2);
    }
}
