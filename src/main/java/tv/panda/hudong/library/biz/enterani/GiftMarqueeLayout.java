/*
 * Shows gift, combo, guard, lucky, site and global announcements one banner at a time inside a
 * horizontal scroll view. Event-bus handlers parse JSON bodies, wrap each one in a GiftMarqueeMsg
 * and queue it in XYMsgLooperEx. The looper calls handleMessage, which picks a dispatch method by
 * which slot of the wrapper is set. Each dispatch method removes the previous banner, inflates a
 * new one into mContainer and fills its text. It then posts a Runnable that measures the banner,
 * slides it in, scrolls any overflowing text, slides it out and lets a listener advance the queue.
 * The handlers read xid, roomType and isStop, so setData or setXid must run before events arrive.
 */
package tv.panda.hudong.library.biz.enterani;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalAnimView;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.CommonUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import tv.panda.hudong.library.biz.global_marquee_config.ContentListInfo;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalMsgEvent;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BuyGuardianMsgEvent;
import tv.panda.hudong.library.eventbus.GiftComboMsgEvent;
import tv.panda.hudong.library.eventbus.GiftMsgClearEvent;
import tv.panda.hudong.library.eventbus.LuckyMarqueeEvent;
import tv.panda.hudong.library.eventbus.OtherRoomGiftMsgEvent;
import tv.panda.hudong.library.eventbus.SiteMarqueeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.model.GlobalMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ShareDelegate;

