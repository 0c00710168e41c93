/*
 * Shows a scrolling comment overlay for one live room, filled only from event-bus messages and
 * never from a preloaded source. Room "enter" messages and chat messages whose room matches roomId
 * become styled BaseDanmaku items. Each item is queued half a second after the current play time.
 * The constructor builds one shared DanmakuContext. Attaching to a window registers on the bus and
 * prepares with an empty parser, the prepared callback starts playback, and detaching unregisters
 * and stops. The nested DanmakuStuffer draws each item through an inflated item layout, adding a
 * nickname prefix, a hero bubble background and an avatar when the item carries a message tag.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.danmu.GradientSpan;
import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.CircleBitmapDrawable;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EmotionSpanMatcher;

public class LivePanelDanmakuView extends DanmakuView {

    /**
     * Built once in the constructor, then used by prepare and by every createDanmaku call, so all
     * items share its style, speed and line limits.
     */
    private DanmakuContext danmakuContext;
    /**
     * Read by getHeroBubbleDrawable without a null check, so setGiftTemplateController must run
     * before any tagged chat item whose hero is non-null is drawn.
     */
    private GiftTemplateController giftTemplateController;
    /**
     * Key passed to the event getters so that only this room's messages produce items; it stays
     * null until setRoomid is called.
     */
    private String roomId;
    /**
     * Passed with the stuffer to setCacheStuffer. Both callbacks are empty, so nothing is prepared
     * or released per item here.
     */
    private BaseCacheStuffer.Proxy stuffProxy = new BaseCacheStuffer.Proxy() {

        @Override
        public void releaseResource(BaseDanmaku danmu) {
        }

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkThread) {
        }
    };

    public LivePanelDanmakuView(Context context) {
        this(context, null);
    }

    public LivePanelDanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePanelDanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Map<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Right-to-left scrolling items are limited to 5 lines. The left-to-right type used by
        // gradient and colored items has no entry here.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

        Map<Integer, Boolean> overlappingStatePair = new HashMap<Integer, Boolean>();
        // Overlap prevention is switched on only for the right-to-left type, the same single key
        // as the line limit.
        overlappingStatePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

        danmakuContext = DanmakuContext.create();
        // Stroke outline of width 3. Merging is off, so identical messages each appear. Scroll
        // speed and text scale are both multiplied by 1.2. The stuffer gets this view so it can
        // reach getHeroBubbleDrawable later.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f).setCacheStuffer(new DanmakuStuffer(getContext(), this),
                        stuffProxy).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingStatePair);
        enableDanmakuDrawingCache(true);
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Runs after prepare in onAttachedToWindow has loaded the empty parser. Starting
                // here means getCurrentTime advances and items added with addDanmaku get scheduled
                // against it.
                start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
    }

    /**
     * Must be set before messages arrive. Until then roomId is null and is passed as such to
     * getXyRoomMsg and getXyChatMsg.
     */
    public void setRoomid(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Makes both onEventMainThread handlers live; paired with the unregister in
        // onDetachedFromWindow so a detached view stops receiving messages.
        XYEventBus.getEventBus().register(this);
        // The parser yields an empty Danmakus, so the overlay starts blank and all content is
        // added live.
        BaseDanmakuParser parser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return createDanmakus();
            }

            protected Danmakus createDanmakus() {
                return new Danmakus();
            }
        };
       prepare(parser, danmakuContext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);

        // Called after unregistering, so no event can add an item once playback has stopped.
        stop();
    }

    public void onEventMainThread(RoomMsgEvent event) {
        // A null message or a null payload ends handling.
        XYMsg xymsg = event.getXyRoomMsg(roomId);
        if (xymsg == null) {
            return;
        }
        XYMsg.RoomMsg msg = (XYMsg.RoomMsg) xymsg.data;
        if (msg == null) {
            return;
        }
        // Only an "enter" action with a known sender whose role_val is not 90 is shown.
        // showEnterMessage also skips the message when the hero info is null.
        if ("enter".equals(msg.action) && xymsg.from != null && xymsg.from.role_val != 90) {
            showEnterMessage(msg.hero,xymsg.from.nick);
        }
    }

    /**
     * Uses the display metrics' scaled density. For example, at a scaled density of 2.0, 16 sp
     * becomes 32 px.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Joins three colored pieces: white leading text, then " occupation nick " in a second color,
     * then white trailing text. String.format writes "null" for a null occupation_name or nick.
     */
    private void showEnterMessage(HeroMyInfoBean mInfo, String nickName) {
        if (mInfo != null) {
            SpannableStringBuilder sps_1 = new SpannableStringBuilder("欢迎 ");
            sps_1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, sps_1.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder sps_2 = new SpannableStringBuilder(String.format(" %s %s ",
                    mInfo.occupation_name, nickName));
            sps_2.setSpan(new ForegroundColorSpan(Color.parseColor("#ECD09B")), 0, sps_2.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder sps_3 = new SpannableStringBuilder("进入直播间 ");
            sps_3.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, sps_3.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder sps = new SpannableStringBuilder();
            sps.append(sps_1);
            sps.append(sps_2);
            sps.append(sps_3);
            // The factory may return null, and then the message is dropped.
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(
                    BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
            if (danmaku != null) {
                danmaku.isLive = false;
                danmaku.text = sps;
                danmaku.priority = 1;
                danmaku.isGuest = false;
                danmaku.padding = Utils.d2p(getContext(), 6);
                // Scheduled 500 ms after the current play time. For example, at 12000 ms the item
                // appears at 12500 ms.
                danmaku.time = getCurrentTime() + 500;
                danmaku.textSize = spToPx(getContext(), 16);
                danmaku.textColor = Color.WHITE;
                addDanmaku(danmaku);
            }
        }
    }

    /**
     * Checks run in a fixed order. A neat status of 1 wins over any hero data. Otherwise a hero
     * whose skill.herobullet is "1" gets a colored item, any other hero gets a tagged normal item,
     * and a missing hero gets a plain item.
     */
    public void onEventMainThread(ChatMsgEvent event) {
        XYMsg xymsg = event.getXyChatMsg(roomId);
        if (xymsg == null) {
            return;
        }
        XYMsg.ChatMsg msg = (XYMsg.ChatMsg) xymsg.data;
        if (msg == null) {
            return;
        }

        HeroMyInfoBean mHeroBean = msg.hero;
        if (event.mHeroBulletNeatStatus == 1) {
            // For example, a hero with herobullet "1" still gets a gradient item when
            // mHeroBulletNeatStatus is 1.
            addGradientDanmaku(msg);
        } else if (mHeroBean != null) {
            if (mHeroBean.skill != null && "1".equals(mHeroBean.skill.herobullet)) {
                addColoredDanmaku(msg);
            } else {
                // Receives the whole message rather than its payload because the sender data is
                // kept as the item's tag.
                addNormalDanmaku(xymsg);
            }
        } else {
            addPlainDanmaku(msg);
        }
    }

    /**
     * Untagged white right-to-left item with emotion spans. The stuffer therefore renders only its
     * text, with no nickname or bubble.
     */
    private void addPlainDanmaku(XYMsg.ChatMsg msg) {
        if (msg == null) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(msg.text);
        // Emotion spans are applied to the builder in place, with the application context and this
        // view passed along.
        EmotionSpanMatcher.applyEmotionSpans(getContext().getApplicationContext(), this, ssb);

        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(
                BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
        if (danmaku != null) {
            danmaku.isLive = false;
            danmaku.text = ssb;
            danmaku.priority = 1;
            danmaku.isGuest = false;
            danmaku.padding = Utils.d2p(getContext(), 6);
            danmaku.time = getCurrentTime() + 500;
            danmaku.textSize = spToPx(getContext(), 16);
            danmaku.textColor = Color.WHITE;
            addDanmaku(danmaku);
        }
    }

    /**
     * Uses the left-to-right type, so neither the 5-line limit nor overlap prevention from the
     * constructor applies to it.
     */
    private void addGradientDanmaku(XYMsg.ChatMsg msg) {
        if (msg == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(
                BaseDanmaku.TYPE_SCROLL_LR, danmakuContext);
        if (danmaku != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(msg.text);
            EmotionSpanMatcher.applyEmotionSpans(getContext().getApplicationContext(), this, ssb);
            // Applied after the emotion spans and covering the full length, so the gradient spans
            // the whole message.
            ssb.setSpan(new GradientSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            danmaku.isLive = false;
            danmaku.text = ssb;
            danmaku.priority = 1;
            danmaku.isGuest = false;
            danmaku.padding = Utils.d2p(getContext(), 6);
            danmaku.time = getCurrentTime() + 500;
            danmaku.textSize = spToPx(getContext(), 16);
            danmaku.textColor = Color.WHITE;
            addDanmaku(danmaku);
        }
    }

    /**
     * Same type and settings as the gradient item, but coloured by a fixed textColor instead of a
     * span.
     */
    private void addColoredDanmaku(XYMsg.ChatMsg msg) {
        if (msg == null) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(msg.text);
        EmotionSpanMatcher.applyEmotionSpans(getContext().getApplicationContext(), this, ssb);

        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(
                BaseDanmaku.TYPE_SCROLL_LR, danmakuContext);
        if (danmaku != null) {
            danmaku.isLive = false;
            danmaku.text = ssb;
            danmaku.priority = 1;
            danmaku.isGuest = false;
            danmaku.padding = Utils.d2p(getContext(), 6);
            danmaku.time = getCurrentTime() + 500;
            danmaku.textSize = spToPx(getContext(), 16);
            danmaku.textColor = Color.parseColor("#7FFAFF");
            addDanmaku(danmaku);
        }
    }

    /**
     * This is the only builder that sets tag, and the tag is what makes DanmakuStuffer add the
     * nickname, bubble and avatar. Padding and textSize are left unset here, unlike the other
     * builders.
     */
    private void addNormalDanmaku(XYMsg<XYMsg.ChatMsg> xymsg) {
        if (xymsg == null) {
            return;
        }
        XYMsg.ChatMsg msg = xymsg.data;
        if (msg == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(
                BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
        if (danmaku != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(msg.text);
            EmotionSpanMatcher.applyEmotionSpans(getContext().getApplicationContext(), this,
                    builder);
            danmaku.textColor = Color.WHITE;
            danmaku.tag = xymsg;
            danmaku.isLive = false;
            danmaku.text = builder;
            danmaku.priority = 1;
            danmaku.isGuest = false;
            danmaku.time = getCurrentTime() + 500;
            addDanmaku(danmaku);
        }
    }

    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    /**
     * Picks a bubble by the hero's cate and level. A null result makes the stuffer fall back to
     * the default bubble resource.
     */
    private Drawable getHeroBubbleDrawable(HeroMyInfoBean mInfo) {
        return giftTemplateController.getXXHeroDanmuBitmapW(
                getContext().getResources(), mInfo.cate, mInfo.level);
    }

    /**
     * Looks up the three child views once per inflated item so rebinding a reused holder needs no
     * further lookups.
     */
    static class DanmakuItemHolder extends ViewCacheStuffer.ViewHolder {

        View layout;
        TextView textView;
        ImageView avatarView;

        DanmakuItemHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.danmu_layout);
            textView = (TextView) itemView.findViewById(R.id.danmu_tv);
            avatarView = (ImageView) itemView.findViewById(R.id.danmu_avatar_iv);
        }
    }

    /**
     * Holds the context and view weakly. Once either is cleared, onCreateViewHolder returns null
     * and onBindViewHolder does nothing.
     */
    static class DanmakuStuffer extends ViewCacheStuffer<DanmakuItemHolder> {

        WeakReference<Context> contextRef;
        WeakReference<LivePanelDanmakuView> danmakuViewRef;

        DanmakuStuffer(Context context, LivePanelDanmakuView danmakuView) {
            contextRef = new WeakReference<>(context);
            danmakuViewRef = new WeakReference<>(danmakuView);
        }

        @Override
        public DanmakuItemHolder onCreateViewHolder(int type) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            View itemView = View.inflate(context,
                    R.layout.xx_live_landscape_danmu_item_layout, null);
            return new DanmakuItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(int type, DanmakuItemHolder viewHolder, BaseDanmaku danmaku,
                AndroidDisplayer.DisplayerConfig config, TextPaint paint) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            Object tag = danmaku.tag;
            // Holders are reused, so the background and avatar are reset first. Otherwise a
            // previous item's bubble or avatar would show on an untagged item.
            viewHolder.layout.setBackgroundResource(0);
            viewHolder.avatarView.setVisibility(View.GONE);
            viewHolder.textView.setTextColor(danmaku.textColor);
            if (tag != null) {
                // Only addNormalDanmaku sets tag, and it always stores an XYMsg whose data is a
                // ChatMsg.
                XYMsg msg = (XYMsg)tag;
                if (msg.from != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // Prefixes the sender's nick, for example "nick: hello".
                    builder.append(msg.from.nick);
                    builder.append(": ");
                    builder.append(danmaku.text);
                    viewHolder.textView.setText(builder);
                } else {
                    viewHolder.textView.setText(danmaku.text);
                }
                XYMsg.ChatMsg xyMsg = (XYMsg.ChatMsg)msg.data;
                if (xyMsg != null) {
                    HeroMyInfoBean heroBean = xyMsg.hero;
                    if (heroBean != null) {
                        LivePanelDanmakuView danmakuView = danmakuViewRef.get();
                        Drawable drawable = null;
                        if (danmakuView != null) {
                            drawable = danmakuView.getHeroBubbleDrawable(heroBean);
                        }
                        // The default bubble is used when the controller has no drawable for this
                        // hero or the owning view is gone.
                        if (drawable == null) {
                            viewHolder.layout.setBackgroundResource(R.drawable.xx_danmu_default_chatbubble_w);
                        } else {
                            viewHolder.layout.setBackgroundDrawable(drawable);
                        }
                        // Avatar only for hero level above 3. For example, level 4 shows it and
                        // level 3 does not.
                        if (heroBean.level > 3) {
                            viewHolder.avatarView.setVisibility(View.VISIBLE);
                            URL headURL = null;
                            // Only http or https heads are opened. The stream is decoded into a
                            // circular drawable and closed in finally. A malformed URL, an I/O
                            // error or any other exception hides the avatar again.
                            try {
                                headURL = new URL(xyMsg.head);
                                String protocol = headURL.getProtocol();
                                if ("http".equals(protocol) || "https".equals(protocol)) {
                                    InputStream in = headURL.openStream();
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                                        viewHolder.avatarView.setImageDrawable(new CircleBitmapDrawable(bitmap));
                                    } finally {
                                        in.close();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                viewHolder.avatarView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // An untagged item shows its styled text as is, with the background and avatar
                // already cleared above.
                viewHolder.textView.setText(danmaku.text);
            }
        }
    }
}
