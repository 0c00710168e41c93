/*
 * A FrameLayout that shows timed slide-in banners when users enter a live room. Room chat notices
 * arrive through onEventMainThread, are parsed into XYMsg objects, filtered to "enter" actions,
 * and handed to a MessageLooper built around this view; that looper calls handleMessage back one
 * message at a time. handleMessage first tries a skinned or a plain frame-animation entrance
 * chosen by the parcel list, then falls back to a guard-badge or a level banner. Two caches hold
 * work until the prerequisites arrive: notices wait for setXid, and entrance messages wait for
 * setParcelInfos. Each banner is one of four child views, reused for every message and moved only
 * by animating translationX.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i_2;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import tv.panda.utils.UrlUtils;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.anim.marqueeanim;
import tv.panda.xingyan.xingyan_glue.controller.ClientController;
import tv.panda.xingyan.xingyan_glue.controller.UserLevelController;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatLayoutVisibilityEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatNoticeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.message.MessageHandler;
import tv.panda.xingyan.xingyan_glue.message.MessageLooper;
import tv.panda.xingyan.xingyan_glue.model.ParcelInfo;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

/**
 * 特殊用户（等级用户、守护用户）的飘屏及入场动画
 */
public class SpecialUserMarqueeLayout extends FrameLayout implements MessageHandler<XYMsg.RoomMsg> {

    private static final String TAG = "SpecialUserMarquee";

    //特殊用户等级飘屏
    private View marquee_view;

    //守护用户飘屏
    private View marquee_guard_view;

    private TextView marquee_level_tv;
    private TextView marquee_content_tv;
    private TextView marquee_content_tv_guard;
    private ImageView img_guard_head;

    //入场动画
    private View enter_anim_marquee_view;
    private ImageView enter_bg_iv;
    private ImageView enter_ic_iv;
    private TextView enter_content_iv;
    private EnterRoomFrameAnimView enter_anim_view;

    //普通入场动画
    private View common_enter_anim_marquee_view;
    private ImageView common_enter_ic_iv;
    private TextView common_enter_content_iv;
    private CommonEnterRoomFrameAnimView common_enter_anim_view;

    /**
     * Parcel list from setParcelInfos; null until then, which makes getEnterSourceType and
     * getParcelById return null and makes onEventMainThread park entrance messages in msgCache.
     */
    private List<ParcelInfo> parcelInfos;
    /**
     * Room id used to pull the message body out of each ChatNoticeEvent and passed to the user
     * card dialog; while it is null, incoming notices go to eventCache.
     */
    private String xid;
    /**
     * Created in init with this layout as its MessageHandler, so every enqueue below ends up in
     * handleMessage; the same looper is also handed to each animation listener.
     */
    private MessageLooper<XYMsg.RoomMsg> mXYMsgLooper;
    //没收到道具列表的缓存
    private final List<XYMsg<XYMsg.RoomMsg>> msgCache = new ArrayList<>();
    /**
     * Notices received before setXid, replayed in arrival order once the id is known.
     */
    private final List<ChatNoticeEvent> eventCache = new ArrayList<>();
    /**
     * Two greeting formats, each with one %s for the nickname; every banner picks index 0 or 1
     * with Random.nextInt(2), and a null nick is formatted as the text "null".
     */
    private String[] texts = new String[] {
            "欢迎%s来看主播啦！",
            "注意！%s来围观啦！"
    };


    public SpecialUserMarqueeLayout(Context context) {
        this(context, null);
    }

