package tv.panda.hudong.xingxiu.liveroom.state;

import tv.panda.hudong.library.biz.quickgift.QuickGiftModel;

/**
 * The room's quick gift as an event: the live room shows it in its tabs and live view.
 */
public class QuickGiftState {
    private final QuickGiftModel model;

    public QuickGiftState(QuickGiftModel model) {
        this.model = model;
    }

    public QuickGiftModel getModel() {
        return model;
    }
}
