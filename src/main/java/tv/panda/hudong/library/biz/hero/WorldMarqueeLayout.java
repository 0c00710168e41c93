/*
 * Shows hero world-broadcast messages one at a time as a banner that slides across a horizontal
 * scroll view. Events from the event bus are parsed and queued in the inner looper. The looper
 * hands each message to handleMessage, which inflates a fresh banner, slides it in, scrolls
 * over-long content and slides it out. The last animator's end listener removes the banner and
 * asks the looper for the next message. A config fetched after inflation maps each style to head,
 * background and stern image URLs and text colours. Those images are used only when all three are
 * already in Glide's disk cache; otherwise default drawables are shown.
 */
package tv.panda.hudong.library.biz.hero;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.EmptySignature;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.notice.OriginalKey;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ConfigApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.span.XYEmotionSpanMatcher;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ShareDelegate;

/**
 * Implements XYMsgHandler so the inner looper can call handleMessage with each queued message.
 */
public class WorldMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<WorldMarqueeLayout.WorldMarqueeMsg> {
    private ImageView mHeroWorldBulletHead;//世界播图片
    private ImageView mHeroWorldBulletStern;//世界播图片
    private View mHeroWorldBulletMarqueeView;//跑马灯View
    private TextView mHeroWorldBulletNickname;//跑马灯昵称
    private ImageView mHeroWorldBulletAvatar;//跑马灯头像
    private ImageView mHeroWorldBulletSiteLevel;//跑马灯新秀等级
    private TextView mHeroWorldBulletContent;//跑马灯内容
    private View mHeroWorldBulletCotentLayout;

    /**
     * Stays null until the config request succeeds and parses, so every style lookup checks it for
     * null first.
     */
    private ConfigInfo mConfigInfo;
    private String xid;
    /**
     * Shared between the event handler, which sets it when a new style arrives so images can be
     * prefetched, and dispatch, which sets it again from the message being shown.
     */
    private String style;
    /**
     * Only the two anchor room types change behaviour, through isAnchor; any other value is
     * treated as a viewer room.
     */
    private RoomType roomType = RoomType.XINGYAN_LIVE_ROOM;
    private static final String TAG = "WorldMarqueeLayout";
    /**
     * Built in the field initializer with this layout as its handler, before any constructor body
     * runs.
     */
    final private XYMsgLooperEx<WorldMarqueeMsg> mXYMsgLooper = new XYMsgLooperEx<>(this);
    /**
     * The single direct child of the scroll view; every banner is added into it and removed from
     * it.
     */
    private final FrameLayout mContainer;

    public WorldMarqueeLayout(Context context) {
        this(context, null);
    }

