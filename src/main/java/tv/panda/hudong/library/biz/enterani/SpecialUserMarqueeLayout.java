/*
 * Shows animated entrance banners for users joining a live room, driven by room messages from the
 * event bus. While attached, the layout receives RoomMsgEvent on the main thread, keeps only
 * "enter" messages that carry an enter effect, a hero, or a special value of level or guard badge,
 * and queues them through an XYMsgLooper. The looper calls handleMessage, which routes each
 * message to one of six child banners inflated in onFinishInflate: frame-animation, mount,
 * common-effect, hero, guard or level. Each banner starts INVISIBLE, gets its text, icons and
 * click handler, then plays an AnimatorSet or frame animation. That animation's
 * SoftAnimatorListener is given the looper. The GiftTemplateController supplies enter backgrounds,
 * source types, descriptions, directions and hero backgrounds.
 */
package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Random;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.controller.XYConfigIconController;
import tv.panda.hudong.library.eventbus.DialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.enter.EnterEffectAnimView;
import tv.panda.hudong.library.giftanim.enter.EnterEffectAnimViewCompat;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.model.XYMsg.RoomMsg;
import tv.panda.hudong.library.model.XYMsg.RoomMsgUser;
import tv.panda.hudong.library.ui.span.EnterSiteLevelSpan;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

/**
 * FrameLayout that stacks every banner kind at its bottom edge and acts as the message handler for
 * its own looper, so queued room messages come back into handleMessage one at a time.
 */
public class SpecialUserMarqueeLayout extends FrameLayout implements XYMsgHandler<RoomMsg> {

    /**
     * Queue created in init with this layout as handler; every send and every animator listener in
     * this class refers to this one instance.
     */
    private XYMsgLooper<RoomMsg> mXYMsgLooper;

    /**
     * Hero variant inside the mount layout; processCarEnterAnimMsg shows it instead of
     * car_content_bg when the message has a hero.
     */
    private View car_enter_hero_enter_view;
    private View car_enter_hero_bg_layout;
    private TextView car_enter_hero_content_tv;
    private ImageView car_enter_hero_head_iv;
    private View car_enter_anim_marquee_view;

    /**
     * Non-hero content strip of the mount banner; it slides in from the right while the mount
     * frame animation runs.
     */
    private View car_content_bg;
    /**
     * Mount frame animation view created by EnterEffectAnimViewCompat, not taken from the layout,
     * and added into car_enter_container.
     */
    private EnterEffectAnimView car_enter_anim_view;
    private ImageView car_enter_ic_iv;
    private TextView car_enter_content_iv;

    /**
     * Frame animation used for source type "1" effects; hasAnimFiles and setFiles are keyed by the
     * message's enter id.
     */
    private EnterRoomFrameAnimView enter_anim_view;

    /**
     * Banner for source type "1": a cached background image, an icon and a text line, sized from
     * the xy_enter_marquee dimensions.
     */
    private View enter_anim_marquee_view;
    private ImageView enter_bg_iv;
    private ImageView enter_ic_iv;
    private TextView enter_content_iv;

    /**
     * Level marquee banner; processLevelUserMsg picks its background by site level.
     */
    private View marquee_view;
    private TextView marquee_content_tv;
    /**
     * Hero marquee banner; its background comes from GiftTemplateController and its head image is
     * laid out relative to that background's height.
     */
    private View hero_marquee_view;
    private View hero_bg_layout;
    private ImageView hero_head_iv;
    private TextView content_tv;

    // 普通守护
    private View marquee_guard_view;
    /**
     * Text of the guard marquee, filled from the same greeting templates as the other marquees.
     */
    private TextView marquee_content_tv_guard;
    private ImageView img_guard_head;

    // 普通的进场动画View容器
    private ViewGroup common_enter_anim_marquee_view;
    // 普通的顶部进场View
    private View common_enter_view;
    // 守护的进场View
    private View common_guard_enter_view;
    // 普通进场的文字View
    private TextView common_enter_content_tv;
    // 普通守护的年年守和月月守的高图View
    private ImageView common_img_guard_head;
    // 守护进场的文字View
    private TextView common_marquee_content_tv_guard;
    /**
     * Effect view for source type "3", created by the compat factory and added into
     * enter_effect_container; it plays inside common_enter_anim_marquee_view.
     */
    private EnterEffectAnimView common_enter_anim_view;

    // 帅宣的进场View
    private View common_enter_hero_enter_view;
    /**
     * Background holder for the hero variant of the common banner, filled from getHeroEnterBg.
     */
    private View common_enter_hero_bg_layout;
    private TextView common_enter_hero_content_tv;
    private ImageView common_enter_hero_head_iv;

    /**
     * Two greeting templates, each with one %s for the nickname; callers pick one with
     * Random.nextInt(2), so index 0 or 1. String.format writes a null nickname as the text "null".
     */
    private String[] texts = new String[] { "欢迎%s来看主播啦！", "注意！%s来围观啦！" };

    /**
     * Null until setGiftTemplateController is called; the get* helpers below return null while it
     * is unset, but the hero paths call getHeroEnterBg on it directly.
     */
    private GiftTemplateController giftTemplateController;

    /**
     * Click callback for any banner: it receives this layout, the current xid and the sender's
     * rid, which is null when the message has no sender.
     */
    public interface OnClickListener {

        void onClick(View v, String xid, String rid);
    }

    private OnClickListener onClickListener;

    /**
     * Only isXingxiuLiveRoom is checked in handleMessage; that room type skips the marquee banners
     * but still plays enter effects.
     */
    private RoomType roomType = RoomType.XINGYAN_LIVE_ROOM;

    /**
     * Key passed to RoomMsgEvent.getXyRoomMsg to pick this room's message, and handed back through
     * the click callback.
     */
    private String xid;

    public SpecialUserMarqueeLayout(Context context) {
        this(context, null);
    }