    public SpecialUserMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialUserMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mXYMsgLooper = new MessageLooper<>(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //特殊用户飘屏
        marquee_view = inflate(getContext(), XyResources.Layout2.xy_marquee_special_user_layout, null);
        // Every banner starts INVISIBLE, not GONE, so it is still measured and laid out and
        // getWidth on it returns a real width before it is first shown.
        marquee_view.setVisibility(INVISIBLE);
        addView(marquee_view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // These lookups search the whole tree after addView, so the ids must be unique across the
        // four inflated layouts or the first match wins.
        marquee_level_tv =  (TextView) findViewById(XyResources.Id.marquee_level_tv);
        marquee_content_tv = (TextView) findViewById(XyResources.Id.marquee_content_tv);

        //守护用户飘屏
        marquee_guard_view = inflate(getContext(), XyResources.Layout2.xy_marquee_guard_user_layout, null);
        marquee_guard_view.setVisibility(INVISIBLE);
        addView(marquee_guard_view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        marquee_content_tv_guard =  (TextView) findViewById(XyResources.Id.marquee_content_tv_guard);
        img_guard_head = (ImageView)findViewById(XyResources.Id.img_guard_head);

        //进场动画
        enter_anim_marquee_view = inflate(getContext(), XyResources.Layout2.xy_marquee_enter_room_layout, null);
        final int width = getResources().getDimensionPixelSize(XyResources.Dimen.xy_enter_marquee_width);
        final int height = getResources().getDimensionPixelSize(XyResources.Dimen.xy_enter_marquee_height);
        enter_anim_marquee_view.setVisibility(INVISIBLE);
        // Fixed pixel size from dimensions and no gravity, so the skinned entrance banner sits at
        // the top-left of the frame, unlike the two marquees pinned to the bottom.
        addView(enter_anim_marquee_view, new LayoutParams(width, height));
        enter_bg_iv = (ImageView)findViewById(XyResources.Id.enter_bg_iv);
        enter_ic_iv = (ImageView) findViewById(XyResources.Id.ic_iv);
        enter_content_iv = (TextView) findViewById(XyResources.Id.content_iv);
        enter_anim_view = (EnterRoomFrameAnimView) findViewById(XyResources.Id.enter_anim_view);

        //普通入场动画
        common_enter_anim_marquee_view = inflate(getContext(), XyResources.Layout2.xy_marquee_common_enter_room_layout, null);
        common_enter_anim_marquee_view.setVisibility(INVISIBLE);
        addView(common_enter_anim_marquee_view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        common_enter_ic_iv = (ImageView) findViewById(XyResources.Id.common_ic_iv);
        common_enter_content_iv = (TextView) findViewById(XyResources.Id.common_content_iv);
        common_enter_anim_view = (CommonEnterRoomFrameAnimView) findViewById(XyResources.Id.common_enter_anim_view);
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
     * Setting the id replays every cached notice through onEventMainThread; since xid is no longer
     * null, none of them is cached again, and the cache is cleared afterwards.
     */
    public void setXid(String xid) {
        this.xid = xid;

        if (eventCache.size() > 0) {
            Iterator<ChatNoticeEvent> iterator = eventCache.iterator();
            while (iterator.hasNext()) {
                ChatNoticeEvent event = iterator.next();
                onEventMainThread(event);
            }
            eventCache.clear();
        }
    }

    public void onEventMainThread(ChatNoticeEvent event) {


        // Without a room id the body cannot be extracted, so the whole event is kept for setXid.
        if (xid == null) {
            eventCache.add(event);
            return;
        }

        // A null body means the event has nothing for this room and is dropped.
        final String msgBody = event.getMsgBody(xid);
        if(msgBody != null)
        {
            XYMsg<XYMsg.RoomMsg> msg = (XYMsg<XYMsg.RoomMsg>) JsonUtils2.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.RoomMsg>>(){}.getType());
            if (msg != null) {
                final XYMsg.RoomMsg data = msg.data;
                // Only "enter" actions continue; any other action, or a message that fails to
                // parse, is dropped here.
                if (data != null && "enter".equals(data.action)) {
                    //处理特殊用户卡片
                    String special = data.special;
                    // Accepted when the user has a level or guard badge, or carries an enter
                    // parcel id; everything else is dropped before reaching the looper.
                    if("level".equals(special)
                            || "guard_badge_1".equals(special)
                            || "guard_badge_2".equals(special)
                            || !TextUtils.isEmpty(data.enter)) {
                        // Only messages with an enter id need the parcel list, so a guard or level
                        // message with an empty enter is enqueued at once even before
                        // setParcelInfos.
                        if (parcelInfos == null && !TextUtils.isEmpty(data.enter)) {
                            //道具表还没有请求成功
                            msgCache.add(msg);
                        } else {
                            mXYMsgLooper.enqueue(msg);
                        }
                    }


                }
            }
        }
    }

    /**
     * State 1 hides the whole layout; any other state shows it again.
     */
    public final void onEventMainThread(ChatLayoutVisibilityEvent event) {
        if (event.getState() == 1) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tries the entrance animations first and falls through to the badge and level banners when
     * the parcel's assets are not ready; a false return means no banner was started for this
     * message.
     */
    @Override
    public boolean handleMessage(XYMsg<XYMsg.RoomMsg> msg) {
        if (msg == null) {
            return false;
        }
        XYMsg.RoomMsg data = msg.data;
        if (data == null) {
            return false;
        }
        //处理特殊用户卡片
        String special = data.special;

        // The enter id is looked up in the parcel list; a missing list or an unknown id gives a
        // null type and skips both entrance branches.
        if(!TextUtils.isEmpty(data.enter)) {
            //处理进场动画
            String enterType = getEnterSourceType(data.enter);

            // Type "1" needs both the frames in enter_anim_view and the background image already
            // saved in the cache directory; if either is missing the message falls through to the
            // badge or level banner below.
            if("1".equals(enterType)) {
                if(enter_anim_view.hasFrames(data.enter)) {
                    String url = getEnterBg(data.enter);
                    // The expected file path is cacheDir + "/xy/image/" plus the name UrlUtils
                    // derives from the parcel's background URL; processEnterAnimMsg rebuilds the
                    // same path to load the image.
                    String dir = getContext().getCacheDir().getAbsolutePath() + "/xy/image/";
                    String fileName = UrlUtils.toFileName(url);
                    File imgSaveFile = new File(dir, fileName);
                    if (imgSaveFile.exists())//背景图片和帧动画缺一不可
                    {
                        return processEnterAnimMsg(msg);
                    }
                }
            } else if("2".equals(enterType)) {
                // Type "2" has no background image, so frames alone are enough.
                if(common_enter_anim_view.hasFrames(data.enter)) {
                        return processCommonEnterAnimMsg(msg);
                }

            }
        }

        // Guard badges take priority over "level"; a sender with role_val 90 gets no guard banner,
        // and the message returns false.
        if("guard_badge_1".equals(special) || "guard_badge_2".equals(special)) {
            if((msg.from != null) && (msg.from.role_val == 90)){
                return false;
            }else {
              return  processGuardUserMsg(msg);
            }
        } else if ("level".equals(special)) {
            return processLevelUserMsg(msg);
        }

        return false;
    }

    /**
     * Recolors the shared guard banner by badge, fills in the greeting, and starts the slide only
     * for "enter" actions. Badge 1 and badge 2 use different backgrounds and head images; any
     * other value keeps whatever the previous message set.
     */
    private boolean processGuardUserMsg(XYMsg<XYMsg.RoomMsg> msg) {

        if (msg == null) {
            return false;
        }
        XYMsg.RoomMsg data = msg.data;
        if (data == null) {
            return false;
        }
        String special =  data.special;
        if("guard_badge_1".equals(special))
        {
            marquee_guard_view.setBackgroundResource(XyResources.Drawable2.xy_guard_month_special_user_marquee);
            img_guard_head.setImageResource(XyResources.Drawable2.xy_guard_marquee_head_month);
        }
        else if("guard_badge_2".equals(special))
        {
            marquee_guard_view.setBackgroundResource(XyResources.Drawable2.xy_guard_year_special_user_marquee);
            img_guard_head.setImageResource(XyResources.Drawable2.xy_guard_marquee_head_year);
        }

        final XYMsg.RoomMsgUser from = msg.from;
        if ("enter".equals(data.action)) {
            int randomNum = new Random().nextInt(2);
            String nick = from != null ? from.nick : null;
            final String text = String.format(texts[randomNum], nick);
            marquee_content_tv_guard.setText(text);
            // The click opens the user card for the sender's rid in this room; the listener is
            // replaced on every message, so it always points at the latest sender.
            this.marquee_guard_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = from != null ? from.rid : null;
                    ClientController.getInstance().startUserCardDialog(getContext(), xid, uid, false, "zbj0004");
                }
            });

            // The animation is built 50 ms later on the main thread, so the widths are read in a
            // later turn than the setText call above rather than straight after it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    marquee_guard_view.setVisibility(VISIBLE);
                    final int startX = getWidth();
                    // With a 1080 px wide layout: startX = 1080, endX = (int) 10.8 = 10, so the
                    // banner slides in over 300 ms, drifts 10 px to 0 over 3000 ms, then leaves to
                    // the left by its own width in 300 ms, 3600 ms in all.
                    final int endX = (int) (getWidth() * 0.01);
                    ObjectAnimator in = ObjectAnimator.ofFloat(marquee_guard_view, "translationX", startX, endX)
                            .setDuration(300);
                    ObjectAnimator display = ObjectAnimator.ofFloat(marquee_guard_view, "translationX", endX, 0f)
                            .setDuration(3000);
                    ObjectAnimator out = ObjectAnimator.ofFloat(marquee_guard_view, "translationX", 0f, -marquee_guard_view.getWidth())
                            .setDuration(300);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(in, display, out);
                    // The listener gets the looper and the banner view; this method has already
                    // returned true by the time the set starts.
                    animatorSet.addListener(new marqueeanim.GuardAnimListener(mXYMsgLooper, marquee_guard_view));

                    animatorSet.start();
                }
            }, 50);
            return true;
        }
        return false;

    }

    /**
     * Same banner flow as the guard method, but on marquee_view, with a background chosen by the
     * sender's level. A null sender skips the level text and background, leaving the previous
     * ones, and formats the nick as "null".
     */
    private boolean processLevelUserMsg(XYMsg<XYMsg.RoomMsg> msg) {

        XYMsg.RoomMsg data = msg.data;
        if (data == null) {
            return false;
        }
        String nick = null;
        final XYMsg.RoomMsgUser from = msg.from;
        if (from != null) {
            // As with guard badges, role_val 90 suppresses the banner.
            if(from.role_val == 90)
            {
                return  false;
            }
            nick = from.nick;
            int level = 0;
                try {
                    // If the conversion throws, the error is printed and level stays 0, which
                    // shows "0" and the blue background.
                    level = Integer.valueOf(from.level_now);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            marquee_level_tv.setText(String.valueOf(level));
            try {
                // Ranges are inclusive upper bounds: 0–10 blue, 11–15 red, 16–20 purple-red, 21–25
                // purple, 26 and up yellow; for example level 12 fails "<= 10", passes "<= 15" and
                // gets red.
                if (level <= 10) {
                    marquee_view.setBackgroundResource(XyResources.Drawable2.xy_blue_special_user_marquee);
                } else if (level <= 15) {
                    marquee_view.setBackgroundResource(XyResources.Drawable2.xy_red_special_user_marquee);
                } else if (level <= 20) {
                    marquee_view.setBackgroundResource(XyResources.Drawable2.xy_purple_red_special_user_marquee);
                } else if (level <= 25) {
                    marquee_view.setBackgroundResource(XyResources.Drawable2.xy_purple_special_user_marquee);
                } else {
                    marquee_view.setBackgroundResource(XyResources.Drawable2.xy_yellow_special_user_marquee);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ("enter".equals(data.action)) {
            int randomNum = new Random().nextInt(2);
            final String text = String.format(texts[randomNum], nick);

            marquee_content_tv.setText(text);
            this.marquee_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = from != null ? from.rid : null;
                    ClientController.getInstance().startUserCardDialog(getContext(), xid, uid, false, "zbj0004");
                }
            });

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    marquee_view.setVisibility(VISIBLE);
                    final int startX = getWidth();
                    final int endX = (int) (getWidth() * 0.01);
                    ObjectAnimator in = ObjectAnimator.ofFloat(marquee_view, "translationX", startX, endX)
                            .setDuration(300);
                    ObjectAnimator display = ObjectAnimator.ofFloat(marquee_view, "translationX", endX, 0f)
                            .setDuration(3000);
                    ObjectAnimator out = ObjectAnimator.ofFloat(marquee_view, "translationX", 0f, -marquee_view.getWidth())
                            .setDuration(300);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(in, display, out);
                    animatorSet.addListener(new marqueeanim.GuardAnimListener(mXYMsgLooper, marquee_view));

                    animatorSet.start();
                }
            }, 50);
            return true;
        }
        return false;

    }

    /**
     * 带皮肤的入场动画
     */
    private boolean processEnterAnimMsg(XYMsg<XYMsg.RoomMsg> msg) {
        // Skinned entrance: loads the cached background into enter_bg_iv, loads the parcel's
        // frames, sets the badge or level icon and greeting, then starts the animation at once
        // without the 50 ms delay used by the marquees.
        if (msg == null) {
            return false;
        }

        final XYMsg.RoomMsg data = msg.data;
        if (data == null) {
            return false;
        }
        //处理进场动画
        String enter = data.enter;
        // Same cache path that handleMessage checked before calling here.
        String url = getEnterBg(enter);
        String dir = getContext().getCacheDir().getAbsolutePath() + "/xy/image/";
        String fileName = UrlUtils.toFileName(url);
        File imgSaveFile = new File(dir, fileName);

        i_2.b(getContext().getApplicationContext()).a(imgSaveFile).j().a(enter_bg_iv);

        enter_anim_view.setFiles(enter);

        final XYMsg.RoomMsgUser from = msg.from;
        //处理特殊用户卡片
        String special = data.special;

        // Both guard badges use the month height dimension as the icon's minimum width; plain
        // users get their level icon and the year width dimension instead. With no badge and no
        // sender, the icon keeps its previous image.
        if("guard_badge_1".equals(special)){
            enter_ic_iv.setImageResource(XyResources.Drawable2.xy_guard_head_month);
            enter_ic_iv.setMinimumWidth(getResources().getDimensionPixelSize(XyResources.Dimen.xy_guard_anchor_month_height));

        }
        else if("guard_badge_2".equals(special)){
            enter_ic_iv.setImageResource(XyResources.Drawable2.xy_guard_head_year_old);
            enter_ic_iv.setMinimumWidth(getResources().getDimensionPixelSize(XyResources.Dimen.xy_guard_anchor_month_height));
        }
        else if (from != null) {
            UserLevelController.loadUserLevel(enter_ic_iv, from.level_icon, from.level_now);
            enter_ic_iv.setMinimumWidth(getResources().getDimensionPixelSize(XyResources.Dimen.xy_guard_anchor_year_width));
        }

        int randomNum = new Random().nextInt(2);
        String nick = from != null ? from.nick : null;
        String text = String.format(texts[randomNum], nick);
        enter_content_iv.setText(text);


        enter_anim_marquee_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = from != null ? from.rid : null;
                ClientController.getInstance().startUserCardDialog(getContext(), xid, uid, false, "zbj0004");
            }
        });

        final int startX = getWidth();
        final int endX = (int) (getWidth() * 0.01);
        // The exit distance is the fixed banner width from dimensions, matching the width it was
        // added with in onFinishInflate, not its measured width.
        final int width = getResources().getDimensionPixelSize(XyResources.Dimen.xy_enter_marquee_width);
        ObjectAnimator in = ObjectAnimator.ofFloat(enter_anim_marquee_view, "translationX", startX, endX)
                .setDuration(300);
        ObjectAnimator display = ObjectAnimator.ofFloat(enter_anim_marquee_view, "translationX", endX, 0f)
                .setDuration(3000);
        // The exit takes 800 ms, so this banner runs 300 + 3000 + 800 = 4100 ms.
        ObjectAnimator out = ObjectAnimator.ofFloat(enter_anim_marquee_view, "translationX", 0f, -width)
                .setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(in, display, out);
        // This listener also gets the frame view, so the animation it plays is tied to the
        // banner's lifetime.
        animatorSet.addListener(new marqueeanim.EnterAnimListener(mXYMsgLooper, enter_anim_marquee_view, enter_anim_view));

        animatorSet.start();
        return true;
    }

    /**
     * 不带皮肤的普通进场动画
     */
    private boolean processCommonEnterAnimMsg(XYMsg<XYMsg.RoomMsg> msg) {
        // Plain entrance: frames, icon, greeting and click handling work as in
        // processEnterAnimMsg, without a background image or its file check.
        if (msg == null) {
            return false;
        }

        final XYMsg.RoomMsg data = msg.data;
        if (data == null) {
            return false;
        }
        //处理进场动画
        String enter = data.enter;
        common_enter_anim_view.setFiles(enter);

        final XYMsg.RoomMsgUser from = msg.from;
        //处理特殊用户卡片
        String special = data.special;

        if("guard_badge_1".equals(special)){
            common_enter_ic_iv.setImageResource(XyResources.Drawable2.xy_guard_head_month);
            common_enter_ic_iv.setMinimumWidth(getResources().getDimensionPixelSize(XyResources.Dimen.xy_guard_anchor_month_height));

        }
        else if("guard_badge_2".equals(special)){
            common_enter_ic_iv.setImageResource(XyResources.Drawable2.xy_guard_head_year_old);
            common_enter_ic_iv.setMinimumWidth(getResources().getDimensionPixelSize(XyResources.Dimen.xy_guard_anchor_month_height));
        }else if (from != null) {
            UserLevelController.loadUserLevel(common_enter_ic_iv, from.level_icon, from.level_now);
            common_enter_ic_iv.setMinimumWidth(getResources().getDimensionPixelSize(XyResources.Dimen.xy_guard_anchor_year_width));
        }

        int randomNum = new Random().nextInt(2);
        String nick = from != null ? from.nick : null;
        String text = String.format(texts[randomNum], nick);
        common_enter_content_iv.setText(text);


        common_enter_anim_marquee_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = from != null ? from.rid : null;
                ClientController.getInstance().startUserCardDialog(getContext(), xid, uid, false, "zbj0004");

            }
        });

        final int startX = getWidth();
        // endX is 0, so the slide-in stops exactly at rest and the 5000 ms "display" step animates
        // 0 to 0, holding the banner still.
        final int endX = 0;
        // This banner is WRAP_CONTENT, so the exit uses its measured width at start time; the
        // total run is 300 + 5000 + 800 = 6100 ms.
        final int width = common_enter_anim_marquee_view.getWidth();
        ObjectAnimator in = ObjectAnimator.ofFloat(common_enter_anim_marquee_view, "translationX", startX, endX)
                .setDuration(300);
        ObjectAnimator display = ObjectAnimator.ofFloat(common_enter_anim_marquee_view, "translationX", endX, 0f)
                .setDuration(5000);
        ObjectAnimator out = ObjectAnimator.ofFloat(common_enter_anim_marquee_view, "translationX", 0f, -width)
                .setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(in, display, out);
        animatorSet.addListener(new marqueeanim.EnterAnimListener(mXYMsgLooper, common_enter_anim_marquee_view, common_enter_anim_view));

        animatorSet.start();
        return true;
    }

    /**
     * Returns the parcel's enter_bkimg, or null for an empty id, an unknown id or a parcel without
     * an Android icon.
     */
    private String getEnterBg(String parcelId) {
        if (!TextUtils.isEmpty(parcelId)) {
            ParcelInfo.Icon.Android parcelInfo = getParcelById(parcelId);
            if (parcelInfo != null) {
                return parcelInfo.enter_bkimg;
            }
        }
        return null;
    }

    private ParcelInfo.Icon.Android getParcelById(String parcelId) {
        if (parcelInfos == null || TextUtils.isEmpty(parcelId)) {
            return null;
        }

        // Matches on id; an entry whose icon is null is skipped, so a later entry with the same id
        // can still match.
        for (ParcelInfo parcelInfo : parcelInfos) {
            if (parcelId.equals(parcelInfo.id)) {
                ParcelInfo.Icon icon = parcelInfo.icon;
                if (icon != null) {
                    return icon.android;
                }
            }
        }
        return null;
    }

    /**
     * Passes the list to both frame views before flushing, so the messages replayed below find
     * their frames when handleMessage checks them.
     */
    public void setParcelInfos(List<ParcelInfo> parcelInfos) {
        this.parcelInfos = parcelInfos;

        // The null checks cover a call made before onFinishInflate has created the child views.
        if (enter_anim_view != null) {
            enter_anim_view.setParcelInfos(parcelInfos);
        }
        if(common_enter_anim_view != null){
            common_enter_anim_view.setParcelInfos(parcelInfos);
        }


        // Cached entrance messages are enqueued in arrival order, then the cache is cleared.
        if (msgCache.size() > 0) {
            for (XYMsg<XYMsg.RoomMsg> msg : msgCache) {
                mXYMsgLooper.enqueue(msg);
            }
            msgCache.clear();
        }
    }

    /**
     * Returns the enter_source_type of the first parcel with this id, or null when the list is
     * missing, the id is empty or nothing matches; handleMessage treats only "1" and "2" as
     * entrance types.
     */
    private String getEnterSourceType(String parcelId) {
        if (parcelInfos == null || TextUtils.isEmpty(parcelId)) {
            return null;
        }

        Iterator<ParcelInfo> iterator = parcelInfos.iterator();
        while (iterator.hasNext()) {
            ParcelInfo info = iterator.next();
            if (parcelId.equals(info.id)) {
                return info.enter_source_type;
            }
        }

        return null;
    }
}
