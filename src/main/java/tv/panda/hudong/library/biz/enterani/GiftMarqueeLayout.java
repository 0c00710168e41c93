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

// Lays out and fills the gift marquee views shown in a scrolling container.
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

    private static final String ACITVE_AUDIO_CONTENT_COLOR = "#FF6624";
    private static final String ACITVE_AUDIO_NAME_COLOR = "#FFB024";

    private static final String ACITVE_AUDIO_GIFT_ID = "5bfcfaa23fa4425b529420bc";

    /**
     * These values are compared against SiteGiftMsg.gift_id in addSiteMarqueeView.
     * MARQUEE_SITE_GIVE_WEIGHT is public so other classes can match the same id.
     */
    private static final String MARQUEE_SITE_GET_WEIGHT = "000000000000000000000001";
    public static final String MARQUEE_SITE_GIVE_WEIGHT = "000000000000000000000002";
    private static final String MARQUEE_SITE_ESCAPE = "000000000000000000000003";
    private static final String MARQUEE_SITE_OUT = "000000000000000000000004";

    private static final String MARQUEE_SITE_MOTOR_SITE = "000000000000000000000005";
    /**
     * The star-face and star-show motor ids map to the same marquee as MARQUEE_SITE_MOTOR_SITE.
     */
    private static final String MARQUEE_SITE_MOTOR_XINGYAN = "5b28c5cf8390171ab80e1705";
    private static final String MARQUEE_SITE_MOTOR_XINGXIU = "5b28c7e4839017265f5e82f2";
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

    private String xid;
    private boolean isStop;
    private static final String LEVEL_SENVEN = "7";

    private static final String TAG = "GiftMarqueeLayout";
    private int mSpacing = 30; //控制超快消失的变量(减少每帧缓慢形移动的像素)
    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;
    private ViewGroup mContainer;
    private int mScreenWidth;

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
     * Defaults to the star-face live room until another room type is assigned.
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

    public GiftMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen width is read once at construction and is not updated if the width changes later.
        mScreenWidth = CommonUtil.getScreenWidth(context);
        // This layout is the handler passed to the looper, so queued GiftMarqueeMsg items come
        // back through the XYMsgHandler methods of this class.
        mXYMsgLooper = new XYMsgLooperEx<>(this);
        // Clipping is off here and on the container so that marquee views and their animated heads
        // can draw past the bounds of this layout.
        setClipChildren(false);
        setClipToPadding(false);

        mContainer = new FrameLayout(getContext());
        // HorizontalScrollView accepts a single direct child, so every marquee view goes into this
        // FrameLayout instead of into the scroll view. The params are MATCH_PARENT wide and
        // WRAP_CONTENT high.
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

    private void addSuperGiftMarqueeView() {
        // With a null root, the layout's own root params are dropped, so the caller supplies
        // WRAP_CONTENT params when adding the view.
        super_marquee_view = inflate(getContext(), R.layout.xy_marquee_super_gift_layout, null);
        mContainer.addView(super_marquee_view, new LayoutParams(-2, -2));
        // INVISIBLE rather than GONE keeps the view in layout, so it is measured and has a width
        // before it is shown.
        super_marquee_view.setVisibility(INVISIBLE);

        // These lookups search the whole hierarchy from this layout, not the inflated view. They
        // only find the new children because addView has already run above, so keep that order.
        super_gift_marquee_content_tv = (TextView) findViewById(R.id.super_gift_marquee_content_tv);
        super_gift_marquee_avatar_iv = (GiftPlayPanelView) findViewById(R.id.super_gift_marquee_avatar_iv);
        super_gift_marquee_avatar_bg = (ImageView) findViewById(R.id.super_gift_marquee_avatar_bg);
        super_gift_marquee_tail = (ImageView) findViewById(R.id.super_gift_marquee_tail);
    }

    private void addComboMarqueeView() {
        combo_marquee_view = inflate(getContext(), R.layout.xy_marquee_combo_gift_layout, null);
        // The container is a FrameLayout, so with WRAP_CONTENT params and no gravity, each marquee
        // view sits at the container's top-left corner, stacked over the others.
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        mContainer.addView(combo_marquee_view, layoutParams);
        combo_marquee_view.setVisibility(INVISIBLE);
        // Same rule as the super gift view: these ids are resolved from this layout, so they must
        // come after the addView call.
        combo_gift_marquee_sender_content = (TextView) findViewById(R.id.combo_gift_marquee_sender_content);
        combo_gift_marquee_host_content = (TextView) findViewById(R.id.combo_gift_marquee_host_content);
        combo_gift_marquee_gift_ico = (ImageView) findViewById(R.id.combo_gift_marquee_gift_ico);
        combo_gift_marquee_combo_numbo = (TextView) findViewById(R.id.combo_gift_marquee_combo_numbo);
        combo_gift_marquee_subtitle_content = (TextView) findViewById(R.id.combo_gift_marquee_subtitle_content);
    }

    private void addBuyGuardMarqueeView() {
        buy_guard_view = inflate(getContext(), R.layout.xy_buy_guard_layout, null);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        mContainer.addView(buy_guard_view, layoutParams);
        buy_guard_view.setVisibility(INVISIBLE);
        img_guard_head = (ImageView) findViewById(R.id.img_guard_head);
        txt_buy_guard_sender_content = (TextView) findViewById(R.id.txt_buy_guard_sender_content);
        txt_buy_guard_host_content = (TextView) findViewById(R.id.txt_buy_guard_host_content);
    }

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
        if (msg != null) {
            // Each segment is coloured separately through getColorText, so name and content
            // colours can differ within one line of text.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Switching on a String needs every case label to be a compile-time constant. That is
            // why these ids stay static final literals.
            switch (msg.gift_id) {
                //获得加权卡
                case MARQUEE_SITE_GET_WEIGHT:
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_get_weight_layout, null);
                    // For a get-weight card, the text reads sender + "在" + host + "直播间获得了1枚加权卡！".
                    // The two names are in #f3917c and the connecting text is in #ffffff.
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
                    // The escape and return-victorious layouts show only the server-built
                    // subtitle_content, in one colour. The sender and host names are not used
                    // here.
                    sb.append(getColorText(msg.subtitle_content, MARQUEE_SITE_ESCAPE_CONTENT_COLOR));
                    break;
                //胜利而归
                case MARQUEE_SITE_OUT:
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_out_layout, null);
                    sb.append(getColorText(msg.subtitle_content, MARQUEE_SITE_OUT_CONTENT_COLOR));
                    break;
                // All three motor gift ids share one layout, the same text and the same frame
                // animation head.
                case MARQUEE_SITE_MOTOR_XINGXIU:
                case MARQUEE_SITE_MOTOR_XINGYAN:
                case MARQUEE_SITE_MOTOR_SITE:
                    cjMarqueeView = inflate(getContext(), R.layout.xy_marquee_site_motor_layout, null);
                    // The head is looked up on cjMarqueeView, the freshly inflated view, before
                    // the view is attached to the container.
                    frame_view_marquee_motor_head = (TextureResFrameAnimView) cjMarqueeView.findViewById(R.id.frame_view_marquee_motor_head);
                    sb.append(getColorText(sender, MARQUEE_SITE_MOTOR_NAME_COLOR));
                    sb.append(getColorText("送", MARQUEE_SITE_MOTOR_CONTENT_COLOR));
                    sb.append(getColorText(msg.host_nick, MARQUEE_SITE_MOTOR_NAME_COLOR));
                    sb.append(getColorText("1个超音速摩托，风驰电掣独步天下！", MARQUEE_SITE_MOTOR_CONTENT_COLOR));
                    int[] marqueeMotorFrameAnimIds = getMarqueeMotorFrameAnimIds();
                    frame_view_marquee_motor_head.setFiles(marqueeMotorFrameAnimIds, 0);
                    frame_view_marquee_motor_head.startFrameAnim();
                    // bringToFront moves the head to the end of its parent's child list, so it
                    // draws on top of the rest of the motor layout.
                    frame_view_marquee_motor_head.bringToFront();
                    break;
            }
            // Runs for every case. Each case must assign cjMarqueeView, because this code adds it
            // to the container and reads its content view.
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            mContainer.addView(cjMarqueeView, layoutParams);
            cjMarqueeView.setVisibility(INVISIBLE);
            // Every layout chosen in the switch must contain R.id.tv_marquee_content. The text is
            // set only after the view is attached.
            tvCjContent = cjMarqueeView.findViewById(R.id.tv_marquee_content);
            tvCjContent.setText(sb);
        }
    }

    private void addFoTiaoQiangMarqueeView(XYMsg.SiteGiftMsg msg, String sendNickName) {
        if (msg != null) {
            mFoTiaoqiangMarqueeView = inflate(getContext(), R.layout.hd_marquee_fou_tiao_qiang_layout, null);
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            mContainer.addView(mFoTiaoqiangMarqueeView, layoutParams);
            mFoTiaoqiangMarqueeView.setVisibility(INVISIBLE);
            // Unlike the super gift and combo views, these ids are resolved on the inflated view
            // itself. That works even though it is already attached.
            mFoTiaoqiangFrameHead = (TextureResFrameAnimView) mFoTiaoqiangMarqueeView.findViewById(R.id.frame_view_marquee_fo_tiao_qiang_head);
            mTvFoTiaoqiangContent = (TextView) mFoTiaoqiangMarqueeView.findViewById(R.id.tv_marquee_content);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(getColorText(sendNickName, MARQUEE_SITE_FO_TIAO_QIANG_NAME_COLOR));
            sb.append(getColorText("请", MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            sb.append(getColorText(msg.host_nick, MARQUEE_SITE_FO_TIAO_QIANG_NAME_COLOR));
            sb.append(getColorText("吃了", MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            // The combo count sits between the host name and the closing text, in the content
            // colour. For a combo of 3, the text reads sender + "请" + host + "吃了" + "3" +
            // "个佛跳墙，快来抢福袋吧！".
            sb.append(getColorText(msg.combo, MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            sb.append(getColorText("个佛跳墙，快来抢福袋吧！", MARQUEE_SITE_FO_TIAO_QIANG_CONTENT_COLOR));
            int[] marqueeFoTiaoQiangFrameAnimIds = getMarqueeFoTiaoQiangFrameAnimIds();
            mFoTiaoqiangFrameHead.setFiles(marqueeFoTiaoQiangFrameAnimIds, 0);
            mFoTiaoqiangFrameHead.startFrameAnim();
            mFoTiaoqiangFrameHead.bringToFront();
            mFoTiaoqiangMarqueeView.setVisibility(INVISIBLE);
            mTvFoTiaoqiangContent.setText(sb);
        }
    }

}