    public SpecialUserMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so init runs exactly once per instance.
     */
    public SpecialUserMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The looper exists from construction on, before any events can arrive in onAttachedToWindow.
     */
    private void init() {
        mXYMsgLooper = new XYMsgLooper<RoomMsg>(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int xy_marquee_margin_left = getResources().getDimensionPixelSize(R.dimen.xy_marquee_margin_left);

        marquee_view = inflate(getContext(), R.layout.xy_marquee_special_user_layout, null);
        marquee_view.setVisibility(View.INVISIBLE);
        // One params object, bottom-aligned and offset by the left margin, is attached to the
        // marquee, hero and guard banners alike.
        FrameLayout.LayoutParams marqueeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        marqueeLayoutParams.setMargins(xy_marquee_margin_left, 0, 0, 0);
        addView(marquee_view, marqueeLayoutParams);
        marquee_content_tv = (TextView) findViewById(R.id.marquee_content_tv);

        hero_marquee_view = inflate(getContext(), R.layout.xy_marquee_hero_layout, null);
        hero_marquee_view.setVisibility(View.INVISIBLE);
        addView(hero_marquee_view, marqueeLayoutParams);
        hero_bg_layout = findViewById(R.id.hero_bg_layout);
        hero_head_iv = (ImageView) findViewById(R.id.hero_head_iv);
        content_tv = (TextView) findViewById(R.id.content_tv);

        marquee_guard_view = inflate(getContext(), R.layout.xy_marquee_guard_user_layout, null);
        marquee_guard_view.setVisibility(View.INVISIBLE);
        addView(marquee_guard_view, marqueeLayoutParams);
        marquee_content_tv_guard = (TextView) findViewById(R.id.marquee_content_tv_guard);
        img_guard_head = (ImageView) findViewById(R.id.img_guard_head);

        enter_anim_marquee_view = inflate(getContext(), R.layout.xy_marquee_enter_room_layout, null);
        // The banner's width and height come from dimensions; processEnterAnimMsg uses the same
        // width for its slide-out distance.
        int xy_enter_marquee_width = getResources().getDimensionPixelSize(R.dimen.xy_enter_marquee_width);
        int xy_enter_marquee_height = getResources().getDimensionPixelSize(R.dimen.xy_enter_marquee_height);
        enter_anim_marquee_view.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams enterLayoutParams = new LayoutParams(xy_enter_marquee_width, xy_enter_marquee_height,
                Gravity.BOTTOM);
        addView(enter_anim_marquee_view, enterLayoutParams);
        enter_bg_iv = (ImageView) findViewById(R.id.enter_bg_iv);
        enter_ic_iv = (ImageView) findViewById(R.id.ic_iv);
        enter_content_iv = (TextView) findViewById(R.id.content_iv);
        enter_anim_view = (EnterRoomFrameAnimView) findViewById(R.id.enter_anim_view);

        car_enter_anim_marquee_view = inflate(getContext(), R.layout.xy_marquee_car_enter_room_layout, null);
        car_enter_anim_marquee_view.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams carLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(car_enter_anim_marquee_view, carLayoutParams);
        car_content_bg = findViewById(R.id.car_content_bg);
        car_enter_ic_iv = (ImageView) findViewById(R.id.car_ic_iv);;
        car_enter_content_iv = (TextView) findViewById(R.id.car_content_iv);;
        // The factory returns an EnterEffectAnimView, so it is cast to View before being added to
        // the container, where it fills the container.
        car_enter_anim_view = EnterEffectAnimViewCompat.getEnterEffectAnimView(getContext());
        FrameLayout car_enter_container = (FrameLayout) findViewById(R.id.car_enter_container);
        car_enter_container.addView((View) car_enter_anim_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        car_enter_hero_enter_view = findViewById(R.id.car_enter_hero_enter_view);
        car_enter_hero_bg_layout = findViewById(R.id.car_enter_hero_bg_layout);
        car_enter_hero_head_iv = (ImageView) findViewById(R.id.car_enter_hero_head_iv);
        car_enter_hero_content_tv = (TextView) findViewById(R.id.car_enter_hero_content_tv);

        // Holds the plain, guard and hero enter views together with the effect container; it fills
        // this layout so direction-based animations have the whole area.
        common_enter_anim_marquee_view = (ViewGroup)inflate(getContext(), R.layout.xy_marquee_common_enter_room_layout, null);
        common_enter_anim_marquee_view.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams commonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        addView(common_enter_anim_marquee_view, commonLayoutParams);
        common_enter_anim_view = EnterEffectAnimViewCompat.getEnterEffectAnimView(getContext());
        FrameLayout enter_effect_container = (FrameLayout) findViewById(R.id.enter_effect_container);
        enter_effect_container.addView((View) common_enter_anim_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        common_enter_view = findViewById(R.id.common_enter_view);
        common_enter_content_tv = (TextView)findViewById(R.id.common_enter_content_tv);
        common_guard_enter_view = findViewById(R.id.common_guard_enter_view);
        common_img_guard_head = (ImageView) findViewById(R.id.common_img_guard_head);
        common_marquee_content_tv_guard = (TextView) findViewById(R.id.common_marquee_content_tv_guard);

        common_enter_hero_enter_view = findViewById(R.id.common_enter_hero_enter_view);
        common_enter_hero_bg_layout = findViewById(R.id.common_enter_hero_bg_layout);
        common_enter_hero_head_iv = (ImageView) findViewById(R.id.common_enter_hero_head_iv);
        common_enter_hero_content_tv = (TextView) findViewById(R.id.common_enter_hero_content_tv);

    }

    /**
     * Registering on attach and unregistering on detach means room and dialog events only arrive
     * while the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * While false, handleMessage refuses every message.
     */
    private boolean enable = true;

    /**
     * Disabling also stops the common and mount effect animations. It touches views created in
     * onFinishInflate, so it must be called after inflation.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable) {
            common_enter_anim_view.stopAnim();
            car_enter_anim_view.stopAnim();
        }

    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    /**
     * Filters in order: no message for this xid, no data, action other than "enter", or a sender
     * with role_val 90 all end here without queuing.
     */
    public void onEventMainThread(RoomMsgEvent event) {
        XYMsg<RoomMsg> roomMsg = event.getXyRoomMsg(xid);
        if (roomMsg == null) {
            return;
        }
        final RoomMsg data = roomMsg.data;
        if (data == null) {
            return;
        }
        if (!"enter".equals(data.action)) {
            return;
        }
        RoomMsgUser from = roomMsg.from;
        if (from != null && from.role_val == 90) {
            return;
        }
        HeroMyInfoBean hero = data.hero;
        String special = data.special;
        String enter = data.enter;
        // 特殊用户或者Hero，守护
        if ("level".equals(special) || "guard_badge_1".equals(special) || "guard_badge_2".equals(special)
                || !TextUtils.isEmpty(enter) || hero != null) {
            mXYMsgLooper.sendMsg(roomMsg);
        }
    }

    /**
     * A visible value of 1 hides the whole layout and any other value shows it; INVISIBLE keeps
     * the layout's space so banner positions do not shift.
     */
    public final void onEventMainThread(DialogVisibleChangeEvent event) {
        if (event.getVisible() == 1) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns whether roomType is XINGYAN_ANCHOR_ROOM.
     */
    private boolean isXingyanAnchorRoom() {
        return roomType == RoomType.XINGYAN_ANCHOR_ROOM ? true : false;
    }

    private boolean isXingxiuLiveRoom() {
        return roomType == RoomType.XINGXIU_LIVE_ROOM ? true : false;
    }

    @Override
    public boolean handleMessage(XYMsg<RoomMsg> msg) {
        if (!enable) {
            return false;
        }
        if (msg == null) {
            return false;
        }

        RoomMsg data = msg.data;
        if (data == null) {
            return false;
        }

        String enter = data.enter;
        if (!TextUtils.isEmpty(enter)) {
            // Without a controller this is null, so no source type matches and only the marquee
            // paths can run.
            String imageSourceType = getEnterSourceType(enter);
            if ("1".equals(imageSourceType)) {
                boolean hasAnimFiles = enter_anim_view.hasAnimFiles(enter);
                if (hasAnimFiles) {
                    String enterBg = getEnterBg(enter);
                    // The background file path is cacheDir + "/xy/image/" + md5 of the background
                    // value. processEnterAnimMsg builds the same path, so the two must stay in
                    // step or the existence check tests a different file.
                    String imagePath = getContext().getCacheDir().getAbsolutePath();
                    imagePath = imagePath + "/xy/image/";
                    String fileMd5 = Md5Utils.md5(enterBg);
                    File f = new File(imagePath, fileMd5);
                    if (f.exists()) {
                        // 如果文件是存在的
                        return processEnterAnimMsg(msg);
                    }
                }
            } else if ("2".equals(imageSourceType)) {
                // 坐骑
                boolean hasAnimFiles = car_enter_anim_view.hasAnimFiles(enter);
                if (hasAnimFiles) {
                    return processCarEnterAnimMsg(msg);
                }
            } else if ("3".equals(imageSourceType)) {
                boolean hasAnimFiles = common_enter_anim_view.hasAnimFiles(enter);
                if (hasAnimFiles) {
                    return processCommonEnterAnimMsg(msg);
                }
            }

        }

        // 星秀直播间不需要顶部显示
        if (isXingxiuLiveRoom()) {
            return false;
        }

        // Precedence is hero first, then guard badge, then level; a hero who also has a guard
        // badge gets the hero banner.
        HeroMyInfoBean hero = data.hero;
        String special = data.special;
        if (hero != null) {
            // Hero专用进场动画
            return processHeroMsg(msg);
        } else if ("guard_badge_1".equals(special) || "guard_badge_2".equals(special)) {
            // 月月守和年年守
            return processGuardUserMsg(msg);
        } else if ("level".equals(special)){
            // 普通星颜房间进场提示
            return processLevelUserMsg(msg);
        }

        return false;
    }

    /**
     * Builds the hero banner text and background, then slides the banner across. Returns false
     * when the data, hero or sender is missing, or when no hero background exists.
     */
    private boolean processHeroMsg(XYMsg<RoomMsg> data) {
        if (data == null) {
            return false;
        }

        RoomMsg roomMsg = data.data;
        if (roomMsg == null) {
            return false;
        }

        HeroMyInfoBean hero = roomMsg.hero;
        if (hero == null) {
            return false;
        }

        RoomMsgUser user = data.from;
        if (user == null) {
            return false;
        }

        int textIndex = new Random().nextInt(2);
        final String oriText = String.format(texts[textIndex], user.nick);

        SpannableStringBuilder span = new SpannableStringBuilder();
        // Heroes below level 3 get their badge icons inline and no head image. From level 3 up,
        // they get a guard icon for a month or year badge plus a circular head image.
        if (hero.level < 3) {
            hero_head_iv.setVisibility(GONE);
            for (String badge : roomMsg.badges){
                String configIconUrl = XYConfigIconController.getConfigIconUrl(badge);
                if (!TextUtils.isEmpty(configIconUrl)) {
                    // Each badge with a configured icon URL becomes an image span over the badge
                    // text, followed by a space; badges without a URL are left out.
                    UrlDrawableSpan urlDrawableSpan = new UrlDrawableSpan(content_tv.getContext(), 0, configIconUrl, content_tv);
                    SpannableStringBuilder spannableText = new SpannableStringBuilder(badge);
                    spannableText.setSpan(urlDrawableSpan, 0, spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append(spannableText);
                    span.append(" ");
                }
            }
        } else {
            String special = roomMsg.special;
            int iconResId = 0;
            if ("guard_badge_1".equals(special)) {
                iconResId = R.drawable.xy_guard_head_month;
            } else if ("guard_badge_2".equals(special)) {
                iconResId = R.drawable.xy_guard_head_year;
            }
            if (iconResId != 0) {
                LvSpan drawableSpan = new LvSpan(getContext(), iconResId);
                // The special string serves only as placeholder characters that the LvSpan draws
                // over.
                SpannableStringBuilder spannableText = new SpannableStringBuilder(special);
                spannableText.setSpan(drawableSpan, 0, spannableText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(spannableText);
                span.append(" ");
            }
            hero_head_iv.setVisibility(VISIBLE);
            ImageHelper.loadCircleImage(hero_head_iv, 0, 0, roomMsg.head);
        }
        span.append(oriText);


        content_tv.setText(span);
        // One second later, when the text has been laid out, the text is selected only if it is
        // within 100 px of the banner width. Selection is what lets a TextView set to marquee
        // ellipsizing scroll.
        postDelayed(new Runnable(){
            @Override
            public void run() {
                if (content_tv.getWidth() >= hero_marquee_view.getWidth() - 100){
                    content_tv.setSelected(true);
                }else{
                    content_tv.setSelected(false);
                }
            }
        }, 1000L);

        // If no background exists for this category and level, the method returns false after the
        // text has been set, and the banner stays hidden.
        Drawable heroEnterBg = giftTemplateController.getHeroEnterBg(getContext().getResources(), hero.cate,
                hero.level);
        if (heroEnterBg == null) {
            return false;
        }

        int width = heroEnterBg.getIntrinsicWidth();
        int height = heroEnterBg.getIntrinsicHeight();

        hero_bg_layout.setBackgroundDrawable(heroEnterBg);

        // Head size and margins scale with the background height. Example: for a height of 100 px
        // the head is 60×60 px, with a 25 px left margin and a 16 px bottom margin, aligned to the
        // bottom of hero_bg_layout.
        int head_iv_width = (int) (height * 0.6d);
        int head_iv_height = head_iv_width;
        RelativeLayout.LayoutParams heroHeadParam = new RelativeLayout.LayoutParams(head_iv_width, head_iv_height);
        heroHeadParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.hero_bg_layout);
        heroHeadParam.leftMargin = (int) (height * 0.25d);
        heroHeadParam.bottomMargin = (int) (height * 0.16d);
        hero_head_iv.setLayoutParams(heroHeadParam);

        hero_marquee_view.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(SpecialUserMarqueeLayout.this, xid, user.rid);
            }
        });

        // After 50 ms the banner slides from this layout's right edge to 1% of its width in 300
        // ms, drifts to 0 over 3000 ms, then leaves by its own width in 300 ms. Example: a width
        // of 1080 gives 1080 → 10 → 0 → -bannerWidth over 3.6 s in total.
        postDelayed(() -> {
            hero_marquee_view.setVisibility(View.VISIBLE);
            int right = SpecialUserMarqueeLayout.this.getWidth();
            int left = (int) (SpecialUserMarqueeLayout.this.getWidth() * 0.01D);

            ObjectAnimator goRightAnimator = ObjectAnimator.ofFloat(hero_marquee_view, "translationX",
                    new float[] { right, left }).setDuration(300L);

            ObjectAnimator goLefAnimator = ObjectAnimator
                    .ofFloat(hero_marquee_view, "translationX", new float[] { left, 0.0F }).setDuration(3000L);

            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(hero_marquee_view, "translationX",
                    new float[] { 0.0F, -SpecialUserMarqueeLayout.this.hero_marquee_view.getWidth() })
                    .setDuration(300L);

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(new Animator[] { goRightAnimator, goLefAnimator, fadeOutAnimator });
            // The listener is given the looper and this banner.
            set.addListener(new SoftAnimatorListener.MarqueeSoftAnimatorListener(mXYMsgLooper,
                    SpecialUserMarqueeLayout.this.hero_marquee_view));
            set.start();
        }, 50L);

        return true;
    }

    /**
     * Sets the month or year guard head, then runs the same slide sequence as the hero banner. The
     * head image is left unchanged for other special values, and the method returns false unless
     * the action is "enter".
     */
    private boolean processGuardUserMsg(XYMsg<RoomMsg> data) {
        if (data == null) {
            return false;
        }

        RoomMsg room = data.data;
        if (room == null) {
            return false;
        }

        String special = room.special;
        if ("guard_badge_1".equals(special)) {
            img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_month);
        } else if ("guard_badge_2".equals(special)) {
            img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_year);
        }

        RoomMsgUser user = data.from;
        String action = room.action;

        if ("enter".equals(action)) {
            // A missing sender formats as "null" in the template, and the click passes a null rid.
            int textIndex = new Random().nextInt(2);
            String nick = null;
            if (user != null) {
                nick = user.nick;
            }
            String oriText = String.format(texts[textIndex], nick);
            marquee_content_tv_guard.setText(oriText);

            marquee_guard_view.setOnClickListener(v -> {
                String rid = null;
                if (user != null) {
                    rid = user.rid;
                }
                if (onClickListener != null) {
                    onClickListener.onClick(SpecialUserMarqueeLayout.this, xid, rid);
                }
            });

            postDelayed(() -> {
                marquee_guard_view.setVisibility(View.VISIBLE);
                int right = SpecialUserMarqueeLayout.this.getWidth();
                int left = (int) (SpecialUserMarqueeLayout.this.getWidth() * 0.01D);

                ObjectAnimator goRightAnimator = ObjectAnimator.ofFloat(marquee_guard_view, "translationX",
                        new float[] { right, left }).setDuration(300L);

                ObjectAnimator goLefAnimator = ObjectAnimator
                        .ofFloat(marquee_guard_view, "translationX", new float[] { left, 0.0F }).setDuration(3000L);

                ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(marquee_guard_view, "translationX",
                        new float[] { 0.0F, -SpecialUserMarqueeLayout.this.marquee_guard_view.getWidth() })
                        .setDuration(300L);

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(new Animator[] { goRightAnimator, goLefAnimator, fadeOutAnimator });
                set.addListener(new SoftAnimatorListener.MarqueeSoftAnimatorListener(mXYMsgLooper,
                        SpecialUserMarqueeLayout.this.marquee_guard_view));
                set.start();

            }, 50L);

            return true;
        }

        return false;
    }

