package com.pridatra.videoliveplatform.pgc.boxing.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.ChatBarrageItem;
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
        // The item is inflated with no parent, so it is not attached here. Its root must be a
        // LinearLayout or the cast fails.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_chat_pay_barrage_boxing_item, null);
        return itemLayout;
    }

    @Override
    protected ChatBarrageItem createBarrageItem(Message message, View barrageItemView) {
        // Each item gets the user, room and barrage config currently held by the base layout.
        return new BoxingPayBarrageItem(userInfo, getContext(), message,this, barrageItemView, roomInfo, barrageConfig);
    }

}
