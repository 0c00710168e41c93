package tv.panda.hudong.library.giftanim.view;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;

/**
 * A view that plays the big gift animations of a room.
 */
public interface BigAnimView {

    void clear();

    void pause();

    void resume();

    void setGiftTemplateController(GiftTemplateController giftTemplateController);

    void setXid(String xid);

    void setDisplayType(BigAnimViewCompat.DisplayType displayType);

    void onSizeChange();

    void setEnable(boolean enable);
}
