/*
 * Shows a one-line marquee banner for live-room events: super gifts, gift combos, guard purchases
 * and lucky messages. Each onEventMainThread handler parses a JSON body, wraps it in a
 * MarqueeMessage and enqueues it in a MessageLooper, which hands one message at a time to
 * handleMessage. handleMessage picks a dispatch method that fills a banner view, then slides it in
 * from the right edge, holds it and slides it out to the left. The looper is advanced only when an
 * exit animation ends, or when a banner has no width. The looper moves super gifts ahead of the
 * rest of the queue. Only one banner is on screen at a time because each dispatch runs only after
 * the previous banner has finished.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.i_2;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.xingyan.lib.utils.CommonUtil;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.controller.GiftTemplateController;
import tv.panda.xingyan.xingyan_glue.eventbus.BuyGuardEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftComboEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgClearEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgEvent2;
import tv.panda.xingyan.xingyan_glue.eventbus.LuckyMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.giftanimlib.model.GiftInfo;
import tv.panda.xingyan.xingyan_glue.message.MessageHandler;
import tv.panda.xingyan.xingyan_glue.model.ParcelInfo;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

/**
 * A horizontal scroll view holding a single FrameLayout, in which the banner views are stacked and
 * moved only by translationX animations. It also acts as the MessageHandler that its own looper
 * calls.
 */
public class GiftMarqueeLayout extends HorizontalScrollView implements MessageHandler<GiftMarqueeLayout.MarqueeMessage> {
    private static final String TAG = "GiftMarqueeLayout";

    private ImageView super_gift_marquee_tail;
    private GiftPlayPanelView super_gift_marquee_avatar_iv;
    private ImageView super_gift_marquee_avatar_bg;
    private TextView super_gift_marquee_content_tv;
    /**
     * Inflated once in onFinishInflate and kept for the life of the view. The combo, guard and
     * lucky views are instead inflated again for every message.
     */
    private View super_marquee_view;

    /**
     * One listener instance per banner type is reused for every message of that type. Each
     * dispatch loads fresh state into it with setLooperAndView before starting the animation.
     */
    private LuckyMarqueeAnimListener mLuckyAnimatorListener;

    /**
     * 礼物连送
     */
    private View combo_marquee_view;
    /**
     * These view fields are bound again on every addComboMarqueeView call. They always point at
     * the newest inflated combo banner.
     */
    private TextView combo_gift_marquee_sender_content;
    private TextView combo_gift_marquee_combo_numbo;
    private ImageView combo_gift_marquee_gift_ico;
    private TextView combo_gift_marquee_host_content;
    private TextView combo_gift_marquee_subtitle_content;
    private ComboMarqueeAnimListener mComboOutSoftAnimatorListener;

    /**
     * 开通守护
     */
    private View buy_guard_view;
    private ImageView img_guard_head;
    private TextView txt_buy_guard_sender_content;
    private TextView txt_buy_guard_host_content;
    private GuardMarqueeAnimListener mGuardOutSoftAnimatorListener;

    private ImageView ivLuckyIcon;
    private TextView tvLuckyTitle;
    private TextView tvLuckyContent;
    private View luckyMarqueeView;


    /**
     * The queue shared by all four event types. The animation listeners call back into it to show
     * the next banner.
     */
    private MessageLooper<MarqueeMessage> mXYMsgLooper;
    /**
     * Compared with equals in the gift-combo and guard paths and in the click handlers. setData
     * must therefore run before events arrive.
     */
    private String xid;

    private GiftTemplateController mGiftTemplateController;
    /**
     * Horizontal margin in pixels. It is subtracted from the screen width when deciding whether a
     * banner fits, and added when centring one.
     */
    private int mSpacing = 30;
    private int mScreenWidth;
    /**
     * When true, the gift, combo and lucky handlers drop everything, and the guard handler keeps
     * only events for this room.
     */
    private boolean isAnchor;
    private ViewGroup mContainer;

    public GiftMarqueeLayout(Context context) {
        this(context, null);
    }

