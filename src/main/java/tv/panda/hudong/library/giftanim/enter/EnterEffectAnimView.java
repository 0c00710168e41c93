/*
 * Contract for entry-effect views: given a listener and a controller, start an effect by id, stop
 * it, or check that its files exist.
 */
package tv.panda.hudong.library.giftanim.enter;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;

public interface EnterEffectAnimView {

    void setAnimatorListener(AnimatorListener listener);

    void setGiftTemplateController(GiftTemplateController giftTemplateController);

    boolean startAnim(String effectId);

    void stopAnim();

    boolean hasAnimFiles(String effectId);
}