// Lays out and fills the gift marquee views shown in a scrolling container.
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

    /**
     * Name and content colours for the audio banner. addAudioMarqueeView passes the same two
     * values as literal strings.
     */
    private static final String ACITVE_AUDIO_CONTENT_COLOR = "#FF6624";
    private static final String ACITVE_AUDIO_NAME_COLOR = "#FFB024";

    /**
     * handleGiftMSg routes this gift id to dispatchAudioActive. It matches the id through a
     * literal case label with the same value.
     */
    private static final String ACITVE_AUDIO_GIFT_ID = "5bfcfaa23fa4425b529420bc";

    /**
     * addSiteMarqueeView compares gift_id with these ids to choose the layout and wording of the
     * site banner. handleGiftMSg also matches the get-weight and give-weight values as literal
     * case labels.
     */
    private static final String MARQUEE_SITE_GET_WEIGHT = "000000000000000000000001";
    public static final String MARQUEE_SITE_GIVE_WEIGHT = "000000000000000000000002";
    private static final String MARQUEE_SITE_ESCAPE = "000000000000000000000003";
    private static final String MARQUEE_SITE_OUT = "000000000000000000000004";

    private static final String MARQUEE_SITE_MOTOR_SITE = "000000000000000000000005";
    /**
     * The two motor ids and MARQUEE_SITE_MOTOR_SITE all select the motor layout in
     * addSiteMarqueeView. handleMessage also converts a plain gift message carrying either of
     * these two ids into a site message before showing it.
     */
    private static final String MARQUEE_SITE_MOTOR_XINGYAN = "5b28c5cf8390171ab80e1705";
    private static final String MARQUEE_SITE_MOTOR_XINGXIU = "5b28c7e4839017265f5e82f2";
    /**
     * handleGiftMSg matches MARQUEE_SITE_CHAMPAGNE_GIFT_ID, MARQUEE_SITE_RAINBOW_GIFT_ID and
     * MARQUEE_SITE_FO_TIAO_QIANG_GIFT_ID by literal value. It sends them to dispatchChampagneMsg,
     * dispatchRainBowMsg and dispatchFoTiaoQiangMsg.
     */
    private static final String MARQUEE_SITE_CHAMPAGNE_GIFT_ID = "5aa0dd5b7a65442fb14000a6";
    private static final String MARQUEE_SITE_RAINBOW_GIFT_ID = "5b0fbeffbfd07748fbeecf19";
    private static final String MARQUEE_SITE_FO_TIAO_QIANG_GIFT_ID = "5a015cffaf221951861bb972";

    //西行现场
    public static final String LUCKY_XING_SITE = "59afd4e1d8337b41c9b6650d";
    //星秀
    public static final String LUCKY_XING_XIU = "5ba4c326af221903466d5a63";
    //星颜
    public static final String LUCKY_XING_YAN = "5ba4c315af22197d51466af3";
    // 年终盛典
    private static final String YEAR_END_FESTIVAL_TIAN_FIRST = "5c0e1490d3f3a9395190b5be";
    private static final String YEAR_END_FESTIVAL_TIAN_SECOD = "5c0e150a3fa4421454db36c8";
    private static final String YEAR_END_FESTIVAL_TIAN_THIRED = "5c0e1599e93bc7698e48a19e";
    private static final String YEAR_END_FESTIVAL_TIAN_FOUTH_TO_TENTH = "5c0e164012de830d93904fcc";

    // 年终盛典专用礼物 星颜
    private static final String YEAR_END_FESTIVAL_XINGYAN = "5bdc015d8390170968404c33";
    // 年终盛典专用礼物 年终成长
    private static final String YEAR_END_FESTIVAL_CROWING = "5bd6c4b2d3f3a9517a074ad9";
    // 年终盛典专用礼物 佛跳墙
    private static final String YEAR_END_FESTIVAL_FO_TIAO = "5bd834e15d00d5731e29bc00";
    // 年终盛典专用礼物 甜蜜
    private static final String YEAR_END_FESTIVAL_TIAN_MI = "5bd835a75d00d5731e29bd8f";
    //佛跳墙 星秀
    public static final String YEAR_FOTIAOQIANG_XING_XIU = "5ba1fc56af22191b126ce223";
    //佛跳墙 星颜
    public static final String YEAR_FOTIAOQIANG_XING_YAN = "5ba1fc1baf22191c4e197732";
    //佛跳墙 西行现场
    public static final String YEAR_FOTIAOQIANG_SITE = "5baca7fcd3f3a9473a9d742e";

    //西行加持
    private static final String MARQUEE_SITE_WARRIOR_VIP_CATE = "qishi";
    private static final String MARQUEE_SITE_MAGE_VIP_CATE = "fashi";
    private static final String MARQUEE_SITE_PREIST_VIP_CATE = "mushi";
    private static final String MARQUEE_SITE_JAZZ_VIP_CATE = "jueshi";

    /**
     * Id of the room this layout belongs to. Handlers pass it to getMsgBody, compare it with a
     * message's to or xid to decide whether a banner is hidden or clickable, and call methods on
     * it directly. It must therefore be set to a non-null value before the first event arrives.
     */
    private String xid;
    /**
     * stop() sets this flag and start() clears it. While it is true, every event handler except
     * the clear handler drops incoming bodies without queuing them.
     */
    private boolean isStop;
    /**
     * The vip_level value that handleLevel tests for. The switch there uses the literal "7".
     */
    private static final String LEVEL_SENVEN = "7";

    private static final String TAG = "GiftMarqueeLayout";
    /**
     * Slack in pixels used by the width checks. A banner counts as overflowing only when it is
     * wider than mScreenWidth - mSpacing, and centring adds it before halving. With 30 on a 1080
     * px screen, the fit limit is 1050 px.
     */
    private int mSpacing = 30; //控制超快消失的变量(减少每帧缓慢形移动的像素)
    /**
     * Queue of pending banners. It calls back into handleMessage one message at a time. The
     * animator listeners advance it when a banner has left the screen.
     */
    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;
    /**
     * FrameLayout that is the scroll view's only child. Every banner is added to and removed from
     * this container.
     */
    private ViewGroup mContainer;

    /**
     * Screen width, read once in the constructor. The overflow checks compare banner widths
     * against this value, not against the scroll view's current width.
     */
    private int mScreenWidth = 0;

    /**
     * Source of gift templates, icon URLs, effect frame files and global content lists. It may be
     * null. In that case global messages without their own content list are dropped, and
     * super-gift banners show no template text or images.
     */
    private GiftTemplateController mGiftTemplateController;

    //世界杯
    private View worldCupPacketMarqueeView;
    private TextView tvWorldCupPacketContent;
    private TextView tvWorldCupPacketTitle;

    //红包赠送
    private View redPacketMarqueeView;
    private TextView tvredPacketContent;
    private TextView tvredPacketTitle;

    // 西行超级礼物
    private View super_marquee_view;
    private TextView super_gift_marquee_content_tv;
    private GiftPlayPanelView super_gift_marquee_avatar_iv;
    private ImageView super_gift_marquee_avatar_bg;
    private ImageView super_gift_marquee_tail;
    //连击礼物
    private TextView combo_gift_marquee_sender_content;
    private TextView combo_gift_marquee_host_content;
    private TextView combo_gift_marquee_subtitle_content;
    private ImageView combo_gift_marquee_gift_ico;
    private TextView combo_gift_marquee_combo_numbo;
    private View combo_marquee_view;

    // 购买守护
    private View buy_guard_view;
    private TextView txt_buy_guard_sender_content;
    private TextView txt_buy_guard_host_content;
    private ImageView img_guard_head;

    // 天选之子合集访问 包括加权卡、逃离火种、西行摩托
    private View cjMarqueeView;
    private TextView tvCjContent;
    private TextureResFrameAnimView frame_view_marquee_motor_head;

    //全站（全语音）
    private View mGlobalMarqueeView;
    private ImageView mGlobalHead;
    private ImageView mGlobalStern;
    private TextView mGlobalContent;
    private GlobalAnimView mGlobalFrameHead;
    private View mGlobalContentLayout;

    // 仙女香槟
    private View mChampagneMarqueeView;
    private TextView mTvChampagneContent;
    private TextureResFrameAnimView mChampagneFrameHead;
    // 初心胸章
    private View mRainBowMarqueeView;
    private TextView mTvRainBowContent;
    private TextureResFrameAnimView mRainBowFrameHead;

    // 幸运星
    private View luckyMarqueeView;
    private TextView tvLuckyContent;
    private TextView tvLuckyTitle;
    private ImageView ivLuckyIcon;

    //佛跳墙
    private TextureResFrameAnimView mFoTiaoqiangFrameHead;
    private View mFoTiaoqiangMarqueeView;
    private TextView mTvFoTiaoqiangContent;

    // 月入斗金 战士
    private View mWarriorMarqueeView;
    private TextureResFrameAnimView mWarriorFrameHead;
    private TextView mTvWarriorContent;
    // 月入斗金 法师
    private View mMageMarqueeView;
    private TextureResFrameAnimView mMageFrameHead;
    private TextView mTvMageContent;
    // 月入斗金 牧师
    private View mPreistMarqueeView;
    private TextureResFrameAnimView mPreistFrameHead;
    private TextView mTvPreistContent;
    // 月入斗金 爵士
    private View mHeroJazzMarqueeView;
    private TextureResFrameAnimView mJazzFrameHead;
    private TextView mTvJazzContent;

    private View mAudioMarqueeView;
    private TextView mTvAudioContent;
    private TextureResFrameAnimView mAudioFrameHead;

    //    等级专属座驾
    private View mLevelSevenMarqueeView;
    private TextView mTvLevelSevenMarqueeViewContent;
    private TextureResFrameAnimView mLevelSevenMarqueeViewFrameHead;

    //年终盛典
    private FrameLayout mFlYearEndFestivalLayout;
    private TextureResFrameAnimView mTfaYearEndFestivalAnim;
    private TextView mTvYearEndFestivalContent;

    //两款 限定幸运星礼物
    private FrameLayout mFlLuckGfitLayout;
    private TextureResFrameAnimView mTfaLuckyGiftAnim;
    private TextView mTvLuckyGiftContent;

    /**
     * Drives filtering. XINGYAN_ANCHOR_ROOM blocks most incoming events. XINGXIU_LIVE_ROOM blocks
     * guard banners and turns on the statistic dots in the combo and super-gift paths.
     */
    private RoomType roomType = RoomType.XINGYAN_LIVE_ROOM;

    //年终盛典成长
    private FrameLayout mFlYearEndFestivalGrowingLayout;
    private TextureResFrameAnimView mTfaYearEndFestivalGrowingAnim;
    private TextView mTvYearEndFestivalGrowingContent;
    //年终盛典结果
    private FrameLayout mFlYearEndFestivalResultLayout;
    private TextView mTvYearEndFestivalResultContent;

    //年度佛跳墙
    private TextureResFrameAnimView mTfaYearFotiaoqiangGiftAnim;
    private TextView mTvYearFotiaoqiangGiftContent;
    private FrameLayout mFlYearFotiaoqiangGfitLayout;
    //定义座驾类型
    //速度摩托
    private final String MARQUEE_SITE_MOTOR_CONTENT_COLOR = "#4c2434";
    private final String MARQUEE_SITE_MOTOR_NAME_COLOR = "#cd1303";
    //逃离火种
    private final String MARQUEE_SITE_ESCAPE_CONTENT_COLOR = "#ffd2f0";
    //胜利而归
    private final String MARQUEE_SITE_OUT_CONTENT_COLOR = "#ffd2f0";
    //加权卡座驾
    private final String MARQUEE_SITE_WEIGHT_NAME_COLOR = "#f3917c";
    private final String MARQUEE_SITE_WEIGHT_CONTENT_COLOR = "#ffffff";
    //霸气的仙女香槟
    private static final String MARQUEE_SITE_CHAMPAGNE_NAME_COLOR = "#FFF64F";
    private static final String MARQUEE_SITE_CHAMPAGNE_CONTENT_COLOR = "#FFFDC2";
    //初心胸章
    private static final String MARQUEE_SITE_RAINBOW_NAME_COLOR = "#FFFA5A";
    private static final String MARQUEE_SITE_RAINBOW_CONTENT_COLOR = "#EF9A3C";
    //佛跳墙
    private static final String MARQUEE_SITE_FO_TIAO_QIANG_NAME_COLOR = "#FCEA4F";
    private static final String MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR = "#FFFFFF";

    /**
     * Builds the fixed part of the tree: a FrameLayout container inside the scroll view, with
     * MATCH_PARENT width and WRAP_CONTENT height (-1 and -2). Banners come and go inside this
     * container.
     */
    public GiftMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScreenWidth = CommonUtil.getScreenWidth(context);
        // The looper holds this layout only through a SoftReference, as its message handler.
        mXYMsgLooper = new XYMsgLooperEx<>(this);
        // Clipping is switched off here and on the container. Banners translated past the edges,
        // and frame heads drawn outside their parents, then stay visible while they slide.
        setClipChildren(false);
        setClipToPadding(false);

        mContainer = new FrameLayout(getContext());
        addView(mContainer, new LayoutParams(-1, -2));
        mContainer.setClipChildren(false);
        mContainer.setClipToPadding(false);
    }

    public GiftMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftMarqueeLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflates the super-gift banner as INVISIBLE rather than GONE, so it still takes part in
     * layout and has a width when the posted animation reads it.
     */
    private void addSuperGiftMarqueeView() {
        super_marquee_view = inflate(getContext(), R.layout.xy_marquee_super_gift_layout, null);
        mContainer.addView(super_marquee_view, new LayoutParams(-2, -2));
        super_marquee_view.setVisibility(INVISIBLE);

        // These lookups go through this.findViewById, which searches the whole tree. They rely on
        // removeMarqueeView having removed any earlier copy of the same layout, so that the new
        // copy's children are found.
        super_gift_marquee_content_tv = (TextView) findViewById(R.id.super_gift_marquee_content_tv);
        super_gift_marquee_avatar_iv = (GiftPlayPanelView) findViewById(R.id.super_gift_marquee_avatar_iv);
        super_gift_marquee_avatar_bg = (ImageView) findViewById(R.id.super_gift_marquee_avatar_bg);
        super_gift_marquee_tail = (ImageView) findViewById(R.id.super_gift_marquee_tail);
    }

    /**
     * Inflates the combo banner hidden and caches its sender, host, icon, combo-count and subtitle
     * views. dispatchComboGiftMsg fills them.
     */
    private void addComboMarqueeView() {
        combo_marquee_view = inflate(getContext(), R.layout.xy_marquee_combo_gift_layout, null);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        mContainer.addView(combo_marquee_view, layoutParams);
        combo_marquee_view.setVisibility(INVISIBLE);
        combo_gift_marquee_sender_content = (TextView) findViewById(R.id.combo_gift_marquee_sender_content);
        combo_gift_marquee_host_content = (TextView) findViewById(R.id.combo_gift_marquee_host_content);
        combo_gift_marquee_gift_ico = (ImageView) findViewById(R.id.combo_gift_marquee_gift_ico);
        combo_gift_marquee_combo_numbo = (TextView) findViewById(R.id.combo_gift_marquee_combo_numbo);
        combo_gift_marquee_subtitle_content = (TextView) findViewById(R.id.combo_gift_marquee_subtitle_content);
    }

    /**
     * Inflates the guard banner hidden and caches its head image and both nickname views. The
     * lookups search the whole tree, as in addSuperGiftMarqueeView.
     */
    private void addBuyGuardMarqueeView() {
        buy_guard_view = inflate(getContext(), R.layout.xy_buy_guard_layout, null);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        mContainer.addView(buy_guard_view, layoutParams);
        buy_guard_view.setVisibility(INVISIBLE);
        img_guard_head = (ImageView) findViewById(R.id.img_guard_head);
        txt_buy_guard_sender_content = (TextView) findViewById(R.id.txt_buy_guard_sender_content);
        txt_buy_guard_host_content = (TextView) findViewById(R.id.txt_buy_guard_host_content);
    }

    /**
     * Inflates the lucky banner hidden. Unlike the builders above, it looks up its children inside
     * the banner itself rather than through the whole layout.
     */
    private void addLuckyMarqueeView() {
        luckyMarqueeView = inflate(getContext(), R.layout.xy_marquee_lucky_layout, null);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        mContainer.addView(luckyMarqueeView, layoutParams);
        luckyMarqueeView.setVisibility(INVISIBLE);
        tvLuckyContent = luckyMarqueeView.findViewById(R.id.tv_lucky_marquee_content);
        tvLuckyTitle = luckyMarqueeView.findViewById(R.id.tv_lucky_marquee_header);
        ivLuckyIcon = luckyMarqueeView.findViewById(R.id.iv_lucky_marquee_ico);
    }
    /**
     * 加权卡获得、加权卡使用、逃离火种、胜利而归、西行摩托（速度）
     * @param msg 现场礼物消息
     * @param sender 送礼人昵称
     */
    private void addSiteMarqueeView(XYMsg.SiteGiftMsg msg, String sender) {
        // A null message adds nothing. Otherwise the switch picks one of five layouts by gift_id
        // and builds the coloured text: nicknames take the name colour and fixed phrases the
        // content colour. The escape and out cases show the server's subtitle_content in a single
        // colour.
        if (msg != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Case labels are the constants above. Each case must assign cjMarqueeView, because
            // the shared code after the switch adds it to mContainer and reads tv_marquee_content
            // from it.
            switch (msg.gift_id) {
                //获得加权卡
                case MARQUEE_SITE_GET_WEIGHT:
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_get_weight_layout, null);
                    sb.append(getColorText(sender, MARQUEE_SITE_WEIGHT_NAME_COLOR));
                    sb.append(getColorText("在", MARQUEE_SITE_WEIGHT_CONTENT_COLOR));
                    sb.append(getColorText(msg.host_nick, MARQUEE_SITE_WEIGHT_NAME_COLOR));
                    sb.append(getColorText("直播间获得了1枚加权卡！", MARQUEE_SITE_WEIGHT_CONTENT_COLOR));
                    break;
                //加权中
                case MARQUEE_SITE_GIVE_WEIGHT:
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_give_weight_layout, null);
                    sb.append(getColorText(sender, MARQUEE_SITE_WEIGHT_NAME_COLOR));
                    sb.append(getColorText("为", MARQUEE_SITE_WEIGHT_CONTENT_COLOR));
                    sb.append(getColorText(msg.host_nick,MARQUEE_SITE_WEIGHT_NAME_COLOR));
                    sb.append(getColorText("使用了加权卡，助力主播30分钟内里程值翻倍！", MARQUEE_SITE_WEIGHT_CONTENT_COLOR));
                    break;
                //逃离火种
                case MARQUEE_SITE_ESCAPE:
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_escape_layout, null);
                    // A null subtitle_content passes through getColorText as an empty piece, so
                    // the banner shows without text.
                    sb.append(getColorText(msg.subtitle_content, MARQUEE_SITE_ESCAPE_CONTENT_COLOR));
                    break;
                //胜利而归
                case MARQUEE_SITE_OUT:
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_out_layout, null);
                    sb.append(getColorText(msg.subtitle_content, MARQUEE_SITE_OUT_CONTENT_COLOR));
                    break;
                case MARQUEE_SITE_MOTOR_XINGXIU:
                case MARQUEE_SITE_MOTOR_XINGYAN:
                case MARQUEE_SITE_MOTOR_SITE:
                    // Only the motor layout has a frame-animated head. Its 20 frames start cycling
                    // here, and bringToFront raises it above its siblings in its parent.
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_motor_layout, null);
                    frame_view_marquee_motor_head = (TextureResFrameAnimView) cjMarqueeView.findViewById(R.id.frame_view_marquee_motor_head);
                    sb.append(getColorText(sender, MARQUEE_SITE_MOTOR_NAME_COLOR));
                    sb.append(getColorText("送", MARQUEE_SITE_MOTOR_CONTENT_COLOR));
                    sb.append(getColorText(msg.host_nick, MARQUEE_SITE_MOTOR_NAME_COLOR));
                    sb.append(getColorText("1个超音速摩托，风驰电掣独步天下！", MARQUEE_SITE_MOTOR_CONTENT_COLOR));
                    int[] marqueeMotorFrameAnimIds = getMarqueeMotorFrameAnimIds();
                    frame_view_marquee_motor_head.setFiles(marqueeMotorFrameAnimIds, 0);
                    frame_view_marquee_motor_head.startFrameAnim();
                    frame_view_marquee_motor_head.bringToFront();
                    break;
            }
            // The tail is shared by every case. The banner is added INVISIBLE so the Runnable
            // posted in dispatchCJSiteMsg can measure it before anything is drawn.
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            mContainer.addView(cjMarqueeView, layoutParams);
            cjMarqueeView.setVisibility(INVISIBLE);
            // Every layout chosen above must contain a TextView with id tv_marquee_content. The CJ
            // animator listener later looks up the same id to scroll the text.
            tvCjContent = cjMarqueeView.findViewById(R.id.tv_marquee_content);
            tvCjContent.setText(sb);
        }
    }

    /**
     * Builds the fo-tiao-qiang banner hidden, fills tv_marquee_content with sender, host and combo
     * count, and starts its 16-frame head. A null message adds nothing.
     */
    private void addFoTiaoQiangMarqueeView(XYMsg.SiteGiftMsg msg, String sendNickName) {
        if (msg != null) {
            mFoTiaoqiangMarqueeView = inflate(getContext(), R.layout.hd_marquee_fou_tiao_qiang_layout, null);
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            mContainer.addView(mFoTiaoqiangMarqueeView, layoutParams);
            mFoTiaoqiangMarqueeView.setVisibility(INVISIBLE);
            mFoTiaoqiangFrameHead = (TextureResFrameAnimView) mFoTiaoqiangMarqueeView.findViewById(R.id.frame_view_marquee_fo_tiao_qiang_head);
            mTvFoTiaoqiangContent = (TextView) mFoTiaoqiangMarqueeView.findViewById(R.id.tv_marquee_content);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            // getColorText turns a null sendNickName, host_nick or combo into an empty piece, so a
            // missing value shows as nothing rather than as the text null.
            sb.append(getColorText(sendNickName, MARQUEE_SITE_FO_TIAO_QIANG_NAME_COLOR));
            sb.append(getColorText("请", MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            sb.append(getColorText(msg.host_nick, MARQUEE_SITE_FO_TIAO_QIANG_NAME_COLOR));
            sb.append(getColorText("吃了", MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            sb.append(getColorText(msg.combo, MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            sb.append(getColorText("个佛跳墙，快来抢福袋吧！", MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            // The frame head starts while the banner is still invisible, so it is already cycling
            // when the posted slide-in makes the banner visible.
            int[] marqueeFoTiaoQiangFrameAnimIds = getMarqueeFoTiaoQiangFrameAnimIds();
            mFoTiaoqiangFrameHead.setFiles(marqueeFoTiaoQiangFrameAnimIds, 0);
            mFoTiaoqiangFrameHead.startFrameAnim();
            mFoTiaoqiangFrameHead.bringToFront();
            mFoTiaoqiangMarqueeView.setVisibility(INVISIBLE);
            mTvFoTiaoqiangContent.setText(sb);
        }
    }

    /**
     * Same construction as the fo-tiao-qiang banner, with spaces around the fixed phrases and a
     * 30-frame head. The colour literals equal MARQUEE_SITE_CHAMPAGNE_NAME_COLOR and
     * MARQUEE_SITE_CHAMPAGNE_CONTENT_COLOR.
     */
    private void addChampagneMarqueeView(XYMsg.SiteGiftMsg siteGiftMsg, String tipNick) {
        if (siteGiftMsg != null) {

            mChampagneMarqueeView = inflate(getContext(), R.layout.hd_marquee_champagne_layout, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.addView(mChampagneMarqueeView, layoutParams);
            mChampagneMarqueeView.setVisibility(View.INVISIBLE);

            mChampagneFrameHead = (TextureResFrameAnimView) mChampagneMarqueeView.findViewById(R.id.frame_view_marquee_champagne_head);

            mTvChampagneContent = (TextView) mChampagneMarqueeView.findViewById(R.id.tv_marquee_content);

            // Nicknames and combo count take the name colour; the joining phrases take the content
            // colour.
            SpannableStringBuilder ssbMarqueeType = new SpannableStringBuilder();
            ssbMarqueeType.append(getColorText(tipNick, "#FFF64F"));
            ssbMarqueeType.append(getColorText(" 在 ", "#FFFDC2"));
            ssbMarqueeType.append(getColorText(siteGiftMsg.host_nick, "#FFF64F"));
            ssbMarqueeType.append(getColorText(" 开了 ", "#FFFDC2"));
            ssbMarqueeType.append(getColorText(siteGiftMsg.combo, "#FFF64F"));
            ssbMarqueeType.append(getColorText(" 瓶香槟，快来抢福袋吧！", "#FFFDC2"));
            // The frame array is rebuilt on every call. setFiles takes it together with a starting
            // index of 0.
            int[] animIds = getMarqueeChampagneFrameAnimIds();
            mChampagneFrameHead.setFiles(animIds, 0);
            mChampagneFrameHead.startFrameAnim();
            mChampagneFrameHead.bringToFront();

            mTvChampagneContent.setText(ssbMarqueeType);
        }
    }

    /**
     * Same construction as the champagne banner with the rainbow layout and a 27-frame head. The
     * literal colours equal the MARQUEE_SITE_RAINBOW_* constants.
     */
    private void addRainBowMarqueeView(XYMsg.SiteGiftMsg siteGiftMsg, String tipNick) {

        if (siteGiftMsg != null) {
            mRainBowMarqueeView = inflate(getContext(), R.layout.hd_marquee_rainbow_layout, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.addView(mRainBowMarqueeView, layoutParams);
            mRainBowMarqueeView.setVisibility(View.INVISIBLE);

            mRainBowFrameHead = (TextureResFrameAnimView) mRainBowMarqueeView.findViewById(R.id.frame_view_marquee_rainbow_head);
            mTvRainBowContent = (TextView) mRainBowMarqueeView.findViewById(R.id.tv_marquee_content);

            // Sender, host and combo take the name colour; the phrases between them take the
            // content colour.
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

    /**
     * Unlike the other builders, this one also needs a non-empty sender nickname and adds nothing
     * without one. dispatchAudioActive checks the same condition first, so in that path the banner
     * always exists.
     */
    private void addAudioMarqueeView(XYMsg.SiteGiftMsg siteGiftMsg, String tipNick) {

        if (siteGiftMsg != null && !TextUtils.isEmpty(tipNick)) {
            mAudioMarqueeView = inflate(getContext(), R.layout.hd_marquee_audio_layout, null);
            // The banner has a fixed width of 310 dp, converted to pixels by Utils.d2p. Long text
            // therefore overflows inside the TextView instead of widening the banner, and
            // dispatchAudioActive measures that overflow from the text.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.d2p(getContext(), 310.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

            mAudioFrameHead = (TextureResFrameAnimView) mAudioMarqueeView.findViewById(R.id.frame_view_marquee_audio_head);
            mTvAudioContent = (TextView) mAudioMarqueeView.findViewById(R.id.tv_marquee_content);

            // The fixed event title in the middle shares the name colour with the sender and combo
            // count; the rest uses the content colour.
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

            // The view is added only after its text and frame head are ready. It stays INVISIBLE
            // until the posted animation shows it.
            mContainer.addView(mAudioMarqueeView, layoutParams);
            mAudioMarqueeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the level-seven banner and starts its 35-frame head. The text is filled afterwards
     * by dispatchHeroSeven, because it comes from the message's color_txt HTML.
     */
    private void addHeroSevenMarqueeView() {
        mLevelSevenMarqueeView = inflate(getContext(), R.layout.hd_marquee_level_seven_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mLevelSevenMarqueeView, layoutParams);
        mLevelSevenMarqueeView.setVisibility(View.INVISIBLE);

        mLevelSevenMarqueeViewFrameHead = (TextureResFrameAnimView) mLevelSevenMarqueeView.findViewById(R.id.frame_view_marquee_level_seven_head);
        mTvLevelSevenMarqueeViewContent = (TextView) mLevelSevenMarqueeView.findViewById(R.id.tv_marquee_content);

        // The level-seven frame list runs from 000 to 035 but has no 030 entry, which gives 35
        // frames.
        int[] animIds = getMarqueeLevelSevenFrameAnimIds();
        mLevelSevenMarqueeViewFrameHead.setFiles(animIds, 0);
        mLevelSevenMarqueeViewFrameHead.startFrameAnim();
        mLevelSevenMarqueeViewFrameHead.bringToFront();
    }

    /**
     * Inflates the warrior banner hidden and starts its 30-frame head. dispatchWarriorMsg fills
     * the text and posts the animation.
     */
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

    /**
     * Inflates the mage banner hidden and starts its 23-frame head. dispatchMageMsg fills the
     * text.
     */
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

    /**
     * Inflates the preist banner hidden and starts its 18-frame head. dispatchPreistMsg fills the
     * text.
     */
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

    /**
     * Inflates the jazz banner hidden and starts its 18-frame head. removeMarqueeView later nulls
     * mJazzFrameHead, so this builder must run before any use of that field.
     */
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
     * Builds the global banner at a fixed 310 dp width. setGlobalBackground later replaces its
     * head, content background and tail with downloaded images and feeds the frame head.
     */
    private void addGlobalMarqueeView() {

        mGlobalMarqueeView = inflate(getContext(), R.layout.hd_marquee_global_layout, null);
        // The width is fixed, so in handleGlobalMsg the banner measures 310 dp converted to
        // pixels, and only the text inside it can overflow.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.d2p(getContext(), 310.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        mGlobalFrameHead = (GlobalAnimView) mGlobalMarqueeView.findViewById(R.id.frame_view_marquee_global_head);
        mGlobalHead = (ImageView) mGlobalMarqueeView.findViewById(R.id.iv_global_marquee_head);
        mGlobalStern = (ImageView) mGlobalMarqueeView.findViewById(R.id.iv_global_marquee_stern);
        mGlobalContent = (TextView) mGlobalMarqueeView.findViewById(R.id.tv_marquee_content);
        mGlobalContentLayout = mGlobalMarqueeView.findViewById(R.id.rl_global_marquee_content);

        // Sets the default content background. Lollipop and newer use the two-argument getDrawable
        // with a null theme; older versions use the one-argument form and setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.hd_marquee_global_content_bg, null);
            mGlobalContentLayout.setBackground(drawable);
        } else {
            Drawable drawable = this.getResources().getDrawable(R.drawable.hd_marquee_global_content_bg);
            mGlobalContentLayout.setBackgroundDrawable(drawable);
        }

        // The banner is added only after its children are cached. It stays INVISIBLE until the
        // posted Runnable in handleGlobalMsg shows it.
        mContainer.addView(mGlobalMarqueeView, layoutParams);
        mGlobalMarqueeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Wraps the text in one foreground-colour span covering all of it. A null content and a null
     * color both yield an empty builder, so text with no colour is dropped rather than shown
     * plain.
     */
    private SpannableStringBuilder getColorText(String content, String color) {
        SpannableStringBuilder builder;
        if (content == null) {
            // For example, getColorText(null, "#FFFFFF") and getColorText("abc", null) both return
            // "".
            builder = new SpannableStringBuilder("");
        } else {
            if (color != null) {
                builder = new SpannableStringBuilder(content);
                ForegroundColorSpan spanR = null;
                try {
                    // A string Color.parseColor rejects, such as "#12", throws
                    // IllegalArgumentException. The catch keeps the text uncoloured and only
                    // prints the stack trace.
                    spanR = new ForegroundColorSpan(Color.parseColor(color));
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
     * Inflates the red-packet banner hidden and caches its title and content TextViews, looking
     * them up inside the banner itself.
     */
    private void addRedPacketMarqueeView() {
        this.redPacketMarqueeView = inflate(getContext(), R.layout.xy_marquee_red_packet_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(redPacketMarqueeView, layoutParams);
        redPacketMarqueeView.setVisibility(View.INVISIBLE);

        tvredPacketContent = (TextView) redPacketMarqueeView.findViewById(R.id.tv_red_packet_lucky_marquee_content);
        tvredPacketTitle = (TextView) redPacketMarqueeView.findViewById(R.id.tv_red_packet_lucky_marquee_header);
    }

    /**
     * Inflates the world-cup packet banner hidden and caches its title and content views.
     * dispatchWorldCupPacketMsg writes only the content.
     */
    private void addWorldCupPacketMarqueeView() {
        worldCupPacketMarqueeView = inflate(getContext(), R.layout.xy_marquee_world_cup_packet_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(worldCupPacketMarqueeView, layoutParams);
        worldCupPacketMarqueeView.setVisibility(View.INVISIBLE);

        tvWorldCupPacketContent = (TextView) worldCupPacketMarqueeView.findViewById(R.id.tv_world_cup_packet_lucky_marquee_content);
        tvWorldCupPacketTitle = (TextView) worldCupPacketMarqueeView.findViewById(R.id.tv_world_cup_packet_lucky_marquee_header);
    }

    /**
     * Registers with the event bus only while attached. The onEventMainThread handlers therefore
     * receive nothing before attachment or after detachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    /**
     * Detaching only unregisters. The queue, the current banner and any running animator are left
     * as they are.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Convenience setter for the two values the handlers need. It must be called before events
     * arrive, because most handlers use xid.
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

    /**
     * Most filtering happens when an event arrives, so changing the type does not affect messages
     * already queued. The exception is guard messages: dispatchBuyGuardMsg checks for
     * XINGXIU_LIVE_ROOM again at display time.
     */
    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    /**
     * Handles gifts sent in other rooms. It ignores events while stopped or in the anchor room
     * type, and when getMsgBody(xid) returns null. Only bodies whose gift_type is "2" are queued.
     */
    public void onEventMainThread(OtherRoomGiftMsgEvent event) {
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        // getMsgBody receives this room's xid and returns null for events this layout should
        // ignore; the handler then returns.
        String msg = event.getMsgBody(xid);
        if (msg == null) {
            return;
        }
        // GsonUtil needs a TypeToken here because the envelope is generic. A body it cannot parse
        // yields null and is skipped.
        XYMsg<XYMsg.GiftMsg> xyMsg = (XYMsg<XYMsg.GiftMsg>) GsonUtil.fromJson(msg, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
        }.getType());
        if (xyMsg != null) {
            XYMsg.GiftMsg giftMsg = xyMsg.data;
            if (giftMsg != null && "2".equals(giftMsg.gift_type)) {
                // these gifts are shown as site-wide gift marquees
                if ("5ba1fc1baf22191c4e197732".equals(giftMsg.gift_id)
                        || "5ba1fc56af22191b126ce223".equals(giftMsg.gift_id)
                        || "5bdc015d8390170968404c33".equals(giftMsg.gift_id)
                        ) {
                    // The three ids in the condition equal YEAR_FOTIAOQIANG_XING_YAN,
                    // YEAR_FOTIAOQIANG_XING_XIU and YEAR_END_FESTIVAL_XINGYAN. For these, the same
                    // JSON is parsed a second time as a site message. handleGiftMSg then routes it
                    // to dispatchYearFotiaoqiang or dispatchYearEndFestival.
                    XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg = (XYMsg<XYMsg.SiteGiftMsg>) GsonUtil.fromJson(msg, new TypeToken<XYMsg<XYMsg.SiteGiftMsg>>() {
                    }.getType());
                    XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
                    marqueeMsg.data = new GiftMarqueeMsg(null, null, null, siteGiftMsg);
                    mXYMsgLooper.sendMsg(marqueeMsg);
                } else {
                    // Every other type-2 gift goes into the giftMsg slot. XYMsgLooperEx.next
                    // serves that slot ahead of the others. handleMessage shows it as a super-gift
                    // banner, or as a motor banner for the two motor ids.
                    XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
                    marqueeMsg.data = new GiftMarqueeMsg(xyMsg, null, null);
                    mXYMsgLooper.sendMsg(marqueeMsg);
                }
            }
        }
    }

    /**
     * Combo events are queued only when the message is addressed to another room and its type is
     * "subtitle". The equals call needs xid to be non-null.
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
        // An envelope that parses but has no data is dropped before the room check.
        XYMsg<XYMsg.GiftComboMsg> giftComboMsg = (XYMsg<XYMsg.GiftComboMsg>) GsonUtil.fromJson(msg, new TypeToken<XYMsg<XYMsg.GiftComboMsg>>() {
        }.getType());
        if (giftComboMsg != null) {
            XYMsg.GiftComboMsg giftMsgBody = giftComboMsg.data;
            if (giftMsgBody == null) {
                return;
            }
            // Example: with xid "a", a combo addressed to "b" with type "subtitle" is queued. The
            // same combo addressed to "a" is not queued, nor is one of any other type.
            if (!xid.equals(giftComboMsg.to) && "subtitle".equals(giftComboMsg.type)) {
                XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
                marqueeMsg.data = new GiftMarqueeMsg(null, giftComboMsg, null);
                mXYMsgLooper.sendMsg(marqueeMsg);
            }
        }
    }

    /**
     * The lucky body is a bare LuckyMsg, not an XYMsg envelope. The handler builds the envelope
     * itself and copies luckyMsg.xid into to.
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
        // The red-packet, world-cup and lucky dispatchers later compare data.xid with this room's
        // xid to decide whether a click opens another room.
        XYMsg.LuckyMsg luckyMsg = (XYMsg.LuckyMsg) GsonUtil.fromJson(msg, new TypeToken<XYMsg.LuckyMsg>() {
        }.getType());
        if (luckyMsg != null) {
            XYMsg<XYMsg.LuckyMsg> xyMsg = new XYMsg<>();
            xyMsg.data = luckyMsg;
            // msg.to becomes the room id passed to gotoRoom when the banner is clicked.
            xyMsg.to = luckyMsg.xid;
            XYMsg<GiftMarqueeMsg> marqueeMsg = new XYMsg<>();
            marqueeMsg.data = new GiftMarqueeMsg(xyMsg);
            mXYMsgLooper.sendMsg(marqueeMsg);
        }
    }

    /**
     * Guard purchases are not filtered up front by room type. They still pass through isStop and
     * the getMsgBody check.
     */
    public void onEventMainThread(BuyGuardianMsgEvent event) {
        if (isStop) {
            return;
        }
        String msg = event.getMsgBody(xid);
        if (msg == null) {
            return;
        }
        // The body is a bare BuyGuardianMsg parsed with a plain class, so no TypeToken is needed.
        XYMsg.BuyGuardianMsg buyGuardianMsg = (XYMsg.BuyGuardianMsg) GsonUtil.fromJson(msg, XYMsg.BuyGuardianMsg.class);
        if (buyGuardianMsg != null) {
            if (!TextUtils.isEmpty(xid)) {
                // In the anchor room type, a guard purchase is queued only when its xid is this
                // room's xid; in every other room type, all guard purchases are queued. An empty
                // xid drops them all.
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

    /**
     * Site marquee bodies are already XYMsg<SiteGiftMsg> envelopes and go straight into the
     * siteMsg slot.
     */
    public void onEventMainThread(SiteMarqueeEvent event) {
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        String body = event.getMsgBody(xid);
        if (body == null) {
            return;
        }
        // A missing data field drops the message here. handleSiteMsg would reject it later anyway.
        XYMsg<XYMsg.SiteGiftMsg> xyMsg = GsonUtil.fromJson(body, new TypeToken<XYMsg<XYMsg.SiteGiftMsg>>() {}.getType());
        if (xyMsg != null && xyMsg.data != null) {
            XYMsg<GiftMarqueeLayout.GiftMarqueeMsg> giftXYMsg = new XYMsg<>();
            XYMsg<XYMsg.GiftMsg> giftMsg = null;
            XYMsg<XYMsg.GiftComboMsg> giftComboMsg = null;
            XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg = null;
            XYMsg<XYMsg.SiteGiftMsg> siteMsg = xyMsg;
            // Only siteMsg is non-null; the other three slots are passed as null locals to the
            // four-argument constructor.
            giftXYMsg.data = new GiftMarqueeLayout.GiftMarqueeMsg(giftMsg, giftComboMsg, buyGuardianMsg, siteMsg);

            mXYMsgLooper.sendMsg(giftXYMsg);

        }
    }

    /**
     * Global messages pass the isStop and anchor checks like the others. Their body is read from
     * event.body directly, not through getMsgBody(xid), so they are not addressed to a particular
     * room.
     */
    public void onEventMainThread(GlobalMsgEvent event) {
        if (isStop) {
            return;
        }
        if (isXingyanAnchor()) {
            return;
        }
        // A null body drops the event. A body that fails to parse into GlobalMsg is dropped just
        // after.
        String body = event.body;
        if (body == null) {
            return;
        }
        GlobalMsg globalMsg = GsonUtil.fromJson(body, GlobalMsg.class);
        if (globalMsg != null) {
            XYMsg<GlobalMsg> xyMsg = new XYMsg<>();
            xyMsg.data = globalMsg;

            XYMsg<GiftMarqueeLayout.GiftMarqueeMsg> giftXYMsg = new XYMsg<>();
            // The no-argument constructor leaves every slot null; only globalMsg is set.
            // handleMessage checks this slot last.
            GiftMarqueeLayout.GiftMarqueeMsg marqueeMsg = new GiftMarqueeLayout.GiftMarqueeMsg();
            marqueeMsg.globalMsg = xyMsg;
            giftXYMsg.data = marqueeMsg;

            mXYMsgLooper.sendMsg(giftXYMsg);

        }
    }

    /**
     * Drops queued messages when the event says this room's queue may be cleared. The banner on
     * screen is not removed and still advances the looper when its animation ends.
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(GiftMsgClearEvent event) {
        if (event.clearAble(xid)) {
            mXYMsgLooper.clear();
        }
    }

    /**
     * Lets the handlers accept events again. It does not restart anything, because the looper
     * starts on the next sendMsg.
     */
    public void start() {
        isStop = false;
    }

    /**
     * Blocks further events, empties the queue and removes every banner view. Running animators
     * are not cancelled. When one ends, its listener calls handleNextMsg, which finds the queue
     * empty and marks the looper idle.
     */
    public void stop() {
        isStop = true;
        mXYMsgLooper.clear();
        removeMarqueeView();
    }

    /**
     * Routes one queued wrapper. The boolean tells the looper whether a banner is now running and
     * will advance the queue itself. A false result leaves the looper idle until the next sendMsg,
     * unless the dispatcher already advanced it.
     */
    @Override
    public boolean handleMessage(XYMsg<GiftMarqueeMsg> msg) {
        boolean isHandel = false;
        if (msg != null) {
            GiftMarqueeMsg giftMarqueeMsg = msg.data;
            // When giftMsg is empty, the first non-null slot wins, in the order combo, guard,
            // lucky, site, global. A wrapper with every slot empty returns false.
            if (giftMarqueeMsg == null || giftMarqueeMsg.giftMsg == null) {
                if (giftMarqueeMsg != null && giftMarqueeMsg.giftComboMsg != null) {
                    isHandel = dispatchComboGiftMsg(giftMarqueeMsg.giftComboMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.buyGuardianMsg != null) {
                    isHandel = dispatchBuyGuardMsg(giftMarqueeMsg.buyGuardianMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.luckyMsg != null) {
                    isHandel = handleLuckMsg(giftMarqueeMsg.luckyMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.siteMsg != null) {
                    isHandel = handleSiteMsg(giftMarqueeMsg.siteMsg);
                } else if (giftMarqueeMsg != null && giftMarqueeMsg.globalMsg != null) {
                    isHandel = handleGlobalMsg(giftMarqueeMsg.globalMsg);
                }
            } else {
                // A giftMsg envelope with null data falls to dispatchSuperGiftMsg, which returns
                // false.
                XYMsg.GiftMsg data = giftMarqueeMsg.giftMsg.data;
                // The two ids equal MARQUEE_SITE_MOTOR_XINGYAN and MARQUEE_SITE_MOTOR_XINGXIU.
                // Such gifts are converted by giftMsgToSiteGiftMsg and shown with the motor site
                // banner instead of the super-gift banner.
                if (data != null && ("5b28c5cf8390171ab80e1705".equals(data.gift_id)
                        || "5b28c7e4839017265f5e82f2".equals(data.gift_id))) {
                    isHandel = dispatchCJSiteMsg(giftMsgToSiteGiftMsg(giftMarqueeMsg.giftMsg));
                } else {
                    isHandel = dispatchSuperGiftMsg(giftMarqueeMsg.giftMsg);
                }

            }

        }
        return isHandel;
    }

    /**
     * Shows a global banner built from the message's own content list or from a template for its
     * resid. It returns false without a view when neither is usable.
     */
    private boolean handleGlobalMsg(XYMsg<GlobalMsg> globalXYMsg) {
        if (globalXYMsg == null) {
            return false;
        }

        GlobalMsg globalMsg = globalXYMsg.data;

        if (globalMsg == null) {
            return false;
        }
        // Without its own content_list, the message is dropped when there is no controller or when
        // isResNummbyGiftid returns true for its resid.
        if (globalMsg.content_list == null || globalMsg.content_list.length <= 0) {
            if (mGiftTemplateController == null || mGiftTemplateController.isResNummbyGiftid(globalMsg.resid)) {
                return false;
            }
        }

        // Order matters here. The view must exist before setGlobalContent and setGlobalBackground
        // write into its children. The click listener captures this globalMsg for openNewRoom.
        removeMarqueeView();
        addGlobalMarqueeView();
        setGlobalContent(globalMsg, mGlobalContent);
        setGlobalBackground(globalMsg);

        // openNewRoom does nothing for this room's own messages. The listener is therefore set
        // unconditionally, unlike other banners that skip it for their own room.
        mGlobalMarqueeView.setOnClickListener(v -> openNewRoom(globalMsg));

        // 在进行动画之前需要计算好视图的位置
        post(() -> {
            // Runs after layout, so widths are real. Example: a 1080 px scroll view and a 930 px
            // banner give finalX = (1080 - 930) / 2 = 75. A banner wider than the scroll view
            // stops at 0.
            mGlobalMarqueeView.setVisibility(VISIBLE);

            int scrollViewWidth = getWidth();
            int startX = scrollViewWidth;
            final int scrMsgViewW = mGlobalMarqueeView.getWidth();
            // A zero width means the banner was never laid out. It is removed and the queue
            // advanced here, because no animator will exist to do it.
            if (scrMsgViewW <= 0) {
                removeMarqueeView();
                mXYMsgLooper.handleNextMsg();
            } else {
                // Unlike the site banners, the global banner is centred without the mSpacing
                // slack.
                int tempX = (scrollViewWidth - scrMsgViewW) / 2;
                int finalX = tempX < 0 ? 0 : tempX;
                // Overflow is the width of the plain text minus the TextView's width. For example,
                // 1000 px of text in a 700 px view gives 300. The gift-icon placeholder word
                // counts as its literal characters.
                int mTextOverflow = (int) (mGlobalContent.getPaint().measureText(mGlobalContent.getText().toString()) - mGlobalContent.getWidth());

                // The listener holds the layout, looper and views only through soft references.
                GlobalAnimationListener globalAnimationListener = new GlobalAnimationListener(GiftMarqueeLayout.this);

                // The slide-in runs from the right edge (startX is the scroll view's width) to
                // finalX over 2500 ms at constant speed.
                final ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(mGlobalMarqueeView, "translationX", startX, finalX).setDuration(2500);
                scrollAnimator.setInterpolator(new LinearInterpolator());

                // After the slide-in, the listener scrolls the text by the overflow when one was
                // passed, then slides the banner out from finalX after a 3000 ms delay.
                globalAnimationListener.init(mXYMsgLooper, mGlobalMarqueeView, finalX);
                if (mTextOverflow > 0) {
                    globalAnimationListener.putScrollParam(mGlobalContent, mTextOverflow);
                }
                scrollAnimator.addListener(globalAnimationListener);
                scrollAnimator.start();

            }

        });


        return true;
    }

    /**
     * Applies the downloaded skin for globalMsg.resid. With no controller or no files, the
     * layout's defaults stay.
     */
    private void setGlobalBackground(GlobalMsg globalMsg) {
        if (mGiftTemplateController != null) {
            // Each file is classified by a substring of its name, checked in the order head, bg,
            // tail. A name containing both head and bg therefore becomes the head image.
            File[] globalbyGiftid = mGiftTemplateController.getGlobalbyGiftid(globalMsg.resid);

            if (globalbyGiftid != null) {
                List<File> mFrameImageList = new ArrayList<>();
                int length = globalbyGiftid.length;
                for (int i = 0; i < length; i++) {
                    File item = globalbyGiftid[i];
                    String fileName = item.getName();

                    // The head, bg and tail images become view backgrounds, decoded synchronously
                    // by calcautorBackgroundParam.
                    if (fileName.contains("head")) {
                        // 头部
                        calcautorBackgroundParam(item.getAbsolutePath(), mGlobalHead);
                    } else if (fileName.contains("bg")) {
                        calcautorBackgroundParam(item.getAbsolutePath(), mGlobalContentLayout);
                    } else if (fileName.contains("tail")) {
                        calcautorBackgroundParam(item.getAbsolutePath(), mGlobalStern);
                    } else {
                        // Every remaining regular file is treated as a frame of the animated head;
                        // directories are skipped.
                        if (item.isFile()) {
                            mFrameImageList.add(item);
                        }
                    }
                }

                // With no frame files, the frame head receives nothing and keeps its inflated
                // state.
                if (mFrameImageList.size() > 0) {
                    // 按文件名中的数字排序帧图片
                    Collections.sort(mFrameImageList, (o1, o2) -> {
                        // Frames are ordered by the integer before the last dot of the file name.
                        // For example, "3.png" sorts before "12.png", while a plain string sort
                        // would put "12.png" first.
                        int valreturn = 0;
                        if (o1 != null && o2 != null) {
                            if (o1.getName().length() > 0 && o2.getName().length() > 0
                                    && o1.getName().contains(".") && o2.getName().contains(".")) {
                                try {
                                    int p1 = Integer.parseInt(o1.getName().substring(0, o1.getName().lastIndexOf(".")));
                                    int p2 = Integer.parseInt(o2.getName().substring(0, o2.getName().lastIndexOf(".")));

                                    // A name without a dot, or with a prefix that is not a number,
                                    // leaves the result at 0 because the parse exceptions are
                                    // caught.
                                    valreturn = p1 < p2 ? -1 : 1;
                                } catch (NumberFormatException localNumberFormatException) {
                                } catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException) {
                                }

                            }
                        }

                        return valreturn;
                    });

                    // The frames are handed over in sorted order, and the frame head is raised
                    // above its siblings in its parent.
                    mGlobalFrameHead.setFiles(mFrameImageList.toArray(new File[mFrameImageList.size()]));
                    mGlobalFrameHead.bringToFront();

                }

            }

        }

    }

    /**
     * Decodes the whole file on the calling thread and sets it as the view's background. A null
     * path or view does nothing.
     */
    private void calcautorBackgroundParam(String path, View childView) {
        if (path != null && childView != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 is requested as the decode configuration, which uses two bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bmp);
            // setBackground exists from API 16. Older versions fall back to setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16) {
                childView.setBackground(bd);
            } else {
                childView.setBackgroundDrawable(bd);
            }
        }

    }

    /**
     * A content_list in the message wins and is rendered from its own text fields. Only when it is
     * missing or empty is the template list for resid filled from content_args.
     */
    private void setGlobalContent(GlobalMsg globalMsg, TextView contentMsgView) {
        ContentListInfo[] contentListInfos = globalMsg.content_list;
        if (contentListInfos != null && contentListInfos.length > 0) {
            // The two-argument setGlobalText uses each item's own text and ignores content_args.
            setGlobalText(contentListInfos, contentMsgView);
        } else if (mGiftTemplateController != null) {
            GlobalMsg.ContentArgsInfo contentArgsInfo = globalMsg.content_args;
            // When the controller has no template for the resid, the TextView keeps its inflated
            // text.
            List<ContentListInfo> globalContentListbyGiftid = mGiftTemplateController.getGlobalContentListbyGiftid(globalMsg.resid);
            if (globalContentListbyGiftid != null) {
                setGlobalText(globalContentListbyGiftid.toArray(new ContentListInfo[globalContentListbyGiftid.size()]), contentArgsInfo, contentMsgView);
            }
        }
    }

    /**
     * Renders a template list. custom items show their own text. usernickname, hostnickname,
     * number, combo and giftname items take their value from contentArgs and only their colour
     * from the item.
     */
    private void setGlobalText(final ContentListInfo[] contentLists, GlobalMsg.ContentArgsInfo contentArgs, TextView contentMsgView) {
        final SpannableStringBuilder mContent = new SpannableStringBuilder();
        for (int i = 0; i < contentLists.length; i++) {
            ContentListInfo contentList = contentLists[i];

            // Null items, unknown types and missing argument values are skipped. For example,
            // [custom "x", number] with number "5" renders "x5".
            if (contentList == null) {
                continue;
            }
            // Matching with constant.equals(type) tolerates items whose type is null: they are
            // just skipped.
            if ("custom".equals(contentList.type)) {
                // 自定义文字
                mContent.append(getColorText(contentList.text, contentList.color));

            } else if ("usernickname".equals(contentList.type)) {
                // 用户昵称
                if (contentArgs != null) {
                    if (contentArgs.usernickname != null) {
                        mContent.append(getColorText(contentArgs.usernickname, contentList.color));
                    }
                }
            } else if ("hostnickname".equals(contentList.type)) {
                // 主持人昵称
                if (contentArgs != null) {
                    if (contentArgs.hostnickname != null) {
                        mContent.append(getColorText(contentArgs.hostnickname, contentList.color));
                    }
                }
            } else if ("number".equals(contentList.type)) {
                // 数量
                if (contentArgs != null) {
                    if (contentArgs.number != null) {
                        mContent.append(getColorText(contentArgs.number, contentList.color));
                    }
                }
            } else if ("combo".equals(contentList.type)) {
                // 连击数
                if (contentArgs != null) {
                    if (contentArgs.combo != null) {
                        mContent.append(getColorText(contentArgs.combo, contentList.color));
                    }
                }
            } else if ("giftname".equals(contentList.type)) {
                // 礼物名称
                if (contentArgs != null) {
                    if (contentArgs.giftname != null) {
                        mContent.append(getColorText(contentArgs.giftname, contentList.color));
                    }
                }
            } else if ("gifticon".equals(contentList.type)) {
                // 礼物图标
                if (contentArgs != null) {
                    if (contentArgs.gifticon != null) {

                        // The icon is drawn by a UrlDrawableSpan that receives the icon URL, a
                        // size of 12 sp converted to pixels, and the target TextView.
                        UrlDrawableSpan drawableSpan = new UrlDrawableSpan(getContext(), 0, contentArgs.gifticon, Utils.sp2p(getContext(), 12), contentMsgView);

                        // The span covers the placeholder word "gifticon". That text occupies the
                        // position in the string and is replaced on screen by the image.
                        SpannableStringBuilder mImgSpannableStringBuilder = new SpannableStringBuilder("gifticon");

                        mImgSpannableStringBuilder.setSpan(drawableSpan, 0, mImgSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // A space is appended on each side of the placeholder to separate the icon
                        // from neighbouring text.
                        mContent.append(" ");

                        mContent.append(mImgSpannableStringBuilder);

                        mContent.append(" ");

                    }
                }
            }

        }
        // An empty result hides the TextView with GONE; otherwise the text is set and the view
        // made visible.
        if (mContent.length() > 0) {
            contentMsgView.setText(mContent);
            contentMsgView.setVisibility(VISIBLE);
        } else {
            contentMsgView.setVisibility(GONE);
        }

    }

    /**
     * Renders a list that came in the message. Every text type shows the item's own text in the
     * item's colour, and gifticon items add nothing.
     */
    private void setGlobalText(final ContentListInfo[] contentLists, TextView contentMsgView) {
        final SpannableStringBuilder mContent = new SpannableStringBuilder();
        for (int i = 0; i < contentLists.length; i++) {
            ContentListInfo contentList = contentLists[i];

            // The switch is on the type String, so an item with a null type, or a null item,
            // throws NullPointerException.
            switch (contentList.type) {

                case "usernickname":
                case "hostnickname":
                case "number":
                case "combo":
                case "giftname":
                case "custom":
                    mContent.append(getColorText(contentList.text, contentList.color));
                    break;
                // Icons are left out in this path; only the template path builds a
                // UrlDrawableSpan.
                case "gifticon":
                    break;
            }

        }

        if (mContent.length() > 0) {
            contentMsgView.setText(mContent);
            contentMsgView.setVisibility(VISIBLE);
        } else {
            contentMsgView.setVisibility(GONE);
        }

    }

    /**
     * Tries three routers in order and stops at the first that shows a banner: handleLevel for the
     * vip-level case, handleGiftMSg for gift ids, then handleHeroMsg for the category names. A
     * gift_id that none of them knows returns false.
     */
    private boolean handleSiteMsg(XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {
        boolean isHandle = false;
        if (siteMsgXYMsg == null) {
            return isHandle;
        }

        XYMsg.SiteGiftMsg siteMsg = siteMsgXYMsg.data;
        if (siteMsg == null) {
            return isHandle;
        }
        String giftId = siteMsg.gift_id;
        String viplevel = siteMsg.vip_level;
        // A router that returns false after dispatchSiteMsg has already advanced the queue still
        // lets the next router run; none of them then matches a hex gift id.
        isHandle = handleLevel(giftId, viplevel, siteMsgXYMsg);
        if (!isHandle) {
            isHandle = handleGiftMSg(giftId, siteMsgXYMsg);
            if (!isHandle) {
                isHandle = handleHeroMsg(giftId, siteMsgXYMsg);
            }
        }

        return isHandle;
    }

    /**
     * The case labels equal MARQUEE_SITE_WARRIOR_VIP_CATE, MARQUEE_SITE_MAGE_VIP_CATE,
     * MARQUEE_SITE_PREIST_VIP_CATE and MARQUEE_SITE_JAZZ_VIP_CATE. For these messages, gift_id
     * carries a category name rather than a gift id.
     */
    private boolean handleHeroMsg(String giftId, XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {

        boolean isHandle = false;
        if (TextUtils.isEmpty(giftId)) {
            return isHandle;
        }
        // An empty gift_id returns false before the switch. Any value other than the four names
        // also returns false.
        switch (giftId) {
            case "qishi":
                isHandle = dispatchWarriorMsg(siteMsgXYMsg);

                break;
            case "fashi":

                isHandle = dispatchMageMsg(siteMsgXYMsg);
                break;
            case "mushi":

                isHandle = dispatchPreistMsg(siteMsgXYMsg);
                break;
            case "jueshi":

                isHandle = dispatchJazzMsg(siteMsgXYMsg);
                break;
            default:

                break;
        }

        return isHandle;

    }

    /**
     * Only gift_id "mushi" together with vip_level "7" is handled here, and it gets the
     * level-seven banner. Any other "mushi" message falls through to handleHeroMsg and gets the
     * preist banner.
     */
    private boolean handleLevel(String giftId, String viplevel, XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {

        boolean isHandle = false;
        if (TextUtils.isEmpty(giftId) || TextUtils.isEmpty(viplevel)) {
            return isHandle;
        }
        // An empty gift_id or vip_level returns false before reaching this switch.
        switch (giftId) {
            case "mushi": {
                //判断等级
                switch (viplevel) {
                    case "7":
                        isHandle = dispatchHeroSeven(siteMsgXYMsg);
                        break;
                }
            }
            break;
            default:
                break;
        }

        return isHandle;
    }

    /**
     * Maps gift ids to dispatchers. Each literal equals one of the id constants declared at the
     * top of the class.
     */
    private boolean handleGiftMSg(String giftId, XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {
        boolean isHandle = false;
        if (TextUtils.isEmpty(giftId)) {
            return isHandle;
        }

        // The first five labels equal MARQUEE_SITE_MOTOR_SITE, MARQUEE_SITE_MOTOR_XINGYAN,
        // MARQUEE_SITE_MOTOR_XINGXIU, MARQUEE_SITE_GET_WEIGHT and MARQUEE_SITE_GIVE_WEIGHT. All of
        // them share the CJ banner.
        switch (giftId) {
            case "000000000000000000000005":
            case "5b28c5cf8390171ab80e1705":
            case "5b28c7e4839017265f5e82f2":
            case "000000000000000000000001":
            case "000000000000000000000002":
                isHandle = dispatchCJSiteMsg(siteMsgXYMsg);
                break;

            // The value of MARQUEE_SITE_FO_TIAO_QIANG_GIFT_ID.
            case "5a015cffaf221951861bb972":
                isHandle = dispatchFoTiaoQiangMsg(siteMsgXYMsg);
                break;

            case "5aa0dd5b7a65442fb14000a6":
                isHandle = dispatchChampagneMsg(siteMsgXYMsg);
                break;

            case "5b0fbeffbfd07748fbeecf19":
                isHandle = dispatchRainBowMsg(siteMsgXYMsg);
                break;

            // The values of LUCKY_XING_YAN, LUCKY_XING_XIU and LUCKY_XING_SITE, all shown with the
            // lucky-gift site banner.
            case "5ba4c315af22197d51466af3":
            case "5ba4c326af221903466d5a63":
            case "59afd4e1d8337b41c9b6650d":
                isHandle = dispatchLuckGiftSiteMsg(siteMsgXYMsg);
                break;
            // The values of YEAR_FOTIAOQIANG_XING_XIU, YEAR_FOTIAOQIANG_XING_YAN and
            // YEAR_FOTIAOQIANG_SITE.
            case "5ba1fc56af22191b126ce223":
            case "5ba1fc1baf22191c4e197732":
            case "5baca7fcd3f3a9473a9d742e":
                isHandle = dispatchYearFotiaoqiang(siteMsgXYMsg);
                break;
            // The value of YEAR_END_FESTIVAL_CROWING.
            case "5bd6c4b2d3f3a9517a074ad9":
                isHandle = dispatchYearEndFestivalCrowing(siteMsgXYMsg);
                break;
            // The values of YEAR_END_FESTIVAL_TIAN_MI, YEAR_END_FESTIVAL_FO_TIAO and
            // YEAR_END_FESTIVAL_XINGYAN.
            case "5bd835a75d00d5731e29bd8f":
            case "5bd834e15d00d5731e29bc00":
            case "5bdc015d8390170968404c33":
                isHandle = dispatchYearEndFestival(siteMsgXYMsg);
                break;
            // The values of YEAR_END_FESTIVAL_TIAN_FIRST through
            // YEAR_END_FESTIVAL_TIAN_FOUTH_TO_TENTH. These show server-supplied HTML instead of
            // built text.
            case "5c0e1490d3f3a9395190b5be":
            case "5c0e150a3fa4421454db36c8":
            case "5c0e1599e93bc7698e48a19e":
            case "5c0e164012de830d93904fcc":
                isHandle = dispatchYearEndFestivalResult(siteMsgXYMsg);
                break;
            // The value of ACITVE_AUDIO_GIFT_ID.
            case "5bfcfaa23fa4425b529420bc":
                isHandle = dispatchAudioActive(siteMsgXYMsg);
                break;
            default:
                break;
        }
        return isHandle;

    }

    /**
     * dispatchSiteMsg is the gate: it rejects messages addressed to this room and advances the
     * queue itself when it does.
     */
    private boolean dispatchYearEndFestivalResult(XYMsg<XYMsg.SiteGiftMsg> siteMsgXYMsg) {

        if (dispatchSiteMsg(siteMsgXYMsg)) {
            // 移除之前的动画
            removeMarqueeView();
            addYearEndFestivalResultMarqueeView();

            // goToRoom reads siteMsgXYMsg.data.xtype when style_type is null, so data must be
            // non-null; the gate above ensures it.
            mFlYearEndFestivalResultLayout.setOnClickListener(v -> goToRoom(siteMsgXYMsg));

            XYMsg.SiteGiftMsg siteGiftMsg1 = siteMsgXYMsg.data;
            if (!TextUtils.isEmpty(siteGiftMsg1.color_txt)) {
                // Tabs, carriage returns and newlines are removed before Html.fromHtml. The
                // cleaned string is written back into the message object itself.
                Pattern mPattern = Pattern.compile("\t|\r|\n");
                siteGiftMsg1.color_txt = mPattern.matcher(siteGiftMsg1.color_txt).replaceAll("");

                // On N and newer, FROM_HTML_MODE_LEGACY is used, which matches the one-argument
                // fromHtml used on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTvYearEndFestivalResultContent.setText(Html.fromHtml(siteGiftMsg1.color_txt.trim(),  Html.FROM_HTML_MODE_LEGACY));

                } else {
                    mTvYearEndFestivalResultContent.setText(Html.fromHtml(siteGiftMsg1.color_txt.trim()));
                }
            }

            // This banner has no frame head. runMarqueeAnim handles slide-in, text scroll,
            // slide-out and queue advance in a single AnimatorSet once layout has run.
            post(() -> runMarqueeAnim(mTvYearEndFestivalResultContent, mFlYearEndFestivalResultLayout));

            return true;
        }

        return false;
    }

    /**
     * Shows the audio banner for the gift id routed here. It returns false, without adding a view,
     * when the message, its data or the sender nickname is missing.
     */
    private boolean dispatchAudioActive(XYMsg<XYMsg.SiteGiftMsg> xyMsg) {
        if (xyMsg == null) {
            return false;
        }

        XYMsg.SiteGiftMsg siteGiftMsg = xyMsg.data;

        if (siteGiftMsg == null) {
            return false;
        }
        // The sender nickname comes from the envelope's from field, not from the gift data.
        XYMsg.RoomMsgUser roomMsgUser = xyMsg.from;

        String nick = null;

        if (roomMsgUser != null) {
            nick = roomMsgUser.nick;
        }

        if (TextUtils.isEmpty(nick)) {
            return false;
        }

        // The previous banner is removed before the new one is added, so only one banner is on
        // screen at a time.
        removeMarqueeView();

        addAudioMarqueeView(siteGiftMsg, nick);

        // Clicks are enabled only for other rooms. A click finishes the hosting Activity, when the
        // context is one, and asks ShareDelegate to open room to with the message's style_type and
        // "1".
        if (!xid.equals(xyMsg.to)) {
            // 如果不是自己房间点击可以跳转
            mAudioMarqueeView.setOnClickListener(v -> {
                String rid = xyMsg.to;
                ShareDelegate appService = ((AppServices) getContext().getApplicationContext()).getAppUtils();
                if (appService != null) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    appService.openRoom(getContext(), rid, xyMsg.style_type, "1");
                }

            });

        }

        // Posted so the widths read below come from a finished layout pass.
        post(() -> {

            mAudioMarqueeView.setVisibility(VISIBLE);

            // startX first holds 0, but it is replaced by the scroll width before it is used.
            int size = 0;
            int scrollViewWidth = getWidth();
            int startX = size;
            // finalX is the plain centre and may be negative at this point; it is corrected below.
            int finalX = (scrollViewWidth - mAudioMarqueeView.getWidth()) / 2;
            final int scrMsgViewW = mAudioMarqueeView.getWidth();
            if (scrMsgViewW <= 0) {
                removeMarqueeView();
                mXYMsgLooper.handleNextMsg();
            } else {
                startX = scrollViewWidth;
                // Overflow of the text inside the fixed-width banner. It is passed to the listener
                // only when positive.
                int mTextOverflow = (int) (mTvAudioContent.getPaint().measureText(mTvAudioContent.getText().toString()) - mTvAudioContent.getWidth());

                // Example: a 1000 px scroll view and a 1050 px banner give finalX = -25. The retry
                // gives (1000 - 1050 + 30) / 2 = -10, which is still negative and clamps to 0.
                if (finalX < 0) {
                    int tempX = (scrollViewWidth - scrMsgViewW + mSpacing) / 2;
                    finalX = tempX < 0 ? 0 : tempX;
                }

                // AudioOutSoftAnimatorListener scrolls the text by the overflow, then slides the
                // banner out from finalX and advances the queue.
                AudioOutSoftAnimatorListener scrouseListener = new AudioOutSoftAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(mAudioMarqueeView, "translationX", startX, finalX).setDuration(2500);
                scrollAnimator.setInterpolator(new LinearInterpolator());
                scrouseListener.init(mXYMsgLooper, mAudioMarqueeView, finalX);
                if (mTextOverflow > 0) {
                    scrouseListener.putScrollParam(mTvAudioContent, mTextOverflow);
                }
                scrollAnimator.addListener(scrouseListener);
                scrollAnimator.start();

            }
        });


        return true;
    }

    /**
     * Builds the level-seven banner from color_txt HTML. Clicks are enabled only for other rooms
     * and go through gotoByDisplayStyle.
     */
    private boolean dispatchHeroSeven(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addHeroSevenMarqueeView();
        // The HTML is cleaned of tabs and line breaks, written back into the message, and parsed
        // with legacy rules on every API level.
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvLevelSevenMarqueeViewContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvLevelSevenMarqueeViewContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }

        // gotoByDisplayStyle picks the navigation route from style_type. For this room's own
        // messages no listener is set, so the banner is not clickable.
        if (!xid.equals(msg.to)) {
            mLevelSevenMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                // A null view advances the queue instead of animating, so the looper does not
                // stall.
                if (mLevelSevenMarqueeView == null) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }
                mLevelSevenMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mLevelSevenMarqueeView.getWidth();

                // A zero width means no layout happened. The banner is removed and the queue
                // advanced, because no listener will do it.
                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // 280 dp is the width the banner may take before its text must scroll. The
                    // excess both narrows the content layout and becomes the scroll distance. At
                    // density 3, a 1000 px banner minus 840 px gives 160 px.
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        // This lookup searches the whole tree for rl_level_seven_marquee_content.
                        // The layout becomes its current width minus the excess.
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_level_seven_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // The stop position centres a 356 dp box rather than the measured banner. With
                    // a 1080 px scroll view at density 3, (1080 - 1068) / 2 = 6 px; narrower views
                    // clamp to 0.
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }

                    // OutSoftAnimatorListener scrolls the text after the slide-in, then slides the
                    // banner out from outstopX and advances the queue.
                    OutSoftAnimatorListener listener = new OutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mLevelSevenMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mLevelSevenMarqueeView, outstopX);
                    // The text scroll runs only when the banner exceeded the 280 dp allowance.
                    if (width > 0) {
                        listener.putScrollParam(mTvLevelSevenMarqueeViewContent,
                                width);
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });
        return true;
    }

    /**
     * Same flow and numbers as dispatchHeroSeven, using the jazz layout, rl_jazz_marquee_content
     * and JazzOutSoftAnimatorListener.
     */
    private boolean dispatchJazzMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addJazzMarqueeView();
        // The HTML is cleaned and parsed exactly as in the level-seven banner.
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvJazzContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvJazzContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }

        // Clicks are enabled only for messages addressed to another room.
        if (!xid.equals(msg.to)) {
            mHeroJazzMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mHeroJazzMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mHeroJazzMarqueeView.getWidth();

                // A zero width removes the banner and advances the queue directly.
                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // Excess over 280 dp, e.g. 900 px minus 840 px at density 3 gives 60 px. The
                    // content is narrowed by 60 px and the text scrolled by the same amount.
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_jazz_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // The banner stops at the centre of a 356 dp box, clamped to 0 when the scroll
                    // view is narrower.
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }
                    // The jazz listener moves the text and sets its right margin after the
                    // slide-in, then slides the banner out.
                    JazzOutSoftAnimatorListener listener = new JazzOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mHeroJazzMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mHeroJazzMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvJazzContent,
                                width);
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });
        return true;
    }

    /**
     * Same flow and numbers as dispatchHeroSeven, using the preist layout and
     * PreistOutSoftAnimatorListener.
     */
    private boolean dispatchPreistMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addPreistMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvPreistContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvPreistContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }
        // Clicks are enabled only for other rooms; they navigate through gotoByDisplayStyle.
        if (!xid.equals(msg.to)) {
            mPreistMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mPreistMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mPreistMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // Excess over the 280 dp allowance drives both the narrowing of
                    // rl_preist_marquee_content and the text scroll.
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_preist_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // Stop position is half of the scroll width minus 356 dp, clamped to 0.
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }

                    // The listener's xPos is outstopX, so the slide-out starts from where the
                    // slide-in ended.
                    PreistOutSoftAnimatorListener listener = new PreistOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mPreistMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mPreistMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvPreistContent,
                                width);
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }

    /**
     * Same flow and numbers as dispatchHeroSeven, using the mage layout and
     * MageOutSoftAnimatorListener.
     */
    private boolean dispatchMageMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addMageMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvMageContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvMageContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }
        // Only messages for other rooms get a click listener.
        if (!xid.equals(msg.to)) {
            mMageMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mMageMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mMageMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // Excess over the 280 dp allowance narrows rl_mage_marquee_content and becomes
                    // the scroll distance.
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_mage_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // Stop position is half of the scroll width minus 356 dp, clamped to 0.
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }

                    // The listener receives the same stop position, so the slide-out continues
                    // from the resting place.
                    MageOutSoftAnimatorListener listener = new MageOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mMageMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mMageMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvMageContent,
                                width);
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }

    /**
     * Same flow and numbers as dispatchHeroSeven, using the warrior layout and
     * WarriorOutSoftAnimatorListener.
     */
    private boolean dispatchWarriorMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addWarriorMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvWarriorContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvWarriorContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }
        // Only messages for other rooms get a click listener.
        if (!xid.equals(msg.to)) {
            mWarriorMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mWarriorMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mWarriorMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;

                } else {
                    // Excess over the 280 dp allowance narrows rl_warrior_marquee_content and
                    // becomes the scroll distance.
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_warrior_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // Stop position is half of the scroll width minus 356 dp, clamped to 0.
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }
                    // The listener scrolls the text, then slides the banner out 3000 ms later and
                    // advances the queue.
                    WarriorOutSoftAnimatorListener listener = new WarriorOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mWarriorMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mWarriorMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvWarriorContent,
                                width);
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }


    /**
     * Rainbow banner flow. The sender nickname comes from the envelope's from field and may be
     * null; it then shows as an empty piece.
     */
    private boolean dispatchRainBowMsg(final XYMsg<XYMsg.SiteGiftMsg> xyMsg) {
        if (xyMsg == null) return false;
        final XYMsg.SiteGiftMsg msg = xyMsg.data;
        if (msg == null) return false;

        // The nickname is read before removeMarqueeView and passed to the builder.
        String nick = xyMsg.from != null ? xyMsg.from.nick : null;
        removeMarqueeView();
        addRainBowMarqueeView(msg, nick);

        // For other rooms a listener is set. A click acts only when style_type is "1": it finishes
        // the Activity and opens room to through ShareDelegate. Any other style makes the click do
        // nothing.
        if (!xid.equals(xyMsg.to)) {
            mRainBowMarqueeView.setOnClickListener(new OnClickListener() {//点击跳转

                @Override
                public void onClick(View v) {
                    String to = xyMsg.to;
                    ShareDelegate appUtils = ((AppServices) (getContext().getApplicationContext())).getAppUtils();
                    // ShareDelegate comes from the application object cast to AppServices, so the
                    // application must implement that type.
                    if ("1".equals(xyMsg.style_type)) {
                        if (appUtils != null) {
                            Context context = getContext();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            appUtils.openRoom(getContext(), to, xyMsg.style_type, "1");
                        }
                    }
                }
            });
        }
        post(new Runnable() {//动画
            @Override
            public void run() {
                mRainBowMarqueeView.setVisibility(VISIBLE);
                // The names are swapped here: outstartX is the resting position and outstopX is
                // the right-edge start.
                int outstartX = (getWidth() - mRainBowMarqueeView.getWidth()) / 2;
                int outstopX = getWidth();
                int width = mRainBowMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // Overflow is measured against the screen width minus mSpacing, not against
                    // the scroll view.
                    width = width - (mScreenWidth - mSpacing);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_rainbow_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // Example: scroll view and screen both 1080 px, banner 1200 px. The resting
                    // position (1080 - 1200) / 2 = -60 is retried as (1080 - 1200 + 30) / 2 = -45
                    // and clamped to 0. The excess 1200 - 1050 = 150 narrows the content and is
                    // scrolled.
                    if (outstartX < 0) {
                        outstartX = (outstopX - mRainBowMarqueeView.getWidth() + mSpacing) / 2;
                        if (outstartX < 0) {
                            outstartX = 0;
                        }
                    }

                    // The slide-in goes from outstopX to outstartX, and the listener slides out
                    // from outstartX.
                    RainBowOutSoftAnimatorListener listener = new RainBowOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mRainBowMarqueeView, "translationX",
                                    outstopX, outstartX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mRainBowMarqueeView, outstartX);
                    if (width > 0) {
                        listener.putScrollParam(mTvRainBowContent,
                                width);
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }

    /**
     * Champagne banner flow. It matches the rainbow flow except that it uses
     * OutSoftAnimatorListener for the exit.
     */
    private boolean dispatchChampagneMsg(final XYMsg<XYMsg.SiteGiftMsg> xyMsg) {
        if (xyMsg == null) {
            return false;
        }
        final XYMsg.SiteGiftMsg msg = xyMsg.data;
        if (msg == null) {
            return false;
        }

        String nick = xyMsg.from != null ? xyMsg.from.nick : null;
        removeMarqueeView();
        addChampagneMarqueeView(msg, nick);

        // Clicks are set for other rooms, but they only navigate when style_type is "1".
        if (!xid.equals(xyMsg.to)) {
            mChampagneMarqueeView.setOnClickListener(new OnClickListener() {//点击跳转

                @Override
                public void onClick(View v) {
                    String to = xyMsg.to;
                    ShareDelegate appUtils = ((AppServices) (getContext().getApplicationContext())).getAppUtils();
                    // Other style values make the click a no-op; nothing is finished.
                    if ("1".equals(xyMsg.style_type)) {
                        if (appUtils != null) {
                            Context context = getContext();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            appUtils.openRoom(getContext(), to, xyMsg.style_type, "1");
                        }
                    }
                }
            });
        }

        post(new Runnable() {//动画
            @Override
            public void run() {
                mChampagneMarqueeView.setVisibility(VISIBLE);
                // outstartX is the resting centre and outstopX the right-edge start, as in the
                // rainbow banner.
                int outstartX = (getWidth() - mChampagneMarqueeView.getWidth()) / 2;
                int outstopX = getWidth();
                int width = mChampagneMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // The excess over mScreenWidth - mSpacing narrows rl_champagne_marquee_content
                    // and becomes the scroll distance.
                    width = width - (mScreenWidth - mSpacing);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_champagne_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // A negative centre is retried with mSpacing added and then clamped at 0.
                    if (outstartX < 0) {
                        outstartX = (outstopX - mChampagneMarqueeView.getWidth() + mSpacing) / 2;
                        if (outstartX < 0) {
                            outstartX = 0;
                        }
                    }

                    // OutSoftAnimatorListener sets the text's right margin before scrolling it.
                    OutSoftAnimatorListener listener = new OutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mChampagneMarqueeView, "translationX",
                                    outstopX, outstartX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mChampagneMarqueeView, outstartX);
                    if (width > 0) {
                        listener.putScrollParam(mTvChampagneContent,
                                width);
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }

    /**
     * Champagne animation run directly, without post, and with ChampagneOutSoftAnimatorListener.
     * It reads widths immediately, so the banner must already be laid out; otherwise the
     * zero-width branch removes it and advances the queue.
     */
    final void animateChampagneMarquee() {
        mChampagneMarqueeView.setVisibility(View.VISIBLE);
        int dstX = (getWidth() - mChampagneMarqueeView.getWidth()) / 2;//最终停留位置
        int startX = getWidth(); //起始位置
        int width = mChampagneMarqueeView.getWidth();
        if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
            removeMarqueeView();
            mXYMsgLooper.handleNextMsg();
            return;
        }

        // 如果文字过长超出屏幕一行则缩短layou宽度
        int scrollWidth = width - (mScreenWidth - mSpacing);
        // The excess is computed as in dispatchChampagneMsg, e.g. a 1200 px banner on a 1080 px
        // screen gives 150.
        if (scrollWidth > 0) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_champagne_marquee_content);
            if (rl != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                params.width = rl.getWidth() - scrollWidth;
                rl.setLayoutParams(params);
            }
        }


        // A banner wider than the scroll view is retried with mSpacing and clamped, giving 0 in
        // the 1200 px example.
        if (dstX < 0) {
            dstX = (startX - width + mSpacing) / 2;
            if (dstX < 0) {
                dstX = 0;
            }
        }

        // This listener applies the negative right margin after starting the scroll rather than
        // before.
        ChampagneOutSoftAnimatorListener animatorListener = new ChampagneOutSoftAnimatorListener(this);

        final ObjectAnimator oa = ObjectAnimator.ofFloat(mChampagneMarqueeView, "translationX", startX, dstX).setDuration(2500);
        oa.setInterpolator(new LinearInterpolator());
        animatorListener.init(mXYMsgLooper, mChampagneMarqueeView, dstX);
        if (scrollWidth > 0) {
            animatorListener.putScrollParam(mTvChampagneContent, scrollWidth);
        }
        oa.addListener(animatorListener);
        oa.start();
    }

    /**
     * Fo-tiao-qiang banner flow, built like the champagne flow but with
     * FoTiaoQiangOutSoftAnimatorListener.
     */
    private boolean dispatchFoTiaoQiangMsg(final XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg) {
        if (siteGiftMsg == null) {
            return false;
        }
        XYMsg.SiteGiftMsg giftMsg = siteGiftMsg.data;
        if (giftMsg == null) {
            return false;
        }
        String nick = null;
        if (siteGiftMsg.from != null) {
            nick = siteGiftMsg.from.nick;
        }

        removeMarqueeView();
        addFoTiaoQiangMarqueeView(giftMsg, nick);


        // Clicks are enabled only for other rooms.
        if (!xid.equals(siteGiftMsg.to)) {  //自己房间不能点击
            mFoTiaoqiangMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = siteGiftMsg.to;
                    ShareDelegate delegate = ((AppServices) getContext().getApplicationContext()).getAppUtils();
                    // A click navigates only when style_type is "1" and ShareDelegate is
                    // available; it finishes the Activity first.
                    if ("1".equals(siteGiftMsg.style_type) && delegate != null) {
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        delegate.openRoom(getContext(), roomId, siteGiftMsg.style_type, "1");
                    }
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mFoTiaoqiangMarqueeView.setVisibility(View.VISIBLE);
                // dstX is the resting centre and startX the right-edge start.
                int dstX = (getWidth() - mFoTiaoqiangMarqueeView.getWidth()) / 2;//最终停留位置
                int startX = getWidth(); //起始位置
                int width = mFoTiaoqiangMarqueeView.getWidth();
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                // 如果文字过长超出屏幕一行则缩短layou宽度
                int scrollWidth = width - (mScreenWidth - mSpacing);
                // When the banner is wider than the screen minus mSpacing,
                // rl_fo_tiao_qiang_marquee_content is narrowed by the excess, which the listener
                // then scrolls.
                if (scrollWidth > 0) {
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_fo_tiao_qiang_marquee_content);
                    if (rl != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                        params.width = rl.getWidth() - scrollWidth;
                        rl.setLayoutParams(params);
                    }
                }


                // A negative centre is retried with mSpacing and clamped at 0.
                if (dstX < 0) {
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                // The listener scrolls the overflowing text after the slide-in, then slides the
                // banner out after 3000 ms.
                FoTiaoQiangOutSoftAnimatorListener animatorListener = new FoTiaoQiangOutSoftAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(mFoTiaoqiangMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, mFoTiaoqiangMarqueeView, dstX);
                if (scrollWidth > 0) {
                    animatorListener.putScrollParam(mTvFoTiaoqiangContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });
        return true;
    }

    /**
     * Copies the envelope fields and the gift fields a site banner uses. msg.data must be
     * non-null; handleMessage checks it before calling.
     */
    private XYMsg<XYMsg.SiteGiftMsg> giftMsgToSiteGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg == null) {
            return null;
        }

        XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg = new XYMsg<>();
        siteGiftMsg.from = msg.from;
        siteGiftMsg.type = msg.type;
        siteGiftMsg.isLocalSend = msg.isLocalSend;
        siteGiftMsg.plat = msg.plat;
        siteGiftMsg.style_type = msg.style_type;
        siteGiftMsg.to = msg.to;
        XYMsg.SiteGiftMsg siteGift = new XYMsg.SiteGiftMsg();
        XYMsg.GiftMsg giftMsg = msg.data;
        siteGift.gift_name = giftMsg.gift_name;
        // combo is converted to a String by concatenation, e.g. 5 becomes "5".
        siteGift.combo = giftMsg.combo + "";
        siteGift.gift_id = giftMsg.gift_id;
        siteGift.host_nick = giftMsg.host_nick;
        // A blank subtitle_content and weighttime 0 fill fields the motor banner does not read.
        siteGift.subtitle_content = "";
        siteGift.weighttime = 0;
        siteGift.xtype = giftMsg.xtype;
        siteGiftMsg.data = siteGift;


        return siteGiftMsg;
    }

    /**
     * Chooses among three lucky-style banners by data.style.
     */
    private boolean handleLuckMsg(XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        // "redpack" selects the red-packet banner, "guoqing" the world-cup banner, and any other
        // or empty style the plain lucky banner.
        if (!TextUtils.isEmpty(data.style) && "redpack".equals(data.style)) {
            return dispatchRedPacketMsg(msg);
        } else if (!TextUtils.isEmpty(data.style) && "guoqing".equals(data.style)) {
            return dispatchWorldCupPacketMsg(msg);
        } else {
            return dispatchLuckyMsg(msg);
        }
    }

    /**
     * Removes every banner type that has been created from mContainer and stops the frame heads
     * belonging to them. Each dispatcher calls it first, so only one banner is shown at a time.
     */
    private void removeMarqueeView() {
        if (super_marquee_view != null && mContainer != null) {
            mContainer.removeView(super_marquee_view);
        }
        if (buy_guard_view != null && mContainer != null) {
            mContainer.removeView(buy_guard_view);
        }
        if (luckyMarqueeView != null && mContainer != null) {
            mContainer.removeView(luckyMarqueeView);
        }
        if (redPacketMarqueeView != null && mContainer != null) {
            mContainer.removeView(redPacketMarqueeView);
        }
        if (worldCupPacketMarqueeView != null && mContainer != null) {
            mContainer.removeView(worldCupPacketMarqueeView);
        }
        if (combo_marquee_view != null && mContainer != null) {
            mContainer.removeView(combo_marquee_view);
        }
        // The motor frame head is stopped whenever a CJ banner exists, whichever CJ layout was
        // used last.
        if (cjMarqueeView != null && mContainer != null) {
            mContainer.removeView(cjMarqueeView);
            if (frame_view_marquee_motor_head != null) {
                frame_view_marquee_motor_head.stopFrameAnim();
            }
        }
        if (mFoTiaoqiangMarqueeView != null && mContainer != null) {
            mContainer.removeView(mFoTiaoqiangMarqueeView);
            if (mFoTiaoqiangFrameHead != null) {
                mFoTiaoqiangFrameHead.stopFrameAnim();
            }
        }
        if (mChampagneMarqueeView != null && mContainer != null) {
            mContainer.removeView(mChampagneMarqueeView);
            if (mChampagneFrameHead != null) {
                mChampagneFrameHead.stopFrameAnim();
            }
        }
        if (mRainBowMarqueeView != null && mContainer != null) {
            mContainer.removeView(mRainBowMarqueeView);
            if (mRainBowFrameHead != null) {
                mRainBowFrameHead.stopFrameAnim();
            }
        }
        if (mWarriorMarqueeView != null && mContainer != null) {
            mContainer.removeView(mWarriorMarqueeView);
            if (mWarriorFrameHead != null) {
                mWarriorFrameHead.stopFrameAnim();
            }
        }
        if (mMageMarqueeView != null && mContainer != null) {
            mContainer.removeView(mMageMarqueeView);
            if (mMageFrameHead != null) {
                mMageFrameHead.stopFrameAnim();
            }
        }
        if (mPreistMarqueeView != null && mContainer != null) {
            mContainer.removeView(mPreistMarqueeView);
            if (mPreistFrameHead != null) {
                mPreistFrameHead.stopFrameAnim();
            }
        }

        // The lucky-gift layout and its children are nulled after removal, so later code must
        // rebuild them with addLuckyGiftMarqueeView.
        if (mFlLuckGfitLayout != null && mContainer != null) {
            mContainer.removeView(mFlLuckGfitLayout);
            if (mTfaLuckyGiftAnim != null) {
                mTfaLuckyGiftAnim.stopFrameAnim();
            }
            // Every other field keeps pointing at its removed view until the next builder
            // overwrites it.
            mFlLuckGfitLayout = null;
            mTfaLuckyGiftAnim = null;
            mTvLuckyGiftContent = null;
        }

        // mJazzFrameHead is nulled here, while mHeroJazzMarqueeView keeps its reference.
        if (mHeroJazzMarqueeView != null && mContainer != null) {
            mContainer.removeView(mHeroJazzMarqueeView);
            if (mJazzFrameHead != null) {
                mJazzFrameHead.stopFrameAnim();
                mJazzFrameHead = null;
            }
        }

        // The global, level-seven and year-end result banners are removed without stopping any
        // frame animation inside them.
        if (mGlobalMarqueeView != null && mContainer != null) {
            mContainer.removeView(mGlobalMarqueeView);
        }

        if (mLevelSevenMarqueeView != null && mContainer != null) {
            mContainer.removeView(mLevelSevenMarqueeView);
        }

        if (mAudioMarqueeView != null && mContainer != null) {
            mContainer.removeView(mAudioMarqueeView);
            if (mAudioFrameHead != null) {
                mAudioFrameHead.stopFrameAnim();
            }
        }

        if (mFlYearEndFestivalLayout != null && mContainer != null) {
            mContainer.removeView(mFlYearEndFestivalLayout);
            if (mTfaYearEndFestivalAnim != null) {
                mTfaYearEndFestivalAnim.stopFrameAnim();
            }
        }

        if (mFlYearEndFestivalGrowingLayout != null && mContainer != null) {
            mContainer.removeView(mFlYearEndFestivalGrowingLayout);
            if (mTfaYearEndFestivalGrowingAnim != null) {
                mTfaYearEndFestivalGrowingAnim.stopFrameAnim();
            }
        }

        if (mFlYearEndFestivalResultLayout != null && mContainer != null) {
            mContainer.removeView(mFlYearEndFestivalResultLayout);
        }

        if (mFlYearFotiaoqiangGfitLayout != null && mContainer != null) {
            mContainer.removeView(mFlYearFotiaoqiangGfitLayout);
            if (mTfaYearFotiaoqiangGiftAnim != null) {
                mTfaYearFotiaoqiangGiftAnim.stopFrameAnim();
            }
        }
    }

    /**
     * Red-packet banner. It fills the title and HTML text, applies colortitle when it parses,
     * makes the banner clickable for other rooms, then slides it in after layout.
     */
    private boolean dispatchRedPacketMsg(final XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        final XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        removeMarqueeView();
        addRedPacketMarqueeView();

        // Empty title or text leaves the layout's inflated values in place.
        if (!TextUtils.isEmpty(data.title)) {
            tvredPacketTitle.setText(data.title);
        }
        // Tabs, carriage returns and newlines are stripped, and the cleaned text is written back
        // into the message before being parsed as HTML.
        if (!TextUtils.isEmpty(data.text)) {
            Matcher m = Pattern.compile("\t|\r|\n").matcher(data.text);
            data.text = m.replaceAll("");
            tvredPacketContent.setText(Html.fromHtml(data.text.trim()));
        }

        // A colortitle that Color.parseColor rejects leaves the title colour unchanged; the
        // exception is only printed.
        try {
            if (!TextUtils.isEmpty(data.colortitle)) {
                tvredPacketTitle.setTextColor(Color.parseColor(data.colortitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is always set. The room check happens at click time against data.xid, not
        // msg.to.
        redPacketMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click finishes the hosting Activity and calls gotoRoom, which opens a room
                // only for xtype "1" or "2".
                if (!xid.equals(data.xid)) {
                    String roomId = msg.to;
                    String xtype = data.xtype;
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    gotoRoom(context, roomId, xtype);
                }
            }
        });

        // Posted so the banner's width is known.
        post(new Runnable() {
            @Override
            public void run() {
                redPacketMarqueeView.setVisibility(VISIBLE);
                // dstX starts as the clamped centre. Without overflow it is recomputed with
                // mSpacing below, e.g. scroll 1080 and banner 900 give (1080 - 900 + 30) / 2 =
                // 105.
                int dstX = (getWidth() - redPacketMarqueeView.getWidth()) / 2;//最终停留位置
                if (dstX < 0) {
                    dstX = 0;
                }
                int startX = getWidth(); //起始位置
                int width = redPacketMarqueeView.getWidth();
                // A zero width removes the banner and advances the queue.
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                // Overflow relative to the screen minus mSpacing. With overflow, dstX stays at the
                // clamped centre, which is 0 when the banner is wider than the scroll view.
                int scrollWidth = width - (mScreenWidth - mSpacing);

                // The content layout is found inside the banner itself and narrowed by the excess,
                // so the title stays visible while the content scrolls.
                if (scrollWidth > 0) {
                    if (redPacketMarqueeView != null) {
                        RelativeLayout rl = (RelativeLayout) redPacketMarqueeView.findViewById(R.id.rl_red_packet_lucky_marquee_content);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                        params.width = rl.getWidth() - scrollWidth;
                        rl.setLayoutParams(params);
                    }
                } else {
                    // The centred position including the slack, clamped at 0.
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                // RedpackeAnimatorListener serves the red-packet, world-cup and lucky banners.
                RedpackeAnimatorListener animatorListener = new RedpackeAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(redPacketMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, redPacketMarqueeView, dstX);
                if (scrollWidth > 0) {
                    // Title and content are both handed over, but only the content scrolls. The
                    // title reference must still be alive, or the scroll is skipped.
                    animatorListener.putScrollParam(tvredPacketTitle, tvredPacketContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });

        return true;
    }

    /**
     * Same flow as the red-packet banner without title text or title colour; the world-cup layout
     * keeps its inflated title.
     */
    private boolean dispatchWorldCupPacketMsg(final XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        final XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        removeMarqueeView();
        addWorldCupPacketMarqueeView();

        if (!TextUtils.isEmpty(data.text)) {
            Matcher m = Pattern.compile("\t|\r|\n").matcher(data.text);
            data.text = m.replaceAll("");
            tvWorldCupPacketContent.setText(Html.fromHtml(data.text.trim()));
        }

        // The listener is always set; a click acts only when data.xid differs from this room's
        // xid.
        worldCupPacketMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!xid.equals(data.xid)) {
                    String roomId = msg.to;
                    String xtype = data.xtype;
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    gotoRoom(context, roomId, xtype);
                }
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                worldCupPacketMarqueeView.setVisibility(VISIBLE);
                int dstX = (getWidth() - worldCupPacketMarqueeView.getWidth()) / 2;//最终停留位置
                if (dstX < 0) {
                    dstX = 0;
                }
                int startX = getWidth(); //起始位置
                int width = worldCupPacketMarqueeView.getWidth();
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                // Overflow logic and numbers match the red-packet banner, with
                // rl_world_cup_packet_lucky_marquee_content as the layout to narrow.
                int scrollWidth = width - (mScreenWidth - mSpacing);

                if (scrollWidth > 0) {
                    if (worldCupPacketMarqueeView != null) {
                        RelativeLayout rl = (RelativeLayout) worldCupPacketMarqueeView.findViewById(R.id.rl_world_cup_packet_lucky_marquee_content);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                        params.width = rl.getWidth() - scrollWidth;
                        rl.setLayoutParams(params);
                    }
                } else {
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                // The red-packet listener is reused; it scrolls only the content view.
                RedpackeAnimatorListener animatorListener = new RedpackeAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(worldCupPacketMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, worldCupPacketMarqueeView, dstX);
                if (scrollWidth > 0) {
                    animatorListener.putScrollParam(tvWorldCupPacketTitle, tvWorldCupPacketContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });

        return true;
    }

    /**
     * Plain lucky banner. Unlike the red-packet flow, the content layout is not narrowed here. The
     * banner keeps its full width and only the listener scrolls the text.
     */
    private boolean dispatchLuckyMsg(final XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        final XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        removeMarqueeView();
        addLuckyMarqueeView();
        // Empty title and text keep the layout's defaults; the text is stripped of tabs and line
        // breaks and parsed as HTML.
        if (!TextUtils.isEmpty(data.title)) {
            tvLuckyTitle.setText(data.title);
        }
        if (!TextUtils.isEmpty(data.text)) {
            Matcher m = Pattern.compile("\t|\r|\n").matcher(data.text);
            data.text = m.replaceAll("");
            tvLuckyContent.setText(Html.fromHtml(data.text.trim()));
        }

        try {
            if (!TextUtils.isEmpty(data.colortitle)) {
                tvLuckyTitle.setTextColor(Color.parseColor(data.colortitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The room check happens at click time against data.xid. gotoRoom acts only for xtype "1"
        // or "2".
        luckyMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!xid.equals(data.xid)) {
                    String roomId = msg.to;
                    String xtype = data.xtype;
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    gotoRoom(context, roomId, xtype);
                }
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                luckyMarqueeView.setVisibility(VISIBLE);
                int dstX = (getWidth() - luckyMarqueeView.getWidth()) / 2;//最终停留位置
                if (dstX < 0) {
                    dstX = 0;
                }
                int startX = getWidth(); //起始位置
                int width = luckyMarqueeView.getWidth();
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                // Overflow is measured against the screen minus mSpacing. It decides only whether
                // the banner is re-centred and whether the text scrolls.
                int scrollWidth = width - (mScreenWidth - mSpacing);

                // Without overflow the banner rests at the centre including the slack; with
                // overflow it stays at the clamped plain centre.
                if (scrollWidth <= 0) {
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                // The lucky banner reuses RedpackeAnimatorListener for its scroll and exit.
                RedpackeAnimatorListener animatorListener = new RedpackeAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(luckyMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, luckyMarqueeView, dstX);
                if (scrollWidth > 0) {
                    // Only positive overflow is passed, so text that fits does not scroll.
                    animatorListener.putScrollParam(tvLuckyTitle, tvLuckyContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });
        return true;
    }

	/**
	 * Alternative lucky animation run directly, so the banner must already be laid out. Without
	 * overflow it centres with mSpacing. With overflow it narrows rl_lucky_marquee_content and
	 * slides in to 30 px.
	 */
	void startLuckyMarqueeAnim() {
		luckyMarqueeView.setVisibility(View.VISIBLE);

		int scrollViewWidth = getWidth();
		// A zero width means no layout. The banner is removed and the queue advanced.
		int selfWidth = luckyMarqueeView.getWidth();

        if (selfWidth <= 0) {
			removeMarqueeView();
            mXYMsgLooper.handleNextMsg();
            return;
        }

		// Both default to 30 px, the resting position used when the banner overflows.
		int luckStartX = 30;
		int luckEndX = 30;

		LuckyAnimatorListener listener = new LuckyAnimatorListener(this);

		// X轴平移的动画
		int fromXDelta = scrollViewWidth;
		// Example: a 1200 px banner on a 1080 px screen gives 1200 - 1050 = 150 px to narrow and
		// scroll.
		int deltaWidthToScreen = selfWidth - (mScreenWidth - mSpacing);
		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			if (luckyMarqueeView != null) {
				//缩小外层宽度
				RelativeLayout rlContentLayout = luckyMarqueeView.findViewById(R.id.rl_lucky_marquee_content);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlContentLayout.getLayoutParams();
				layoutParams.width = rlContentLayout.getWidth() - deltaWidthToScreen;
				rlContentLayout.setLayoutParams(layoutParams);

			}
		} else {  //否则直接设置位置进场饮场
			// Example: scroll 1080 and banner 900 give (1080 - 900 + 30) / 2 = 105. The slide-in
			// then ends at 105 and the exit starts there.
			luckStartX = (scrollViewWidth - selfWidth + mSpacing) / 2;//居中显示

			luckStartX = luckStartX < 0 ? 0 : luckStartX;
			luckEndX = luckStartX;
		}

		// 设置入场x轴平移的动画
		ObjectAnimator animator = ObjectAnimator
			.ofFloat(luckyMarqueeView, "translationX",
				fromXDelta, luckEndX)
			.setDuration(2500);

		// 线性插值
		animator.setInterpolator(new LinearInterpolator());

		// luckStartX is passed as the exit start, so the slide-out begins where the slide-in
		// ended.
		listener.init(mXYMsgLooper, luckyMarqueeView, luckStartX);

		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			// LuckyAnimatorListener moves only the content, but it needs title and icon references
			// to be alive.
			listener.putScrollParam(tvLuckyTitle, ivLuckyIcon, tvLuckyContent, deltaWidthToScreen);
		}

		animator.addListener(listener);
		animator.start();
	}

	/**
	 * 添加幸运礼物展示view
	 *
	 */
	private void addLuckyGiftMarqueeView() {
		// Inflating with this as parent and attachToRoot false gives the root layout params
		// generated by the scroll view without attaching it. runMarqueeAnim later overwrites their
		// width.
		mFlLuckGfitLayout = (FrameLayout) LayoutInflater
			.from(getContext()).inflate(R.layout.hd_marquee_site_luck_gift_layout, this, false);
		// runMarqueeAnim casts this TextView's layout params to FrameLayout.LayoutParams, so its
		// parent in the layout must be a FrameLayout.
		mTvLuckyGiftContent = mFlLuckGfitLayout.findViewById(R.id.tv_marquee_lucky_gift_content);
		mTfaLuckyGiftAnim = mFlLuckGfitLayout.findViewById(R.id.tfa_marquee_lucky_gift_anim);
		// 设置序列帧动画资源
		final int[] marqueeLuckyGiftAnimIds = getMarqueeLuckyGiftAnimIds();
		// The 29-frame lucky-gift head starts before the banner is added to mContainer.
		mTfaLuckyGiftAnim.setFiles(marqueeLuckyGiftAnimIds, 0);
		mTfaLuckyGiftAnim.startFrameAnim();
		mTfaLuckyGiftAnim.bringToFront();
		// This builder does not set the banner to INVISIBLE. runMarqueeAnim makes it visible after
		// measuring.
		mContainer.addView(mFlLuckGfitLayout);
	}

	/**
	 * 添加年终活动-成长文案展示view
	 *
	 */
	private void addYearEndFestivalCrowingMarqueeView() {
		// Builds the year-end growing banner. It uses the same inflate pattern as the lucky-gift
		// banner so runMarqueeAnim can rewrite the root width.
		mFlYearEndFestivalGrowingLayout = (FrameLayout) LayoutInflater
				.from(getContext()).inflate(R.layout.hd_marquee_site_year_end_festival_growing_layout, this, false);
		mTvYearEndFestivalGrowingContent = mFlYearEndFestivalGrowingLayout.findViewById(R.id.tv_marquee_year_end_festival_growing_content);
		mTfaYearEndFestivalGrowingAnim = mFlYearEndFestivalGrowingLayout.findViewById(R.id.tfa_marquee_year_end_festival_growing_anim);
		// 设置序列帧动画资源
		final int[] marqueeYearEndFestivalAllSiteAnimIds = getMarqueeYearEndFestivalAllSiteAnimIds();
		// The 80 frames are looked up by resource name through getDrawableList.
		mTfaYearEndFestivalGrowingAnim.setFiles(marqueeYearEndFestivalAllSiteAnimIds, 0);
		mTfaYearEndFestivalGrowingAnim.startFrameAnim();
		mTfaYearEndFestivalGrowingAnim.bringToFront();
		mContainer.addView(mFlYearEndFestivalGrowingLayout);
	}

	/**
	 * Guard banner. It is refused in XINGXIU_LIVE_ROOM at display time. guard, user and host in
	 * the message must be non-null, because their fields are read without checks.
	 */
	private boolean dispatchBuyGuardMsg(XYMsg<XYMsg.BuyGuardianMsg> msg) {
		if (msg == null)
			return false;

		// Returning false here does not advance the queue; the looper idles until the next
		// sendMsg.
		if (isXingxiuLiveRoom()) {
			return false;
		}

		XYMsg.BuyGuardianMsg buyGuardianMsg = msg.data;

		if (buyGuardianMsg == null) {
			return false;
		}

		removeMarqueeView();
		addBuyGuardMarqueeView();
		// Only purchases in other rooms get a click that opens the target room.
		if (!xid.equals(msg.to)) {
			buy_guard_view.setOnClickListener((v) -> {
				openBuyGuardRoom(msg, v);
			});
		}

		// Found through the whole tree; if it is missing, only the background step is skipped.
		RelativeLayout layout_buy_guard_send = this.findViewById(R.id.layout_buy_guard_send);
		// guard_badge_1 and guard_badge_2 each choose a head image and a background. Any other
		// type keeps the layout's defaults.
		if (buyGuardianMsg.guard.type.equals("guard_badge_1")) {
			img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_month);
			if (layout_buy_guard_send != null) {
				layout_buy_guard_send.setBackgroundResource(R.drawable.xy_buy_guard_head_month_bg);
			}
		} else if (buyGuardianMsg.guard.type.equals("guard_badge_2")) {
			img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_year);
			if (layout_buy_guard_send != null) {
				layout_buy_guard_send.setBackgroundResource(R.drawable.xy_buy_guard_head_bg);
			}
		}

		// The nicknames are shown as-is; a null nick_name leaves the TextView empty.
		txt_buy_guard_sender_content.setText(buyGuardianMsg.user.nick_name);
		txt_buy_guard_host_content.setText(buyGuardianMsg.host.nick_name);

		// startGuardOutMarqueeAnim runs after layout, so the banner's width is known.
		post(this::startGuardOutMarqueeAnim);

		return true;
	}

	/**
	 * Finishes the hosting Activity when the context is one, then opens room to through GotoUtil
	 * with the list flag from RoomInfoHelper and 1.
	 */
	void openBuyGuardRoom(XYMsg msg, View v) {
		String to = msg.to;
		Context context = getContext();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		GotoUtil.goRoom(context, to, RoomInfoHelper.getInstance().isToXingYanList(), 1);
	}

	/**
	 * Slides the guard banner in. With overflow, layout_buy_guard_scroll is narrowed and the
	 * banner stops at 30 px; otherwise it stops at the slack-adjusted centre.
	 */
	void startGuardOutMarqueeAnim() {
		buy_guard_view.setVisibility(View.VISIBLE);
		int scrollViewWidth = getWidth();
		int selfWidth = buy_guard_view.getWidth();

		if (selfWidth <= 0) {
			removeMarqueeView();
			mXYMsgLooper.handleNextMsg();
			return;
		}

		// The 30 px resting position applies only when the banner overflows.
		int startX = 30;
		int endX = 30;

		GuardOutSoftAnimatorListener listener = new GuardOutSoftAnimatorListener(this);

		// X轴平移的动画
		int fromXDelta = scrollViewWidth;
		// Example: a 1150 px banner on a 1080 px screen gives 1150 - 1050 = 100 px of narrowing
		// and text scroll.
		int deltaWidthToScreen = selfWidth - (mScreenWidth - mSpacing);
		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			// The scroll layout is found through the whole tree; if it is missing, the narrowing
			// is skipped but the text still scrolls.
			RelativeLayout layout_buy_guard_scroll = this.findViewById(R.id.layout_buy_guard_scroll);
			if (layout_buy_guard_scroll != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_buy_guard_scroll.getLayoutParams();
				layoutParams.width = layout_buy_guard_scroll.getWidth() - deltaWidthToScreen;
				layout_buy_guard_scroll.setLayoutParams(layoutParams);
			}
		} else {  //否则直接设置位置进场饮场
			// Without overflow, e.g. scroll 1080 and banner 800, the stop is (1080 - 800 + 30) / 2
			// = 155.
			startX = (scrollViewWidth - selfWidth + mSpacing) / 2;//居中显示

			startX = startX < 0 ? 0 : startX;
			endX = startX;
		}

		// 设置入场x轴平移的动画
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(buy_guard_view, "translationX", fromXDelta, endX)
				.setDuration(2500);

		// 线性插值
		animator.setInterpolator(new LinearInterpolator());

		// The exit starts from startX, which equals endX in both branches.
		listener.init(mXYMsgLooper, buy_guard_view, startX);

		if (deltaWidthToScreen > 0) {  //如果自身宽度大于屏幕宽度需要做动画
			// Only the host nickname view is passed. The listener looks up the static label and
			// the info text inside the banner and moves all three together.
			listener.putScrollParam(txt_buy_guard_host_content, deltaWidthToScreen);
		}
		animator.addListener(listener);
		animator.start();
	}

	// 幸运礼物全站广播
	private boolean dispatchLuckGiftSiteMsg(XYMsg<XYMsg.SiteGiftMsg> msg) {
		// Gated by dispatchSiteMsg, so messages for this room are skipped and the queue moves on.
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addLuckyGiftMarqueeView();
		// The click goes through goToRoom with this message's to, style_type and xtype.
		mFlLuckGfitLayout.setOnClickListener(v -> {
			onLuckGiftSiteClick(msg, v);
		});

		// A missing sender shows as an empty piece.
		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		// 在 host_nick 的直播间赠送幸运礼物「幸运铲子」，坐收 coin 猫币
		TextSpanUtils.setTextWithSpan(mTvLuckyGiftContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#B094E2"))),
				TextSpanUtils.TextSpan.holder("在", new ForegroundColorSpan(Color.parseColor("#FF5230"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#B094E2"))),
				TextSpanUtils.TextSpan.holder("的直播间赠送幸运礼物「幸运铲子」，坐收", new ForegroundColorSpan(Color.parseColor("#FF5230"))),
				TextSpanUtils.TextSpan.holder(" " + siteGiftMsg.coin + " ", new ForegroundColorSpan(Color.parseColor("#B094E2"))),
				TextSpanUtils.TextSpan.holder("猫币", new ForegroundColorSpan(Color.parseColor("#FF5230"))));

		// Posted so runMarqueeAnim can measure text and banner after layout.
		post(this::startLuckGiftSiteMarqueeAnim);
		return true;
	}

	/**
	 * Package-private hook used by the click lambda; it forwards to goToRoom and ignores the view.
	 */
	void onLuckGiftSiteClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	/**
	 * Runs the shared in, scroll, out sequence for the lucky-gift banner.
	 */
	void startLuckGiftSiteMarqueeAnim() {
		runMarqueeAnim(mTvLuckyGiftContent, mFlLuckGfitLayout);
	}

	// 年终活动-成长文案展示
	private boolean dispatchYearEndFestivalCrowing(XYMsg<XYMsg.SiteGiftMsg> msg) {
		// Year-end growing banner. Gated by dispatchSiteMsg, then built, clicked and animated like
		// the lucky-gift site banner.
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addYearEndFestivalCrowingMarqueeView();
		mFlYearEndFestivalGrowingLayout.setOnClickListener(v -> {
			onYearEndFestivalCrowingClick(msg, v);
		});

		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		// data is non-null here because dispatchSiteMsg returned true; host_nick and combo become
		// coloured pieces.
		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		TextSpanUtils.setTextWithSpan(mTvYearEndFestivalGrowingContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#F9D938"))),
				TextSpanUtils.TextSpan.holder("为", new ForegroundColorSpan(Color.parseColor("#C1C1FF"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#F9D938"))),
				TextSpanUtils.TextSpan.holder("送出", new ForegroundColorSpan(Color.parseColor("#C1C1FF"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.combo, new ForegroundColorSpan(Color.parseColor("#F9D938"))),
				TextSpanUtils.TextSpan.holder("个星光加冕，闪耀星光盛典！", new ForegroundColorSpan(Color.parseColor("#C1C1FF"))));

		// runMarqueeAnim also advances the queue when the sequence ends.
		post(this::startYearEndFestivalCrowingMarqueeAnim);
		return true;
	}

	void onYearEndFestivalCrowingClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	void startYearEndFestivalCrowingMarqueeAnim() {
		runMarqueeAnim(mTvYearEndFestivalGrowingContent, mFlYearEndFestivalGrowingLayout);
	}

	private boolean dispatchYearEndFestival(XYMsg<XYMsg.SiteGiftMsg> msg) {
		// Year-end gift banner. Same gate and animation as the growing banner; the text names the
		// gift from gift_name.
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addYearEndFestivalMarqueeView();
		mFlYearEndFestivalLayout.setOnClickListener(v -> {
			onYearEndFestivalClick(msg, v);
		});

		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		// data is non-null because of the gate above.
		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		// 在 host_nick 直播间获得了1个【gift_name】
		TextSpanUtils.setTextWithSpan(mTvYearEndFestivalContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("在", new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("直播间获得了1个【", new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.gift_name, new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder("】欧气爆棚~", new ForegroundColorSpan(Color.parseColor("#eecf18"))));

		post(this::startYearEndFestivalMarqueeAnim);
		return true;
	}

	void onYearEndFestivalClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	void startYearEndFestivalMarqueeAnim() {
		runMarqueeAnim(mTvYearEndFestivalContent, mFlYearEndFestivalLayout);
	}

	// 解锁周年佛跳墙全站广播
	private boolean dispatchYearFotiaoqiang(XYMsg<XYMsg.SiteGiftMsg> msg) {
		// Year fotiaoqiang banner. Same gate and animation as the other site banners driven by
		// runMarqueeAnim.
		if (!dispatchSiteMsg(msg)) {
			return false;
		}
		removeMarqueeView();
		addYearFotiaoqiangGiftMarqueeView();
		mFlYearFotiaoqiangGfitLayout.setOnClickListener(v -> {
			onYearFotiaoqiangClick(msg, v);
		});

		XYMsg.RoomMsgUser roomMsgUser = msg.from;
		String name = roomMsgUser != null ? roomMsgUser.nick : "";

		// The text needs only sender and host nicknames.
		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		// name 助力 host_nick 解锁周年佛跳墙
		TextSpanUtils.setTextWithSpan(mTvYearFotiaoqiangGiftContent,
				TextSpanUtils.TextSpan.holder(name, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("助力", new ForegroundColorSpan(Color.parseColor("#eecf18"))),
				TextSpanUtils.TextSpan.holder(siteGiftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#ee7180"))),
				TextSpanUtils.TextSpan.holder("解锁周年佛跳墙", new ForegroundColorSpan(Color.parseColor("#eecf18"))));

		post(this::startYearFotiaoqiangMarqueeAnim);
		return true;
	}

	void onYearFotiaoqiangClick(XYMsg msg, View v) {
		goToRoom(msg);
	}

	void startYearFotiaoqiangMarqueeAnim() {
		runMarqueeAnim(mTvYearFotiaoqiangGiftContent, mFlYearFotiaoqiangGfitLayout);
	}

	/**
	 * Shared gate for site banners. It returns false for a null message, one addressed to this
	 * room, or one without data. In each case it calls handleNextMsg itself, so the queue does not
	 * wait.
	 */
	private boolean dispatchSiteMsg(XYMsg<XYMsg.SiteGiftMsg> msg) {
		if (msg == null) {
			mXYMsgLooper.handleNextMsg();
			return false;
		}
		// msg.to must be non-null. The looper's handle counter keeps the outer handleNextMsg from
		// overwriting the state set by this nested call.
		if (msg.to.equals(xid)) {//发往当前直播间的消息不显示
			mXYMsgLooper.handleNextMsg();
			return false;
		}
		final XYMsg.SiteGiftMsg siteGiftMsg = msg.data;
		if (siteGiftMsg == null) {
			mXYMsgLooper.handleNextMsg();
			return false;
		}
		// Only a message for another room with data passes.
		return true;
	}

	/**
	 * Plays one banner as a single sequence: slide in over 3000 ms, scroll the text by its
	 * overflow, slide out, then hide, remove and advance the queue. It must run after layout,
	 * which is why callers post it.
	 */
	private void runMarqueeAnim(TextView tvTarget, View marqueeView) {
		marqueeView.setVisibility(VISIBLE);
		// Overflow includes horizontal padding. For example, 900 px of text in a 700 px view with
		// 10 px padding on each side gives 220.
		int offset = (int) (tvTarget.getPaint().measureText(tvTarget.getText().toString()) -
				tvTarget.getWidth() + tvTarget.getPaddingLeft() + tvTarget.getPaddingRight());
		// Text that fits gives a negative value, clamped to 0.
		offset = offset < 0 ? 0 : offset;
		int scrollViewWidth = getWidth();
		int marqueeWidth = marqueeView.getWidth();
		// A zero width means no layout. The banner is hidden, removed, and the queue advanced.
		if (marqueeWidth <= 0) {
			marqueeView.setVisibility(INVISIBLE);
			removeMarqueeView();
			mXYMsgLooper.handleNextMsg();
			return;
		}
		// The plain centre, clamped at 0, is both the slide-in end and the slide-out start.
		int marqueeStartEndX = (getWidth() - marqueeWidth) / 2;
		marqueeStartEndX = marqueeStartEndX < 0 ? 0 : marqueeStartEndX;

		// The banner is widened to the scroll view's width for the slide-in. updateMarqueeWidth
		// shrinks it back during the last part of the motion.
		ViewGroup.LayoutParams mfLayoutParams = marqueeView.getLayoutParams();
		mfLayoutParams.width = scrollViewWidth;
		marqueeView.setLayoutParams(mfLayoutParams);

		// TRANSLATION_X is the View property object, equivalent to the "translationX" name used
		// elsewhere.
		ObjectAnimator marqueeInAnim = ObjectAnimator.ofFloat(marqueeView, TRANSLATION_X,
				scrollViewWidth, marqueeStartEndX).setDuration(3000);

		// With no overflow, the text step lasts 0 ms and the slide-out 3000 ms. With overflow, the
		// text scrolls for 3000 ms and the slide-out shortens to 2000 ms, so the sequence lasts
		// 8000 ms instead of 6000.
		int tvDuration = offset == 0 ? 0 : 3000;
		int marqueeDuration = offset == 0 ? 3000 : 2000;

		ValueAnimator tvAnim = ObjectAnimator.ofFloat(tvTarget, TRANSLATION_X,
				0, -offset).setDuration(tvDuration);

		// The slide-out end is the banner width read now, before the width change above has been
		// laid out.
		ObjectAnimator marqueeOutAnim = ObjectAnimator.ofFloat(marqueeView, TRANSLATION_X,
				marqueeStartEndX, -marqueeView.getWidth()).setDuration(marqueeDuration);

		// A final copy of the offset so the listener below can capture it.
		int finalOffset = offset;

		// The update listener resizes the banner on every frame of the slide-in.
		marqueeInAnim.addUpdateListener((animation) -> {
			updateMarqueeWidth(scrollViewWidth, marqueeWidth, mfLayoutParams, marqueeView, animation);
		});

		tvAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {//文本开始滚动时，先把右边距设为负的偏移量，使文本能完整滚出
				// The cast needs the text view's parent in each layout passed here to be a
				// FrameLayout.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvTarget.getLayoutParams();
				layoutParams.rightMargin = -finalOffset;
				tvTarget.setLayoutParams(layoutParams);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		// The three steps run one after another, so the text scrolls only while the banner rests
		// at its centre.
		animatorSet.playSequentially(marqueeInAnim, tvAnim, marqueeOutAnim);
		// GeneralClearAnimatorListener hides the banner, removes all banners and advances the
		// queue when the set ends.
		animatorSet.addListener(new GeneralClearAnimatorListener(mXYMsgLooper, marqueeView, this));
		// An interpolator set on the AnimatorSet is applied to each child, so every step eases in
		// and out.
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
	}

	/**
	 * Shrinks the banner from the scroll view's width so that it comes to rest with its right edge
	 * on the scroll view's right edge. Example: scroll 1080 and banner 800 give a threshold of
	 * 280. At value 200 the width becomes 1000; at the resting value 140 it becomes 940, ending at
	 * 140 + 940 = 1080.
	 */
	static void updateMarqueeWidth(int scrollViewWidth,
									 int marqueeWidth,
									 ViewGroup.LayoutParams mfLayoutParams,
									 View marqueeView,
									 ValueAnimator animation) {
		float value = (Float) animation.getAnimatedValue();
		// Above the threshold the width stays at the scroll view's width set before the animation.
		if (value < scrollViewWidth - marqueeWidth) {
			mfLayoutParams.width = (int) (value + marqueeWidth);
			marqueeView.setLayoutParams(mfLayoutParams);
		}
	}

    /**
     * Builds the year-end gift banner with the same inflate pattern used for runMarqueeAnim. Its
     * head reuses the 29 lucky-gift frames.
     */
    private void addYearEndFestivalMarqueeView() {
        mFlYearEndFestivalLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hd_marquee_site_year_end_festival_gift_layout, this, false);
        mTvYearEndFestivalContent = (TextView) mFlYearEndFestivalLayout.findViewById(R.id.tv_marquee_year_end_festival_gift_content);
        mTfaYearEndFestivalAnim = (TextureResFrameAnimView) mFlYearEndFestivalLayout.findViewById(R.id.tfa_marquee_year_end_festival_gift_anim);
        // The lucky-gift frame list is rebuilt here, not shared with the lucky-gift banner.
        int[] files = getMarqueeLuckyGiftAnimIds();
        mTfaYearEndFestivalAnim.setFiles(files, 0);
        mTfaYearEndFestivalAnim.startFrameAnim();
        mTfaYearEndFestivalAnim.bringToFront();
        mContainer.addView(mFlYearEndFestivalLayout);
    }

    /**
     * Builds the year-end result banner, which has no frame head. Its text is HTML filled by
     * dispatchYearEndFestivalResult.
     */
    private void addYearEndFestivalResultMarqueeView() {
        mFlYearEndFestivalResultLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hd_marquee_site_year_end_festival_gift_result_layout, this, false);
        mTvYearEndFestivalResultContent = (TextView) mFlYearEndFestivalResultLayout.findViewById(R.id.tv_marquee_year_end_festival_gift_result_content);
        mContainer.addView(mFlYearEndFestivalResultLayout);
    }

    /**
     * Builds the year fotiaoqiang banner; its head animation has a single frame.
     */
    private void addYearFotiaoqiangGiftMarqueeView() {
        mFlYearFotiaoqiangGfitLayout = (FrameLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.hd_marquee_site_year_fotiaoqiang_gift_layout, this, false);
        mTvYearFotiaoqiangGiftContent = (TextView) mFlYearFotiaoqiangGfitLayout.findViewById(R.id.tv_marquee_year_fotiaoqiang_gift_content);
        mTfaYearFotiaoqiangGiftAnim = (TextureResFrameAnimView) mFlYearFotiaoqiangGfitLayout.findViewById(R.id.tfa_marquee_year_fotiaoqiang_gift_anim);
        // One frame, so startFrameAnim has nothing to cycle through.
        int[] files = getMarqueeYearFotiaoqiangGiftAnimIds();
        mTfaYearFotiaoqiangGiftAnim.setFiles(files, 0);
        mTfaYearFotiaoqiangGiftAnim.startFrameAnim();
        mTfaYearFotiaoqiangGiftAnim.bringToFront();
        mContainer.addView(mFlYearFotiaoqiangGfitLayout);
    }

    /**
     * Shows the motor, weight, escape and out banners built by addSiteMarqueeView. It returns
     * false, without advancing the queue, for a null message or for one of the three motor ids
     * addressed to this room.
     */
    private boolean dispatchCJSiteMsg(XYMsg<XYMsg.SiteGiftMsg> siteGiftMsgXYMsg) {

        // Returning false here leaves the looper idle until the next sendMsg.
        if (siteGiftMsgXYMsg == null || siteGiftMsgXYMsg.data == null) {
            return false;
        }
        XYMsg.SiteGiftMsg giftMsg = siteGiftMsgXYMsg.data;
        // these gifts are not shown in the room they were sent to
        if (("5b28c7e4839017265f5e82f2".equals(giftMsg.gift_id)
                || "5b28c5cf8390171ab80e1705".equals(giftMsg.gift_id)
                || "000000000000000000000005".equals(giftMsg.gift_id))
                && xid.equals(siteGiftMsgXYMsg.to)) {
            return false;
        }
        // The sender nickname comes from the envelope and may be null, which shows as an empty
        // piece.
        final XYMsg.SiteGiftMsg msg = giftMsg;
        XYMsg.RoomMsgUser from = siteGiftMsgXYMsg.from;
        String userNickName = null;
        if (from != null) {
            userNickName = from.nick;
        }
        // removeMarqueeView stops the previous motor head before addSiteMarqueeView may start a
        // new one.
        removeMarqueeView();
        addSiteMarqueeView(msg, userNickName);
        // The TextView is selected 2500 ms later, when the slide-in has ended. A TextView with
        // marquee ellipsizing scrolls only while selected or focused.
        tvCjContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvCjContent.setSelected(true);
            }
        }, 2500L);

        // Whatever its name, this flag is true exactly for the three motor ids and the get-weight
        // and give-weight ids. Escape and out banners therefore get no click listener.
        boolean isNewYearGift =
                "000000000000000000000005".equals(giftMsg.gift_id)
                        || "5b28c5cf8390171ab80e1705".equals(giftMsg.gift_id)
                        || "5b28c7e4839017265f5e82f2".equals(giftMsg.gift_id)
                        || "000000000000000000000001".equals(giftMsg.gift_id)
                        || "000000000000000000000002".equals(giftMsg.gift_id);
        // Clicks are added only for messages addressed to another room.
        if (!xid.equals(siteGiftMsgXYMsg.to) && isNewYearGift) {
            cjMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToRoom(siteGiftMsgXYMsg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the banner width comes from a finished layout.
                cjMarqueeView.setVisibility(View.VISIBLE);
                // initLeft is not clamped. A banner wider than the scroll view, e.g. 1200 px in
                // 1080 px, rests at -60 when it overflows.
                int initLeft = (getWidth() - cjMarqueeView.getWidth()) / 2;
                int disLeft = getWidth();
                int len = cjMarqueeView.getWidth();
                if (len <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }
                // Overflow against the screen minus mSpacing; positive values narrow
                // rl_cj_marquee_content and are scrolled by the listener.
                int diffLen = len - (mScreenWidth - mSpacing);
                int finalLeft;
                int duration = 2500;
                // Overflowing banners rest at the unclamped centre computed above.
                if (diffLen > 0) {
                    finalLeft = initLeft;
                    // narrow the content so it fits; the overflow is scrolled by the listener
                    RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.rl_cj_marquee_content);
                    if (contentLayout != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams.width = contentLayout.getWidth() - diffLen;
                        contentLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    // Fitting banners rest at the slack-adjusted centre, e.g. (1080 - 800 + 30) /
                    // 2 = 155, clamped at 0.
                    finalLeft = (disLeft - len + mSpacing) / 2;
                    if (finalLeft < 0) {
                        finalLeft = 0;
                    }
                }
                // CJOutSoftAnimatorListener scrolls the text and slides the banner out from
                // finalLeft.
                CJOutSoftAnimatorListener listener = new CJOutSoftAnimatorListener(GiftMarqueeLayout.this);
                ObjectAnimator animator = ObjectAnimator.ofFloat(cjMarqueeView, "translationX", disLeft, finalLeft).setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());
                listener.init(mXYMsgLooper, cjMarqueeView, finalLeft);
                if (diffLen > 0) {
                    listener.putScrollParam(tvCjContent, diffLen);
                }
                animator.addListener(listener);

                animator.start();
            }
        });

        return true;
    }
    /**
     * Navigates for hero and level-seven banners. It does nothing when the target room id is
     * empty.
     */
    private void gotoByDisplayStyle(XYMsg<XYMsg.SiteGiftMsg> siteGiftMsgXYMsg){

        String zid = siteGiftMsgXYMsg.to;
        String displayType = siteGiftMsgXYMsg.style_type;

            if(!TextUtils.isEmpty(zid)) {
                Context context = getContext();
                // Styles "301", "303" or empty finish the hosting Activity here and then pick a
                // route.
                if ("301".equals(displayType) || "303".equals(displayType) ||TextUtils.isEmpty(displayType)) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    // A null style uses gotoRoom with the message's xtype. An empty or numbered
                    // style goes through gotoRoomByStyleType, which acts only for "301" and "303".
                    if(displayType == null){
                        gotoRoom(context,zid,siteGiftMsgXYMsg.data.xtype);
                    }else {
                        gotoRoomByStyleType(context, zid,displayType);
                    }
                } else  {
                    // Any other style goes through ShareDelegate, which also finishes the Activity
                    // itself.
                    gotoRoomByDisplayType(context,zid,displayType);
                }
            }
    }

    /**
     * Click action for global banners. It acts only when both ids are non-empty and the target
     * differs from this room.
     */
    private void openNewRoom(GlobalMsg msg){
        String zid = msg.to;
        // The comparison doubles as the own-room check, so handleGlobalMsg sets the listener
        // without one.
        if(!TextUtils.isEmpty(xid)
                && !TextUtils.isEmpty(zid)
                && !xid.equals(zid)){
            String msgType = msg.type;
            String displayType = msg.style_type;
            // msg.type selects the action. A null type throws from the String switch.
            switch (msgType){
                case "site":
                    gotoRoomByDisplayType(getContext(),zid,displayType);
                    break;
                case "xingyan":
                    // For "xingyan", "303" opens with xtype "1" and "301" with xtype "2"; other
                    // styles do nothing.
                    if("303".equals(displayType)){
                        if (getContext() instanceof Activity) {
                            ((Activity)getContext()).finish();
                        }
                        gotoRoom(getContext(), zid,"1");
                    }else if("301".equals(displayType)){
                        if (getContext() instanceof Activity) {
                            ((Activity)getContext()).finish();
                        }
                        gotoRoom(getContext(), zid,"2");
                    }
                    break;
                // "appurl" treats to as a URL for the in-app web view.
                case "appurl":
                    WebViewUtil.openPandaWebViewActivity(getContext(),zid);
                    break;
                // "threeurl" opens to in the system web view activity.
                case "threeurl":
                    WebViewUtil.openSystemWebViewActivity(getContext(),zid);
                    break;
                // "notice" banners are informational and have no click action.
                case "notice":
                    break;
                default:
            }

        }
    }
    /**
     * Click action for site banners. Styles "301", "303" or empty finish the Activity and go
     * through gotoRoomByStyleType, or through gotoRoom with data.xtype for a null style.
     */
    private void goToRoom(XYMsg<XYMsg.SiteGiftMsg> siteGiftMsgXYMsg){
        String zid = siteGiftMsgXYMsg.to;
        AppServices applicationContext = (AppServices) getContext().getApplicationContext();
        Context context = getContext();
        // The style check covers null, "" and the two numbered styles; everything else goes to
        // ShareDelegate.
        if ("301".equals(siteGiftMsgXYMsg.style_type) || "303".equals(siteGiftMsgXYMsg.style_type) ||TextUtils.isEmpty(siteGiftMsgXYMsg.style_type)) {
            String displayType = siteGiftMsgXYMsg.style_type;
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            // data must be non-null when style_type is null, because its xtype is read.
            if(displayType != null){
                gotoRoomByStyleType(context,zid,displayType);
            }else{
                gotoRoom(getContext(),zid,siteGiftMsgXYMsg.data.xtype);
            }
        } else {
            // ShareDelegate comes from the application cast to AppServices. With no delegate,
            // nothing happens and the Activity stays open.
            ShareDelegate appUtils = applicationContext.getAppUtils();
            if(appUtils != null){
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).finish();
                }
                appUtils.openRoom(getContext(), zid, siteGiftMsgXYMsg.style_type, "1");
            }
        }
    }

    /**
     * "303" opens a room through goXingxiuRoom; "301" through goRoom with the list flag and 1. Any
     * other style does nothing.
     */
    private void gotoRoomByStyleType(Context context,String zid,String displayType){
        boolean using_xy_list = RoomInfoHelper.getInstance().isToXingYanList();
        if ("303".equals(displayType)) {
            GotoUtil.goXingxiuRoom(context, zid);
        } else if ("301".equals(displayType)) {
            GotoUtil.goRoom(context, zid,using_xy_list,1);
        }
    }

    /**
     * Finishes the hosting Activity, then opens the room through ShareDelegate with the given
     * display type and "1". With no delegate, nothing happens.
     */
    private void gotoRoomByDisplayType(Context context,String zid,String displayType){
        ShareDelegate appUtils = ((AppServices )context.getApplicationContext()).getAppUtils();
        if(appUtils != null){
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            appUtils.openRoom(context, zid, displayType, "1");
        }
    }

    /**
     * Combo banner. It fills sender, host, gift icon, combo count and subtitle, and slides it in
     * after layout. A null envelope or data returns false.
     */
    private boolean dispatchComboGiftMsg(XYMsg<XYMsg.GiftComboMsg> comboGiftMsgXYmsg) {
        if (comboGiftMsgXYmsg == null || comboGiftMsgXYmsg.data == null) {
            return false;
        }
        final XYMsg.GiftComboMsg data = comboGiftMsgXYmsg.data;
        String userNickName = null;
        XYMsg.RoomMsgUser from = comboGiftMsgXYmsg.from;
        if (from != null) {
            userNickName = from.nick;
        }

        removeMarqueeView();
        addComboMarqueeView();
        // add click listener
        combo_marquee_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In XINGXIU_LIVE_ROOM the click records the statistic key with 1 through DotUtil.
                if(isXingxiuLiveRoom()){
                    DotUtil.dot(getContext(),"xxzbj0006", 1);
                }
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).finish();
                }
                // The click is set for every combo banner; the handler already dropped combos for
                // this room. gotoRoom acts only for xtype "1" or "2".
                gotoRoom(getContext(), comboGiftMsgXYmsg.to, data.xtype);
            }
        });

        // A null sender sets empty text; a trailing space is added after the host nickname.
        combo_gift_marquee_sender_content.setText(userNickName);
        combo_gift_marquee_host_content.setText(data.host_nick + " ");
        // The icon comes from the gift template, or from parcel info when the gift is unknown.
        // Glide loads it as a bitmap with the same placeholder and error image.
        if (mGiftTemplateController != null) {
            GiftInfo.IconBean.AndroidBean giftById = mGiftTemplateController.getGiftById(data.gift_id);
            if (giftById != null) {
                String effect3_icon_chat = giftById.getChat();
                Glide.with(getContext().getApplicationContext())
                        .load(effect3_icon_chat)
                        .asBitmap()
                        .placeholder(R.drawable.xy_gift_img)
                        .error(R.drawable.xy_gift_img)
                        .into(combo_gift_marquee_gift_ico);
            } else {
                // With neither template entry, the icon keeps its layout default.
                ParcelInfo.Icon.Android androidById = mGiftTemplateController.getParcelInfoIconAndroidById(data.gift_id);
                if (androidById != null) {
                    String effect3_icon_chat = androidById.chat;
                    Glide.with(getContext().getApplicationContext())
                            .load(effect3_icon_chat)
                            .asBitmap()
                            .placeholder(R.drawable.xy_gift_img)
                            .error(R.drawable.xy_gift_img)
                            .into(combo_gift_marquee_gift_ico);
                }
            }
        }

        // For example, combo 12 shows as " X12 " with padding spaces on both sides.
        combo_gift_marquee_combo_numbo.setText(" X" + data.combo + " ");

        // A null or empty subtitle_content falls back to the built-in default phrase.
        String subtitle = "快来围观啦！";
        if (!(data.subtitle_content == null || "".equals(data.subtitle_content))) {
            subtitle = data.subtitle_content;
        }

        combo_gift_marquee_subtitle_content.setText(subtitle);

        post(new Runnable() {
            @Override
            public void run() {

                // In XINGXIU_LIVE_ROOM, showing the banner records the same statistic key with 0.
                if(isXingxiuLiveRoom()){
                    DotUtil.dot(getContext(),"xxzbj0006", 0);
                }
                combo_marquee_view.setVisibility(View.VISIBLE);
                // initLeft is clamped at 0 here, unlike in dispatchCJSiteMsg.
                int initLeft = (getWidth() - combo_marquee_view.getWidth()) / 2;
                if (initLeft < 0) {
                    initLeft = 0;
                }

                int disLeft = getWidth();
                int len = combo_marquee_view.getWidth();
                if (len <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }
                // Overflow against the screen minus mSpacing, e.g. a 1150 px banner on 1080 px
                // gives 100.
                int diffLen = len - (mScreenWidth - mSpacing);
                int finalLeft;
                int duration = 2500;
                // With overflow the banner rests at the clamped centre, and
                // layout_combo_send_scroll is narrowed by the overflow.
                if (diffLen > 0) {
                    finalLeft = initLeft;
                    // narrow the content so it fits; the overflow is scrolled by the listener
                    RelativeLayout scrollLayout = (RelativeLayout) findViewById(R.id.layout_combo_send_scroll);
                    if (scrollLayout != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
                        layoutParams.width = scrollLayout.getWidth() - diffLen;
                        scrollLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    // Without overflow the banner rests at the slack-adjusted centre.
                    finalLeft = (disLeft - len + mSpacing) / 2;
                    if (finalLeft < 0) {
                        finalLeft = 0;
                    }
                }

                // ComboOutSoftAnimatorListener moves five views together to reveal the hidden
                // part, then slides the banner out.
                ComboOutSoftAnimatorListener listener = new ComboOutSoftAnimatorListener(GiftMarqueeLayout.this);
                ObjectAnimator animator = ObjectAnimator.ofFloat(combo_marquee_view, "translationX", disLeft, finalLeft).setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());
                listener.init(mXYMsgLooper, combo_marquee_view, finalLeft);
                // Only positive overflow hands over the views to move.
                if (diffLen > 0) {
                    listener.putScrollParam(combo_gift_marquee_host_content, combo_gift_marquee_gift_ico,
                            combo_gift_marquee_combo_numbo, combo_gift_marquee_subtitle_content, diffLen);
                }
                animator.addListener(listener);

                animator.start();
            }
        });

        return true;
    }

    /**
     * Super-gift banner for ordinary gift messages. It looks up the gift's effect content,
     * background, tail and frame files in the templates and builds the coloured text.
     */
    private boolean dispatchSuperGiftMsg(XYMsg<XYMsg.GiftMsg> msgXYMsg) {
        if (msgXYMsg == null || msgXYMsg.data == null) {
            return false;
        }
        removeMarqueeView();
        addSuperGiftMarqueeView();
        XYMsg.GiftMsg giftMsg = msgXYMsg.data;
        String sendNick = null;
        XYMsg.RoomMsgUser from = msgXYMsg.from;
        if (from != null) {
            sendNick = from.nick;
        }
        // giftId holds giftMsg.host_nick and is shown after the sender.
        String giftId = giftMsg.host_nick;
        String effect3Content = "";
        String richText = "";
        String gift_name = giftMsg.gift_name;
        String[] split;
        // With no controller, effect3Content stays empty and only the sender and host are shown.
        if (mGiftTemplateController != null) {
            GiftInfo.IconBean.AndroidBean giftById = mGiftTemplateController.getGiftById(giftMsg.gift_id);
            if (giftById != null) {
                effect3Content = giftById.getEffect3_content();
                String effect3Roll = giftById.getEffect3_roll();
                // The roll image becomes the background and the tail image the trailing
                // decoration, each with a bundled fallback.
                GlideUtil.loadImageWithoutScaleType(super_gift_marquee_avatar_bg, R.drawable.xy_super_gift_marquee_bg, R.drawable.xy_super_gift_marquee_bg,
                        effect3Roll);
                String effect3Tail = giftById.getEffect3_tail();
                GlideUtil.loadImage(super_gift_marquee_tail, R.drawable.xy_super_gift_star, R.drawable.xy_super_gift_star, effect3Tail);
                // The effect frames go to the avatar panel, which is selected so it starts
                // playing.
                File[] effect3ById = mGiftTemplateController.getEffect3ById(giftMsg.gift_id);
                super_gift_marquee_avatar_iv.setFiles(effect3ById);
                super_gift_marquee_avatar_iv.setSelected(true);
            } else {    //parcel info gift
                // Parcel gifts use the same fields from ParcelInfo.
                ParcelInfo.Icon.Android androidById = mGiftTemplateController.getParcelInfoIconAndroidById(giftMsg.gift_id);
                if (androidById != null) {
                    effect3Content = androidById.effect3_content;
                    String effect3Roll = androidById.effect3_roll;
                    GlideUtil.loadImageWithoutScaleType(super_gift_marquee_avatar_bg, R.drawable.xy_super_gift_marquee_bg, R.drawable.xy_super_gift_marquee_bg,
                            effect3Roll);
                    String effect3Tail = androidById.effect3_tail;
                    GlideUtil.loadImage(super_gift_marquee_tail, R.drawable.xy_super_gift_star, R.drawable.xy_super_gift_star, effect3Tail);
                    File[] effect3ById = mGiftTemplateController.getParcelEffectById(giftMsg.gift_id);
                    super_gift_marquee_avatar_iv.setFiles(effect3ById);
                    super_gift_marquee_avatar_iv.setSelected(true);
                } else {
                    // A gift found in neither template source is not shown. The added view is
                    // removed and false returned, so the looper idles until the next sendMsg.
                    removeMarqueeView();
                    return false;
                }
            }
        }

        // The click finishes the hosting Activity, then gotoRoom opens the target only for xtype
        // "1" or "2".
        super_marquee_view.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity)getContext()).finish();
            }
            gotoRoom(getContext(), msgXYMsg.to, giftMsg.xtype);
        });

        // The effect content is split around the gift name so the name can be coloured separately.
        split = splitGiftInfo(effect3Content, gift_name);
        StringBuilder sb = new StringBuilder();
        // The default text is sender, joining word, host and the whole effect content.
        sb.append(sendNick).append(" 陪 ").append(giftId).append(" ").append(effect3Content);
        // When the gift name occurs, the text is rebuilt from the first two pieces only. For "A G
        // B" with name "G", the pieces are "A " and " B", and the text ends "A G B" with "G"
        // coloured.
        if (split != null && split.length >= 2) {
            richText = split[0];
            sb.setLength(0);
            sb.append(sendNick).append(" 陪 ").append(giftId).append(" ").append(richText).append(gift_name).append(split[1]);
        }
        // The span offsets below are computed from the same concatenations as the text, so they
        // line up with it.
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
        // The sender nickname is coloured when present.
        if (!TextUtils.isEmpty(sendNick)) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")), 0, sendNick.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The host nickname is always coloured; its range sits after the sender and the joining
        // word.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")), (sendNick + " 陪 ").length(),
                (sendNick + " 陪 " + giftId).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The gift name is coloured only when the split produced a rich prefix.
        if (!richText.equals("")) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")),
                    (sendNick + " 陪 " + giftId + " " + split[0]).length(),
                    (sendNick + " 陪 " + giftId + " " + split[0] + gift_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super_gift_marquee_content_tv.setText(ssb);

        // The scroll position is reset to 0, then the slide-in and slide-out run once the view has
        // been laid out; their end listener advances the looper.
        post(() -> {
            scrollTo(0, 0);
            startSuperGiftMarquee();
        });
        return true;
    }

    /**
     * Selects the content TextView when the slide-in ends, so a marquee-ellipsized TextView starts
     * scrolling while the banner rests.
     */
    private static class StatusAnimatorLisenter1 implements Animator.AnimatorListener{
        private SoftReference<View> layoutReference ;
        private StatusAnimatorLisenter1(View view){
            layoutReference = new SoftReference<View>(view);
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The soft reference may be cleared under memory pressure; the null checks then skip
            // the selection.
            if(null != layoutReference && null != layoutReference.get()){
                layoutReference.get().setSelected(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Deselects the content TextView when the slide-out starts, stopping its marquee scroll.
     */
    private static class StatusAnimatorLisenter2 implements Animator.AnimatorListener{
        private SoftReference<View> layoutReference ;
        private StatusAnimatorLisenter2(View view){
            layoutReference = new SoftReference<View>(view);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Same null checks as the first listener.
            if(null != layoutReference && null != layoutReference.get()){
                layoutReference.get().setSelected(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Click handler for super gifts that acts only for xtype "1" or "2". It records the statistic
     * key with 1 in XINGXIU_LIVE_ROOM and finishes the Activity before navigating.
     */
    final void onSuperGiftClick(XYMsg xyMsg ,XYMsg.GiftMsg giftMsg, View view){
        if(isXingxiuLiveRoom()){
            DotUtil.dot(getContext(), "xxzbj0006", 1);
        }
        String jid = xyMsg.to;
        Context mContext = getContext();
        String xtype = giftMsg.xtype;
        // Other xtype values leave the Activity open and do nothing.
        if ("1".equals(xtype) || "2".equals(xtype)) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }

            gotoRoom(mContext, jid, xtype);
        }
    }

    /**
     * Slides the super-gift banner in over 2500 ms, holds it for 3000 ms and slides it out over
     * 2500 ms. The listener then hides it, removes it and advances the queue.
     */
    final void startSuperGiftMarquee() {
        if(isXingxiuLiveRoom()){
            DotUtil.dot(getContext(), "xxzbj0006", 0);
        }
        // It must run after layout; dispatchSuperGiftMsg posts it.
        super_marquee_view.setVisibility(VISIBLE);
        final int beginLocation = getWidth() ;
        int currentMarqueeWidth = super_marquee_view.getWidth();
        // A zero width hides and removes the banner and advances the queue directly.
        if(currentMarqueeWidth <= 0){
            super_marquee_view.setVisibility(INVISIBLE);

            removeMarqueeView();

            mXYMsgLooper.handleNextMsg();
        }else{
            // Centre position clamped at 0, e.g. (1080 - 700) / 2 = 190.
            int centerLocation = (getWidth() - currentMarqueeWidth) / 2;
            final int preferMiddleLocation = centerLocation < 0 ? 0 : centerLocation;
            // The negative width puts the banner's right edge on the scroll view's left edge at
            // the end of the slide-out.
            final int endLocation = -super_marquee_view.getWidth();                         // 要移动的终点x坐标

            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(super_marquee_view, "translationX", beginLocation, preferMiddleLocation).setDuration(2500);
            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(super_marquee_view, "translationX", preferMiddleLocation, endLocation).setDuration(2500);
            // With playSequentially, the second animator starts after the first and then waits out
            // its own 3000 ms delay, giving 8000 ms in total.
            secondAnim.setStartDelay(3000);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(firstAnim,secondAnim);
            // The first listener starts the text marquee at rest; the second stops it when the
            // slide-out begins.
            firstAnim.addListener(new StatusAnimatorLisenter1(super_gift_marquee_content_tv));
            secondAnim.addListener(new StatusAnimatorLisenter2(super_gift_marquee_content_tv));
            animatorSet.setInterpolator(new LinearInterpolator());  //线性动画执行速度没有变化
            // SuperGiftOutSoftAnimatorListener ends the cycle and calls handleNextMsg.
            animatorSet.addListener(new SuperGiftOutSoftAnimatorListener(mXYMsgLooper,super_marquee_view,this));
            animatorSet.start();
        }
    }

    /**
     * Splits input on every occurrence of the literal text regex, not a regular expression. For
     * example, "xGyGz" with "G" gives ["x", "y", "z"]. Either argument null returns null.
     */
    private String[] splitGiftInfo(String input, String regex) {
        if (input == null || regex == null) {
            return null;
        }

        List<String> sources = new ArrayList<String>();
        int index;
        // An empty regex stops the loop at once, so the result is just [input].
        while (regex.length() > 0 && (index = input.indexOf(regex)) != -1) {
            sources.add(input.substring(0, index));
            input = input.substring(index + regex.length());
        }
        // The remainder after the last match is always added. Input without a match therefore
        // gives a one-element array, which dispatchSuperGiftMsg treats as no split.
        sources.add(input);
        return sources.toArray(new String[0]);
    }

    /**
     * xtype "1" opens through goXingxiuRoom and "2" through goRoom with the list flag and 1; any
     * other value opens nothing.
     */
    private void gotoRoom(Context context, String jid, String xtype) {
        boolean isXuyan = RoomInfoHelper.getInstance().isToXingYanList();
        if ("1".equals(xtype)) {
            GotoUtil.goXingxiuRoom(context, jid);
        } else if ("2".equals(xtype)) {
            GotoUtil.goRoom(context, jid, isXuyan, 1);
        }
    }

    /**
     * True in the anchor room type, where the event handlers drop most messages.
     */
    private boolean isXingyanAnchor(){
        return roomType == RoomType.XINGYAN_ANCHOR_ROOM ;
    }

    /**
     * True in XINGXIU_LIVE_ROOM, where guard banners are refused and statistic dots are recorded.
     */
    private boolean isXingxiuLiveRoom(){
        return roomType == RoomType.XINGXIU_LIVE_ROOM ;
    }

    private boolean isXingYanLiveRoom(){
        return roomType == RoomType.XINGYAN_LIVE_ROOM ;
    }
    /**
     * 20 frames, used by the motor CJ banner.
     */
    private int[] getMarqueeMotorFrameAnimIds() {
        return new int[]{
                R.drawable.xy_marquee_motor_frame_anim_res1, R.drawable.xy_marquee_motor_frame_anim_res2,
                R.drawable.xy_marquee_motor_frame_anim_res3, R.drawable.xy_marquee_motor_frame_anim_res4,
                R.drawable.xy_marquee_motor_frame_anim_res5, R.drawable.xy_marquee_motor_frame_anim_res6,
                R.drawable.xy_marquee_motor_frame_anim_res7, R.drawable.xy_marquee_motor_frame_anim_res8,
                R.drawable.xy_marquee_motor_frame_anim_res9, R.drawable.xy_marquee_motor_frame_anim_res10,
                R.drawable.xy_marquee_motor_frame_anim_res11, R.drawable.xy_marquee_motor_frame_anim_res12,
                R.drawable.xy_marquee_motor_frame_anim_res13, R.drawable.xy_marquee_motor_frame_anim_res14,
                R.drawable.xy_marquee_motor_frame_anim_res15, R.drawable.xy_marquee_motor_frame_anim_res16,
                R.drawable.xy_marquee_motor_frame_anim_res17, R.drawable.xy_marquee_motor_frame_anim_res18,
                R.drawable.xy_marquee_motor_frame_anim_res19, R.drawable.xy_marquee_motor_frame_anim_res20
        }; //20
    }

    /**
     * 29 frames, shared by the lucky-gift and year-end gift banners.
     */
    private int[] getMarqueeLuckyGiftAnimIds() {
        return new int[] {
                R.drawable.hd_marquee_site_luck_gift_head_res1, R.drawable.hd_marquee_site_luck_gift_head_res2,
                R.drawable.hd_marquee_site_luck_gift_head_res3, R.drawable.hd_marquee_site_luck_gift_head_res4,
                R.drawable.hd_marquee_site_luck_gift_head_res5, R.drawable.hd_marquee_site_luck_gift_head_res6,
                R.drawable.hd_marquee_site_luck_gift_head_res7, R.drawable.hd_marquee_site_luck_gift_head_res8,
                R.drawable.hd_marquee_site_luck_gift_head_res9, R.drawable.hd_marquee_site_luck_gift_head_res10,
                R.drawable.hd_marquee_site_luck_gift_head_res11, R.drawable.hd_marquee_site_luck_gift_head_res12,
                R.drawable.hd_marquee_site_luck_gift_head_res13, R.drawable.hd_marquee_site_luck_gift_head_res14,
                R.drawable.hd_marquee_site_luck_gift_head_res15, R.drawable.hd_marquee_site_luck_gift_head_res16,
                R.drawable.hd_marquee_site_luck_gift_head_res17, R.drawable.hd_marquee_site_luck_gift_head_res18,
                R.drawable.hd_marquee_site_luck_gift_head_res19, R.drawable.hd_marquee_site_luck_gift_head_res20,
                R.drawable.hd_marquee_site_luck_gift_head_res21, R.drawable.hd_marquee_site_luck_gift_head_res22,
                R.drawable.hd_marquee_site_luck_gift_head_res23, R.drawable.hd_marquee_site_luck_gift_head_res24,
                R.drawable.hd_marquee_site_luck_gift_head_res25, R.drawable.hd_marquee_site_luck_gift_head_res26,
                R.drawable.hd_marquee_site_luck_gift_head_res27, R.drawable.hd_marquee_site_luck_gift_head_res28,
                R.drawable.hd_marquee_site_luck_gift_head_res29
        } ;
    }

    /**
     * A single frame for the year fotiaoqiang banner.
     */
    private int[] getMarqueeYearFotiaoqiangGiftAnimIds() {
        return new int[] {
                R.drawable.hd_marquee_three_year_head_res1
        };
    }

    /**
     * 80 frames looked up by name with the given prefix.
     */
    private int[] getMarqueeYearEndFestivalAllSiteAnimIds() {
        return getDrawableList(80 , "hd_marquee_site_year_end_festival_head_res") ;
    }

    /**
     * Looks up drawables by name, prefix plus 1 to sizeCount. For example, prefix "p" with 3 gives
     * p1, p2, p3. A name that does not exist leaves 0 in its slot, because getIdentifier returns 0
     * when nothing matches.
     */
    @NonNull
    private int[] getDrawableList(int sizeCount , String resPrefix) {
        int resIds []  = new int[sizeCount] ;
        for(int i = 1 ; i <= sizeCount ; i++){
            resIds[i-1] = getContext().getResources().getIdentifier(resPrefix+i, "drawable", getContext().getPackageName());
        }
        return resIds ;
    }

    /**
     * 16 frames, numbered 000 to 015.
     */
    private int[] getMarqueeFoTiaoQiangFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_fo_tiao_qiang_anim_000,R.drawable.hd_marquee_fo_tiao_qiang_anim_001,R.drawable.hd_marquee_fo_tiao_qiang_anim_002,R.drawable.hd_marquee_fo_tiao_qiang_anim_003,
                R.drawable.hd_marquee_fo_tiao_qiang_anim_004,R.drawable.hd_marquee_fo_tiao_qiang_anim_005,R.drawable.hd_marquee_fo_tiao_qiang_anim_006,R.drawable.hd_marquee_fo_tiao_qiang_anim_007,
                R.drawable.hd_marquee_fo_tiao_qiang_anim_008,R.drawable.hd_marquee_fo_tiao_qiang_anim_009,R.drawable.hd_marquee_fo_tiao_qiang_anim_010,R.drawable.hd_marquee_fo_tiao_qiang_anim_011,
                R.drawable.hd_marquee_fo_tiao_qiang_anim_012,R.drawable.hd_marquee_fo_tiao_qiang_anim_013,R.drawable.hd_marquee_fo_tiao_qiang_anim_014,R.drawable.hd_marquee_fo_tiao_qiang_anim_015,
        }; //16
    }
    /**
     * 30 frames, numbered 000 to 029.
     */
    private int[] getMarqueeChampagneFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_champagne_anim_000,R.drawable.hd_marquee_champagne_anim_001,R.drawable.hd_marquee_champagne_anim_002,R.drawable.hd_marquee_champagne_anim_003,
                R.drawable.hd_marquee_champagne_anim_004,R.drawable.hd_marquee_champagne_anim_005,R.drawable.hd_marquee_champagne_anim_006,R.drawable.hd_marquee_champagne_anim_007,
                R.drawable.hd_marquee_champagne_anim_008,R.drawable.hd_marquee_champagne_anim_009,R.drawable.hd_marquee_champagne_anim_010,R.drawable.hd_marquee_champagne_anim_011,
                R.drawable.hd_marquee_champagne_anim_012,R.drawable.hd_marquee_champagne_anim_013,R.drawable.hd_marquee_champagne_anim_014,R.drawable.hd_marquee_champagne_anim_015,
                R.drawable.hd_marquee_champagne_anim_016,R.drawable.hd_marquee_champagne_anim_017,R.drawable.hd_marquee_champagne_anim_018,R.drawable.hd_marquee_champagne_anim_019,
                R.drawable.hd_marquee_champagne_anim_020,R.drawable.hd_marquee_champagne_anim_021,R.drawable.hd_marquee_champagne_anim_022,R.drawable.hd_marquee_champagne_anim_023,
                R.drawable.hd_marquee_champagne_anim_024,R.drawable.hd_marquee_champagne_anim_025,R.drawable.hd_marquee_champagne_anim_026,R.drawable.hd_marquee_champagne_anim_027,
                R.drawable.hd_marquee_champagne_anim_028,R.drawable.hd_marquee_champagne_anim_029
        }; //30
    }
    /**
     * 27 frames, numbered 000 to 026.
     */
    private int[] getMarqueeRainBowFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_rainbow_anim_000,R.drawable.hd_marquee_rainbow_anim_001,R.drawable.hd_marquee_rainbow_anim_002,R.drawable.hd_marquee_rainbow_anim_003,
                R.drawable.hd_marquee_rainbow_anim_004,R.drawable.hd_marquee_rainbow_anim_005,R.drawable.hd_marquee_rainbow_anim_006,R.drawable.hd_marquee_rainbow_anim_007,
                R.drawable.hd_marquee_rainbow_anim_008,R.drawable.hd_marquee_rainbow_anim_009,R.drawable.hd_marquee_rainbow_anim_010,R.drawable.hd_marquee_rainbow_anim_011,
                R.drawable.hd_marquee_rainbow_anim_012,R.drawable.hd_marquee_rainbow_anim_013,R.drawable.hd_marquee_rainbow_anim_014,R.drawable.hd_marquee_rainbow_anim_015,
                R.drawable.hd_marquee_rainbow_anim_016,R.drawable.hd_marquee_rainbow_anim_017,R.drawable.hd_marquee_rainbow_anim_018,R.drawable.hd_marquee_rainbow_anim_019,
                R.drawable.hd_marquee_rainbow_anim_020,R.drawable.hd_marquee_rainbow_anim_021,R.drawable.hd_marquee_rainbow_anim_022,R.drawable.hd_marquee_rainbow_anim_023,
                R.drawable.hd_marquee_rainbow_anim_024,R.drawable.hd_marquee_rainbow_anim_025,R.drawable.hd_marquee_rainbow_anim_026
        }; //27
    }
    /**
     * 30 frames, numbered 000 to 029.
     */
    private int[] getMarqueeWarriorFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_warrior_anim_000,R.drawable.hd_marquee_warrior_anim_001,R.drawable.hd_marquee_warrior_anim_002,R.drawable.hd_marquee_warrior_anim_003,
                R.drawable.hd_marquee_warrior_anim_004,R.drawable.hd_marquee_warrior_anim_005,R.drawable.hd_marquee_warrior_anim_006,R.drawable.hd_marquee_warrior_anim_007,
                R.drawable.hd_marquee_warrior_anim_008,R.drawable.hd_marquee_warrior_anim_009,R.drawable.hd_marquee_warrior_anim_010,R.drawable.hd_marquee_warrior_anim_011,
                R.drawable.hd_marquee_warrior_anim_012,R.drawable.hd_marquee_warrior_anim_013,R.drawable.hd_marquee_warrior_anim_014,R.drawable.hd_marquee_warrior_anim_015,
                R.drawable.hd_marquee_warrior_anim_016,R.drawable.hd_marquee_warrior_anim_017,R.drawable.hd_marquee_warrior_anim_018,R.drawable.hd_marquee_warrior_anim_019,
                R.drawable.hd_marquee_warrior_anim_020,R.drawable.hd_marquee_warrior_anim_021,R.drawable.hd_marquee_warrior_anim_022,R.drawable.hd_marquee_warrior_anim_023,
                R.drawable.hd_marquee_warrior_anim_024,R.drawable.hd_marquee_warrior_anim_025,R.drawable.hd_marquee_warrior_anim_026,R.drawable.hd_marquee_warrior_anim_027,
                R.drawable.hd_marquee_warrior_anim_028,R.drawable.hd_marquee_warrior_anim_029,
        }; //30
    }
    /**
     * 23 frames, numbered 000 to 022.
     */
    private int[] getMarqueeMageFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_mage_anim_000,R.drawable.hd_marquee_mage_anim_001,R.drawable.hd_marquee_mage_anim_002,R.drawable.hd_marquee_mage_anim_003,
                R.drawable.hd_marquee_mage_anim_004,R.drawable.hd_marquee_mage_anim_005,R.drawable.hd_marquee_mage_anim_006,R.drawable.hd_marquee_mage_anim_007,
                R.drawable.hd_marquee_mage_anim_008,R.drawable.hd_marquee_mage_anim_009,R.drawable.hd_marquee_mage_anim_010,R.drawable.hd_marquee_mage_anim_011,
                R.drawable.hd_marquee_mage_anim_012,R.drawable.hd_marquee_mage_anim_013,R.drawable.hd_marquee_mage_anim_014,R.drawable.hd_marquee_mage_anim_015,
                R.drawable.hd_marquee_mage_anim_016,R.drawable.hd_marquee_mage_anim_017,R.drawable.hd_marquee_mage_anim_018,R.drawable.hd_marquee_mage_anim_019,
                R.drawable.hd_marquee_mage_anim_020,R.drawable.hd_marquee_mage_anim_021,R.drawable.hd_marquee_mage_anim_022
        }; //23
    }
    /**
     * 18 frames, numbered 000 to 017.
     */
    private int[] getMarqueePreistFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_preist_anim_000,R.drawable.hd_marquee_preist_anim_001,R.drawable.hd_marquee_preist_anim_002,R.drawable.hd_marquee_preist_anim_003,
                R.drawable.hd_marquee_preist_anim_004,R.drawable.hd_marquee_preist_anim_005,R.drawable.hd_marquee_preist_anim_006,R.drawable.hd_marquee_preist_anim_007,
                R.drawable.hd_marquee_preist_anim_008,R.drawable.hd_marquee_preist_anim_009,R.drawable.hd_marquee_preist_anim_010,R.drawable.hd_marquee_preist_anim_011,
                R.drawable.hd_marquee_preist_anim_012,R.drawable.hd_marquee_preist_anim_013,R.drawable.hd_marquee_preist_anim_014,R.drawable.hd_marquee_preist_anim_015,
                R.drawable.hd_marquee_preist_anim_016,R.drawable.hd_marquee_preist_anim_017
        }; //18
    }
    /**
     * 18 frames, numbered 000 to 017.
     */
    private int[] getMarqueeJazzFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_jazz_anim_000,R.drawable.hd_marquee_jazz_anim_001,R.drawable.hd_marquee_jazz_anim_002,R.drawable.hd_marquee_jazz_anim_003,
                R.drawable.hd_marquee_jazz_anim_004,R.drawable.hd_marquee_jazz_anim_005,R.drawable.hd_marquee_jazz_anim_006,R.drawable.hd_marquee_jazz_anim_007,
                R.drawable.hd_marquee_jazz_anim_008,R.drawable.hd_marquee_jazz_anim_009,R.drawable.hd_marquee_jazz_anim_010,R.drawable.hd_marquee_jazz_anim_011,
                R.drawable.hd_marquee_jazz_anim_012,R.drawable.hd_marquee_jazz_anim_013,R.drawable.hd_marquee_jazz_anim_014,R.drawable.hd_marquee_jazz_anim_015,
                R.drawable.hd_marquee_jazz_anim_016,R.drawable.hd_marquee_jazz_anim_017,
        }; //18
    }
    /**
     * 10 frames for the audio banner head.
     */
    private int[] getMarqueeAudioFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_audio_anim_000,R.drawable.hd_marquee_audio_anim_001,R.drawable.hd_marquee_audio_anim_002,R.drawable.hd_marquee_audio_anim_003,
                R.drawable.hd_marquee_audio_anim_004,R.drawable.hd_marquee_audio_anim_005,R.drawable.hd_marquee_audio_anim_006,R.drawable.hd_marquee_audio_anim_007,
                R.drawable.hd_marquee_audio_anim_008,R.drawable.hd_marquee_audio_anim_009
        }; //10
    }

    /**
     * Envelope with one slot per message kind. The handlers fill a single slot; handleMessage and
     * XYMsgLooperEx.next choose order and route from which slot is set.
     */
    public static class GiftMarqueeMsg {
        public XYMsg<GlobalMsg> globalMsg;
        public XYMsg<XYMsg.LuckyMsg> luckyMsg;
        public XYMsg<XYMsg.GiftMsg> giftMsg;
        public XYMsg<XYMsg.GiftComboMsg> giftComboMsg;
        public XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg;
        public XYMsg<XYMsg.SiteGiftMsg> siteMsg;

        public GiftMarqueeMsg() {
        }

        /**
         * Lucky messages have their own constructor because no other constructor has that slot.
         */
        public GiftMarqueeMsg(XYMsg<XYMsg.LuckyMsg> luckyMsg) {
            this.luckyMsg = luckyMsg;
        }

        /**
         * Gift, combo or guard messages pass the other two slots as null.
         */
        public GiftMarqueeMsg(XYMsg<XYMsg.GiftMsg> giftMsg,
                              XYMsg<XYMsg.GiftComboMsg> giftComboMsg,
                              XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg) {
            this.giftMsg = giftMsg;
            this.giftComboMsg = giftComboMsg;
            this.buyGuardianMsg = buyGuardianMsg;
        }

        /**
         * Adds the site slot; handlers set only one of the four.
         */
        public GiftMarqueeMsg(XYMsg<XYMsg.GiftMsg> giftMsg,
                              XYMsg<XYMsg.GiftComboMsg> giftComboMsg,
                              XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg,
                              XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg) {
            this.giftMsg = giftMsg;
            this.giftComboMsg = giftComboMsg;
            this.buyGuardianMsg = buyGuardianMsg;
            this.siteMsg = siteGiftMsg;
        }
    }

    /**
     * Exit listener for the red-packet, world-cup and lucky banners. After the slide-in it scrolls
     * the content when it overflows, then slides the banner out after 3000 ms and chains
     * ClearAnimatorLisenter.
     */
    private static class RedpackeAnimatorListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int nNarrowingDistance;
        private SoftReference<TextView> mSoftTitle;
        private SoftReference<TextView> mSoftcontent;


        public RedpackeAnimatorListener(GiftMarqueeLayout glview) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(glview);
        }

        /**
         * Stores the looper and banner softly; xPos is where the slide-in ended and the slide-out
         * starts.
         */
        public void init(XYMsgLooperEx<GiftMarqueeMsg> XYMsgLooper,
                         View animationView, int xPos) {
            this.mSoftXYMsgLooper = new SoftReference<>(XYMsgLooper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.xPos = xPos;
        }

        /**
         * nNarrowingDistance is the pixel overflow computed by the dispatcher; 0 means no scroll.
         */
        public void putScrollParam(TextView title, TextView content, int nNarrowingDistance) {
            this.mSoftcontent = new SoftReference<>(content);
            this.mSoftTitle = new SoftReference<>(title);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        /**
         * Any cleared reference, including the unused title, skips the scroll; the slide-out still
         * runs.
         */
        private void executeLuckyScroll() {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            if (mSoftTitle == null || mSoftTitle.get() == null) {
                return;
            }

            if (mSoftcontent == null || mSoftcontent.get() == null) {
                return;
            }
            // A negative right margin of the overflow lets the content extend past its narrowed
            // parent so the hidden end can be scrolled into view. This cast needs a margin-capable
            // parent.
            ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) this.mSoftcontent.get().getLayoutParams();
            contentLp.rightMargin = -nNarrowingDistance;
            this.mSoftcontent.get().setLayoutParams(contentLp);
            // The content moves left by exactly the overflow over 3000 ms, e.g. 150 px.
            ObjectAnimator mContentScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcontent.get(), "translationX", 0, -nNarrowingDistance);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(mContentScollXAnimator);
            mAnimatorSet.setDuration(3000);
            mAnimatorSet.start();
        }

        /**
         * Slides the banner from xPos to its negative width over 2500 ms, after a 3000 ms delay
         * that covers the text scroll.
         */
        private void translationComboGiftXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            ObjectAnimator localObjectAnimator = ObjectAnimator
                    .ofFloat(mSoftAnimationView.get(), "translationX", new float[]{xPos,
                            -mSoftAnimationView.get().getWidth()})
                    .setDuration(2500L);
            // The delay equals the scroll duration, so the banner leaves only after the text has
            // finished moving.
            localObjectAnimator.setStartDelay(3000L);
            localObjectAnimator.start();
            // The listener is attached after start(), which still works because the animator is
            // waiting out its delay when it is added.
            localObjectAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference, mSoftXYMsgLooper));
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * Runs when the slide-in animator ends.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0) {
                executeLuckyScroll();
            }
            translationComboGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * 35 frames for the level-seven head; the numbering skips 030.
     */
    private int[] getMarqueeLevelSevenFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_level_seven_anim_000,
                R.drawable.hd_marquee_level_seven_anim_001,
                R.drawable.hd_marquee_level_seven_anim_002,
                R.drawable.hd_marquee_level_seven_anim_003,
                R.drawable.hd_marquee_level_seven_anim_004,
                R.drawable.hd_marquee_level_seven_anim_005,
                R.drawable.hd_marquee_level_seven_anim_006,
                R.drawable.hd_marquee_level_seven_anim_007,
                R.drawable.hd_marquee_level_seven_anim_008,
                R.drawable.hd_marquee_level_seven_anim_009,
                R.drawable.hd_marquee_level_seven_anim_010,
                R.drawable.hd_marquee_level_seven_anim_011,
                R.drawable.hd_marquee_level_seven_anim_012,
                R.drawable.hd_marquee_level_seven_anim_013,
                R.drawable.hd_marquee_level_seven_anim_014,
                R.drawable.hd_marquee_level_seven_anim_015,
                R.drawable.hd_marquee_level_seven_anim_016,
                R.drawable.hd_marquee_level_seven_anim_017,
                R.drawable.hd_marquee_level_seven_anim_018,
                R.drawable.hd_marquee_level_seven_anim_019,
                R.drawable.hd_marquee_level_seven_anim_020,
                R.drawable.hd_marquee_level_seven_anim_021,
                R.drawable.hd_marquee_level_seven_anim_022,
                R.drawable.hd_marquee_level_seven_anim_023,
                R.drawable.hd_marquee_level_seven_anim_024,
                R.drawable.hd_marquee_level_seven_anim_025,
                R.drawable.hd_marquee_level_seven_anim_026,
                R.drawable.hd_marquee_level_seven_anim_027,
                R.drawable.hd_marquee_level_seven_anim_028,
                R.drawable.hd_marquee_level_seven_anim_029,
                R.drawable.hd_marquee_level_seven_anim_031,
                R.drawable.hd_marquee_level_seven_anim_032,
                R.drawable.hd_marquee_level_seven_anim_033,
                R.drawable.hd_marquee_level_seven_anim_034,
                R.drawable.hd_marquee_level_seven_anim_035
        };
    }

    /**
     * Single-consumer queue that shows one message at a time. sendMsg starts handling when idle,
     * and the handler's animation listeners call handleNextMsg when a banner has finished.
     */
    public class XYMsgLooperEx<T> {
        /**
         * The handler is held softly; if it has been collected, handleNextMsg still dequeues but
         * shows nothing.
         */
        private SoftReference<XYMsgHandler<T>> softXYMsgHandler;
        /**
         * Pending messages in arrival order, except that next() serves gift-slot messages first.
         */
        private List<XYMsg<T>> xyMsgList = new ArrayList<>();
        /**
         * True while a banner is expected to call handleNextMsg. While it is set, sendMsg only
         * enqueues.
         */
        private boolean isLooping;
        /**
         * Counts handle calls so that a nested handleNextMsg made by the handler is detected.
         */
        private int handleCount;

        public XYMsgLooperEx(XYMsgHandler<T> msgHandler) {
            this.softXYMsgHandler = new SoftReference<>(msgHandler);
        }

        /**
         * Null messages are ignored. A message sent while idle is handled at once, in the caller's
         * call stack.
         */
        public void sendMsg(XYMsg<T> msg) {
            if (xyMsgList != null && msg != null) {
                xyMsgList.add(msg);
                checkAndStartLoop();
            }
        }

        /**
         * Starts handling only when no banner is running.
         */
        private void checkAndStartLoop() {
            if (!isLooping) {
                handleNextMsg();
            }
        }

        /**
         * Takes the next message and lets the handler show it. An empty queue marks the looper
         * idle.
         */
        public void handleNextMsg() {
            XYMsg<T> next = next();
            if (next != null) {
                if (softXYMsgHandler != null && softXYMsgHandler.get() != null) {
                    // Example: the outer call sets count 1. If the handler rejects the message
                    // through dispatchSiteMsg, the nested call raises handleCount to 2 and sets
                    // isLooping. The outer call then sees 1 != 2 and leaves that value alone.
                    int count = ++handleCount;
                    boolean handled = softXYMsgHandler.get().handleMessage(next);
                    // A nested handleNextMsg from the handler has already set isLooping, so it is kept.
                    if (count == handleCount) {
                        isLooping = handled;
                    }
                }
            } else {
                // Nothing queued: the next sendMsg will start handling again.
                isLooping = false;
            }
        }

        // Takes the first queued message that carries a gift message, otherwise the oldest one.
        private XYMsg<T> next() {
            if (xyMsgList != null && xyMsgList.size() > 0) {
                int index = 0;
                for (; index < xyMsgList.size(); index++) {
                    XYMsg<T> xyMsg = xyMsgList.get(index);
                    // The cast ties the looper to GiftMarqueeMsg payloads whatever T is. Example:
                    // a queue of [combo, site, gift] yields the gift message first, then combo,
                    // then site.
                    GiftMarqueeMsg gifmsg = (GiftMarqueeMsg) xyMsg.data;
                    if (gifmsg != null && gifmsg.giftMsg != null) {
                        return xyMsgList.remove(index);
                    }
                }
                // With no gift-slot message, the oldest entry is taken.
                index = 0;
                return xyMsgList.remove(index);
            }
            return null;
        }


        /**
         * Empties the queue but leaves isLooping and handleCount alone. A banner still animating
         * will call handleNextMsg, find nothing and mark the looper idle.
         */
        public void clear() {
            if (xyMsgList != null) {
                if (xyMsgList.size() > 0) {
                    xyMsgList.clear();
                }
            }
        }
    }
    /**
     * Exit listener for the global banner. It works like RedpackeAnimatorListener but scrolls the
     * single content TextView; any exception during the scroll is swallowed.
     */
    private static class GlobalAnimationListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int nNarrowingDistance;
        private SoftReference<TextView> tv_marquee_content;

        public GlobalAnimationListener(GiftMarqueeLayout glview) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(glview);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> XYMsgLooper,
                         View animationView, int xPos) {
            this.mSoftXYMsgLooper = new SoftReference<>(XYMsgLooper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tvMarqueeContent, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<>(tvMarqueeContent);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        /**
         * Scrolls the content left by the overflow over 3000 ms at constant speed, after extending
         * it with a negative right margin.
         */
        private void executeScroll() {
            try {

                if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                    return;
                }
                if (tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }

                // The cast needs the content's parent to give margin layout params; a failure is
                // caught and the banner still slides out.
                ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams)this.tv_marquee_content.get().getLayoutParams();
                contentLp.rightMargin = -nNarrowingDistance;
                this.tv_marquee_content.get().setLayoutParams(contentLp);
                ValueAnimator mContentScollXAnimator = ObjectAnimator
                        .ofFloat(this.tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                mContentScollXAnimator.setInterpolator(new LinearInterpolator());

				AnimatorSet mAnimatorSet = new AnimatorSet();
				mAnimatorSet.play(mContentScollXAnimator);
				mAnimatorSet.setDuration(3000);
				mAnimatorSet.start();

            } catch (Exception e) {
            }
        }

        /**
         * Slides the banner out from xPos after a 3000 ms delay, then ClearAnimatorLisenter
         * removes it and advances the queue.
         */
        private void translationOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            ObjectAnimator localObjectAnimator = ObjectAnimator
                    .ofFloat(mSoftAnimationView.get(), "translationX", new float[]{xPos,
                            -mSoftAnimationView.get().getWidth()}).setDuration(2500L);
            localObjectAnimator.setStartDelay(3000L);
            localObjectAnimator.start();
            localObjectAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference, mSoftXYMsgLooper));
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * The scroll runs only when overflow was passed; the slide-out runs in every case.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0) {
                executeScroll();
            }
            translationOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Final step of the soft-reference listeners: removes all banners and advances the queue once
     * the slide-out ends.
     */
    private static class ClearAnimatorLisenter implements ValueAnimator.AnimatorListener {
        private SoftReference<GiftMarqueeLayout> layoutReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;

        private ClearAnimatorLisenter(SoftReference<GiftMarqueeLayout> layout,SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper) {
            this.layoutReference = layout;
            this.mSoftXYMsgLooper = mSoftXYMsgLooper;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Each step is skipped when its reference has been cleared. If only the looper is gone,
         * the queue stops.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (layoutReference != null) {
                if (layoutReference.get() != null) {
                    layoutReference.get().removeMarqueeView();
                }
            }

            if (mSoftXYMsgLooper != null) {
                if (mSoftXYMsgLooper.get() != null) {
                    mSoftXYMsgLooper.get().handleNextMsg();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Exit listener for the combo banner. It moves the static label and four content views
     * together, then slides the banner out.
     */
    private static class ComboOutSoftAnimatorListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;

        private int nNarrowingDistance;
        private SoftReference<TextView> mSoftcombo_gift_marquee_host_content;
        private SoftReference<ImageView>  mSoftcombo_gift_marquee_gift_ico;
        private SoftReference<TextView>  mSoftcombo_gift_marquee_combo_numbo;
        private SoftReference<TextView>  mSoftcombo_gift_marquee_subtitle_content;


        public ComboOutSoftAnimatorListener(GiftMarqueeLayout combolview
        ) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(combolview);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> XYMsgLooper,
                         View animationView, int xPos) {
            this.mSoftXYMsgLooper = new SoftReference<>(XYMsgLooper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView combo_gift_marquee_host_content,
                                ImageView combo_gift_marquee_gift_ico,
                                TextView combo_gift_marquee_combo_numbo,
                                TextView combo_gift_marquee_subtitle_content, int nNarrowingDistance) {
            this.mSoftcombo_gift_marquee_host_content = new SoftReference<>(combo_gift_marquee_host_content);
            this.mSoftcombo_gift_marquee_gift_ico = new SoftReference<>(combo_gift_marquee_gift_ico);
            this.mSoftcombo_gift_marquee_combo_numbo = new SoftReference<>(combo_gift_marquee_combo_numbo);
            this.mSoftcombo_gift_marquee_subtitle_content = new SoftReference<>(combo_gift_marquee_subtitle_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        /**
         * Any cleared reference skips the scroll; the slide-out still runs.
         */
        private void executeComboGiftScroll() {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_host_content == null || mSoftcombo_gift_marquee_host_content.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_gift_ico == null || mSoftcombo_gift_marquee_gift_ico.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_combo_numbo == null || mSoftcombo_gift_marquee_combo_numbo.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_subtitle_content == null || mSoftcombo_gift_marquee_subtitle_content.get() == null) {
                return;
            }
            // The static label is not passed in, so it is looked up inside the banner by id.
            TextView combo_gift_marquee_send_static = (TextView) mSoftAnimationView.get().findViewById(R.id.combo_gift_marquee_send_static);
            ObjectAnimator mComboSendStatic = ObjectAnimator
                    .ofFloat(combo_gift_marquee_send_static, "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboHostScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_host_content.get(), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboGiftIcoScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_gift_ico.get(), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboGiftNumboScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_combo_numbo.get(), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboGiftSubtitleScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_subtitle_content.get(), "translationX", 0, -nNarrowingDistance);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            // All five views move left by the overflow together over 3000 ms, keeping their
            // relative positions.
            mAnimatorSet.play(mComboSendStatic).with(mComboHostScollXAnimator).with(mComboGiftIcoScollXAnimator).with(mComboGiftNumboScollXAnimator).with(mComboGiftSubtitleScollXAnimator);
            mAnimatorSet.setDuration(3000);
            mAnimatorSet.start();
            // The subtitle, the last view, gets a negative right margin so its tail is not cut off
            // by the narrowed parent.
            ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams)this.mSoftcombo_gift_marquee_subtitle_content.get().getLayoutParams();
            contentLp.rightMargin = -nNarrowingDistance;
            this.mSoftcombo_gift_marquee_subtitle_content.get().setLayoutParams(contentLp);
        }

        /**
         * Slides the combo banner out from xPos after 3000 ms, then clears and advances.
         */
        private void translationComboGiftXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            ObjectAnimator localObjectAnimator = ObjectAnimator
                    .ofFloat(mSoftAnimationView.get(), "translationX", new float[]{xPos,
                            -mSoftAnimationView.get().getWidth()})
                    .setDuration(2500L);
            localObjectAnimator.setStartDelay(3000L);
            localObjectAnimator.start();
            localObjectAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference, mSoftXYMsgLooper));
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * The scroll and the delayed slide-out start together, so the banner leaves after the text
         * has moved.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0) {
                executeComboGiftScroll();
            }
            translationComboGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * End listener for the super-gift AnimatorSet. It hides the banner, removes all banners and
     * advances the queue.
     */
    private static class SuperGiftOutSoftAnimatorListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;

        public SuperGiftOutSoftAnimatorListener(XYMsgLooperEx<GiftMarqueeMsg> looper,
                                                View animationView, GiftMarqueeLayout glview) {
            this.mSoftXYMsgLooper = new SoftReference<>(looper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.giftMarqueeLayoutSoftReference = new SoftReference<>(glview);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * Hiding first keeps the banner from showing in its final position before removal.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (mSoftAnimationView != null) {
                if (mSoftAnimationView.get() != null) {
                    mSoftAnimationView.get().setVisibility(View.INVISIBLE);
                }
            }
            if (giftMarqueeLayoutSoftReference != null) {
                if (giftMarqueeLayoutSoftReference.get() != null) {
                    giftMarqueeLayoutSoftReference.get().removeMarqueeView();
                }
            }

            if (mSoftXYMsgLooper != null) {
                if (mSoftXYMsgLooper.get() != null) {
                    mSoftXYMsgLooper.get().handleNextMsg();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    // 拉霸礼物动画view
    private static class LuckyAnimatorListener implements Animator.AnimatorListener {
        /**
         * Exit listener for startLuckyMarqueeAnim. It scrolls only the content, but requires the
         * title and icon references too.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> mSoftTitle;
        private SoftReference<ImageView> mSoftIco;
        private SoftReference<TextView> mSoftcontent;
        private int xPos;
        private int nNarrowingDistance;
        public LuckyAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView title, ImageView ico, TextView content, int nNarrowingDistance) {
            mSoftcontent = new SoftReference<TextView>(content);
            mSoftIco = new SoftReference<ImageView>(ico);
            mSoftTitle = new SoftReference<TextView>(title);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        /**
         * Any cleared reference skips the scroll.
         */
        private void executeLuckyScroll() {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null || mSoftTitle == null || mSoftTitle.get() == null ||  mSoftIco== null || mSoftIco.get() == null || mSoftcontent == null || mSoftcontent.get() == null) {
                return;
            }

            //  marguee_content右边距设置为负的nNarrowingDistance 然后在滚动它  这里向左滚动母体视图需要减少的宽度
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSoftcontent.get().getLayoutParams();
            params.rightMargin = -nNarrowingDistance;
            mSoftcontent.get().setLayoutParams(params);

            ObjectAnimator contentAnimate = ObjectAnimator.ofFloat(mSoftcontent.get(), "translationX", 0, -nNarrowingDistance);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(contentAnimate);

            animatorSet.setDuration(3000);
            animatorSet.start();
        }

        /**
         * Slides the lucky banner out from xPos after 3000 ms, then clears and advances.
         */
        private void translationComboGiftXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Runs the optional scroll, then the delayed exit.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeLuckyScroll();

            translationComboGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    // 购买守护礼物动画view
    private static class GuardOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Exit listener for the guard banner. It moves the static label, host nickname and info
         * text together, then slides the banner out.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> mSofttxt_buy_guard_host_content;
        private int xPos;
        private int nNarrowingDistance;
        public GuardOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView vibbuy_guard_host_content, int nNarrowingDistance) {
            mSofttxt_buy_guard_host_content = new SoftReference<TextView>(vibbuy_guard_host_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        /**
         * The static label and info text are looked up inside the banner by id.
         */
        private void executeBuyGuardScroll() {

            if (mSoftAnimationView == null || mSoftAnimationView.get() == null || mSofttxt_buy_guard_host_content == null || mSofttxt_buy_guard_host_content.get()== null) {
                return;
            }

            // All three views move left by the overflow over 3000 ms.
            ObjectAnimator moreTxtAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get().findViewById(R.id.txt_buy_guard_send_static), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator hostNameAnimate = ObjectAnimator.ofFloat(mSofttxt_buy_guard_host_content.get(), "translationX", 0, -nNarrowingDistance);
            TextView txt_guard_marquee_info = (TextView) mSoftAnimationView.get().findViewById(R.id.txt_buy_guard_marquee_info);
            ObjectAnimator nicknameAnimate = ObjectAnimator.ofFloat(txt_guard_marquee_info, "translationX", 0, -nNarrowingDistance);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(moreTxtAnimate).with(hostNameAnimate).with(nicknameAnimate);
            animatorSet.setDuration(3000);
            animatorSet.start();
            // The info text gets a negative right margin so its tail stays visible past the
            // narrowed scroll layout.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txt_guard_marquee_info.getLayoutParams();
            params.rightMargin = -nNarrowingDistance;
            txt_guard_marquee_info.setLayoutParams(params);
        }

        /**
         * Slides the guard banner out from xPos after 3000 ms, then clears and advances.
         */
        private void translationBuyGuardXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeBuyGuardScroll();

            translationBuyGuardXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    // jazz礼物动画view
    private  class JazzOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Exit listener for the jazz banner. Unlike its siblings it is a non-static inner class,
         * so it also holds an implicit reference to the layout.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public JazzOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        /**
         * Scrolls the passed TextView and sets a negative right margin on the banner's
         * tv_marquee_content, which in the jazz layout is the same view. Exceptions are swallowed.
         */
        private void executeJazzScroll() {
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                // The lookup is inside the banner; a missing view throws and is caught, skipping
                // only the margin change.
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                // The margin is applied after the scroll has started.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }
        }

        private void translationJazzOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeJazzScroll();
            translationJazzOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    // 魔法师礼物动画view
    private static class MageOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Exit listener for the mage banner, identical in behaviour to the jazz listener but
         * static.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public MageOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        /**
         * Same scroll and margin steps as the jazz listener, for the mage banner's content.
         */
        private void executeCJScroll() {
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }


        }

        private void translationCJOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeCJScroll();
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    // 战士礼物动画view
    private static class WarriorOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Exit listener for the warrior banner, identical in behaviour to the mage listener.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public WarriorOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        /**
         * Scrolls the warrior content by the overflow and extends it with a negative right margin.
         */
        private void executeCJScroll() {
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }
        }

        private void translationCJOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeCJScroll();
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    //礼物动画view
    private static class PreistOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Exit listener for the preist banner, identical in behaviour to the mage listener.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public PreistOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        /**
         * Scrolls the preist content by the overflow and extends it with a negative right margin.
         */
        private void executeCJScroll() {
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }


        }

        private void translationCJOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeCJScroll();
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Exit listener shared by the level-seven and champagne banners. Like the jazz listener, it is
     * a non-static inner class.
     */
    private class OutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int xPos;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public OutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * The scroll runs only with positive overflow; the delayed exit always runs.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeScroll();
            }
            translationOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Sets the negative right margin first, then scrolls the content over 3000 ms. Exceptions
         * are swallowed.
         */
        private void executeScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }

                // The cast needs margin layout params from the content's parent.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_marquee_content.get().getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_marquee_content.get().setLayoutParams(params);

                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());

                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
            }catch (Exception e){

            }
        }


        /**
         * Slides the banner out from xPos after 3000 ms, then clears and advances.
         */
        private void translationOut(int xPos) {

            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Exit listener for the rainbow banner. It scrolls the content and adjusts the banner's
     * tv_marquee_content margin, then slides out.
     */
    private static class RainBowOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public RainBowOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Starts the scroll, then sets the margin on the view found by id. Exceptions are
         * swallowed.
         */
        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Exit listener for animateChampagneMarquee, with the same steps as the rainbow listener.
     */
    private static class ChampagneOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public ChampagneOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Same scroll-then-margin order as the rainbow listener.
         */
        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }

    /**
     * Exit listener for the fo-tiao-qiang banner, with the same steps as the rainbow listener.
     */
    private static class FoTiaoQiangOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public FoTiaoQiangOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Scrolls tv_marquee_content by the overflow over 3000 ms and extends it to the right.
         */
        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }
            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Exit listener for the CJ site banners, with the same steps as the rainbow listener.
     */
    private static class CJOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public CJOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Scrolls the CJ content by the overflow and extends it to the right; exceptions are
         * swallowed.
         */
        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }
            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Exit listener for the audio banner, with the same steps as OutSoftAnimatorListener but
     * static.
     */
    private static class AudioOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int xPos;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public AudioOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeScroll();
            }
            translationOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * The margin is set before the scroll starts, as in OutSoftAnimatorListener.
         */
        private void executeScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_marquee_content.get().getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_marquee_content.get().setLayoutParams(params);

                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());

                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
            }catch (Exception e){

            }

        }


        private void translationOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * End listener for runMarqueeAnim's AnimatorSet. It hides the banner, removes all banners and
     * advances the queue.
     */
    private static class GeneralClearAnimatorListener extends AnimatorListenerAdapter {

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLopper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;

        private GeneralClearAnimatorListener(XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLopper, View animationView,GiftMarqueeLayout giftMarqueeLayout) {
            this.mSoftXYMsgLopper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(mXYMsgLopper);
            this.mSoftAnimationView = new SoftReference<View>(animationView);
            this.giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        /**
         * Only the end callback is overridden; a cancelled set still reaches onAnimationEnd under
         * Animator's contract.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if(mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(View.INVISIBLE);
            }

            if(giftMarqueeLayoutSoftReference != null && giftMarqueeLayoutSoftReference.get() != null ){
                giftMarqueeLayoutSoftReference.get().removeMarqueeView();
            }

            if(mSoftXYMsgLopper != null && mSoftXYMsgLopper.get() != null) {
                mSoftXYMsgLopper.get().handleNextMsg();
            }
        }
    }}
