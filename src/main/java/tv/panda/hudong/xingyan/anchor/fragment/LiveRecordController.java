/*
 * Contract for driving a live recording: start it, read camera and mute state, send named actions,
 * and attach a gift template controller.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;

public interface LiveRecordController {
    void startRecord();

    boolean isFrontCamera();

    boolean isMute();

    void action(String action);

    void action(String action, String msgJson);

    void setGiftTemplateController(GiftTemplateController templateController);
}
