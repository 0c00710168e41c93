/*
 * Player-overlay paid-barrage layer for boxing rooms. It keeps the base layer's behaviour but
 * inflates each barrage entry from the boxing item layout, then wraps that view in the base
 * PayBarrageItem together with this layer's emoji spans.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageLayerLayout;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageItem;

/**
 * 拳击房间播放器上的付费弹幕层
 */
public class BoxingPayBarrageLayerLayout extends PayBarrageLayerLayout {


	public BoxingPayBarrageLayerLayout(Context context) {
		super(context);
	}

	public BoxingPayBarrageLayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoxingPayBarrageLayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected View createItemView() {
		// Inflated with a null parent, so the XML root's layout params are not applied here; the
		// root of this layout must be a LinearLayout or the cast fails.
		LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.layout_chat_pay_barrage_layer_boxing_item, null);
		return itemLayout;
	}

	@Override
	protected PayBarrageItem createItem(Message message, View barrageItemView) {
		// The base layer item, with the emoji spans held by this layer.
		return new PayBarrageItem(getContext(), message, this, barrageItemView, itemSpans);
	}


}
