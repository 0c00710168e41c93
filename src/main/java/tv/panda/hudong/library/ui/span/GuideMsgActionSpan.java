/*
 * A clickable run of chat text for a guide message. Tapping it turns the message's action id into
 * the matching guide event on the shared XYEventBus. Its color comes from the message's own color
 * string. Seven ids are recognised. Any other id, or a missing or empty action, makes the click do
 * nothing.
 */
package tv.panda.hudong.library.ui.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import tv.panda.hudong.library.eventbus.GuideBambooEvent;
import tv.panda.hudong.library.eventbus.GuideFansEvent;
import tv.panda.hudong.library.eventbus.GuideFollowEvent;
import tv.panda.hudong.library.eventbus.GuideGiftEvent;
import tv.panda.hudong.library.eventbus.GuideOpenBoxEvent;
import tv.panda.hudong.library.eventbus.GuidePKEvent;
import tv.panda.hudong.library.eventbus.GuideShareEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;

public class GuideMsgActionSpan extends ClickableSpan {
    private XYMsg.GuideMsg guideMsg;
    private String xid;

    /**
     * xid is stored here but is not read by any method shown.
     */
    public GuideMsgActionSpan(XYMsg.GuideMsg guideMsg,String xid){
        this.guideMsg=guideMsg;
        this.xid=xid;
    }

    public GuideMsgActionSpan(XYMsg.GuideMsg guideMsg){
        this.guideMsg=guideMsg;
    }

    @Override
    public void onClick(View widget) {
        XYMsg.MsgAction action = guideMsg.action;
        // Guards the switch, since switching on a null string would throw. Empty ids are skipped
        // as well.
        if(action != null && !TextUtils.isEmpty(action.id)){
            switch (action.id)
            {
                case "open_guide_follow":
                    // Each event is a new, empty instance. Subscribers only learn which guide to
                    // open from the event type.
                    XYEventBus.getEventBus().post(new GuideFollowEvent());
                    break;
                case "open_guide_gift":
                    XYEventBus.getEventBus().post(new GuideGiftEvent());
                    break;
                case "open_guide_share":
                    XYEventBus.getEventBus().post(new GuideShareEvent());
                    break;
                case "open_guide_bamboo":
                    XYEventBus.getEventBus().post(new GuideBambooEvent());
                    break;
                case "open_guide_fans":
                    XYEventBus.getEventBus().post(new GuideFansEvent());
                    break;
                case "open_guide_pk":
                    XYEventBus.getEventBus().post(new GuidePKEvent());
                    break;
                case "open_guide_open_box":
                    XYEventBus.getEventBus().post(new GuideOpenBoxEvent());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            // guideMsg.color must be a string Color.parseColor accepts, such as "#ff50bb". If
            // parsing throws, for a bad or null value, the paint falls back to the theme link
            // color.
            ds.setColor(Color.parseColor(guideMsg.color));
        }catch (Exception e){
            e.printStackTrace();
            ds.setColor(ds.linkColor);
        }
        // Clickable spans underline by default, and this turns that off.
        ds.setUnderlineText(false);
    }
}
