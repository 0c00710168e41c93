/*
 * Contract the presenter calls to fill a message, then animate it.
 */
package tv.panda.hudong.library.biz.hero;

import tv.panda.hudong.library.model.XYMsg;

interface HeroMessageBoardView {

    void fillData(XYMsg.HeroMessageBoardMsg msgBean);

    void playAnim();
}
