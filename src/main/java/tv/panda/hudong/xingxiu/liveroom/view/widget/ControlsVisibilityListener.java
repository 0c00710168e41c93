/*
 * Adapts a landscape panel into LuckPackLayout's show condition, which holds only while the panel
 * reports its headline as hidden, asked again on every call.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

/**
 * Show condition backed by the landscape panel.
 */
final class ControlsVisibilityListener implements LuckPackLayout.ShowCondition {

    private final LandscapePanelView owner;

    private ControlsVisibilityListener(final LandscapePanelView panel) {
        owner = panel;
    }

    public static LuckPackLayout.ShowCondition create(final LandscapePanelView panel) {
        return new ControlsVisibilityListener(panel);
    }

    @Override
    public boolean isReadyToShow() {
        return owner.isHeadlineHidden();
    }
}
