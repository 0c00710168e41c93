/*
 * Stateless shared instance that passes marquee clicks, with the view and both strings, to the
 * static ChatFragment.onLevelUserClick; it holds no fragment reference, so one instance serves
 * every caller.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.View;

import tv.panda.hudong.library.biz.enterani.LevelUserMarqueeLayout;

final class LevelUserClickListener implements LevelUserMarqueeLayout.OnClickListener {
    private static final LevelUserClickListener INSTANCE = new LevelUserClickListener();

    private LevelUserClickListener() {
    }

    public static LevelUserMarqueeLayout.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view, String str, String str2) {
        ChatFragment.onLevelUserClick(view, str, str2);
    }
}
