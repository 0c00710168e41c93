/*
 * Makes a fragment of a system message clickable and colors it from the item's color string,
 * without underline. A click dispatches on the item's action id: one id opens a user card for the
 * userId given to the constructor, another posts a red packet event built from the action's
 * parameters. Any other id, or a missing action, does nothing. start and end are only stored and
 * reported through SpanRange.
 */
package tv.panda.hudong.xingyan.liveroom.f;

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

    private XYMsg.SystemText systemText;
    private int start;
    private int end;
    private String userId;
    private boolean showUserCard = false;

    public SystemTextSpan(XYMsg.SystemText systemText, int start, int end, String userId, boolean showUserCard) {
        this.systemText = systemText;
        this.start = start;
        this.end = end;
        this.userId = userId;
        this.showUserCard = showUserCard;
    }

    @Override
    public void onClick(View widget) {
        if (null == systemText.action || TextUtils.isEmpty(systemText.action.id)) {
            return;
        }
        switch (systemText.action.id) {
            case "open_user_panel":
                if (systemText.action.param != null
                        && systemText.action.param.length > 0
                        && systemText.action.param[0] != null) {
                    String userName = systemText.action.param[0];
                    // The card is opened for the constructor's userId; param[0] supplies only the
                    // displayed name.
                    CardHelper.get().startUserCardDialog(widget.getContext(), userId, userName, showUserCard, "2", "zbj0005");
                }
                break;
            case "PerformClickRedPacket":
                // Needs at least three parameters, read in order as rid, caller id and user name;
                // with fewer, nothing is posted.
                if (systemText.action.param != null
                        && systemText.action.param.length >= 3) {
                    String rid = systemText.action.param[0];
                    String callerid = systemText.action.param[1];
                    String userName = systemText.action.param[2];
                    XYEventBus.getEventBus().post(new PerformClickRedPacketEvent(rid, callerid, userName));
                }
            default:
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            ds.setColor(Color.parseColor(systemText.color));
        } catch (Exception e) {
            e.printStackTrace();
            // A color that fails to parse falls back to the paint's link color.
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }
}
