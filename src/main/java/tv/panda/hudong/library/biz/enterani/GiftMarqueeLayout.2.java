package tv.panda.hudong.library.biz.enterani;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalAnimView;
import tv.panda.hudong.library.eventbus.BuyGuardianMsgEvent;
import tv.panda.hudong.library.eventbus.GiftComboMsgEvent;
import tv.panda.hudong.library.eventbus.LuckyMarqueeEvent;
import tv.panda.hudong.library.eventbus.OtherRoomGiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;

/**
 * Horizontal scroll strip for cross-room gift, combo, lucky and guardian marquees. Event handlers
 * turn raw message bodies into GiftMarqueeMsg and queue them on mXYMsgLooper. mXYMsgLooper must be
 * set before any handled event arrives, since every handler calls sendMsg on it.
 */
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;

    private View mChampagneMarqueeView;
    /**
     * Parent for all marquee views. Each add*MarqueeView method appends to it.
     */
    private ViewGroup mContainer;

    private View mRainBowMarqueeView;

    private View mAudioMarqueeView;

    private View mLevelSevenMarqueeView;

    private View mWarriorMarqueeView;

    private View mMageMarqueeView;

    private View mPreistMarqueeView;

    private View mHeroJazzMarqueeView;

    private View mGlobalMarqueeView;

    private TextureResFrameAnimView mChampagneFrameHead;
    private TextView mTvChampagneContent;
    private View redPacketMarqueeView;
    private TextView tvredPacketContent;
    private TextView tvredPacketTitle;
    private View worldCupPacketMarqueeView;
    private TextView tvWorldCupPacketContent;
    private TextView tvWorldCupPacketTitle;

    private TextureResFrameAnimView mRainBowFrameHead;
    private TextView mTvRainBowContent;

    private TextureResFrameAnimView mAudioFrameHead;
    private TextView mTvAudioContent;

    private TextureResFrameAnimView mLevelSevenMarqueeViewFrameHead;
    private TextView mTvLevelSevenMarqueeViewContent;

    private TextureResFrameAnimView mWarriorFrameHead;
    private TextView mTvWarriorContent;

    private TextureResFrameAnimView mMageFrameHead;
    private TextView mTvMageContent;

    private TextureResFrameAnimView mPreistFrameHead;
    private TextView mTvPreistContent;

    private TextureResFrameAnimView mJazzFrameHead;
    private TextView mTvJazzContent;

    private GlobalAnimView mGlobalFrameHead;
    private TextView mGlobalContent;
    private ImageView mGlobalHead;
    private ImageView mGlobalStern;
    private View mGlobalContentLayout;

    private GiftTemplateController mGiftTemplateController;
    /**
     * While true, all four event handlers drop incoming messages before parsing.
     */
    private boolean isStop;
    private RoomType roomType;
    /**
     * Room id used to pull message bodies out of events and to compare against a message's target
     * room. Set it through setData or setXid before events arrive.
     */
    private String xid;

    private void addChampagneMarqueeView(XYMsg.SiteGiftMsg siteGiftMsg, String tipNick) {
        if (siteGiftMsg != null) {

            // Every call inflates a new view and appends it to mContainer. The fields point only
            // at the latest one, and earlier views stay in the container.
            mChampagneMarqueeView = inflate(getContext(), R.layout.hd_marquee_champagne_layout, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.addView(mChampagneMarqueeView, layoutParams);
            // INVISIBLE rather than GONE, so the view is measured and laid out with its real size
            // while it stays hidden.
            mChampagneMarqueeView.setVisibility(View.INVISIBLE);

            mChampagneFrameHead = (TextureResFrameAnimView) mChampagneMarqueeView.findViewById(R.id.frame_view_marquee_champagne_head);

            mTvChampagneContent = (TextView) mChampagneMarqueeView.findViewById(R.id.tv_marquee_content);

            SpannableStringBuilder ssbMarqueeType = new SpannableStringBuilder();
            ssbMarqueeType.append(getColorText(tipNick, "#FFF64F"));
            ssbMarqueeType.append(getColorText(" 在 ", "#FFFDC2"));
            ssbMarqueeType.append(getColorText(siteGiftMsg.host_nick, "#FFF64F"));
            ssbMarqueeType.append(getColorText(" 开了 ", "#FFFDC2"));
            ssbMarqueeType.append(getColorText(siteGiftMsg.combo, "#FFF64F"));
            ssbMarqueeType.append(getColorText(" 瓶香槟，快来抢福袋吧！", "#FFFDC2"));
            int[] animIds = getMarqueeChampagneFrameAnimIds();
            mChampagneFrameHead.setFiles(animIds, 0);
            mChampagneFrameHead.startFrameAnim();
            // Raises the animated head above its siblings in the same parent, so the text
            // background does not cover it.
            mChampagneFrameHead.bringToFront();

            mTvChampagneContent.setText(ssbMarqueeType);
        }
    }

    private void addRainBowMarqueeView(XYMsg.SiteGiftMsg siteGiftMsg, String tipNick) {

        if (siteGiftMsg != null) {
            mRainBowMarqueeView = inflate(getContext(), R.layout.hd_marquee_rainbow_layout, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.addView(mRainBowMarqueeView, layoutParams);
            mRainBowMarqueeView.setVisibility(View.INVISIBLE);

            mRainBowFrameHead = (TextureResFrameAnimView) mRainBowMarqueeView.findViewById(R.id.frame_view_marquee_rainbow_head);
            mTvRainBowContent = (TextView) mRainBowMarqueeView.findViewById(R.id.tv_marquee_content);

            SpannableStringBuilder ssbMarqueeType = new SpannableStringBuilder();
            ssbMarqueeType.append(getColorText(tipNick, "#FFFA5A"));
            ssbMarqueeType.append(getColorText(" 为 ", "#EF9A3C"));
            ssbMarqueeType.append(getColorText(siteGiftMsg.host_nick, "#FFFA5A"));
            ssbMarqueeType.append(getColorText(" 释放了 ", "#EF9A3C"));
            ssbMarqueeType.append(getColorText(siteGiftMsg.combo, "#FFFA5A"));
            ssbMarqueeType.append(getColorText(" 道彩虹，快去抢福袋吧！", "#EF9A3C"));
            int[] animIds = getMarqueeRainBowFrameAnimIds();
            mRainBowFrameHead.setFiles(animIds, 0);
            mRainBowFrameHead.startFrameAnim();
            mRainBowFrameHead.bringToFront();

            mTvRainBowContent.setText(ssbMarqueeType);
        }
    }

    private void addAudioMarqueeView(XYMsg.SiteGiftMsg siteGiftMsg, String tipNick) {

        // Unlike the champagne and rainbow marquees, this one needs a non-empty tipNick. The
        // others only turn a null tipNick into an empty segment.
        if (siteGiftMsg != null && !TextUtils.isEmpty(tipNick)) {
            mAudioMarqueeView = inflate(getContext(), R.layout.hd_marquee_audio_layout, null);
            // The width is fixed through Utils.d2p(getContext(), 310.0F) rather than WRAP_CONTENT.
            // addGlobalMarqueeView uses the same width.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.d2p(getContext(), 310.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

            mAudioFrameHead = (TextureResFrameAnimView) mAudioMarqueeView.findViewById(R.id.frame_view_marquee_audio_head);
            mTvAudioContent = (TextView) mAudioMarqueeView.findViewById(R.id.tv_marquee_content);

            SpannableStringBuilder ssbMarqueeType = new SpannableStringBuilder();
            ssbMarqueeType.append(getColorText(tipNick, "#FFB024"));
            ssbMarqueeType.append(getColorText(" 在 ", "#FF6624"));
            ssbMarqueeType.append(getColorText("《电竞不凡》", "#FFB024"));
            ssbMarqueeType.append(getColorText(" 直播间送出 x", "#FF6624"));
            ssbMarqueeType.append(getColorText(siteGiftMsg.combo, "#FFB024"));
            ssbMarqueeType.append(getColorText("个全新奥迪Q2L，速来围观！", "#FF6624"));
            int[] animIds = getMarqueeAudioFrameAnimIds();
            mAudioFrameHead.setFiles(animIds, 0);
            mAudioFrameHead.startFrameAnim();
            mAudioFrameHead.bringToFront();

            mTvAudioContent.setText(ssbMarqueeType);

            // Here the view is filled in before it is added to mContainer; the sibling methods add
            // it first. It still ends up hidden like the rest.
            mContainer.addView(mAudioMarqueeView, layoutParams);
            mAudioMarqueeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds only the frame and animated head. No text is set here, so
     * mTvLevelSevenMarqueeViewContent starts empty.
     */
    private void addHeroSevenMarqueeView() {
        mLevelSevenMarqueeView = inflate(getContext(), R.layout.hd_marquee_level_seven_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mLevelSevenMarqueeView, layoutParams);
        mLevelSevenMarqueeView.setVisibility(View.INVISIBLE);

        mLevelSevenMarqueeViewFrameHead = (TextureResFrameAnimView) mLevelSevenMarqueeView.findViewById(R.id.frame_view_marquee_level_seven_head);
        mTvLevelSevenMarqueeViewContent = (TextView) mLevelSevenMarqueeView.findViewById(R.id.tv_marquee_content);

        int[] animIds = getMarqueeLevelSevenFrameAnimIds();
        mLevelSevenMarqueeViewFrameHead.setFiles(animIds, 0);
        mLevelSevenMarqueeViewFrameHead.startFrameAnim();
        mLevelSevenMarqueeViewFrameHead.bringToFront();
    }

    private void addWarriorMarqueeView() {

        mWarriorMarqueeView = inflate(getContext(), R.layout.hd_marquee_warrior_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mWarriorMarqueeView, layoutParams);
        mWarriorMarqueeView.setVisibility(View.INVISIBLE);

        mWarriorFrameHead = (TextureResFrameAnimView) mWarriorMarqueeView.findViewById(R.id.frame_view_marquee_warrior_head);
        mTvWarriorContent = (TextView) mWarriorMarqueeView.findViewById(R.id.tv_marquee_content);

        int[] animIds = getMarqueeWarriorFrameAnimIds();
        mWarriorFrameHead.setFiles(animIds, 0);
        mWarriorFrameHead.startFrameAnim();
        mWarriorFrameHead.bringToFront();
    }

    private void addMageMarqueeView() {

        mMageMarqueeView = inflate(getContext(), R.layout.hd_marquee_mage_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mMageMarqueeView, layoutParams);
        mMageMarqueeView.setVisibility(View.INVISIBLE);


        mMageFrameHead = (TextureResFrameAnimView) mMageMarqueeView.findViewById(R.id.frame_view_marquee_mage_head);
        mTvMageContent = (TextView) mMageMarqueeView.findViewById(R.id.tv_marquee_content);

        int[] animIds = getMarqueeMageFrameAnimIds();
        mMageFrameHead.setFiles(animIds, 0);
        mMageFrameHead.startFrameAnim();
        mMageFrameHead.bringToFront();
    }

    private void addPreistMarqueeView() {

        mPreistMarqueeView = inflate(getContext(), R.layout.hd_marquee_preist_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mPreistMarqueeView, layoutParams);
        mPreistMarqueeView.setVisibility(View.INVISIBLE);


        mPreistFrameHead = (TextureResFrameAnimView) mPreistMarqueeView.findViewById(R.id.frame_view_marquee_preist_head);
        mTvPreistContent = (TextView) mPreistMarqueeView.findViewById(R.id.tv_marquee_content);

        int[] animIds = getMarqueePreistFrameAnimIds();
        mPreistFrameHead.setFiles(animIds, 0);
        mPreistFrameHead.startFrameAnim();
        mPreistFrameHead.bringToFront();
    }

    private void addJazzMarqueeView() {

        mHeroJazzMarqueeView = inflate(getContext(), R.layout.hd_marquee_hero_jazz_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mHeroJazzMarqueeView, layoutParams);
        mHeroJazzMarqueeView.setVisibility(View.INVISIBLE);

        mJazzFrameHead = (TextureResFrameAnimView) mHeroJazzMarqueeView.findViewById(R.id.frame_view_marquee_jazz_head);
        mTvJazzContent = (TextView) mHeroJazzMarqueeView.findViewById(R.id.tv_marquee_content);

        int[] animIds = getMarqueeJazzFrameAnimIds();
        mJazzFrameHead.setFiles(animIds, 0);
        mJazzFrameHead.startFrameAnim();
        mJazzFrameHead.bringToFront();
    }

    /**
     * Unlike the hero marquees, no frame animation is started here. The head is a GlobalAnimView,
     * and the content background is set in code.
     */
    private void addGlobalMarqueeView() {

        mGlobalMarqueeView = inflate(getContext(), R.layout.hd_marquee_global_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.d2p(getContext(), 310.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        mGlobalFrameHead = (GlobalAnimView) mGlobalMarqueeView.findViewById(R.id.frame_view_marquee_global_head);
        mGlobalHead = (ImageView) mGlobalMarqueeView.findViewById(R.id.iv_global_marquee_head);
        mGlobalStern = (ImageView) mGlobalMarqueeView.findViewById(R.id.iv_global_marquee_stern);
        mGlobalContent = (TextView) mGlobalMarqueeView.findViewById(R.id.tv_marquee_content);
        mGlobalContentLayout = mGlobalMarqueeView.findViewById(R.id.rl_global_marquee_content);

        // getDrawable(int, Theme) exists from API 21. Older devices need the one-argument
        // getDrawable and setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.hd_marquee_global_content_bg, null);
            mGlobalContentLayout.setBackground(drawable);
        } else {
            Drawable drawable = this.getResources().getDrawable(R.drawable.hd_marquee_global_content_bg);
            mGlobalContentLayout.setBackgroundDrawable(drawable);
        }

        mContainer.addView(mGlobalMarqueeView, layoutParams);
        mGlobalMarqueeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one coloured segment. Null content or null color gives an empty segment, so the text
     * is dropped even when only the color is missing. A color that Color.parseColor rejects keeps
     * the text with no span. For example, ("3", "#FFF64F") gives "3" coloured over its full
     * length.
     */
    private SpannableStringBuilder getColorText(String content, String color) {
        SpannableStringBuilder builder;
        if (content == null) {
            builder = new SpannableStringBuilder("");
        } else {
            if (color != null) {
                builder = new SpannableStringBuilder(content);
                ForegroundColorSpan spanR = null;
                try {
                    spanR = new ForegroundColorSpan(Color.parseColor(color));
                    // The span covers the whole segment. Each segment is built on its own, then
                    // appended to the caller's builder.
                    builder.setSpan(spanR, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                builder = new SpannableStringBuilder("");
            }
        }
        return builder;
    }

    /**
     * Only the title and content views are captured here. Their text is left unset.
     */
    private void addRedPacketMarqueeView() {
        this.redPacketMarqueeView = inflate(getContext(), R.layout.xy_marquee_red_packet_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(redPacketMarqueeView, layoutParams);
        redPacketMarqueeView.setVisibility(View.INVISIBLE);

        tvredPacketContent = (TextView) redPacketMarqueeView.findViewById(R.id.tv_red_packet_lucky_marquee_content);
        tvredPacketTitle = (TextView) redPacketMarqueeView.findViewById(R.id.tv_red_packet_lucky_marquee_header);
    }

    private void addWorldCupPacketMarqueeView() {
        worldCupPacketMarqueeView = inflate(getContext(), R.layout.xy_marquee_world_cup_packet_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(worldCupPacketMarqueeView, layoutParams);
        worldCupPacketMarqueeView.setVisibility(View.INVISIBLE);

        tvWorldCupPacketContent = (TextView) worldCupPacketMarqueeView.findViewById(R.id.tv_world_cup_packet_lucky_marquee_content);
        tvWorldCupPacketTitle = (TextView) worldCupPacketMarqueeView.findViewById(R.id.tv_world_cup_packet_lucky_marquee_header);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().a(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().c(this);
    }

    /**
     * Sets both the room id and the template controller in one call.
     */
    public void setData(String xid, GiftTemplateController mGiftTemplateController) {
        this.setXid(xid);
        this.setGiftTemplateController(mGiftTemplateController);
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void setGiftTemplateController(GiftTemplateController mGiftTemplateController) {
        this.mGiftTemplateController = mGiftTemplateController;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    /**
     * Other-room gift messages are ignored while stopped or when isXingyanAnchor() is true. A null
     * body for xid means the event has nothing for this room.
     */
    public void onEventMainThread(OtherRoomGiftMsgEvent event) {
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        String msg = event.getMsgBody(xid);
        if (msg == null) {
            return;
        }
        XYMsg<XYMsg.GiftMsg> xyMsg = (XYMsg<XYMsg.GiftMsg>) GsonUtil.fromJson(msg, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
        }.getType());
        if (xyMsg != null) {
            XYMsg.GiftMsg giftMsg = xyMsg.data;
            // Only gift_type "2" is marqueed. The same JSON is parsed a second time as SiteGiftMsg
            // for the listed ids, because those carry host_nick and combo for the site-wide text;
            // all other type-2 gifts keep the plain GiftMsg form.
            if (giftMsg != null && "2".equals(giftMsg.gift_type)) {
                // these gifts are shown as site-wide gift marquees
                if ("5ba1fc1baf22191c4e197732".equals(giftMsg.gift_id)
                        || "5ba1fc56af22191b126ce223".equals(giftMsg.gift_id)
                        || "5bdc015d8390170968404c33".equals(giftMsg.gift_id)
                        ) {
                    XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg = (XYMsg<XYMsg.SiteGiftMsg>) GsonUtil.fromJson(msg, new TypeToken<XYMsg<XYMsg.SiteGiftMsg>>() {
                    }.getType());
                    XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
                    // Site-wide gifts go in the fourth constructor slot, with the others left
                    // null.
                    marqueeMsg.data = new GiftMarqueeMsg(null, null, null, siteGiftMsg);
                    mXYMsgLooper.sendMsg(marqueeMsg);
                } else {
                    XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
                    // Ordinary type-2 gifts go in the first slot of the three-argument
                    // constructor.
                    marqueeMsg.data = new GiftMarqueeMsg(xyMsg, null, null);
                    mXYMsgLooper.sendMsg(marqueeMsg);
                }
            }
        }
    }

    /**
     * Same stop and anchor gating as the other-room gift handler.
     */
    public void onEventMainThread(GiftComboMsgEvent event) {
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        String msg = event.getMsgBody(xid);
        if (msg == null) {
            return;
        }
        XYMsg<XYMsg.GiftComboMsg> giftComboMsg = (XYMsg<XYMsg.GiftComboMsg>) GsonUtil.fromJson(msg, new TypeToken<XYMsg<XYMsg.GiftComboMsg>>() {
        }.getType());
        if (giftComboMsg != null) {
            XYMsg.GiftComboMsg giftMsgBody = giftComboMsg.data;
            // A combo without data is dropped before the room and type checks.
            if (giftMsgBody == null) {
                return;
            }
            // A combo is marqueed only when its type is "subtitle" and it went to a different room
            // than xid; combos sent to this room are dropped here.
            if (!xid.equals(giftComboMsg.to) && "subtitle".equals(giftComboMsg.type)) {
                XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
                marqueeMsg.data = new GiftMarqueeMsg(null, giftComboMsg, null);
                mXYMsgLooper.sendMsg(marqueeMsg);
            }
        }
    }

    /**
     * Lucky marquees follow the same stop and anchor gating.
     */
    public void onEventMainThread(LuckyMarqueeEvent event) {
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        String msg = event.getMsgBody(xid);
        if (msg == null) {
            return;
        }
        // This payload is a bare LuckyMsg, not wrapped in XYMsg. It is wrapped here with to set
        // from luckyMsg.xid, so the looper gets the same shape as the other handlers produce.
        XYMsg.LuckyMsg luckyMsg = (XYMsg.LuckyMsg) GsonUtil.fromJson(msg, new TypeToken<XYMsg.LuckyMsg>() {
        }.getType());
        if (luckyMsg != null) {
            XYMsg<XYMsg.LuckyMsg> xyMsg = new XYMsg<>();
            xyMsg.data = luckyMsg;
            xyMsg.to = luckyMsg.xid;
            XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
            marqueeMsg.data = new GiftMarqueeMsg(xyMsg);
            mXYMsgLooper.sendMsg(marqueeMsg);
        }
    }

    public void onEventMainThread(BuyGuardianMsgEvent event) {
        if (isStop) {
            return;
        }
        String msg = event.getMsgBody(xid);
        if (msg == null) {
            return;
        }
        XYMsg.BuyGuardianMsg buyGuardianMsg = (XYMsg.BuyGuardianMsg) GsonUtil.fromJson(msg, XYMsg.BuyGuardianMsg.class);
        if (buyGuardianMsg != null) {
            // An empty or null xid drops every guardian message, because the room match below
            // cannot be judged without it.
            if (!TextUtils.isEmpty(xid)) {
                // Guardian purchases skip the up-front anchor check that the other handlers use.
                // An anchor still sees the marquee when the purchase is for this room, and
                // everyone else sees it for any room.
                if (xid.equals(buyGuardianMsg.xid) || !isXingyanAnchor()) {
                    XYMsg<XYMsg.BuyGuardianMsg> xyMsg1 = new XYMsg<>();
                    xyMsg1.data = buyGuardianMsg;
                    xyMsg1.to = buyGuardianMsg.xid;
                    XYMsg<GiftMarqueeMsg> xyMsg = new XYMsg<>();
                    xyMsg.data = new GiftMarqueeMsg(null, null, xyMsg1);
                    mXYMsgLooper.sendMsg(xyMsg);
                }
            }
        }
    }

}
