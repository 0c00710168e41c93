/*
 * Vertical list that feeds gift messages from the event bus into a ComboAdapter while attached to
 * a window. Same-room gifts arrive already parsed, other-room gifts arrive as JSON and are parsed
 * with Gson; both use roomId to get the payload and skip messages flagged isLocalSend. setRoomIds
 * and setGiftTemplateController hand their values to the adapter and should be called before gifts
 * arrive.
 */
package tv.panda.hudong.xingyan.pk.combo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.OtherRoomGiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;

/**
 * pk跨房礼物聚合消息layout
 */
public class PKComboLayout extends RecyclerView {

	private ComboAdapter adapter;

	private String roomId;

	public PKComboLayout(@NonNull Context context) {
		this(context, null);
	}

	public PKComboLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PKComboLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setLayoutManager(new LinearLayoutManager(context));
		adapter = new ComboAdapter(this);
		this.setAdapter(adapter);
	}

	/**
	 * Touches are neither handled here nor passed to RecyclerView's own scrolling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// 禁止礼物聚合层的触摸事件
		return false;
	}

	/**
	 * Registration follows attach and detach, so a detached layout receives no gift events.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		XYEventBus.getEventBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		XYEventBus.getEventBus().unregister(this);
	}

	public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
		adapter.setGiftTemplateController(giftTemplateController);
	}

	/**
	 * roomId is only used to pull messages out of events; the host ids decide which messages the
	 * adapter accepts.
	 */
	public void setRoomIds(String roomId, String hostId, String otherHostId) {
		this.roomId = roomId;
		adapter.setHostIds(hostId, otherHostId);
	}

	public final void onEventMainThread(GiftMsgEvent event) {
		XYMsg<XYMsg.GiftMsg> msg = event.getXyGiftMsg(roomId);
		addGiftMsg(msg);
	}

	public void onEventMainThread(OtherRoomGiftMsgEvent event) {
		String msgBody = event.getMsgBody(roomId);
		// Nothing is parsed or added when no body comes back for roomId.
		if (msgBody != null) {
			XYMsg<XYMsg.GiftMsg> msg = (XYMsg<XYMsg.GiftMsg>) GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
			}.getType());
			addGiftMsg(msg);
		}
	}

	private void addGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
		if (msg != null && !msg.isLocalSend) {
			adapter.addGiftMsg(msg);
		}
	}
}
