/*
 * Shows combo messages during PK, both for this room and for the other room. While attached it is
 * registered on XYEventBus. GiftMsgEvent messages are taken directly, and OtherRoomGiftMsgEvent
 * bodies are parsed from JSON with Gson. Each message not flagged as locally sent goes to
 * PkComboAdapter. showCombo passes the two host ids to the adapter; no template lookup filters
 * messages here.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.OtherRoomGiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;
import tv.panda.hudong.library.utils.GsonUtil;

public class PKComboLayout extends RecyclerView {
    private PkComboAdapter adapter;
    private String xid;

    public PKComboLayout(@NonNull Context context) {
        this(context, null);
    }

    public PKComboLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKComboLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new SpaceItemDecoration(10));
        this.adapter = new PkComboAdapter(this);
        setAdapter(this.adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves every touch unconsumed by this list.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register and unregister are paired with attach and detach, so events stop once the view
        // leaves the window.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public void setGiftTemplateController(GiftTemplateController templateController) {
        this.adapter.setController(templateController);
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void showCombo(String hostId, String friendHostId) {
        this.adapter.setHostIds(hostId, friendHostId);
    }

    public final void onEventMainThread(GiftMsgEvent event) {
        if (getVisibility() == View.VISIBLE) {
            handleGift(event.getXyGiftMsg(this.xid));
        }
    }

    public void onEventMainThread(OtherRoomGiftMsgEvent event) {
        if (getVisibility() == View.VISIBLE) {
            // A null body means the event carries nothing for this xid, and nothing is parsed.
            String msgBody = event.getMsgBody(this.xid);
            if (msgBody != null) {
                // The anonymous TypeToken keeps the generic GiftMsg type, so Gson builds the
                // nested data object; the result is cast through the raw XYMsg type.
                handleGift((XYMsg) GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
                }.getType()));
            }
        }
    }

    private void handleGift(XYMsg<XYMsg.GiftMsg> giftMsg) {
        // Null messages and messages flagged isLocalSend are skipped; everything else is added
        // without further filtering.
        if (giftMsg != null && !giftMsg.isLocalSend) {
            this.adapter.addMessage(giftMsg);
        }
    }
}