    public GiftMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        mScreenWidth = CommonUtil.getScreenWidth(context);
    }

    /**
     * The looper keeps this view as its handler, so handleMessage is called from enqueue and
     * dispatchNext on whatever thread calls those.
     */
    private void init() {
        mXYMsgLooper = new MessageLooper<>(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Banners start translated to getWidth, outside the visible area. With clipping off, they
        // still draw while sliding across the edges.
        setClipChildren(false);
        setClipToPadding(false);

        // The container is matched to the parent's width. Banners inside it are wrap_content, so a
        // banner's measured width can exceed the screen, and the dispatch code then trims it.
        mContainer = new FrameLayout(getContext());
        addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mContainer.setClipChildren(false);
        mContainer.setClipToPadding(false);

        super_marquee_view = inflate(getContext(), XyResources.Layout2.xy_marquee_super_gift_layout, null);
        mContainer.addView(super_marquee_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        super_marquee_view.setVisibility(INVISIBLE);
        // Looked up from this view, not from super_marquee_view. That works because no other
        // banner exists yet when this runs.
        super_gift_marquee_content_tv = (TextView) findViewById(XyResources.Id.super_gift_marquee_content_tv);
        super_gift_marquee_avatar_iv = (GiftPlayPanelView) findViewById(XyResources.Id.super_gift_marquee_avatar_iv);
        super_gift_marquee_avatar_bg = (ImageView) findViewById(XyResources.Id.super_gift_marquee_avatar_bg);
        super_gift_marquee_tail = (ImageView) findViewById(XyResources.Id.super_gift_marquee_tail);

        // The three listeners are built here once and reused by their dispatch methods.
        mComboOutSoftAnimatorListener = new ComboMarqueeAnimListener();
        mGuardOutSoftAnimatorListener = new GuardMarqueeAnimListener();
        mLuckyAnimatorListener = new LuckyMarqueeAnimListener();
    }

    /**
     * Called right after removeMarqueeView has taken any earlier combo, guard or lucky banner out.
     * As a result, the findViewById calls on this view resolve to the new instance and not a stale
     * one. The banner starts invisible until its post callback has measured it.
     */
    private void addComboMarqueeView() {
        combo_marquee_view = inflate(getContext(), XyResources.Layout2.xy_marquee_combo_gift_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mContainer.addView(combo_marquee_view, params);
        combo_marquee_view.setVisibility(INVISIBLE);
        combo_gift_marquee_sender_content = (TextView) findViewById(XyResources.Id.combo_gift_marquee_sender_content);
        combo_gift_marquee_host_content = (TextView) findViewById(XyResources.Id.combo_gift_marquee_host_content);
        combo_gift_marquee_gift_ico = (ImageView) findViewById(XyResources.Id.combo_gift_marquee_gift_ico);
        combo_gift_marquee_combo_numbo = (TextView) findViewById(XyResources.Id.combo_gift_marquee_combo_numbo);
        combo_gift_marquee_subtitle_content = (TextView) findViewById(XyResources.Id.combo_gift_marquee_subtitle_content);
    }

    /**
     * Same pattern as the combo banner: inflate, add invisible, then bind the fields through this
     * view's findViewById.
     */
    private void addBuyGuardMarqueeView() {
        buy_guard_view = inflate(getContext(), XyResources.Layout2.xy_buy_guard_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mContainer.addView(buy_guard_view, params);
        buy_guard_view.setVisibility(INVISIBLE);
        img_guard_head = (ImageView) findViewById(XyResources.Id.img_guard_head);
        txt_buy_guard_sender_content = (TextView) findViewById(XyResources.Id.txt_buy_guard_sender_content);
        txt_buy_guard_host_content = (TextView) findViewById(XyResources.Id.txt_buy_guard_host_content);

    }

    /**
     * Unlike the other two builders, this one looks its children up inside luckyMarqueeView
     * itself.
     */
    private void addLuckyMarqueeView() {
        luckyMarqueeView = inflate(getContext(), XyResources.Layout2.xy_marquee_lucky_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mContainer.addView(luckyMarqueeView, params);
        luckyMarqueeView.setVisibility(INVISIBLE);
        tvLuckyContent = (TextView) luckyMarqueeView.findViewById(XyResources.Id.tv_lucky_marquee_content);
        tvLuckyTitle = (TextView) luckyMarqueeView.findViewById(XyResources.Id.tv_lucky_marquee_header);
        ivLuckyIcon = (ImageView) luckyMarqueeView.findViewById(XyResources.Id.iv_lucky_marquee_ico);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the c call in onDetachedFromWindow. Keep the two in step when changing attach
        // or detach handling.
        XYEventBus.getEventBus().a(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().c(this);
    }

    /**
     * Supplies the room id used to filter events and the template controller used for gift names,
     * icons and effect files. Without a controller, super gifts fall back to default text and
     * combos get no icon lookup.
     */
    public void setData(String xid, GiftTemplateController mGiftTemplateController) {
        this.xid = xid;
        this.mGiftTemplateController = mGiftTemplateController;
    }


    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * Only viewers see super-gift banners. Only parsed gift messages whose data.gift_type is "2"
     * are enqueued, and any other gift type is ignored here.
     */
    public void onEventMainThread(GiftMsgEvent2 event) {
        if (!isAnchor) {
            String msgBody = event.getMsgBody(xid);
            if (msgBody != null) {
                XYMsg<XYMsg.GiftMsg> msg = JsonUtils2.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
                }.getType());
                if (msg != null) {
                    if (msg.data == null) return;
                    // The message goes in the giftMsg slot. That is the slot the looper's poll
                    // moves ahead of the rest of the queue.
                    if ("2".equals(msg.data.gift_type)) {
                        XYMsg<MarqueeMessage> msg2 = new XYMsg<>();
                        msg2.data = new MarqueeMessage(msg, null, null);
                        mXYMsgLooper.enqueue(msg2);
                    }
                }
            }
        }
    }

    public void onEventMainThread(GiftComboEvent event) {
        if (!isAnchor) {
            String msgBody = event.getMsgBody(xid);
            if (msgBody != null) {
                XYMsg<XYMsg.GiftComboMsg> msg = JsonUtils2.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftComboMsg>>() {
                }.getType());
                if (msg != null) {
                    if (msg.data == null) return;
                    // Combo messages whose to equals this room's xid are skipped, so the banner
                    // only announces combos sent to other rooms. Only messages of type "subtitle"
                    // pass.
                    if (xid.equals(msg.to)) return;
                    if ("subtitle".equals(msg.type)) {
                        XYMsg<MarqueeMessage> msg2 = new XYMsg<>();
                        msg2.data = new MarqueeMessage(null, msg, null);
                        mXYMsgLooper.enqueue(msg2);
                    }
                }
            }
        }

    }

    public void onEventMainThread(LuckyMsgEvent event) {
        if (!isAnchor) {
            String msgBody = event.getMsgBody(xid);
            if (msgBody != null) {
                // The lucky body is parsed as a bare LuckyMsg, not an XYMsg envelope. It is
                // wrapped here, and its own xid becomes to, the target room for the click handler.
                XYMsg.LuckyMsg msg = JsonUtils2.fromJson(msgBody, new TypeToken<XYMsg.LuckyMsg>() {
                }.getType());
                if (msg != null) {
                    XYMsg<XYMsg.LuckyMsg> msg1 = new XYMsg<>();
                    msg1.data = msg;
                    msg1.to = msg.xid;
                    XYMsg<MarqueeMessage> msg2 = new XYMsg<>();
                    msg2.data = new MarqueeMessage(msg1);
                    mXYMsgLooper.enqueue(msg2);
                }
            }
        }

    }

    /**
     * 观众端显示所有守护跑道
     * 主播端只显示本直播间的守护跑道
     *
     * @param event BuyGuardEvent
     */
    public void onEventMainThread(BuyGuardEvent event) {
        // Unlike the other handlers, this one runs for anchors too, and it returns early when xid
        // is empty. Example: an anchor in room A receives a guard event for room B, so xid "A"
        // differs from "B" and the event is dropped. A viewer in room A would see it.
        String msgBody = event.getMsgBody(xid);
        if (msgBody == null) return;
        XYMsg.BuyGuardianMsg buyGuarddata = JsonUtils2
                .fromJson(msgBody, XYMsg.BuyGuardianMsg.class);
        if (buyGuarddata == null) return;
        if (!TextUtils.isEmpty(xid)) {
            // 主播端不显示其他直播间开通守护的跑道
            if (!xid.equals(buyGuarddata.xid) && isAnchor) {
                return;
            }
        } else {
            return;
        }
        // The guard payload is wrapped the same way as the lucky payload, with the room from the
        // payload copied into to.
        XYMsg<XYMsg.BuyGuardianMsg> msg1 = new XYMsg<>();
        msg1.data = buyGuarddata;
        msg1.to = buyGuarddata.xid;
        XYMsg<MarqueeMessage> msg2 = new XYMsg<>();
        msg2.data = new MarqueeMessage(null, null, msg1);
        mXYMsgLooper.enqueue(msg2);
    }

    //清空礼物队列
    public final void onEventMainThread(GiftMsgClearEvent event) {
        // Only queued messages are dropped. A banner already animating finishes, and its end
        // callback then finds the queue empty.
        if (event.clearAble(xid)) {
            mXYMsgLooper.clearQueue();
        }
    }

    @Override
    public boolean handleMessage(XYMsg<MarqueeMessage> msg) {
        // Returning false leaves the looper's handling flag false, so the next enqueue dispatches
        // at once.
        if (msg == null) return false;

        // Slots are checked in a fixed order: super gift, combo, guard, lucky. Each constructor
        // call in this view fills only one slot.
        if (msg.data != null && msg.data.giftMsg != null) {
            dispatchSuperGiftMsg(msg.data.giftMsg);
        } else if (msg.data != null && msg.data.comboMsg != null) {
            dispatchComboGiftMsg(msg.data.comboMsg);
        } else if (msg.data != null && msg.data.guardMsg != null) {
            dispatchBuyGuardMsg(msg.data.guardMsg);
        } else if (msg.data != null && msg.data.luckyMsg != null) {
            dispatchLuckyMsg(msg.data.luckyMsg);
        }
        // True marks the looper as busy. The flag is cleared only when a later dispatchNext finds
        // the queue empty.
        return true;
    }

    /**
     * The super banner is never removed. It is only hidden by its own listener, while the other
     * three are discarded and rebuilt per message.
     */
    private void removeMarqueeView() {
        if (buy_guard_view != null && mContainer != null) {
            mContainer.removeView(buy_guard_view);
        }
        if (luckyMarqueeView != null && mContainer != null) {
            mContainer.removeView(luckyMarqueeView);
        }
        if (combo_marquee_view != null && mContainer != null) {
            mContainer.removeView(combo_marquee_view);
        }
    }

    /**
     * Builds a fresh lucky banner, fills in title, content and title colour, wires its click, then
     * defers measuring and animation to post. Returning early on null data performs no animation.
     */
    private void dispatchLuckyMsg(final XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) return;
        final XYMsg.LuckyMsg data = msg.data;
        if (data == null) return;
        removeMarqueeView();
        addLuckyMarqueeView();
        if (!TextUtils.isEmpty(data.title)) {
            tvLuckyTitle.setText(data.title);
        }
        if (!TextUtils.isEmpty(data.text)) {
            // Tabs, carriage returns and newlines are stripped, and the result is written back
            // into data.text. The cleaned text is then trimmed and rendered as HTML, which keeps
            // the banner on one line.
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.text);
            String resultStr = m.replaceAll("");
            data.text = resultStr;
            tvLuckyContent.setText(Html.fromHtml(data.text.trim()));
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string. In that case the
        // title keeps its layout colour and the banner still plays.
        try {
            if (!TextUtils.isEmpty(data.colortitle)) {
                tvLuckyTitle.setTextColor(Color.parseColor(data.colortitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        luckyMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click does nothing when the lucky event belongs to the current room. Otherwise
                // the room activity is started with msg.to as idRoom, and the current Activity is
                // finished.
                if (!xid.equals(data.xid)) {
                    // The room activity is started before the current activity is finished.
                    try {
                        String roomXid = msg.to;
                        // The room activity is resolved by class name at run time. If the class is
                        // absent the exception is printed and the click does nothing.
                        Class<?> liveActivity = Class.forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");
                        Intent intent = new Intent(getContext(),
                                liveActivity);
                        Bundle bundle = new Bundle();
                        bundle.putString("display_type", "2");
                        bundle.putString("style_type", "301");
                        bundle.putString("idRoom", roomXid);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Posted so the freshly added banner has been measured before its width is read. Reading
        // it synchronously right after addView would give 0.
        post(new Runnable() {
            @Override
            public void run() {
                luckyMarqueeView.setVisibility(VISIBLE);
                int width = getWidth();
                int viewWidth = luckyMarqueeView.getWidth();
                // A banner that still has no width is discarded and the queue moves on, so one bad
                // message cannot stall the looper.
                if (viewWidth <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.dispatchNext();
                    return;
                }
                int offset = 30;
                // diff is how far the banner overflows the screen less the spacing. Example:
                // screen 1080, spacing 30, banner 1200 gives diff 150, so the inner content area
                // is narrowed by 150 and the banner stops at offset 30.
                int diff = viewWidth - (mScreenWidth - mSpacing);
                if (diff > 0) {
                    // 需要滚动
                    // 缩小内容宽度
                    do {
                        if (luckyMarqueeView != null) {
                            // The do-while(false) runs its body exactly once. It narrows the
                            // rl_lucky_marquee_content layout by diff so the visible banner fits
                            // on screen.
                            RelativeLayout content = (RelativeLayout) luckyMarqueeView.findViewById(XyResources.Id.rl_lucky_marquee_content);
                            RelativeLayout.LayoutParams lp
                                    = (RelativeLayout.LayoutParams) content.getLayoutParams();

                            lp.width = content.getWidth() - diff;
                            content.setLayoutParams(lp);
                        }
                    } while (false);
                } else {
                    // A banner that fits is centred. Example: container 1080, banner 800, spacing
                    // 30 gives (1080-800+30)/2 = 155. A negative result is clamped to 0.
                    offset = (width - viewWidth + mSpacing) / 2;
                    if (offset < 0) {
                        offset = 0;
                    }
                }
                // Linear slide from the container's right edge to the resting offset over 2.5 s.
                // The listener then handles the inner scroll, the hold and the exit.
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(luckyMarqueeView,
                        "translationX", width, offset)
                        .setDuration(2500);
                inAnim.setInterpolator(new LinearInterpolator());
                // Stores the looper, the view and the resting offset, which is the start point of
                // the exit slide.
                mLuckyAnimatorListener.setLooperAndView(mXYMsgLooper, luckyMarqueeView, offset);
                // The extra views are set only when the banner overflows. setExtraViews maps
                // tvLuckyContent to the listener's hostTextRef, so that is the one view scrolled
                // by diff.
                if (diff > 0) {
                    // 需要滚动
                    // 设置需要移动的view
                    mLuckyAnimatorListener.setExtraViews(tvLuckyTitle, ivLuckyIcon, tvLuckyContent, diff);
                }
                inAnim.addListener(mLuckyAnimatorListener);
                inAnim.start();
            }
        });

    }

    /**
     * Builds a fresh guard banner, styles it by badge type, fills the two nicknames and runs the
     * same measure, trim and slide sequence as the other banners.
     */
    private void dispatchBuyGuardMsg(final XYMsg<XYMsg.BuyGuardianMsg> msg) {
        if (msg == null) return;
        final XYMsg.BuyGuardianMsg data = msg.data;
        if (data == null) return;

        removeMarqueeView();
        addBuyGuardMarqueeView();

        // A click listener is attached only when the guard event is for another room. Clicking it
        // opens that room and finishes the current Activity.
        if (!xid.equals(msg.to)) {
            buy_guard_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String roomXid = msg.to;
                        Class<?> liveActivity = Class.forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");
                        Intent intent = new Intent(getContext(),
                                liveActivity);
                        Bundle bundle = new Bundle();
                        bundle.putString("display_type", "2");
                        bundle.putString("style_type", "301");
                        bundle.putString("idRoom", roomXid);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // Found through this view, after the earlier banner was removed, so it is the header of
        // the new guard banner.
        RelativeLayout layout_buy_guard_send = (RelativeLayout) findViewById(XyResources.Id.layout_buy_guard_send);
        // "guard_badge_1" selects the month head image and background, and "guard_badge_2" the
        // year head image with xy_buy_guard_head_bg. Any other type keeps the layout's own images.
        if (data.guard.type.equals("guard_badge_1")) { //month guard
            img_guard_head.setImageResource(
                    XyResources.Drawable2.xy_guard_marquee_head_month);
            if (layout_buy_guard_send != null) {
                layout_buy_guard_send.setBackgroundResource(XyResources.Drawable2.xy_buy_guard_head_month_bg);
            }
        } else if (data.guard.type.equals("guard_badge_2")) {
            img_guard_head.setImageResource(
                    XyResources.Drawable2.xy_guard_marquee_head_year);
            if (layout_buy_guard_send != null) {
                layout_buy_guard_send.setBackgroundResource(XyResources.Drawable2.xy_buy_guard_head_bg);
            }
        }
        txt_buy_guard_sender_content.setText(data.user.nick_name);
        txt_buy_guard_host_content.setText(data.host.nick_name);

        // Deferred until layout has run, for the same measurement reason as in the lucky path.
        post(new Runnable() {
            @Override
            public void run() {
                buy_guard_view.setVisibility(VISIBLE);
                int width = getWidth();
                int viewWidth = buy_guard_view.getWidth();
                if (viewWidth <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.dispatchNext();
                    return;
                }
                int offset = 30;
                int diff = viewWidth - (mScreenWidth - mSpacing);
                if (diff > 0) {
                    // When the banner overflows, the layout_buy_guard_scroll area is narrowed by
                    // diff. This is a different id from the header styled above.
                    RelativeLayout layout_buy_guard_send = (RelativeLayout) findViewById(XyResources.Id.layout_buy_guard_scroll);
                    if (layout_buy_guard_send != null) {
                        RelativeLayout.LayoutParams lp
                                = (RelativeLayout.LayoutParams) layout_buy_guard_send.getLayoutParams();
                        lp.width = layout_buy_guard_send.getWidth() - diff;
                        layout_buy_guard_send.setLayoutParams(lp);
                    }
                } else {
                    offset = (width - viewWidth + mSpacing) / 2;
                    if (offset < 0) {
                        offset = 0;
                    }
                }
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(buy_guard_view,
                        "translationX", width, offset)
                        .setDuration(2500);
                inAnim.setInterpolator(new LinearInterpolator());
                // When the banner fits, setLooperAndView resets the listener's inner offset to 0,
                // so no inner scroll happens. The check below restores it only on overflow.
                mGuardOutSoftAnimatorListener.setLooperAndView(mXYMsgLooper, buy_guard_view, offset);
                if (diff > 0) {
                    // 需要滚动
                    mGuardOutSoftAnimatorListener.setExtraViews(txt_buy_guard_host_content, diff);
                }
                inAnim.addListener(mGuardOutSoftAnimatorListener);
                inAnim.start();
            }
        });
    }

    /**
     * Builds a fresh combo banner with sender, host, gift icon, combo count and subtitle, then
     * measures and animates it. A missing from leaves the sender text null.
     */
    private void dispatchComboGiftMsg(final XYMsg<XYMsg.GiftComboMsg> msg) {
        if (msg == null) return;
        final XYMsg.GiftComboMsg data = msg.data;
        if (data == null) return;
        XYMsg.RoomMsgUser from = msg.from;
        String fromNick = null;
        if (from != null) {
            fromNick = from.nick;
        }

        removeMarqueeView();
        addComboMarqueeView();
        // Every combo banner is clickable. The handler opens msg.to's room, which the event filter
        // guarantees is not this room, then finishes the current Activity.
        combo_marquee_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String roomXid = msg.to;
                    Class<?> liveActivity = Class.forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");
                    Intent intent = new Intent(getContext(),
                            liveActivity);
                    Bundle bundle = new Bundle();
                    bundle.putString("display_type", "2");
                    bundle.putString("style_type", "301");
                    bundle.putString("idRoom", roomXid);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        combo_gift_marquee_sender_content.setText(fromNick);
        // The trailing space, and the padding around the count below, separate adjacent TextViews
        // in the one-line layout.
        combo_gift_marquee_host_content.setText(data.host_nick + " ");

        // The icon URL is taken from the gift template when the id matches a gift, otherwise from
        // the parcel icon. If neither matches, the icon view keeps its layout image.
        if (mGiftTemplateController != null) {
            GiftInfo.IconBean.AndroidBean giftById = mGiftTemplateController.getGiftById(data.gift_id);
            if (giftById != null) {
                final String chat = giftById.getChat();
                i_2.b(getContext().getApplicationContext())
                        .a(chat)
                        .j()
                        .a(XyResources.Drawable2.xy_gift_img)
                        .b(XyResources.Drawable2.xy_gift_img)
                        .a(combo_gift_marquee_gift_ico);
            } else {
                ParcelInfo.Icon.Android parcelInfoIconAndroidById = mGiftTemplateController.getParcelInfoIconAndroidById(data.gift_id);
                if (parcelInfoIconAndroidById != null) {
                    final String chat = parcelInfoIconAndroidById.chat;
                    i_2.b(getContext().getApplicationContext())
                            .a(chat)
                            .j()
                            .a(XyResources.Drawable2.xy_gift_img)
                            .b(XyResources.Drawable2.xy_gift_img)
                            .a(combo_gift_marquee_gift_ico);
                }
            }
        }
        // Example: combo 5 shows " X5 ".
        combo_gift_marquee_combo_numbo.setText(" X" + data.combo + " ");
        String subtitle = data.subtitle_content;
        // An empty or null subtitle falls back to the built-in phrase, so the subtitle slot is
        // never blank.
        if (subtitle == null || "".equals(subtitle)) {
            subtitle = "快来围观啦！";
        }
        combo_gift_marquee_subtitle_content.setText(subtitle);

        // Same deferred measure step as the other banners. Here overflow narrows the
        // layout_combo_send_scroll area.
        post(new Runnable() {
            @Override
            public void run() {
                combo_marquee_view.setVisibility(VISIBLE);
                int width = getWidth();
                int viewWidth = combo_marquee_view.getWidth();
                if (viewWidth <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.dispatchNext();
                    return;
                }
                int offset = 30;
                int diff = viewWidth - (mScreenWidth - mSpacing);
                if (diff > 0) {
                    RelativeLayout layout_combo_send_view = (RelativeLayout) findViewById(XyResources.Id.layout_combo_send_scroll);
                    if (layout_combo_send_view != null) {
                        RelativeLayout.LayoutParams lp
                                = (RelativeLayout.LayoutParams) layout_combo_send_view.getLayoutParams();
                        lp.width = layout_combo_send_view.getWidth() - diff;
                        layout_combo_send_view.setLayoutParams(lp);
                    }
                } else {
                    offset = (width - viewWidth + mSpacing) / 2;
                    if (offset < 0) {
                        offset = 0;
                    }
                }
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(combo_marquee_view,
                        "translationX", width, offset)
                        .setDuration(2500);
                inAnim.setInterpolator(new LinearInterpolator());
                // The reused listener gets this banner's offset. The four trailing views and diff
                // are passed only on overflow, and the listener later scrolls them left.
                mComboOutSoftAnimatorListener.setLooperAndView(mXYMsgLooper, combo_marquee_view, offset);
                if (diff > 0) {
                    mComboOutSoftAnimatorListener.setExtraViews(combo_gift_marquee_host_content, combo_gift_marquee_gift_ico,
                            combo_gift_marquee_combo_numbo, combo_gift_marquee_subtitle_content, diff);
                }
                inAnim.addListener(mComboOutSoftAnimatorListener);
                inAnim.start();
            }
        });

    }

    /**
     * Fills the permanent super-gift banner and plays an in, hold, out sequence through one
     * AnimatorSet. The boolean result is true once the animation has been scheduled. handleMessage
     * does not use it.
     */
    private boolean dispatchSuperGiftMsg(final XYMsg<XYMsg.GiftMsg> msg) {

        if (msg == null) return false;
        final XYMsg.GiftMsg data = msg.data;
        if (data == null) return false;
        XYMsg.RoomMsgUser from = msg.from;
        String fromNick = null;
        if (from != null) {
            fromNick = from.nick;
        }

        // The click listener is replaced on every super gift, so only the latest message's room is
        // used.
        super_marquee_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the other banners, the current Activity is finished before the target is
                // resolved. It is still finished even if neither class exists.
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }

                String roomXid = msg.to;

                // Tries the first activity class name and, on ClassNotFoundException, the second.
                // If both are missing, nothing is started.
                Class<?> broadcastReceiverClass = null;
                try {
                    broadcastReceiverClass = Class
                            .forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    try {
                        broadcastReceiverClass = Class
                                .forName("tv.panda.xingyan.xingyan_sdk.LiveActivity");
                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                if (broadcastReceiverClass != null) {
                    Intent intent = new Intent(getContext(),
                            broadcastReceiverClass);
                    Bundle bundle = new Bundle();
                    bundle.putString("display_type", "2");
                    bundle.putString("style_type", "301");
                    bundle.putString("idRoom", roomXid);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }

            }
        });
        String host_nick = data.host_nick;

        String effectContent;
        String givegift;
        String[] superGiftContent;

        // The effect text comes from the template. The default phrase is used when that text is
        // null or empty.
        if (mGiftTemplateController != null) {
            effectContent = mGiftTemplateController.getEffect3ContentById(data.gift_id);
            if (effectContent == null || effectContent.equals("")) {
                effectContent = "看了一场流星雨！";
            }
            givegift = data.gift_name;
            // The effect text is split around the gift name, so the name can be coloured
            // separately when the line is rebuilt below.
            superGiftContent = splitGiftInfo(effectContent, givegift);
            GiftInfo.IconBean.AndroidBean giftById = mGiftTemplateController.getGiftById(data.gift_id);
            if (giftById != null) {
                String effect3_roll = giftById.getEffect3_roll();
                ImageLoaderUtils.load(super_gift_marquee_avatar_bg, XyResources.Drawable2.xy_super_gift_marquee_bg, XyResources.Drawable2.xy_super_gift_marquee_bg, effect3_roll);
                String effect3_tail = giftById.getEffect3_tail();
                ImageLoaderUtils.load(super_gift_marquee_tail, XyResources.Drawable2.xy_super_gift_star, XyResources.Drawable2.xy_super_gift_star, effect3_tail);

            }
            // The effect3 files for this gift go to the avatar panel view, and the selected state
            // is set to true.
            File[] effect3ById = mGiftTemplateController.getEffect3ById(data.gift_id);
            super_gift_marquee_avatar_iv.setFiles(effect3ById);
            super_gift_marquee_avatar_iv.setSelected(true);

        } else {
            // Without a controller, the gift name is empty and no split is made, so the line is
            // just nicknames plus the default effect text.
            givegift = "";
            superGiftContent = null;
            effectContent = "看了一场流星雨！";
        }
        // The default line is "<sender> 陪 <host> <effect>". It is replaced below when the split
        // found the gift name.
        String str2 = fromNick + " 陪 " + host_nick + " " + effectContent;
        String front;
        // Only the first two pieces are used. The line becomes front + gift name + the text after
        // the first match.
        if (superGiftContent != null && superGiftContent.length >= 2) {
            front = superGiftContent[0];
            String content2 = superGiftContent[1];
            str2 = fromNick + " 陪 " + host_nick + " " + front + givegift + content2;
        } else {
            front = "";
        }
        // Spans are placed by recomputing prefix lengths. Example: sender "Ann", host "Bo" colours
        // 0..3 for the sender and 6..8 for the host, because "Ann 陪 " is 6 chars long.
        SpannableStringBuilder spanStr2 = new SpannableStringBuilder(str2);
        if (!TextUtils.isEmpty(fromNick)) {
            spanStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")), 0, fromNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")), (fromNick + " 陪 ").length(), (fromNick + " 陪 " + host_nick).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!front.equals("")) {
            // The gift-name span starts right after the front text and ends after givegift. It is
            // applied only when front is non-empty, which also guarantees superGiftContent is
            // non-null.
            spanStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")), (fromNick + " 陪 " + host_nick + " " + superGiftContent[0]).length(), (fromNick + " 陪 " + host_nick + " " + superGiftContent[0] + givegift).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super_gift_marquee_content_tv.setText(spanStr2);


        post(new Runnable() {
            @Override
            public void run() {
                super_marquee_view.setVisibility(VISIBLE);

                int translateIn = getWidth();
                int width = super_marquee_view.getWidth();
                // An unmeasured super banner is hidden again, not removed, and the next message is
                // dispatched.
                if (width <= 0) {
                    super_marquee_view.setVisibility(INVISIBLE);
                    mXYMsgLooper.dispatchNext();
                    return;
                }
                // The super banner is simply centred in the container, without the spacing term
                // and without trimming. Example: 1080 and 700 give 190. A wider banner rests at 0.
                int staticLeft = (getWidth() - width)
                        / 2;
                if (staticLeft < 0) {
                    staticLeft = 0;
                }
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(super_marquee_view,
                        "translationX", translateIn, staticLeft)
                        .setDuration(2500);
                // The exit runs from the resting position to minus the banner's width, which puts
                // its right edge at the container's left edge.
                ObjectAnimator outAnim = ObjectAnimator.ofFloat(super_marquee_view,
                        "translationX", staticLeft, -super_marquee_view.getWidth())
                        .setDuration(2500);
                // The 3 s start delay is the hold time at the centre. playSequentially then starts
                // it after the 2.5 s entry, about 8 s in total.
                outAnim.setStartDelay(3000);
                AnimatorSet set = new AnimatorSet();
                set.playSequentially(inAnim, outAnim);
                set.setInterpolator(new LinearInterpolator());
                // A new listener is made per message. It hides the banner and advances the looper
                // when the whole set ends.
                set.addListener(new MarqueeHideListener(mXYMsgLooper, super_marquee_view));
                set.start();
            }
        });

        return true;
    }

    /**
     * Splits giftInfo at every occurrence of giftName. Example: "sent a rocket to the moon" with
     * "rocket" gives ["sent a ", " to the moon"]. A null argument gives null, and an empty or
     * absent name gives a single-element array holding giftInfo.
     */
    private String[] splitGiftInfo(String giftInfo, String giftName) {

        String s = giftInfo;
        if (s == null || giftName == null) return null;
        List<String> strings = new ArrayList<>();
        // The length check stops an infinite loop, because an empty name would match at index 0
        // forever without shrinking s.
        while (giftName.length() > 0 && s.indexOf(giftName) != -1) {
            strings.add(s.substring(0, s.indexOf(giftName)));
            s = s.substring(s.indexOf(giftName) + giftName.length());
        }
        strings.add(s);
        return strings.toArray(new String[]{});
    }


    /**
     * A tagged union of the four banner payloads. The three-argument constructor is called with
     * one non-null slot, and the one-argument constructor sets only luckyMsg.
     */
    public static class MarqueeMessage {
        public MarqueeMessage(XYMsg<XYMsg.GiftMsg> giftMsg, XYMsg<XYMsg.GiftComboMsg> comboMsg, XYMsg<XYMsg.BuyGuardianMsg> guardMsg) {
            this.giftMsg = giftMsg;
            this.comboMsg = comboMsg;
            this.guardMsg = guardMsg;
        }

        public MarqueeMessage(XYMsg<XYMsg.LuckyMsg> msg) {
            this.luckyMsg = msg;
        }

        public XYMsg<XYMsg.GiftMsg> giftMsg;
        public XYMsg<XYMsg.GiftComboMsg> comboMsg;
        public XYMsg<XYMsg.BuyGuardianMsg> guardMsg;

        public XYMsg<XYMsg.LuckyMsg> luckyMsg;
    }

    /**
     * A FIFO queue that runs one message at a time, except that super gifts jump ahead. The
     * handling flag blocks new dispatches until a completion callback calls dispatchNext on an
     * empty queue.
     */
    public class MessageLooper<T> {
        /**
         * Held softly, so the looper does not by itself keep the handler alive. If the handler is
         * gone, dispatchNext still removes a message but does not change handling.
         */
        private SoftReference<MessageHandler<T>> handlerRef;
        private List<XYMsg<T>> pending = new ArrayList<>();
        private boolean handling;

        public MessageLooper(MessageHandler<T> handler) {
            handlerRef = new SoftReference<>(handler);
        }

        /**
         * Null messages are ignored. A message arriving while another banner plays only waits in
         * the queue.
         */
        public void enqueue(XYMsg<T> msg) {
            if (pending == null || msg == null) return;
            pending.add(msg);
            dispatchIfIdle();
        }

        private void dispatchIfIdle() {
            if (!handling) {
                dispatchNext();
            }
        }

        /**
         * Takes the next message and records whether the handler started work on it. With an empty
         * queue, the looper is marked idle so the next enqueue dispatches directly.
         */
        public void dispatchNext() {
            XYMsg<T> msg = pollSuperGiftMsg();
            if (msg != null) {
                if (handlerRef != null && handlerRef.get() != null) {
                    handling = handlerRef.get().handleMessage(msg);
                }
            } else {
                handling = false;
            }
        }

        /**
         * Returns the first queued message with a super gift, or the oldest message if there is
         * none. Example: queue [combo, guard, gift] returns the gift and leaves [combo, guard].
         * The data cast ties this looper to MarqueeMessage payloads.
         */
        private XYMsg<T> pollSuperGiftMsg() {
            if (pending == null || pending.size() <= 0) return null;
            int pos = 0;
            for (int i = 0; i < pending.size(); i++) {
                MarqueeMessage data = (MarqueeMessage) pending.get(i).data;
                // 优先处理超级礼物
                if (data != null && data.giftMsg != null) {
                    pos = i;
                    break;
                }
            }
            return pending.remove(pos);
        }

        /**
         * Empties pending without touching handling. A banner still on screen will call
         * dispatchNext, which then resets the flag.
         */
        public void clearQueue() {
            if (pending != null && pending.size() > 0) {
                pending.clear();
            }

        }
    }

    /**
     * End-of-sequence callback for super banners. It hides the banner and then advances the queue,
     * which keeps the one-banner-at-a-time rule. Both targets are held softly and skipped if
     * already collected.
     */
    private static class MarqueeHideListener implements Animator.AnimatorListener {
        private SoftReference<MessageLooper<MarqueeMessage>> looperRef;
        private SoftReference<View> viewRef;

        public MarqueeHideListener(MessageLooper<MarqueeMessage> looper, View view) {
            looperRef = new SoftReference<>(looper);
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // hide marquee view
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setVisibility(INVISIBLE);
            }

            // callback
            if (looperRef != null && looperRef.get() != null) {
                looperRef.get().dispatchNext();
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
     * Drives the rest of a combo banner's life after its entry slide: an optional inner scroll of
     * the overflowing content, then a delayed exit, then the next queue dispatch. The instance is
     * shared across combo messages, so every field is overwritten per message.
     */
    private static class ComboMarqueeAnimListener implements Animator.AnimatorListener {
        private SoftReference<MessageLooper<MarqueeMessage>> looperRef;
        private SoftReference<View> viewRef;
        private SoftReference<TextView> hostTextRef;
        private SoftReference<ImageView> giftIconRef;
        private SoftReference<TextView> comboTextRef;
        private SoftReference<TextView> subtitleRef;
        private int viewOffset;
        /**
         * Pixels the inner content must move left to reveal overflowed text. It is 0 when the
         * banner fits.
         */
        private int innerOffset;

        public ComboMarqueeAnimListener() {
        }

        /**
         * Clears innerOffset so a fitting banner does not reuse the previous message's scroll
         * distance.
         */
        public void setLooperAndView(MessageLooper<MarqueeMessage> looper, View view, int offset) {
            looperRef = new SoftReference<>(looper);
            viewRef = new SoftReference<>(view);
            viewOffset = offset;
            innerOffset = 0;
        }

        public void setExtraViews(TextView hostText, ImageView giftIcon,
                                  TextView comboText, TextView subtitle, int offset) {
            hostTextRef = new SoftReference<>(hostText);
            giftIconRef = new SoftReference<>(giftIcon);
            comboTextRef = new SoftReference<>(comboText);
            subtitleRef = new SoftReference<>(subtitle);
            innerOffset = offset;
        }

        /**
         * Runs only if the banner and all four inner views are still reachable. The static sender
         * label and the four views move left together by innerOffset over 3 s, which matches the
         * exit's start delay.
         */
        private void slideInnerViews() {
            if (viewRef != null && viewRef.get() != null
                    && hostTextRef != null && hostTextRef.get() != null
                    && giftIconRef != null && giftIconRef.get() != null
                    && comboTextRef != null && comboTextRef.get() != null
                    && subtitleRef != null && subtitleRef.get() != null) {
                ObjectAnimator anim1 = ObjectAnimator.ofFloat((TextView) viewRef.get().findViewById(XyResources.Id.combo_gift_marquee_send_static),
                        "translationX", 0, -innerOffset);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(hostTextRef.get()
                        , "translationX", 0, -innerOffset);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(giftIconRef.get()
                        , "translationX", 0, -innerOffset);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(comboTextRef.get()
                        , "translationX", 0, -innerOffset);
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(subtitleRef.get()
                        , "translationX", 0, -innerOffset);

                AnimatorSet animSet = new AnimatorSet();
                animSet.play(anim1).with(anim2).with(anim3).with(anim4).with(anim5);
                animSet.setDuration(3000);
                animSet.start();

                // A negative right margin equal to the scroll lets the subtitle extend past the
                // trimmed container, so its hidden tail can come into view during the slide.
                ViewGroup.MarginLayoutParams lp
                        = (ViewGroup.MarginLayoutParams) subtitleRef.get().getLayoutParams();
                lp.rightMargin = -innerOffset;
                subtitleRef.get().setLayoutParams(lp);


            }
        }

        /**
         * Holds the banner at startX for 3 s, then slides it off to the left over 2.5 s. The queue
         * advances only when this exit ends.
         */
        private void slideOutView(int startX) {
            if (viewRef == null || viewRef.get() == null) return;
            ObjectAnimator anim = ObjectAnimator.ofFloat(viewRef.get(),
                    "translationX", startX, -viewRef.get().getWidth())
                    .setDuration(2500);
            anim.setStartDelay(3000);
            anim.start();
            // The listener is attached just after start. It still receives the end callback, which
            // arrives at least 5.5 s later.
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (looperRef != null && looperRef.get() != null) {
                        looperRef.get().dispatchNext();
                    }
                }
            });

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Called when the entry slide ends. The inner scroll and the exit's 3 s delay run in
         * parallel, so the content finishes scrolling as the exit begins.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (innerOffset > 0) {
                slideInnerViews();
            }

            slideOutView(viewOffset);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Lucky-banner counterpart of the combo listener. Its inner scroll moves one text view, the
     * one passed as hostText.
     */
    private static class LuckyMarqueeAnimListener implements Animator.AnimatorListener {
        private SoftReference<MessageLooper<MarqueeMessage>> looperRef;
        private SoftReference<View> viewRef;
        private SoftReference<TextView> hostTextRef;
        private SoftReference<ImageView> iconRef;
        private SoftReference<TextView> textRef;
        private int viewOffset;
        private int innerOffset;

        public LuckyMarqueeAnimListener() {
        }

        /**
         * Unlike the combo and guard listeners, this method leaves innerOffset as it was.
         */
        public void setLooperAndView(MessageLooper<MarqueeMessage> looper, View view, int offset) {
            looperRef = new SoftReference<>(looper);
            viewRef = new SoftReference<>(view);
            viewOffset = offset;
        }

        /**
         * Parameter order is text, icon, host text. The dispatch passes title, icon and content,
         * so hostTextRef ends up holding the content TextView.
         */
        public void setExtraViews(TextView textView, ImageView icon,
                                  TextView hostText, int offset) {
            hostTextRef = new SoftReference<>(hostText);
            iconRef = new SoftReference<>(icon);
            textRef = new SoftReference<>(textView);
            innerOffset = offset;
        }

        /**
         * All three references must still be reachable, but only hostTextRef is moved.
         */
        private void slideInnerViews() {
            if (viewRef != null && viewRef.get() != null
                    && textRef != null && textRef.get() != null
                    && iconRef != null && iconRef.get() != null
                    && hostTextRef != null && hostTextRef.get() != null) {

                // The negative right margin is applied before the animation starts, so the text
                // can extend past its trimmed parent while it slides.
                ViewGroup.MarginLayoutParams lp
                        = (ViewGroup.MarginLayoutParams) hostTextRef.get().getLayoutParams();
                lp.rightMargin = -innerOffset;
                hostTextRef.get().setLayoutParams(lp);

                ObjectAnimator anim4 = ObjectAnimator.ofFloat(hostTextRef.get()
                        , "translationX", 0, -innerOffset);



                AnimatorSet animSet = new AnimatorSet();
                animSet.play(anim4);
                animSet.setDuration(3000);
                animSet.start();



            }
        }

        private void slideOutView(int startX) {
            if (viewRef == null || viewRef.get() == null) return;
            ObjectAnimator anim = ObjectAnimator.ofFloat(viewRef.get(),
                    "translationX", startX, -viewRef.get().getWidth())
                    .setDuration(2500);
            anim.setStartDelay(3000);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (looperRef != null && looperRef.get() != null) {
                        looperRef.get().dispatchNext();
                    }
                }
            });

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Same sequence as the combo listener: optional inner scroll, then the delayed exit that
         * advances the queue.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (innerOffset > 0) {
                slideInnerViews();
            }

            slideOutView(viewOffset);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }


    /**
     * Guard-banner counterpart of the combo listener, with one supplied text view and two views
     * looked up inside the banner.
     */
    private static class GuardMarqueeAnimListener implements Animator.AnimatorListener {
        private SoftReference<MessageLooper<MarqueeMessage>> looperRef;
        private SoftReference<View> viewRef;
        private SoftReference<TextView> textRef;

        private int viewOffset;
        private int innerOffset;

        public GuardMarqueeAnimListener() {
        }

        public void setLooperAndView(MessageLooper<MarqueeMessage> looper, View view, int offset) {
            looperRef = new SoftReference<>(looper);
            viewRef = new SoftReference<>(view);
            viewOffset = offset;
            innerOffset = 0;
        }

        /**
         * The only way to get a positive innerOffset. setLooperAndView resets it to 0 for each
         * banner.
         */
        public void setExtraViews(TextView content, int offset) {

            textRef = new SoftReference<>(content);
            innerOffset = offset;
        }

        private void slideInnerViews() {
            if (viewRef != null && viewRef.get() != null && textRef != null && textRef.get() != null) {
                // The static sender label, the host nickname and the info line move left by
                // innerOffset together over 3 s.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(viewRef.get().findViewById(XyResources.Id.txt_buy_guard_send_static),
                        "translationX", 0, -innerOffset);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(textRef.get()
                        , "translationX", 0, -innerOffset);
                // Looked up inside the current banner, so a replaced banner's views are never
                // animated.
                final TextView txt_buy_guard_marquee_info =
                        (TextView) viewRef.get().findViewById(XyResources.Id.txt_buy_guard_marquee_info);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(txt_buy_guard_marquee_info, "translationX", 0, -innerOffset);

                AnimatorSet animSet = new AnimatorSet();
                animSet.play(anim1).with(anim2).with(anim3);
                animSet.setDuration(3000);
                animSet.start();

                // The info line gets a negative right margin equal to the scroll distance, so its
                // clipped end can slide into view.
                ViewGroup.MarginLayoutParams lp
                        = (ViewGroup.MarginLayoutParams) txt_buy_guard_marquee_info.getLayoutParams();
                lp.rightMargin = -innerOffset;
                txt_buy_guard_marquee_info.setLayoutParams(lp);
            }
        }

        private void slideOutView(int startX) {
            if (viewRef == null || viewRef.get() == null) return;
            ObjectAnimator anim = ObjectAnimator.ofFloat(viewRef.get(),
                    "translationX", startX, -viewRef.get().getWidth())
                    .setDuration(2500);
            anim.setStartDelay(3000);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (looperRef != null && looperRef.get() != null) {
                        looperRef.get().dispatchNext();
                    }
                }
            });

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Runs when the entry slide ends. The queue advances only after slideOutView's exit
         * finishes, about 5.5 s later.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (innerOffset > 0) {
                slideInnerViews();
            }
            slideOutView(viewOffset);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


}
