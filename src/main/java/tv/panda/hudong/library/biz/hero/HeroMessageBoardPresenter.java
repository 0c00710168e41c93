/*
 * Receives HeroMessageBoardEvent events from XYEventBus while registered, which is between the
 * view's attach and detach. Each event body is parsed as JSON into a HeroMessageBoardMsg and
 * handed to an XYMsgLooper built with this presenter as its handler. handleMessage fills the view
 * and starts its animation, and the view calls handleNextMsg after the board slides out. Events
 * are ignored while PK mode is set.
 */
package tv.panda.hudong.library.biz.hero;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;

class HeroMessageBoardPresenter implements XYMsgHandler<XYMsg.HeroMessageBoardMsg> {

    private HeroMessageBoardView mHeroMessageBoardView;

    private String mXid;
    private boolean mIsPk;

    private XYMsgLooper<XYMsg.HeroMessageBoardMsg> mXYMsgLooper;

    public HeroMessageBoardPresenter(HeroMessageBoardView view) {
        mHeroMessageBoardView = view;
        mXYMsgLooper = new XYMsgLooper<>(this);
    }

    public void setXid(String xid) {
        mXid = xid;
    }

    public void setPk(boolean isPk) {
        mIsPk = isPk;
    }

    public void onAttachedToWindow() {
        XYEventBus.getEventBus().register(this);
    }

    public void onDetachedFromWindow() {
        XYEventBus.getEventBus().unregister(this);
    }

    public SpannableStringBuilder buildSpannableString(Context context, XYMsg.SystemText[] systemTexts) {
        // Returns null for a null or empty array, and an empty builder if every segment is null or
        // empty. Each non-empty segment is appended with its own color span. The default color is
        // the white4 resource, or Color.WHITE without a context. A color string that
        // Color.parseColor rejects keeps the default and only prints the stack trace.
        SpannableStringBuilder mSpannableString = null;
        if (systemTexts != null && systemTexts.length != 0) {
            mSpannableString = new SpannableStringBuilder();
            for (XYMsg.SystemText systemText : systemTexts) {
                if (systemText != null && !TextUtils.isEmpty(systemText.text)) {
                    int start = mSpannableString.length();
                    mSpannableString.append(systemText.text);
                    int end = mSpannableString.length();
                    int textColor = context != null ? context.getResources().getColor(R.color.white4) : Color.WHITE;
                    try {
                        if (!TextUtils.isEmpty(systemText.color)) {
                            textColor = Color.parseColor(systemText.color);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // An exclusive-exclusive span covers exactly this segment and does not spread
                    // to text appended after it.
                    mSpannableString.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return mSpannableString;
    }

    /**
     * mXid is passed to getMsgBody, so setXid should run before events arrive. Only a non-null
     * parse result is wrapped in an XYMsg and sent to the looper.
     */
    public void onEventMainThread(HeroMessageBoardEvent event) {
        if (mIsPk) {
            return;
        }
        if (event != null) {
            String msgBody = event.getMsgBody(mXid);
            if (!TextUtils.isEmpty(msgBody)) {
                XYMsg.HeroMessageBoardMsg msgData = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg.HeroMessageBoardMsg>
                        () {
                }.getType());
                if (msgData != null && mXYMsgLooper != null) {
                    XYMsg<XYMsg.HeroMessageBoardMsg> msg = new XYMsg<>();
                    msg.data = msgData;
                    mXYMsgLooper.sendMsg(msg);
                }
            }
        }
    }

    public void handleNextMsg() {
        if (mXYMsgLooper != null) {
            mXYMsgLooper.handleNextMsg();
        }
    }

    @Override
    public boolean handleMessage(XYMsg<XYMsg.HeroMessageBoardMsg> msg) {
        if (msg == null || msg.data == null) {
            return false;
        }
        if (mHeroMessageBoardView != null) {
            mHeroMessageBoardView.fillData(msg.data);
            mHeroMessageBoardView.playAnim();
            return true;
        }
        return false;
    }
}
