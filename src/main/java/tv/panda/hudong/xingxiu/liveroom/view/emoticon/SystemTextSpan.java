/*
 * Clickable, coloured, underline-free span for parts of a system message, acting on
 * systemText.action. An "open_user_panel" action opens the user card for the first parameter,
 * ignoring clicks within 1500 ms of the last accepted one. A "PerformClickRedPacket" action posts
 * a PerformClickRedPacketEvent on XYEventBus built from the first three parameters. Other or
 * missing ids do nothing. The SpanRange methods return the indices passed in.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.redpacket.PerformClickRedPacketEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;

public class SystemTextSpan extends ClickableSpan implements SpanRange {

    private int startIndex;
    private int endIndex;
    private XYMsg.SystemText systemText;
    private long lastClickTime;
    private String roomId;
    private String colorHex;
    private boolean isAnchor = false;

    /**
     * Takes the colour from systemText.color, so systemText must not be null here.
     */
    public SystemTextSpan(XYMsg.SystemText systemText, int startIndex, int endIndex, String roomId, boolean isAnchor) {
        this(systemText, startIndex, endIndex, roomId, systemText.color);
        this.isAnchor = isAnchor;
    }

    public SystemTextSpan(XYMsg.SystemText systemText, int startIndex, int endIndex, String roomId, String color) {
        this.systemText = systemText;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.roomId = roomId;
        this.colorHex = color;
    }

    @Override
    public void onClick(View widget) {
        XYMsg.MsgAction action = systemText.action;
        if (action != null && !TextUtils.isEmpty(action.id)) {
            switch (action.id) {
                case "open_user_panel":
                    // lastClickTime starts at 0, so the first click always passes. With a click
                    // accepted at 10000 ms, one at 11200 is ignored and one at 11600 is accepted.
                    long currTime = System.currentTimeMillis();
                    if (currTime - lastClickTime > 1500) {
                        lastClickTime = currTime;
                        // A missing, empty or null first parameter skips the card, but the click
                        // still resets the delay.
                        if (action.param != null && action.param.length > 0 && action.param[0] != null) {
                            String userId = action.param[0];
                            CardHelper.get().startUserCardDialog(widget.getContext(), roomId, userId, isAnchor, "1", "");
                        }
                    }
                    break;
                case "PerformClickRedPacket":
                    //如果是红包信息，做红包点击处理
                    if (action.param != null && action.param.length >= 3) {
                        String rid = action.param[0];
                        String receiver = action.param[1];
                        String receiverId = action.param[2];
                        XYEventBus.getEventBus().post(new PerformClickRedPacketEvent(rid, receiver, receiverId));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // An unparsable colour falls back to the paint's link colour.
        try {
            ds.setColor(Color.parseColor(colorHex));
        } catch (Exception e) {
            e.printStackTrace();
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }

    @Override
    public int getStart() {
        return startIndex;
    }

    @Override
    public int getEnd() {
        return endIndex;
    }
}
