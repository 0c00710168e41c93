/*
 * Chat-area paid-barrage list for boxing rooms. It matches the base PayBarrageLayout except that
 * each entry is inflated from the boxing chat item layout. That view is wrapped in a
 * PayBarrageItem that also gets the app object, the room info and the span list held by the base.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageItem;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageLayout;

/**
 * 拳击房间聊天区的付费弹幕
 */
public class BoxingPayBarrageLayout extends PayBarrageLayout {

    public BoxingPayBarrageLayout(Context context) {
        super(context);
    }

    public BoxingPayBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxingPayBarrageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createItemView() {
        // Null parent means the XML root's layout params are dropped at inflation; the root must
        // be a LinearLayout for the cast to succeed.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_chat_pay_barrage_boxing_item, null);
        return itemLayout;
    }

    @Override
    protected PayBarrageItem createItem(Message message, View barrageItemView) {
        // The base item, with the room info and emoji spans held by this layout.
        return new PayBarrageItem(pandaApp, getContext(), message, this, barrageItemView, roomInfo, spanList);
    }

}
