/*
 * Gives LuckPackLayout its show check by calling ChatFragment.canShowLuckPack on every query, so
 * the answer reflects the fragment's state at that moment rather than at creation.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import tv.panda.hudong.xingxiu.liveroom.view.widget.LuckPackLayout;

final class ChatLuckPackListener implements LuckPackLayout.ShowCondition {
    private final ChatFragment fragment;

    private ChatLuckPackListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    public static LuckPackLayout.ShowCondition create(ChatFragment chatFragment) {
        return new ChatLuckPackListener(chatFragment);
    }

    @Override
    public boolean canShow() {
        return this.fragment.canShowLuckPack();
    }
}
