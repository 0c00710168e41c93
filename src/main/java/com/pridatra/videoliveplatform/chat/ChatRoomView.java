/*
 * Chat room container that holds the input toolbox, gift display and floating banner host. While
 * attached to a window it attaches the banner request to itself. It watches its measured height so
 * that a shrink triggers another layout and a return to the tallest height refreshes the message
 * adapter. It also handles the "SendGroupMsg" response, showing server error text and, on success,
 * passing the pending message to the GiftCallback.
 */
package com.pridatra.videoliveplatform.chat;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.gift.GiftShowView;
import com.pridatra.videoliveplatform.api2.RoomRequest;
import com.pridatra.videoliveplatform.view.FloatBannerFrameLayout;

import java.util.ArrayList;

import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.api.PlayerService;

public class ChatRoomView extends FrameLayout implements HttpResponseListener {
    public FloatBannerFrameLayout floatBannerContainer;
    private MessageInputToolBox inputToolBox;
    private RoomRequest bannerHost;
    private ArrayList<EmojiInfo> emoticonBeanList;
    boolean needsRelayout;
    private int maxHeight;
    private ChatMessageAdapter adapter;
    private boolean giftLayoutPackStyle;
    /**
     * Returns "#" plus the configured theme color only when Color.parseColor accepts it, otherwise
     * "". For example, "ff8800" gives "#ff8800", while "zz" makes parseColor throw and yields "".
     */
    public String getSendTextColor() {
        String color = "";
        try {
            final String server_color = ConfigManager.getThemeColor();
            if (!TextUtils.isEmpty(server_color)) {
                color = "#" + server_color;
                Color.parseColor(color);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            color = "";
        }
        return color;
    }
    public interface GiftCallback {
        void onGiftSent(String message);
    }
    private GiftCallback giftCallback;

    private GiftShowView giftShowView;
    private PlayerService apiConfig;
    private String pendingMessage;
    private boolean sending;
    private Activity activity;

    private boolean giftShowVisible;
    /**
     * The flag is stored even when giftShowView is not yet set.
     */
    public void setGiftShowVisibile(boolean giftShowVisibile){
        this.giftShowVisible = giftShowVisibile;
        if(giftShowView!=null){
            giftShowView.setVisibility(giftShowVisible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach follow the window lifecycle; with no bannerHost, both do nothing.
        if (bannerHost != null) {
            bannerHost.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bannerHost != null) {
            bannerHost.detach();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-layout when the height shrinks; refresh once it is back at the largest height seen
        final int mh = this.getMeasuredHeight();
        // Heights of 0 are ignored. Example: a layout at 1000px sets maxHeight to 1000; shrinking
        // to 600 requests one layout and sets the flag; growing back to 1000 requests another
        // layout, clears the flag and refreshes the adapter.
        if (mh > 0) {
            if (mh >= maxHeight) {
                this.maxHeight = mh;
                if (needsRelayout) {
                    requestLayout();
                    needsRelayout = false;
                    refreshEmoticons();
                }
            } else if (!needsRelayout) {
                requestLayout();
                needsRelayout = true;
            }
        }
    }

    public void setGiftHelloGirlModel(boolean helloGirlModel){
        if(inputToolBox!=null){
            inputToolBox.setGiftHelloGirlModel(helloGirlModel);
        }
    }

    public ArrayList<EmojiInfo> getEmoticonBeanList(){
        return emoticonBeanList;
    }

    public FloatBannerFrameLayout getFloatBannerContainer(){
        return floatBannerContainer;
    }

    private void refreshEmoticons() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setGiftLayoutPackStyle() {
        this.giftLayoutPackStyle = true;
    }

    /**
     * The result is false in every branch. On success the body is parsed into ResultMsgInfo, error
     * tips are shown when allowed, and the gift callback runs only for error 0.
     */
    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        boolean bHandled = false;
        if ("SendGroupMsg" == strContext) {
            if (bResult) {
                try {
                    ResultMsgInfo resultMsgInfo = new ResultMsgInfo(apiConfig);
                    resultMsgInfo.read(strReponse);
                    if (resultMsgInfo.canShowErrorTips() && !TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                        ToastUtil.show(activity, resultMsgInfo.errmsg);
                    }
                    if (resultMsgInfo.error == 0 && giftCallback != null) {
                        giftCallback.onGiftSent(pendingMessage);
                    }
                } catch (Exception e) {
                    ToastUtil.show(activity, R.string.notify_send_message_fail);
                }
                // The pending message and sending flag are reset after every response, including
                // one whose parsing threw.
                pendingMessage = "";
                sending = false;
            } else {
                ToastUtil.show(activity, R.string.notify_send_message_fail);
                pendingMessage = "";
                sending = false;
            }
        }
        return bHandled;
    }

    public void setGiftCallback(GiftCallback callback) {
        this.giftCallback = callback;
    }

    public void setFaceCallback(MessageInputToolBox.InputCallback input) {
        if (inputToolBox != null) {
            inputToolBox.setInputCallback(input);
        }
    }

    protected ChatRoomView() {
        super(null);
    }
}