    /**
     * Returns false when data is missing, when the sender has role_val 90, or when the action is
     * not "enter". Otherwise it shows the level marquee.
     */
    private boolean processLevelUserMsg(XYMsg<RoomMsg> data) {
        boolean result = false;
        RoomMsg room = data.data;
        if (room == null) {
            return false;
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        RoomMsgUser user = data.from;
        String nickName = null;
        if (user != null) {
            if (user.role_val == 90) {
                return result;
            }
            nickName = user.nick;

            // Background tiers by site level: up to 10, 15, 20, 25, 30, 35, 40 and 45, then
            // everything above. Example: "23" picks the diamond background, and "47" picks legend
            // with a fixed hex text color. A non-numeric level throws before the color is reset,
            // so the previous background and color stay.
            try {
                int siteLevel = Integer.valueOf(user.sitelevel);
                marquee_content_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                if (siteLevel <= 10) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_bronze_silver_bg);
                } else if (siteLevel <= 15) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_gold_bg);
                } else if (siteLevel <= 20) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_platinum_bg);
                } else if (siteLevel <= 25) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_diamond_bg);
                } else if (siteLevel <= 30) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_master_bg);
                } else if (siteLevel <= 35) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_king_bg);
                } else if (siteLevel <= 40) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_supreme_bg);
                } else if (siteLevel <= 45) {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_epic_bg);
                    marquee_content_tv.setTextColor(Color.parseColor("#FFEF29"));
                } else {
                    marquee_view.setBackgroundResource(R.drawable.hd_special_user_marquee_legend_bg);
                    marquee_content_tv.setTextColor(Color.parseColor("#FFEF29"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A level bitmap, if one is available, is drawn by EnterSiteLevelSpan over the level
            // text and placed before the greeting.
            String siteUserLevelValue = user.sitelevel;
            Bitmap levelBitmap = UserLevelController.getSiteUserLevel((AppServices) getContext().getApplicationContext(),
                    siteUserLevelValue);

            if (levelBitmap != null) {
                SpannableStringBuilder levelSpan = new SpannableStringBuilder();
                levelSpan.append(siteUserLevelValue);
                levelSpan.setSpan(new EnterSiteLevelSpan(getContext(), levelBitmap), 0, levelSpan.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(levelSpan);
                span.append(" ");
            }

        }
        String action = room.action;

        if ("enter".equals(action)) {
            int textIndex = new Random().nextInt(2);
            String oriText = String.format(texts[textIndex], nickName);
            span.append(oriText);
            marquee_content_tv.setText(span);

            marquee_view.setOnClickListener(v -> {
                String rid = null;
                if (user != null) {
                    rid = user.rid;
                }
                if (onClickListener != null) {
                    onClickListener.onClick(SpecialUserMarqueeLayout.this, xid, rid);
                }
            });

            // Same 50 ms delayed slide sequence as the other marquees: 300 ms in, 3000 ms drift,
            // 300 ms out by the banner's own width.
            postDelayed(() -> {
                marquee_view.setVisibility(View.VISIBLE);
                int right = SpecialUserMarqueeLayout.this.getWidth();
                int left = (int) (SpecialUserMarqueeLayout.this.getWidth() * 0.01D);

                ObjectAnimator goRightAnimator = ObjectAnimator.ofFloat(marquee_view, "translationX",
                        new float[] { right, left }).setDuration(300L);

                ObjectAnimator goLefAnimator = ObjectAnimator
                        .ofFloat(marquee_view, "translationX", new float[] { left, 0.0F }).setDuration(3000L);

                ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(marquee_view, "translationX",
                        new float[] { 0.0F, -SpecialUserMarqueeLayout.this.marquee_view.getWidth() }).setDuration(300L);

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(new Animator[] { goRightAnimator, goLefAnimator, fadeOutAnimator });
                set.addListener(new SoftAnimatorListener.MarqueeSoftAnimatorListener(mXYMsgLooper,
                        SpecialUserMarqueeLayout.this.marquee_view));
                set.start();

            }, 50L);

            return true;
        }

        return result;
    }

    /**
     * Loads the cached background with Glide, sets the frame files for this enter id, chooses an
     * icon, and starts the slide at once rather than after a delay. handleMessage calls this only
     * after confirming that the files and the background file exist.
     */
    private boolean processEnterAnimMsg(XYMsg<RoomMsg> data) {
        if (data == null) {
            return false;
        }

        RoomMsg room = data.data;
        if (room == null) {
            return false;
        }

        String enterId = room.enter;

        String enterBg = getEnterBg(enterId);
        String imagePath = getContext().getCacheDir().getAbsolutePath();
        imagePath = imagePath + "/xy/image/";
        String fileMd5 = Md5Utils.md5(enterBg);
        File bgFile = new File(imagePath, fileMd5);

        Glide.with(getContext().getApplicationContext()).load(bgFile).asBitmap().into(enter_bg_iv);

        enter_anim_view.setFiles(enterId);

        RoomMsgUser user = data.from;
        String special = room.special;

        // 添加守护等级
        if ("guard_badge_1".equals(special)) {
            // 普通显示月卡呗
            enter_ic_iv.setImageResource(R.drawable.xy_guard_head_month);
            // Both guard icons get the same minimum width from the xy_guard_anchor_month_height
            // dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_height);
            enter_ic_iv.setMinimumWidth(width);
        } else if ("guard_badge_2".equals(special)) {
            // 年年守
            enter_ic_iv.setImageResource(R.drawable.xy_guard_head_year_old);
            int width = getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_height);
            enter_ic_iv.setMinimumWidth(width);
        } else {
            // Senders without a guard badge get their site level icon instead; if there is no
            // sender the icon keeps its previous image.
            if (user != null) {
                // 显示站点等级
                UserLevelController.loadSiteLevel((AppServices) getContext().getApplicationContext(), enter_ic_iv, user.sitelevel);
            }
        }

        int textIndex = new Random().nextInt(2);
        String nick = null;
        if (user != null) {
            nick = user.nick;
        }
        String oriText = String.format(texts[textIndex], nick);
        enter_content_iv.setText(oriText);

        enter_anim_marquee_view.setOnClickListener(v -> {
            String rid = null;
            if (user != null) {
                rid = user.rid;
            }
            if (onClickListener != null) {
                onClickListener.onClick(SpecialUserMarqueeLayout.this, xid, rid);
            }
        });

        // Widths are read right away, not in a posted runnable. The slide-out uses the dimension
        // width over 800 ms instead of the view's measured width.
        int right = SpecialUserMarqueeLayout.this.getWidth();
        int left = (int) (SpecialUserMarqueeLayout.this.getWidth() * 0.01D);
        int enteranim_marquee_view_width = getResources().getDimensionPixelSize(R.dimen.xy_enter_marquee_width);

        ObjectAnimator goRightAnimator = ObjectAnimator.ofFloat(enter_anim_marquee_view, "translationX",
                new float[] { right, left }).setDuration(300L);

        ObjectAnimator goLefAnimator = ObjectAnimator
                .ofFloat(enter_anim_marquee_view, "translationX", new float[] { left, 0.0F }).setDuration(3000L);

        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(enter_anim_marquee_view, "translationX",
                new float[] { 0.0F, -enteranim_marquee_view_width }).setDuration(800L);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(new Animator[] { goRightAnimator, goLefAnimator, fadeOutAnimator });
        // This listener is also given the frame animation view, not just the banner and the
        // looper.
        set.addListener(new SoftAnimatorListener.QixiEnterAnimSoftAnimatorListener(mXYMsgLooper,
                enter_anim_marquee_view, enter_anim_view));
        set.start();

        return true;
    }

    /**
     * Plays the mount frame animation with either the plain content strip or the hero strip.
     * Returns false when data or the sender is missing, when a hero background is missing, or when
     * startAnim fails.
     */
    private boolean processCarEnterAnimMsg(XYMsg<RoomMsg> data) {
        if (data == null) {
            return false;
        }

        RoomMsg room = data.data;
        if (room == null) {
            return false;
        }

        final RoomMsgUser user = data.from;
        if (user == null) {
            return false;
        }

        HeroMyInfoBean hero = room.hero;
        if (hero == null) {
            car_enter_hero_enter_view.setVisibility(View.INVISIBLE);
            car_content_bg.setVisibility(View.VISIBLE);

            String special = room.special;
            // 添加守护等级
            if ("guard_badge_1".equals(special)) {
                // 普通显示月卡呗
                car_enter_ic_iv.setImageResource(R.drawable.xy_guard_head_month);
                int width = getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_height);
                car_enter_ic_iv.setMinimumWidth(width);
            } else if ("guard_badge_2".equals(special)) {
                // 年年守
                car_enter_ic_iv.setImageResource(R.drawable.xy_guard_head_year_old);
                int width = getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_height);
                car_enter_ic_iv.setMinimumWidth(width);
            } else {
                // 显示站点等级
                UserLevelController.loadSiteLevel((AppServices) getContext().getApplicationContext(), car_enter_ic_iv, user.sitelevel);
            }

            SpannableStringBuilder span = new SpannableStringBuilder();
            int textIndex = new Random().nextInt(2);
            String oriText = String.format(texts[textIndex], user.nick);
            span.append(oriText);
            car_enter_content_iv.setText(span);

            car_content_bg.setOnClickListener(v -> {
                String rid = user.rid;
                if (onClickListener != null) {
                    onClickListener.onClick(SpecialUserMarqueeLayout.this, xid, rid);
                }
            });

            // Clears the offset that the previous slide-out left behind, so the container starts
            // in place again before the new animation.
            car_enter_anim_marquee_view.setTranslationX(0);
            car_content_bg.setTranslationX(0);
            car_enter_anim_marquee_view.requestLayout();

            // 开始帧动画
            String enter = room.enter;
            // When the frame animation cannot start, no slide is scheduled and false goes back to
            // the looper.
            boolean startAnim = car_enter_anim_view.startAnim(enter);

            if (startAnim) {
                // After 800 ms the strip slides from the right edge to 0 in 300 ms and holds for
                // 4000 ms through a 0→0 animator. Then the whole container moves left by its own
                // width in 500 ms.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int right = SpecialUserMarqueeLayout.this.getWidth();
                        int left = SpecialUserMarqueeLayout.this.car_enter_anim_marquee_view.getWidth();

                        ObjectAnimator goRightAnimator = ObjectAnimator
                                .ofFloat(car_content_bg, "translationX", new float[] { right, 0 })
                                .setDuration(300L);

                        ObjectAnimator goLefAnimator = ObjectAnimator
                                .ofFloat(car_content_bg, "translationX", new float[] { 0, 0 }).setDuration(4000L);

                        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(car_enter_anim_marquee_view,
                                "translationX", new float[] { 0.0F, -left }).setDuration(500L);

                        AnimatorSet set = new AnimatorSet();
                        set.playSequentially(new Animator[] { goRightAnimator, goLefAnimator, fadeOutAnimator });
                        set.addListener(new SoftAnimatorListener.CarEnterAnimSoftAnimatorListener(mXYMsgLooper,
                                car_enter_anim_marquee_view, car_enter_anim_view));
                        set.start();

                    }
                }, 800);

            }

            return startAnim;
        } else {

            // Hero variant: the hero strip replaces the content strip, with badge or head handling
            // as in processHeroMsg but no guard icon.
            car_enter_hero_enter_view.setVisibility(View.VISIBLE);
            car_content_bg.setVisibility(View.INVISIBLE);

            int textIndex = new Random().nextInt(2);
            String oriText = String.format(texts[textIndex], user.nick);
            SpannableStringBuilder span = new SpannableStringBuilder();
            if (hero.level < 3) {
                car_enter_hero_head_iv.setVisibility(GONE);
                for (String badge : room.badges){
                    String configIconUrl = XYConfigIconController.getConfigIconUrl(badge);
                    if (!TextUtils.isEmpty(configIconUrl)) {
                        UrlDrawableSpan urlDrawableSpan = new UrlDrawableSpan(car_enter_hero_content_tv.getContext(), 0, configIconUrl, car_enter_hero_content_tv);
                        SpannableStringBuilder spannableText = new SpannableStringBuilder(badge);
                        spannableText.setSpan(urlDrawableSpan, 0, spannableText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.append(spannableText);
                        span.append(" ");
                    }
                }
            } else {
                car_enter_hero_head_iv.setVisibility(VISIBLE);
                ImageHelper.loadCircleImage(car_enter_hero_head_iv, 0, 0, room.head);
            }
            span.append(oriText);
            car_enter_hero_content_tv.setText(span);

            // With no hero background this returns false before the frame animation is started.
            Drawable heroEnterBg = giftTemplateController.getHeroEnterBg(getContext().getResources(), hero.cate,
                    hero.level);
            if (heroEnterBg == null) {
                return false;
            }

            car_enter_hero_bg_layout.setBackgroundDrawable(heroEnterBg);
            car_enter_hero_enter_view.setOnClickListener(v -> {
                String rid = user.rid;
                if (onClickListener != null) {
                    onClickListener.onClick(SpecialUserMarqueeLayout.this, xid, rid);
                }
            });

            // Resets both offsets, as in the non-hero branch, so a strip that previously slid out
            // starts from 0.
            car_enter_anim_marquee_view.setTranslationX(0);
            car_enter_hero_enter_view.setTranslationX(0);
            car_enter_anim_marquee_view.requestLayout();

            // 开始帧动画
            String enter = room.enter;
            boolean startAnim = car_enter_anim_view.startAnim(enter);

            if (startAnim) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int right = SpecialUserMarqueeLayout.this.getWidth();
                        int left = SpecialUserMarqueeLayout.this.car_enter_anim_marquee_view.getWidth();

                        ObjectAnimator goRightAnimator = ObjectAnimator
                                .ofFloat(car_enter_hero_enter_view, "translationX", new float[] { right, 0 })
                                .setDuration(300L);

                        ObjectAnimator goLefAnimator = ObjectAnimator
                                .ofFloat(car_enter_hero_enter_view, "translationX", new float[] { 0, 0 })
                                .setDuration(4000L);

                        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(car_enter_anim_marquee_view,
                                "translationX", new float[] { 0.0F, -left }).setDuration(500L);

                        AnimatorSet set = new AnimatorSet();
                        set.playSequentially(new Animator[] { goRightAnimator, goLefAnimator, fadeOutAnimator });
                        set.addListener(new SoftAnimatorListener.CarEnterAnimSoftAnimatorListener(mXYMsgLooper,
                                car_enter_anim_marquee_view, car_enter_anim_view));
                        set.start();

                    }
                }, 800);

            }

            return startAnim;
        }

    }

    /**
     * Fills one of three views inside the common banner: guard, plain level, or hero. It then
     * starts the effect animation, and CommonFrameAnimListener receives the chosen view and the
     * enter direction. Text is nickname + getEnterDec(enterId), and string concatenation writes a
     * null on either side as "null".
     */
    private boolean processCommonEnterAnimMsg(XYMsg<RoomMsg> data) {
        if (data == null) {
            return false;
        }

        RoomMsg room = data.data;
        if (room == null) {
            return false;
        }

        HeroMyInfoBean hero = room.hero;

        final RoomMsgUser user = data.from;
        String enterId = room.enter;
        View useEnterView = null;
        if (hero == null) {
            String special = room.special;
            // Both guard badges use the guard view; only the head image differs between month and
            // year.
            if ("guard_badge_1".equals(special) || "guard_badge_2".equals(special)) {
                if ("guard_badge_1".equals(special)) {
                    common_img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_month);
                } else if ("guard_badge_2".equals(special)) {
                    common_img_guard_head.setImageResource(R.drawable.xy_guard_marquee_head_year);
                }
                useEnterView = common_guard_enter_view;
                String nickName = user != null ? user.nick : null;
                String showInfo = nickName + getEnterDec(enterId);
                common_marquee_content_tv_guard.setText(showInfo);
            } else {
                // 显示站点等级
                useEnterView = common_enter_view;
                SpannableStringBuilder span = new SpannableStringBuilder();
                String nick = null;
                if (user != null) {
                    nick = user.nick;
                    // Same level tiers and parse handling as processLevelUserMsg, applied to
                    // common_enter_view and its text.
                    try {
                        int siteLevel = Integer.valueOf(user.sitelevel);
                        common_enter_content_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        if (siteLevel <= 10) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_bronze_silver_bg);
                        } else if (siteLevel <= 15) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_gold_bg);
                        } else if (siteLevel <= 20) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_platinum_bg);
                        } else if (siteLevel <= 25) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_diamond_bg);
                        } else if (siteLevel <= 30) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_master_bg);
                        } else if (siteLevel <= 35) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_king_bg);
                        } else if (siteLevel <= 40) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_supreme_bg);
                        } else if (siteLevel <= 45) {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_epic_bg);
                            common_enter_content_tv.setTextColor(Color.parseColor("#FFEF29"));
                        } else {
                            common_enter_view.setBackgroundResource(R.drawable.hd_special_user_marquee_legend_bg);
                            common_enter_content_tv.setTextColor(Color.parseColor("#FFEF29"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String siteUserLevelValue = user.sitelevel;
                    Bitmap levelBitmap = UserLevelController.getSiteUserLevel((AppServices) getContext().getApplicationContext(), siteUserLevelValue);

                    if (levelBitmap != null) {
                        SpannableStringBuilder levelSpan = new SpannableStringBuilder();
                        levelSpan.append(siteUserLevelValue);
                        levelSpan.setSpan(new EnterSiteLevelSpan(getContext(), levelBitmap), 0, levelSpan.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.append(levelSpan);
                        span.append(" ");
                    }

                }
                String fullInfo = nick + getEnterDec(enterId);
                span.append(fullInfo);
                common_enter_content_tv.setText(span);
            }
        } else {
            // Hero view: a guard icon comes first when present, then badges or a head image
            // depending on hero level, then the nickname and description.
            useEnterView = common_enter_hero_enter_view;
            String fullInfo = (user != null ? user.nick : null) + getEnterDec(enterId);
            SpannableStringBuilder span = new SpannableStringBuilder();
            String special = room.special;
            int iconResId = 0;
            if ("guard_badge_1".equals(special)) {
                iconResId = R.drawable.xy_guard_head_month;
            } else if ("guard_badge_2".equals(special)) {
                iconResId = R.drawable.xy_guard_head_year;
            }
            if (iconResId != 0) {
                LvSpan drawableSpan = new LvSpan(getContext(), iconResId);
                SpannableStringBuilder spannableText = new SpannableStringBuilder(special);
                spannableText.setSpan(drawableSpan, 0, spannableText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(spannableText);
                span.append(" ");
            }

            if (hero.level < 3) {
                common_enter_hero_head_iv.setVisibility(GONE);
                for (String badge : room.badges){
                    String configIconUrl = XYConfigIconController.getConfigIconUrl(badge);
                    if (!TextUtils.isEmpty(configIconUrl)) {
                        UrlDrawableSpan urlDrawableSpan = new UrlDrawableSpan(common_enter_hero_content_tv.getContext(), 0, configIconUrl, common_enter_hero_content_tv);
                        SpannableStringBuilder spannableText = new SpannableStringBuilder(badge);
                        spannableText.setSpan(urlDrawableSpan, 0, spannableText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.append(spannableText);
                        span.append(" ");
                    }
                }
            } else {
                common_enter_hero_head_iv.setVisibility(VISIBLE);
                ImageHelper.loadCircleImage(common_enter_hero_head_iv, 0, 0, room.head);
            }

            span.append(fullInfo);


            common_enter_hero_content_tv.setText(span);
            // After one second the text is selected only if the hero view is within 100 px of the
            // container width.
            postDelayed(new Runnable(){
              @Override
              public void run() {
                  if (common_enter_hero_enter_view.getWidth() >= common_enter_anim_marquee_view.getWidth() - 100){
                      common_enter_hero_content_tv.setSelected(true);
                  }else{
                      common_enter_hero_content_tv.setSelected(false);
                  }
              }
            }, 1000L);

            Drawable heroEnterBg = giftTemplateController.getHeroEnterBg(getContext().getResources(), hero.cate,
                    hero.level);
            // A missing hero background returns false before the effect animation is started.
            if (heroEnterBg == null) {
                return false;
            }

            common_enter_hero_bg_layout.setBackgroundDrawable(heroEnterBg);
        }

        // useEnterView is assigned in several branches, so it is not effectively final; this copy
        // lets the lambda capture it.
        final View finalUse = useEnterView;
        finalUse.setOnClickListener(v -> {
            String rid = null;
            if (user != null) {
                rid = user.rid;
            }
            if (onClickListener != null) {
                onClickListener.onClick(SpecialUserMarqueeLayout.this, xid, rid);
            }
        });

        // The container is made visible and the listener is attached before startAnim, so the
        // listener is already in place when the animation begins; startAnim's result is returned
        // as-is.
        String enterDirection = getEnterDirection(enterId);
        common_enter_anim_marquee_view.setVisibility(View.VISIBLE);
        common_enter_anim_view.setAnimatorListener(new SoftAnimatorListener.CommonFrameAnimListener(mXYMsgLooper,
                common_enter_anim_view, common_enter_anim_marquee_view, useEnterView, enterDirection));

        // 开始帧动画
        boolean startAnim = common_enter_anim_view.startAnim(enterId);
        return startAnim;
    }

    /**
     * Null without a controller; the result is what processEnterAnimMsg and handleMessage hash to
     * find the cached background.
     */
    private String getEnterBg(String enter) {
        if (giftTemplateController == null) {
            return null;
        }
        return giftTemplateController.getEnterBg(enter);
    }

    /**
     * Stores the controller and passes it to the three animation views, but only to those that
     * already exist. Calling it before onFinishInflate leaves them without a controller.
     */
    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;

        if (common_enter_anim_view != null) {
            common_enter_anim_view.setGiftTemplateController(giftTemplateController);
        }
        if (enter_anim_view != null) {
            enter_anim_view.setGiftTemplateController(giftTemplateController);
        }
        if (car_enter_anim_view != null) {
            car_enter_anim_view.setGiftTemplateController(giftTemplateController);
        }
    }

    /**
     * Null without a controller; handleMessage compares the result with "1", "2" and "3".
     */
    private String getEnterSourceType(String enter) {
        if (giftTemplateController == null) {
            return null;
        }
        return giftTemplateController.getEnterSourceType(enter);
    }

    /**
     * Description appended after the nickname in the common banner; without a controller it is
     * null.
     */
    private String getEnterDec(String enter) {
        if (giftTemplateController == null) {
            return null;
        }
        return giftTemplateController.getEnterDec(enter);
    }

    /**
     * Direction passed to CommonFrameAnimListener; null without a controller.
     */
    private String getEnterDirection(String enter) {
        if (giftTemplateController == null) {
            return null;
        }
        return giftTemplateController.getEnterDirection(enter);
    }

    /**
     * Replaces any earlier listener; a null listener makes every banner click do nothing.
     */
    public void setOnAnimationClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Can be changed at any time; it takes effect from the next handled message on.
     */
    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    /**
     * Returns whether roomType is XINGXIU_LIVE_ANCHOR_ROOM.
     */
    private boolean isXingxiuAnchorRoom() {
        return roomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM;
    }

    private boolean isXingyanLiveRoom() {
        return roomType == RoomType.XINGYAN_LIVE_ROOM;
    }

}