    public WorldMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping is off here and on the container so a banner is still drawn while its
        // translationX places it outside their bounds during the slide in and out.
        setClipChildren(false);
        setClipToPadding(false);
        mContainer = new FrameLayout(getContext());
        // HorizontalScrollView takes only one direct child, so banners go into this container
        // rather than into the scroll view itself.
        addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer.setClipChildren(false);
        mContainer.setClipToPadding(false);
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }
    /**
     * Only forwards to setXid.
     */
    public void setData(String xid){
        setXid(xid);
    }
    public void setXid(String xid) {
        // Passed to the event to pick a message body, and compared with each message's target in
        // dispatch through xid.equals, so it must be non-null before messages arrive.
        this.xid = xid;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so onEventMainThread receives events
        // only while the view is attached.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Android calls onFinishInflate only for views inflated from XML, so a layout built in
        // code keeps mConfigInfo null until requestWorldBulletResource is called.
        requestWorldBulletResource();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only removes the current banner from the container. The queue is not advanced here; it
        // still waits for the running animators' end listeners.
        removeMarqueeView();
    }

    /**
     * Repeats the container setup of the three-argument constructor because this one chains to the
     * four-argument super constructor instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorldMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClipChildren(false);
        setClipToPadding(false);
        mContainer = new FrameLayout(getContext());
        addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer.setClipChildren(false);
        mContainer.setClipToPadding(false);
    }

    //请求config配置
    public void requestWorldBulletResource() {
        // On success the response's conf string is parsed into mConfigInfo. Failure only calls
        // super, so the previous config stays, or null if none was ever loaded, and banners fall
        // back to the default drawables.
        Api.getService(ConfigApi.class).getImgResource().startSub(new XYObserver<ConfigBean>() {
                    @Override
                    public void onSuccess(ConfigBean configBean) {
                        getWorldMsgString(configBean.conf);
                    }


                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                }
        );
    }

    /**
     * A parse exception is caught and printed, and the assignment never happens, so mConfigInfo
     * keeps whatever value it had before.
     */
    public void getWorldMsgString(String conf) {
        try {
            mConfigInfo = GsonUtil.fromJson(conf, ConfigInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads only, into Glide's cache, at 45x48, 250x48 and 45x48 dp for head, background and
     * stern. loadFromCache later checks that cache. Nothing happens for an empty style or a style
     * missing from the config.
     */
    public void loadWorldBackground(String currentStyle) {
        if (!TextUtils.isEmpty(currentStyle) && mConfigInfo != null && mConfigInfo.world_msg != null && mConfigInfo.world_msg.containsKey(currentStyle)) {

            String headUrl = mConfigInfo.world_msg.get(currentStyle).head;
            Glide.with(getContext()).load(headUrl).downloadOnly(Utils.d2p(getContext(), 45), Utils.d2p(getContext(), 48));

            String backgroundUrl = mConfigInfo.world_msg.get(currentStyle).background;
            Glide.with(getContext()).load(backgroundUrl).downloadOnly(Utils.d2p(getContext(), 250), Utils.d2p(getContext(), 48));

            String sternUrl = mConfigInfo.world_msg.get(currentStyle).stern;
            Glide.with(getContext()).load(sternUrl).downloadOnly(Utils.d2p(getContext(), 45), Utils.d2p(getContext(), 48));
        }
    }

    /**
     * Reads the field style, not a parameter. Returns true only when the head, background and
     * stern URLs all have a disk cache file. If any one is missing, or the style has no config
     * entry, it returns false.
     */
    public boolean loadFromCache() {
        boolean cache = false;
        if (!TextUtils.isEmpty(style) && mConfigInfo != null && mConfigInfo.world_msg != null && mConfigInfo.world_msg.containsKey(style)) {
            String headUrl = mConfigInfo.world_msg.get(style).head;
            String backgroundUrl = mConfigInfo.world_msg.get(style).background;
            String sternUrl = mConfigInfo.world_msg.get(style).stern;
            File cacheImgHead = getCacheFile(headUrl);
            File cacheImgBackground = getCacheFile(backgroundUrl);
            File cacheImgStern = getCacheFile(sternUrl);
            cache = (cacheImgHead != null && cacheImgBackground != null && cacheImgStern != null);
        }
        return cache;
    }

    public final void onEventMainThread(HeroWorldBulletEvent worldBulletEvent) {
        if (worldBulletEvent != null) {
            // A null body means the event carries nothing for this xid, and the event is dropped.
            String msgBody = worldBulletEvent.getMsgBody(xid);
            if (msgBody != null) {
                // Parsed with a TypeToken so that data is typed as HeroWorldBulletMsg for the cast
                // below.
                XYMsg xyMsg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.HeroWorldBulletMsg>>() {
                }.getType());
                if (xyMsg != null) {
                    XYMsg.HeroWorldBulletMsg heroWorldBulletMsg = (XYMsg.HeroWorldBulletMsg) xyMsg.data;
                    if (heroWorldBulletMsg != null) {
                        // style is one shared field, set again from each message when it is
                        // shown. Images for a new style are requested
                        // here, before the message reaches the front of the queue.
                        if (TextUtils.isEmpty(style) || !style.equals(heroWorldBulletMsg.style)) {
                            style = heroWorldBulletMsg.style;
                            loadWorldBackground(style);
                        }
                        // Wraps the whole parsed message, not just its data, because dispatch also
                        // needs its from, to and style_type fields.
                        XYMsg<WorldMarqueeMsg> dispatchMsg = new XYMsg<>();
                        WorldMarqueeMsg marqueeMsg = new WorldMarqueeMsg(xyMsg);
                        dispatchMsg.data = marqueeMsg;
                        mXYMsgLooper.sendMsg(dispatchMsg);
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(XYMsg<WorldMarqueeMsg> msg) {
        // Returning false makes the looper move on to the next queued message.
        if (msg == null || msg.data == null) {
            return false;
        }
        if (msg.data.heroWorldBulletMsg != null) {
            return dispatchHeroWorldBulletMsg(msg.data.heroWorldBulletMsg);
        }
        return false;
    }

    /**
     * Detaches the view only; the field still refers to it until
     * addHeroWorldBulletPacketMarqueeView replaces it.
     */
    private void removeMarqueeView() {
        if (null != mHeroWorldBulletMarqueeView && mContainer != null) {
            mContainer.removeView(mHeroWorldBulletMarqueeView);
        }
    }

    public File getCacheFile(String url) {
        // Opens the disk cache in Glide's photo cache directory with a limit of 250 << 20 =
        // 262,144,000 bytes and looks the URL up under an OriginalKey with an empty signature. A
        // miss yields null, which loadFromCache treats as not cached.
        return DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(getContext()), 250 << 20).get(new OriginalKey(url, EmptySignature.obtain()));
    }

    /**
     * Returns false to skip the message, so the looper moves on at once. Returns true once a
     * banner has been set up, which keeps the looper paused until the animator chain or the
     * zero-width branch calls handleNextMsg.
     */
    private boolean dispatchHeroWorldBulletMsg(XYMsg<XYMsg.HeroWorldBulletMsg> msg) {

        if (msg == null) {
            return false;
        }
        XYMsg.RoomMsgUser user = msg.from;

        if (user == null) {
            return false;
        }
        boolean isAnchor = isAnchor();
        // In anchor rooms only messages addressed to this room's xid are shown; all others are
        // skipped.
        if (isAnchor && !xid.equals(msg.to)) {
            return false;
        }
        XYMsg.HeroWorldBulletMsg data = msg.data;
        if (data == null) {
            return false;
        }
        // Overwrites the shared style with this message's style, even if the event handler has
        // since set a newer one, so the images and colours match the message on screen.
        style = data.style;
        // The old banner is removed before a fresh one is inflated, so the container holds at most
        // one banner after this step.
        removeMarqueeView();
        addHeroWorldBulletPacketMarqueeView();
        // Failures while picking images or parsing colours are caught and printed, so the message
        // is still shown with whatever was already applied.
        try {
            setHeroWorldBulletPacketBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageHelper.loadCircleImage(mHeroWorldBulletAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, user.avatar);
        if (!TextUtils.isEmpty(user.nick)) {
            mHeroWorldBulletNickname.setText(user.nick);
        }
        // With no site level the level icon is hidden; otherwise it is loaded through
        // UserLevelController.
        if (!TextUtils.isEmpty(data.sitelevel)) {
            UserLevelController.loadSiteLevel(((AppServices) getContext().getApplicationContext()), mHeroWorldBulletSiteLevel, data.sitelevel);
        } else {
            mHeroWorldBulletSiteLevel.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(data.content)) {
            // Content is read as HTML, then emotion GIF spans are applied to the builder before it
            // is set on the text view.
            Spanned sp = Html.fromHtml(data.content.trim());
            SpannableStringBuilder builder = new SpannableStringBuilder(sp);
            XYEmotionSpanMatcher.loadGifSpan(getContext().getApplicationContext(), mHeroWorldBulletContent, builder);
            mHeroWorldBulletContent.setText(builder);
        }
        // A banner is clickable only when the message targets a room other than this one.
        if (!xid.equals(msg.to)) {
            mHeroWorldBulletMarqueeView.setOnClickListener(v -> {
                //跳转到主播房间的逻辑
                boolean isAnchor1 = isAnchor();
                if (isAnchor1) {
                    return;
                }
                String toUser = msg.to;
                String style_type = msg.style_type;
                if (TextUtils.isEmpty(toUser)) {
                    return;
                }
                Context context = getContext();
                // Null, empty, "301" or "303" finish the current Activity before opening the
                // target. A null or empty style_type routes by data.xtype; the others route by style_type.
                if ("301".equals(style_type) || "303".equals(style_type) || TextUtils.isEmpty(style_type)) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    if (TextUtils.isEmpty(style_type)) {
                        gotoRoom(context,toUser,msg.data.xtype);
                    }else{
                        gotoRoomByStyleType(context, toUser, style_type);
                    }
                } else if (style_type.equals("1")) {//通过display展示
                    gotoRoomByDisplayType(context, toUser, style_type);
                }
            });
        }
        // Posted so the measurement runs after the new banner has been laid out. It was added as
        // INVISIBLE, so it took part in layout without being drawn.
        post(() -> {
            mHeroWorldBulletMarqueeView.setVisibility(View.VISIBLE);
            int shellViewWidth = getWidth();
            int marqueeWidth = mHeroWorldBulletMarqueeView.getWidth();
            // With a zero width no animator is started, so the banner is removed and the queue is
            // advanced here; otherwise it would stay paused.
            if (marqueeWidth <= 0) {
                removeMarqueeView();
                mXYMsgLooper.handleNextMsg();
            } else {
                // Overflow is the measured text width minus the text view's width. For example,
                // 400 px of text in a 300 px view gives 100, and the content later scrolls left by
                // 100 px. Zero or less means no scroll.
                int contentWidth = (int) mHeroWorldBulletContent.getPaint().measureText(mHeroWorldBulletContent.getText().toString());
                int nNarrowingDistance = contentWidth - mHeroWorldBulletContent.getWidth();
                // Centres the banner. For example, a 1080 px shell and an 840 px banner (280 dp at
                // 3x density) give xPos 120. A banner wider than the shell is clamped to 0.
                int xPos = (shellViewWidth - marqueeWidth) / 2;
                if (xPos < 0)
                    xPos = 0;
                HeroWorldBulletAnimatorListener heroWorldBulletAnimatorListener = new HeroWorldBulletAnimatorListener(this);
                // Slides in from the shell's right edge, a translationX equal to the shell width,
                // to xPos over 2500 ms at constant speed.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(mHeroWorldBulletMarqueeView, "translationX", shellViewWidth, xPos).setDuration(2500);
                animatorX.setInterpolator(new LinearInterpolator());
                heroWorldBulletAnimatorListener.init(mXYMsgLooper, mHeroWorldBulletMarqueeView, xPos);
                if (nNarrowingDistance > 0) {
                    heroWorldBulletAnimatorListener.putScrollParam(mHeroWorldBulletContent, nNarrowingDistance);
                }
                animatorX.addListener(heroWorldBulletAnimatorListener);
                animatorX.start();
            }
        });
        return true;
    }

    private boolean isAnchor() {
        return roomType == RoomType.XINGYAN_ANCHOR_ROOM || roomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM;
    }

    //跳转到主播房间
    private void gotoRoom(Context context,String toUserId,String style_type) {
        boolean toXingYanList = RoomInfoHelper.getInstance().isToXingYanList();
        if ("1".equals(style_type)) {
            GotoUtil.goXingxiuRoom(context, toUserId);
        } else if ("2".equals(style_type)) {
            GotoUtil.goRoom(context, toUserId, toXingYanList, 1);
        }
    }

    //根据styleType字段跳转
    private void gotoRoomByStyleType(Context context, String toUserId, String style_type) {
        // Read on every call, so each jump uses the helper's current setting.
        boolean toXingYanList = RoomInfoHelper.getInstance().isToXingYanList();
        if ("303".equals(style_type)) {//跳转星秀
            GotoUtil.goXingxiuRoom(context, toUserId);
        } else if ("301".equals(style_type)) {//跳转星颜
            GotoUtil.goRoom(context, toUserId, toXingYanList, 1);
        }
    }

    //根据display字段跳转
    private void gotoRoomByDisplayType(Context context, String toUserId, String style_type) {
        AppServices appServices = (AppServices) context.getApplicationContext();
        ShareDelegate appUtils = appServices.getAppUtils();
        if (appUtils != null) {
            // The current Activity is finished only when the delegate exists, and openRoom is then
            // called with the clicked user's id.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            appUtils.openRoom(context, toUserId, style_type, "1");
        }
    }

    private void addHeroWorldBulletPacketMarqueeView() {
        // A new view is inflated for every message, sized 280x48 dp. It stays INVISIBLE until the
        // posted block shows it.
        mHeroWorldBulletMarqueeView = inflate(getContext(), R.layout.hd_marquee_hero_world_bullet_config_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Utils.d2p(getContext(), 280), Utils.d2p(getContext(), 48));
        mContainer.addView(mHeroWorldBulletMarqueeView, params);
        mHeroWorldBulletMarqueeView.setVisibility(View.INVISIBLE);
        mHeroWorldBulletHead = mHeroWorldBulletMarqueeView.findViewById(R.id.hd_marquee_world_bullet_head);
        mHeroWorldBulletStern = mHeroWorldBulletMarqueeView.findViewById(R.id.hd_marquee_world_bullet_stern);
        mHeroWorldBulletCotentLayout = mHeroWorldBulletMarqueeView.findViewById(R.id.hd_marquee_world_bullet_content_layout);
        mHeroWorldBulletAvatar = mHeroWorldBulletMarqueeView.findViewById(R.id.hd_marquee_world_bullet_avatar);
        mHeroWorldBulletNickname = mHeroWorldBulletMarqueeView.findViewById(R.id.hd_marquee_world_bullet_nickname);
        mHeroWorldBulletSiteLevel = mHeroWorldBulletMarqueeView.findViewById(R.id.hd_marquee_world_bullet_site_level);
        mHeroWorldBulletContent = mHeroWorldBulletMarqueeView.findViewById(R.id.tv_marquee_world_bullet_marquee_content);
    }

    /**
     * Three outcomes: an empty style uses the defaults; a fully cached style loads the configured
     * images and colours; an uncached style uses the defaults and requests the downloads again, so
     * a later message of the same style can find them cached.
     */
    private void setHeroWorldBulletPacketBackground() {

        if (TextUtils.isEmpty(style)) {
            mHeroWorldBulletHead.setImageResource(R.drawable.hd_marquee_world_bullet_default_head_background);
            mHeroWorldBulletStern.setImageResource(R.drawable.hd_marquee_world_bullet_default_stern_background);
            mHeroWorldBulletCotentLayout.setBackgroundResource(R.drawable.hd_marquee_world_bullet_default_content_background);
            setTextAndNicknameColor(false);
            return;
        }

        if (loadFromCache()) {
            Glide.with(getContext()).load(mConfigInfo.world_msg.get(style).head).into(mHeroWorldBulletHead);
            // The background goes through WorldTarget as a bitmap, because it becomes the content
            // layout's background rather than an ImageView's image.
            Glide.with(getContext()).load(mConfigInfo.world_msg.get(style).background).asBitmap().into(new WorldTarget(Utils.d2p(getContext(), 250), Utils.d2p(getContext(), 48)));
            Glide.with(getContext()).load(mConfigInfo.world_msg.get(style).stern).into(mHeroWorldBulletStern);
            setTextAndNicknameColor(true);
        } else {
            loadWorldBackground(style);
            mHeroWorldBulletHead.setImageResource(R.drawable.hd_marquee_world_bullet_default_head_background);
            mHeroWorldBulletStern.setImageResource(R.drawable.hd_marquee_world_bullet_default_stern_background);
            mHeroWorldBulletCotentLayout.setBackgroundResource(R.drawable.hd_marquee_world_bullet_default_content_background);
            setTextAndNicknameColor(false);
        }
    }

    /**
     * 设置昵称和文本颜色
     */
    public void setTextAndNicknameColor(boolean cache) {
        // White is the default. Configured colours are used only when cache is true and the style
        // has a config entry. Color.parseColor throws on a malformed string; the dispatch caller
        // catches that.
        String textColor = "#FFFFFF";
        String nicknameColor = "#FFFFFF";
        if (cache && !TextUtils.isEmpty(style) && mConfigInfo != null && mConfigInfo.world_msg != null && mConfigInfo.world_msg.containsKey(style)) {
            textColor = mConfigInfo.world_msg.get(style).text_color;
            nicknameColor = mConfigInfo.world_msg.get(style).nickname_color;
        }
        // Null checks allow this public method to be called before any banner has been inflated.
        if (mHeroWorldBulletNickname != null) {
            mHeroWorldBulletNickname.setTextColor(Color.parseColor(nicknameColor));
        }
        if (mHeroWorldBulletContent != null) {
            mHeroWorldBulletContent.setTextColor(Color.parseColor(textColor));
        }
    }

    /**
     * Last listener of the animator chain. It holds the layout and looper through soft references,
     * so a reclaimed referent is skipped rather than kept alive.
     */
    private static class ClearAnimatorLisenter implements Animator.AnimatorListener {

        private SoftReference<WorldMarqueeLayout> layoutReference;
        private SoftReference<XYMsgLooperEx<WorldMarqueeMsg>> mSoftXYMsgLooper;


        private ClearAnimatorLisenter(SoftReference<WorldMarqueeLayout> layoutReference, SoftReference<XYMsgLooperEx<WorldMarqueeMsg>> mSoftXYMsgLooper) {
            this.layoutReference = layoutReference;
            this.mSoftXYMsgLooper = mSoftXYMsgLooper;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The banner is removed before the next message is handled, because handling the next
            // message inflates a new banner into the same container.
            if (layoutReference != null && layoutReference.get() != null) {
                layoutReference.get().removeMarqueeView();
            }
            if (mSoftXYMsgLooper != null && mSoftXYMsgLooper.get() != null) {
                mSoftXYMsgLooper.get().handleNextMsg();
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
     * Attached to the slide-in animator. When it ends, it scrolls over-long content if an overflow
     * was set, then starts the delayed slide-out.
     */
    private class HeroWorldBulletAnimatorListener implements Animator.AnimatorListener {

        private SoftReference<XYMsgLooperEx<WorldMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private int nNarrowingDistance;
        private SoftReference<TextView> mSoftcontent;

        private SoftReference<WorldMarqueeLayout> marqueeLayoutSoftReference;

        public HeroWorldBulletAnimatorListener(WorldMarqueeLayout marqueeLayout) {
            this.marqueeLayoutSoftReference = new SoftReference<WorldMarqueeLayout>(marqueeLayout);
        }

        public void init(XYMsgLooperEx<WorldMarqueeMsg> xyMsgLooper, View view, int xPos) {
            this.mSoftXYMsgLooper = new SoftReference<>(xyMsgLooper);
            this.mSoftAnimationView = new SoftReference<>(view);
            this.xPos = xPos;
        }


        public void putScrollParam(TextView content, int nNarrowingDistance) {
            this.mSoftcontent = new SoftReference<>(content);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        private void executeHeroWorldBulletScroll() {
            // Runs only when putScrollParam was called, that is, when the content overflowed;
            // otherwise mSoftcontent is null.
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null && mSoftcontent != null && mSoftcontent.get() != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSoftcontent.get().getLayoutParams();
                // The right margin is set to minus the overflow, then the text is translated left
                // by the same amount over 3000 ms to bring its hidden end into view.
                marginLayoutParams.rightMargin = -nNarrowingDistance;
                mSoftcontent.get().setLayoutParams(marginLayoutParams);
                ObjectAnimator viewTranslationX = ObjectAnimator.ofFloat(mSoftcontent.get(), "translationX", 0, -nNarrowingDistance);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(viewTranslationX);
                animatorSet.setDuration(3000);
                animatorSet.start();
            }
        }

        private void translationGiftXOut(int xPos) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                // Waits 3000 ms, the same as the content scroll, then moves from xPos to minus the
                // banner's width over 2500 ms. The listener is added just after start, before the
                // start delay has passed, so the end callback is still received.
                ObjectAnimator animatorXOUT = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth()).setDuration(2500);
                animatorXOUT.setStartDelay(3000);
                animatorXOUT.start();
                animatorXOUT.addListener(new ClearAnimatorLisenter(marqueeLayoutSoftReference, mSoftXYMsgLooper));
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The scroll and the slide-out start together; the slide-out's 3000 ms delay lets the
            // scroll finish first.
            if (nNarrowingDistance > 0) {
                executeHeroWorldBulletScroll();
            }
            translationGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Queue payload holding the whole parsed message, including sender, target and style_type
     * along with its data.
     */
    public static class WorldMarqueeMsg {
        public XYMsg<XYMsg.HeroWorldBulletMsg> heroWorldBulletMsg;

        public WorldMarqueeMsg(XYMsg<XYMsg.HeroWorldBulletMsg> heroWorldBulletMsg) {
            this.heroWorldBulletMsg = heroWorldBulletMsg;
        }
    }

    /**
     * Sets the loaded bitmap as the content layout's background, using setBackground on API 16 and
     * later and setBackgroundDrawable below that.
     */
    private class WorldTarget extends SimpleTarget<Bitmap> {

        public WorldTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mHeroWorldBulletCotentLayout.setBackground(new BitmapDrawable(getContext().getResources(), resource));
            } else {
                mHeroWorldBulletCotentLayout.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), resource));
            }
        }
    }

    /**
     * A list-backed queue that runs one message at a time. mIsLooping is true while a shown banner
     * still has to call handleNextMsg, so sendMsg only queues new messages during that time.
     */
    public class XYMsgLooperEx<T> {
        private SoftReference<XYMsgHandler<T>> softXYMsgHandler;

        private List<XYMsg<T>> xyMsgList = new ArrayList<>();
        private boolean mIsLooping;

        public XYMsgLooperEx(XYMsgHandler<T> handler) {
            softXYMsgHandler = new SoftReference<>(handler);
        }

        public void sendMsg(XYMsg<T> xyMsg) {
            if (xyMsgList != null && xyMsg != null) {
                xyMsgList.add(xyMsg);
                checkAndStartLoop();
            }
        }

        private void checkAndStartLoop() {
            if (!mIsLooping) {
                handleNextMsg();
            }
        }

        public void handleNextMsg() {
            // If the handler has been reclaimed, the message is consumed but mIsLooping is left
            // unchanged.
            XYMsg<T> xyMsg = next();
            if (xyMsg != null) {
                if (softXYMsgHandler != null && softXYMsgHandler.get() != null) {
                    // mIsLooping takes the handler's return value. True means a marquee is now on
                    // screen, and its animator chain (or the zero-width branch in the posted
                    // block) will call handleNextMsg again when it finishes. False moves on to the
                    // next queued message straight away.
                    mIsLooping = softXYMsgHandler.get().handleMessage(xyMsg);
                    if (!mIsLooping) {
                        handleNextMsg();
                    }
                }
            } else {
                // With an empty queue the flag is cleared, so the next sendMsg starts handling at
                // once.
                mIsLooping = false;
            }
        }

        //优先取出带世界播消息的一条，没有则取第一条
        private XYMsg<T> next() {
            if (xyMsgList != null && xyMsgList.size() > 0) {
                int i = 0;
                while (i < xyMsgList.size()) {
                    // The cast assumes every queued payload is a WorldMarqueeMsg, which is what
                    // onEventMainThread queues.
                    WorldMarqueeMsg worldMarqueeMsg = (WorldMarqueeMsg) xyMsgList.get(i).data;
                    if (worldMarqueeMsg != null && worldMarqueeMsg.heroWorldBulletMsg != null) {
                        return xyMsgList.remove(i);
                    }
                    i++;
                }

                // Reached only when no entry has a message. For example, [entry with null data,
                // msgA] takes msgA first, while [entry with null data] alone returns that entry,
                // which handleMessage rejects with false.
                return xyMsgList.remove(0);
            }
            return null;
        }

        /**
         * Drops only pending messages. The banner on screen and mIsLooping are left as they are,
         * so its animator chain still calls handleNextMsg.
         */
        public void clear() {
            if (xyMsgList != null && xyMsgList.size() > 0) {
                xyMsgList.clear();
            }
        }
    }
}
