/*
 * Plays gift animations from GiftMsgEvent messages on the shared event bus, registering while
 * attached to a window. Each event is asked for the body addressed to this view's xid, and
 * playback starts only when a body exists and lianmaiStatus is 0.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;

import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.view.CanvasTextureView;

public class XYCanvasTextureView extends CanvasTextureView{

	private String xid;

	public XYCanvasTextureView(Context context) {
		super(context);
	}
	public XYCanvasTextureView(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}
	public XYCanvasTextureView(Context context,  AttributeSet attrs,
            int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		XYEventBus.getEventBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Guarded so an exception in the superclass detach still lets the view unregister from the
		// bus.
		try {
			super.onDetachedFromWindow();
		} catch (Exception e){
			e.printStackTrace();
		}

		XYEventBus.getEventBus().unregister(this);
	}

	public final void onEventMainThread(GiftMsgEvent event) {
		String msgBody = event.getMsgBody(this.xid);
		if (msgBody != null && this.lianmaiStatus == 0) {
			startPlayAnim(msgBody);
		}

	}

	public void setXid(String xid) {
		this.xid = xid;
	}
	/**
	 * Any non-zero value suppresses playback of incoming gift events.
	 */
	private int lianmaiStatus = 0;
	public void setLianmaiStatus(int lianmaiStatus) {
		this.lianmaiStatus = lianmaiStatus;
	}

}
