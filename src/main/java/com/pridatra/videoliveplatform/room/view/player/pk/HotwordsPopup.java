/*
 * Shows a list of preset chat phrases near the bottom-right corner and sends a tapped phrase
 * through the room listener. init inflates HotwordsLayout, sizes the popup from dimension
 * resources and caches the two show offsets. showHotwords fills the list and then displays it.
 * Each tap checks login through the application's account service, sends the phrase one of two
 * ways depending on topMsg, and closes the popup whether or not anything was sent.
 */
package com.pridatra.videoliveplatform.room.view.player.pk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.HotwordsLayout;

import java.util.List;

import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class HotwordsPopup extends PopupWindow {
	private View parentView;
	private Context context;
	private HotwordsLayout hotwordsLayout;
	private LiveRoomLayout.RoomEventListener listener;
	private int marginRight;
	private int bottomOffset;
	private AppServices videoApp;
	private boolean topMsg = false;

	public HotwordsPopup(Context context, View parentView, LiveRoomLayout.RoomEventListener listener) {
		this.context = context;
		// The application context must implement AppServices, or this cast throws
		// ClassCastException during construction.
		this.videoApp = (AppServices) context.getApplicationContext();
		this.parentView = parentView;
		this.listener = listener;
		init();
	}

	private void init() {
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		hotwordsLayout = (HotwordsLayout) LayoutInflater.from(context).inflate(R.layout.room_popup_hotwords, null);
		hotwordsLayout.setHotwordsItemnListener(new HotwordsLayout.HotwordListener() {
			@Override
			public void onHotwordClick(String msg) {
				if (videoApp.getAccountService().isLoggedIn()) {
					if (listener != null) {
						// topMsg is read at click time, so a setTopMsg call takes effect even
						// while the popup is open. It defaults to false, which routes phrases to
						// sendPaidBarrage.
						if(topMsg) {
							listener.sendDanmaku(msg,false);
						}else{
							listener.sendPaidBarrage(msg,true,false,false);
						}
					}
				} else {
					ToastUtil.show(context, R.string.login_first);
				}
				dismiss();
			}
		});
		setContentView(hotwordsLayout);
		Resources res = context.getResources();
		// Width comes from a fixed dimension while height wraps the list, so a longer phrase list
		// only makes the popup taller.
		setWidth(res.getDimensionPixelSize(R.dimen.hotwords_popup_width));
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		marginRight = res.getDimensionPixelSize(R.dimen.hotwords_popup_margin_right);
		// The popup is raised from the bottom edge by this height and held in from the right edge
		// by marginRight.
		bottomOffset = res.getDimensionPixelSize(R.dimen.fullscreen_bottom_height);
	}

	public void setTopMsg(boolean bTopMsg) {
		this.topMsg = bTopMsg;
	}

	/**
	 * The phrases are set before showing, so the first draw already contains the new list.
	 */
	public void showHotwords(List<String> list) {
		hotwordsLayout.setHotwords(list);
		showAtLocation(parentView, Gravity.RIGHT | Gravity.BOTTOM, marginRight, bottomOffset);
	}
}
