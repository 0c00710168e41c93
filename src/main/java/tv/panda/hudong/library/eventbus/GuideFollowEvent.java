/*
 * Marker event that extends the raw XYMsg type and inherits its fields.
 */
package tv.panda.hudong.library.eventbus;

import tv.panda.hudong.library.model.XYMsg;

/**
 *
 * 引导关注
 */
public class GuideFollowEvent extends XYMsg {
    public GuideFollowEvent(){
        super();
    }
}
