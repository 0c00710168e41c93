/*
 * Three-tab strip for a live room with chat, gift and attention tabs, each made of an icon, a
 * label and an underline. resetTabs returns all three to their plain look, and each select method
 * then highlights one tab, so exactly one tab looks selected after any select. A user click
 * notifies the OnTabClickListener; setCurrentPosition changes the highlight without notifying it.
 * Chat is highlighted when the view is created.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;

public class LiveRoomTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Public, and also settable through setClickListener. When it is null, clicks only change the
     * highlight.
     */
    public OnTabClickListener clickListener;

    ImageView chatIcon, giftIcon, attentionIcon;
    TextView chatText, giftText, attentionText;
    View chatLine, giftLine, attentionLine;
    LinearLayout attentionLayout;
    private AppServices app;

    /**
     * Stays -1 until setCurrentPosition is called with 0, 1 or 2. Tab clicks do not change it.
     */
    private int currentPosition = -1;

    private Context context;

    public LiveRoomTabView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveRoomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LiveRoomTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // The application object must implement AppServices.
        app = (AppServices) context.getApplicationContext();
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.layout_liveroom_tab, this);

        attentionIcon = (ImageView) findViewById(R.id.liveroom_attention_img);
        chatIcon = (ImageView) findViewById(R.id.liveroom_chat_img);
        giftIcon = (ImageView) findViewById(R.id.liveroom_gift_img);

        attentionText = (TextView) findViewById(R.id.liveroom_attention_textview);
        chatText = (TextView) findViewById(R.id.liveroom_chat_textview);
        giftText = (TextView) findViewById(R.id.liveroom_gift_text);

        attentionLine = findViewById(R.id.liveroom_attention_line);
        chatLine = findViewById(R.id.liveroom_chat_line);
        giftLine = findViewById(R.id.liveroom_gift_line);

        attentionLayout = (LinearLayout) findViewById(R.id.attention_ll);

        // The attention container is also kept in a field so setThreeTabVisible and the click
        // handler can use it.
        findViewById(R.id.chat_ll).setOnClickListener(this);
        findViewById(R.id.gift_ll).setOnClickListener(this);
        attentionLayout.setOnClickListener(this);

        // 默认显示聊天内容
        resetTabs();
        // Same look as selectChat(false). No listener is set yet at this point, so nothing is
        // notified.
        chatIcon.setBackgroundResource(R.drawable.tap_icon_chat_hover);
        chatText.setTextColor(context.getResources().getColor(R.color.green_d897));
        chatLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any other view id falls through with no effect.
        switch (id) {
            case R.id.chat_ll:
                selectChat(true);
                break;
            case R.id.gift_ll:
                selectGift(true);
                break;
            case R.id.attention_ll:
                selectAttention(true);
                break;

        }

    }


    /**
     * Must run before a tab is highlighted so the previously selected tab loses its highlighted
     * look.
     */
    private void resetTabs() {
        attentionIcon.setBackgroundResource(R.drawable.tap_icon_follow);
        chatIcon.setBackgroundResource(R.drawable.tap_icon_chat);
        giftIcon.setBackgroundResource(R.drawable.tap_icon_gift);

        attentionText.setTextColor(context.getResources().getColor(R.color.black_60));
        chatText.setTextColor(context.getResources().getColor(R.color.black_60));
        giftText.setTextColor(context.getResources().getColor(R.color.black_60));

        attentionLine.setVisibility(View.INVISIBLE);
        chatLine.setVisibility(View.INVISIBLE);
        giftLine.setVisibility(View.INVISIBLE);
    }

    /**
     * 0 is chat, 1 is gift and 2 is attention. Any other value is ignored and leaves
     * currentPosition unchanged.
     */
    public void setCurrentPosition(int position) {
        switch (position) {
            case 0:
                this.currentPosition = position;
                selectChat(false);

                break;
            case 1:
                this.currentPosition = position;
                selectGift(false);
                break;
            case 2:
                this.currentPosition = position;
                selectAttention(false);
                break;
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void selectChat(boolean isCallback) {
        resetTabs();
        // The listener runs after the reset but before this tab is highlighted, so during the
        // callback no tab looks selected.
        if (isCallback) {
            if (clickListener != null) clickListener.onChatSelected();
        }
        chatIcon.setBackgroundResource(R.drawable.tap_icon_chat_hover);
        chatText.setTextColor(context.getResources().getColor(R.color.green_d897));
        chatLine.setVisibility(View.VISIBLE);
    }

    private void selectGift(boolean isCallback) {
        resetTabs();
        if (isCallback) {
            if (clickListener != null) clickListener.onGiftSelected();
        }
        giftIcon.setBackgroundResource(R.drawable.tap_icon_gift_hover);
        giftText.setTextColor(context.getResources().getColor(R.color.green_d897));
        giftLine.setVisibility(View.VISIBLE);
    }

    private void selectAttention(boolean isCallback) {
        resetTabs();
        if (isCallback) {
            if (clickListener != null) clickListener.onAttentionSelected();
        }
        attentionIcon.setBackgroundResource(R.drawable.tap_icon_follow_hover);
        attentionText.setTextColor(context.getResources().getColor(R.color.green_d897));
        attentionLine.setVisibility(View.VISIBLE);
    }

    public void setClickListener(OnTabClickListener l) {
        this.clickListener = l;
    }

    public interface OnTabClickListener {
        void onChatSelected();

        void onAttentionSelected();

        void onGiftSelected();
    }

    /**
     * 设置关注按钮的显示隐藏
     */
    public void setThreeTabVisible(int visible) {
        // The value is passed straight to setVisibility, so it must be View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        attentionLayout.setVisibility(visible);
    }

    public void setThreeTabText(String threeTabText) {
        // Null or empty text keeps the current label.
        if (!TextUtils.isEmpty(threeTabText)) {
            attentionText.setText(threeTabText);
        }
    }

}
