/*
 * Shows a sliding entry banner at the bottom of this layout when certain users join a room: level
 * users, hero users and guard-badge holders. Room events from the event bus are filtered by room
 * id and queued on an XYMsgLooper, which calls back handleMessage. handleMessage picks one of
 * three builders to inflate and fill that kind of banner. Each builder then slides the banner in,
 * holds it, slides it out, removes it and asks the looper for the next message. A
 * dialog-visibility event hides or shows the whole layout, and a click on a banner reports the
 * room id and the sender's rid to the registered listener.
 */
package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.controller.XYConfigIconController;
import tv.panda.hudong.library.eventbus.DialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.span.EnterSiteLevelSpan;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class LevelUserMarqueeLayout extends FrameLayout implements XYMsgHandler<XYMsg.RoomMsg> {
    /**
     * The looper is built with this layout as its handler; sendMsg feeds it messages and
     * handleNextMsg is called once a banner's animation ends or is cancelled.
     */
    private XYMsgLooper<XYMsg.RoomMsg> mXYMsgLooper = new XYMsgLooper<>(this);

    /**
     * Two greeting templates, each with one %s for the nickname; every banner picks one at random
     * with nextInt(2), so index 0 or 1.
     */
    private String[] texts = {"欢迎%s来看主播啦！", "注意！%s来围观啦！"};
    /**
     * Room id used to pick this room's message out of each RoomMsgEvent and passed back to the
     * click listener.
     */
    private String xid;
    /**
     * Supplies hero banner backgrounds; while it is null, hero messages show nothing and
     * handleMessage returns false for them.
     */
    private GiftTemplateController giftTemplateController;
    private OnClickListener onClickListener;

    public LevelUserMarqueeLayout(Context context) {
        this(context, null);
    }

    public LevelUserMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelUserMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so room and dialog events reach this layout only while
        // it is in a window; detaching unregisters it.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }


    public void setXid(String xid) {
        this.xid = xid;
    }

    public void onEventMainThread(RoomMsgEvent event) {
        // Only the message addressed to the current xid is taken; any other room gives null and
        // the event is ignored.
        XYMsg<XYMsg.RoomMsg> xyMsg = event.getXyRoomMsg(xid);
        if (xyMsg == null) {
            return;
        }
        XYMsg.RoomMsg data = xyMsg.data;
        if (data != null && "enter".equals(data.action)) {
            // Senders with role_val 90 never get an entry banner.
            if (xyMsg.from != null && xyMsg.from.role_val == 90) {
                return;
            }
            HeroMyInfoBean hero = data.hero;
            String special = data.special;
            // Only enter actions that are level, guard badge 1 or 2, or carry a hero object are
            // queued; other enter actions are dropped here. For example special "guard_badge_2"
            // with no hero is queued and later reaches processGuardUserMsg.
            if ("level".equals(special) || hero != null
                    || "guard_badge_1".equals(special)
                    || "guard_badge_2".equals(special)) {
                mXYMsgLooper.sendMsg(xyMsg);
            }
        }
    }

    public final void onEventMainThread(DialogVisibleChangeEvent event) {
        int visible = event.getVisible();
        // A value of 1 hides the layout with INVISIBLE, which keeps its space and lets running
        // banner animations go on; any other value shows it again.
        if (visible == 1) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(XYMsg<XYMsg.RoomMsg> xyMsg) {
        boolean result = false;
        if (xyMsg == null) {
            return result;
        }

        XYMsg.RoomMsg data = xyMsg.data;
        if (data == null) {
            return result;
        }
        // A message with a non-empty enter field is skipped before any banner is built.
        if (!TextUtils.isEmpty(data.enter)) {
            return result;
        }
        // A hero object takes precedence over special, so a hero message with special
        // "guard_badge_1" goes to processHeroMsg, which then shows a guard head icon beside the
        // text.
        if (data.hero != null) {
            result = processHeroMsg(xyMsg);
        } else {
            String special = data.special;
            if ("guard_badge_1".equals(special) || "guard_badge_2".equals(special)) {
                result = processGuardUserMsg(xyMsg);
            } else if ("level".equals(special)) {
                result = processLevelUserMsg(xyMsg);
            }
        }
        return result;
    }

    // 等级用户
    private boolean processLevelUserMsg(XYMsg<XYMsg.RoomMsg> msg) {
        boolean ret = false;
        final XYMsg.RoomMsg roomMsg = msg.data;
        if (roomMsg == null) {
            return ret;
        }

        final View specialUserNormalView = View.inflate(getContext(), R.layout.xy_marquee_special_user_layout, null);
        specialUserNormalView.setVisibility(View.INVISIBLE);

        // The left margin comes from a dimension resource and is shared by all three banner kinds;
        // the banner hangs from the bottom of this layout.
        int width = getResources().getDimensionPixelSize(R.dimen.xy_marquee_margin_left);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(width, 0, 0, 0);
        addView(specialUserNormalView, params);

        // The lookup runs over this layout's children, which now include the banner just added.
        TextView textView = (TextView) findViewById(R.id.marquee_content_tv);
        String nickname = null;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final XYMsg.RoomMsgUser from = msg.from;
        if (from != null) {
            if (from.role_val == 90) {
                return ret;
            }

            nickname = from.nick;
            // add level icon
            try {
                // Integer.valueOf throws on a null or non-numeric sitelevel; the catch then leaves
                // the layout's default background and text color.
                int sitelevelVal = Integer.valueOf(from.sitelevel);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                // Level bands are upper-bounded and checked in order: for example 12 gets the gold
                // background with white text, 44 the epic background with yellow text, and 50 or
                // above the legend background with yellow text.
                if (sitelevelVal <= 10) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_bronze_silver_bg);
                } else if (sitelevelVal <= 15) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_gold_bg);
                } else if (sitelevelVal <= 20) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_platinum_bg);
                } else if (sitelevelVal <= 25) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_diamond_bg);
                } else if (sitelevelVal <= 30) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_master_bg);
                } else if (sitelevelVal <= 35) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_king_bg);
                } else if (sitelevelVal <= 40) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_supreme_bg);
                } else if (sitelevelVal <= 45) {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_epic_bg);
                    textView.setTextColor(Color.parseColor("#FFEF29"));
                } else {
                    specialUserNormalView.setBackgroundResource(R.drawable.hd_special_user_marquee_legend_bg);
                    textView.setTextColor(Color.parseColor("#FFEF29"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String siteLevelVal = from.sitelevel;
            // The level value text is kept in the builder and covered by an EnterSiteLevelSpan
            // drawing the level bitmap; if no bitmap is returned, no level icon is shown.
            Bitmap siteLevelBitmap = UserLevelController.getSiteUserLevel((AppServices) getContext().getApplicationContext(), siteLevelVal);
            if (siteLevelBitmap != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(siteLevelVal);
                EnterSiteLevelSpan levelSpan = new EnterSiteLevelSpan(getContext(), siteLevelBitmap);
                builder.setSpan(levelSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(builder).append(" ");
            }
        }

        // content
        Random random = new Random();
        int index = random.nextInt(2);
        // If from is null the nickname stays null and String.format renders it as the text "null".
        spannableStringBuilder.append(String.format(texts[index], nickname));

        textView.setText(spannableStringBuilder);

        // from is final so the click handler can read the sender's rid later; with no sender the
        // listener gets a null rid.
        specialUserNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rid = null;
                if (from != null) {
                    rid = from.rid;
                }
                if (onClickListener != null) {
                    onClickListener.onClick(LevelUserMarqueeLayout.this, xid, rid);
                }
            }
        });

        // delay to show
        postDelayed(new Runnable() {
            @Override
            public void run() {
                specialUserNormalView.setVisibility(View.VISIBLE);
                int actionBoardWidth = getWidth();

                // The small offset gives a slow drift after the fast entry. For a 1080 px wide
                // layout, velocity is 10: the banner slides from 1080 to 10 in 300 ms, drifts from
                // 10 to 0 over 3000 ms, then slides to minus its own width in 300 ms.
                int velocity = (int) (getWidth() * 0.01);
                ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(specialUserNormalView, "translationX", actionBoardWidth, velocity).setDuration(300);
                ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(specialUserNormalView, "translationX", velocity, 0).setDuration(3000);
                ObjectAnimator leaveAnimator = ObjectAnimator.ofFloat(specialUserNormalView, "translationX", 0, -specialUserNormalView.getWidth()).setDuration(300);

                AnimatorSet actionBoardAnimatorSet = new AnimatorSet();
                actionBoardAnimatorSet.playSequentially(enterAnimator, holdAnimator, leaveAnimator);
                actionBoardAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removing the banner before calling handleNextMsg keeps at most one
                        // banner of this chain in the layout; cancel does the same so a cancelled
                        // animation still frees the queue.
                        removeView(specialUserNormalView);
                        mXYMsgLooper.handleNextMsg();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        removeView(specialUserNormalView);
                        mXYMsgLooper.handleNextMsg();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                actionBoardAnimatorSet.start();
            }
        }, 50);
        // True is returned as soon as the animation is posted, before the banner has actually
        // appeared.
        ret = true;

        return ret;
    }

    // 英雄用户
    private boolean processHeroMsg(XYMsg<XYMsg.RoomMsg> msg) {
        boolean result = false;
        if (msg == null) {
            return result;
        }

        final XYMsg.RoomMsg data = msg.data;
        if (data == null) {
            return result;
        }
        final HeroMyInfoBean hero = data.hero;
        if (hero == null) {
            return result;
        }
        final XYMsg.RoomMsgUser fromUser = msg.from;
        if (fromUser == null) {
            return result;
        }
        // The controller is checked before inflating, so a missing controller adds nothing to the
        // layout.
        if (giftTemplateController == null) {
            return result;
        }
        final View hero_marquee_view = View.inflate(getContext(), R.layout.xy_marquee_hero_layout, null);
        hero_marquee_view.setVisibility(View.INVISIBLE);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.xy_marquee_margin_left);
        params.setMargins(marginLeft, 0, 0, 0);
        addView(hero_marquee_view, params);

        // bg layout
        final View bgLayout = findViewById(R.id.hero_bg_layout);
        final ImageView headIv = (ImageView) findViewById(R.id.hero_head_iv);

        final TextView contentTv = (TextView) findViewById(R.id.content_tv);
        Random random = new Random();
        int index = random.nextInt(2);
        String contentText = String.format(texts[index], fromUser.nick);

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // Heroes below level 3 get no head image; instead each badge key in data.badges whose icon
        // URL is configured is shown as a UrlDrawableSpan over the key's text, followed by a
        // space.
        if (hero.level < 3) {
            headIv.setVisibility(View.GONE);

            String guard_badges[] = data.badges;
            for (String guard : guard_badges) {
                String guardUrl = XYConfigIconController.getConfigIconUrl(guard);
                if (!TextUtils.isEmpty(guardUrl)) {
                    UrlDrawableSpan span = new UrlDrawableSpan(
                            getContext(), 0, guardUrl, contentTv);
                    SpannableStringBuilder builder = new SpannableStringBuilder(guard);
                    builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentBuilder.append(builder).append(" ");
                }
            }
        } else {

            // 判断guard的level
            String guard = data.special;
            int guardIcon = 0;
            if ("guard_badge_1".equals(guard)) {
                guardIcon = R.drawable.xy_guard_head_month;
            } else if ("guard_badge_2".equals(guard)) {
                guardIcon = R.drawable.xy_guard_head_year;
            }
            if (guardIcon != 0) {
                LvSpan lvSpan = new LvSpan(getContext(), guardIcon);
                SpannableStringBuilder lv = new SpannableStringBuilder(guard);
                lv.setSpan(lvSpan, 0, lv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentBuilder.append(lv);
                contentBuilder.append(" ");
            }
            headIv.setVisibility(View.VISIBLE);
            // The sender's head image is loaded as a circle into the head view, which is shown
            // only on this branch.
            ImageHelper.loadCircleImage(headIv, 0, 0, data.head);
        }
        contentBuilder.append(contentText);
        contentTv.setText(contentBuilder);
        // After one second the text view's width is compared with the banner's width less 100 px;
        // setting it selected when the text is that wide lets a marquee-ellipsized TextView start
        // scrolling.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentTv.getWidth() >= (hero_marquee_view.getWidth() - 100)) {
                    contentTv.setSelected(true);
                } else {
                    contentTv.setSelected(false);
                }
            }
        }, 1000);

        Resources resources = getContext().getResources();
        Drawable heroEnterBg = giftTemplateController.getHeroEnterBg(resources, hero.cate, hero.level);
        // Without a background for this hero's cate and level the banner is taken out again and
        // false is returned, so this message adds nothing.
        if (heroEnterBg == null) {
            removeView(hero_marquee_view);
            return result;
        }
        int widthBg = heroEnterBg.getIntrinsicWidth();
        int heightBg = heroEnterBg.getIntrinsicHeight();
        bgLayout.setBackgroundDrawable(heroEnterBg);
        // Head size and position scale with the background's intrinsic height: a 100 px high
        // background gives a 60 x 60 head, 25 px from the left and 16 px above the bottom of the
        // background layout.
        final int headSizeWH = (int) (heightBg * 0.6);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(headSizeWH, headSizeWH);
        headParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.hero_bg_layout);
        headParams.leftMargin = (int) (heightBg * 0.25);
        headParams.bottomMargin = (int) (heightBg * 0.16);
        headIv.setLayoutParams(headParams);

        hero_marquee_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // fromUser was checked non-null above, so the rid passed here always comes
                    // from the sender.
                    onClickListener.onClick(LevelUserMarqueeLayout.this, xid, fromUser.rid);
                }
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                hero_marquee_view.setVisibility(VISIBLE);
                int actionBoardWidth = getWidth();

                int velocity = (int) (getWidth() * 0.01);
                // Same slide-in, 3 second hold and slide-out as the level banner, with widths read
                // inside the delayed run.
                ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(hero_marquee_view, "translationX", actionBoardWidth, velocity).setDuration(300);
                ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(hero_marquee_view, "translationX", velocity, 0).setDuration(3000);
                ObjectAnimator leaveAnimator = ObjectAnimator.ofFloat(hero_marquee_view, "translationX", 0, -hero_marquee_view.getWidth()).setDuration(300);

                AnimatorSet actionBoardAnimatorSet = new AnimatorSet();
                actionBoardAnimatorSet.playSequentially(enterAnimator, holdAnimator, leaveAnimator);
                actionBoardAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removing the banner and then calling handleNextMsg, on end or cancel, is
                        // what lets the next queued entry start.
                        removeView(hero_marquee_view);
                        mXYMsgLooper.handleNextMsg();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        removeView(hero_marquee_view);
                        mXYMsgLooper.handleNextMsg();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                actionBoardAnimatorSet.start();
            }
        }, 50);

        result = true;
        return result;

    }

    // 守护进场特效
    private boolean processGuardUserMsg(XYMsg<XYMsg.RoomMsg> msg) {
        boolean result = false;
        if (msg == null) {
            return result;
        }
        final XYMsg.RoomMsg data = msg.data;
        if (data == null) {
            return result;
        }
        // Guard banners use their own layout; special only picks the head image, month for badge 1
        // and year for badge 2, and any other value keeps the layout's default image.
        final View mSpecialUserSpectacleView = View.inflate(getContext(), R.layout.xy_marquee_guard_user_layout, null);
        mSpecialUserSpectacleView.setVisibility(View.INVISIBLE);
        int width = getResources().getDimensionPixelSize(R.dimen.xy_marquee_margin_left);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(width, 0, 0, 0);
        addView(mSpecialUserSpectacleView, params);
        TextView tvContent = (TextView) findViewById(R.id.marquee_content_tv_guard);
        ImageView imgGuardHead = (ImageView) findViewById(R.id.img_guard_head);

        final String type = data.special;
        if ("guard_badge_1".equals(type)) {
            imgGuardHead.setImageResource(R.drawable.xy_guard_marquee_head_month);
        } else if ("guard_badge_2".equals(type)) {
            imgGuardHead.setImageResource(R.drawable.xy_guard_marquee_head_year);
        }

        // message
        String nickname = null;
        // The sender may be missing here: the nickname then renders as "null" and a click reports
        // a null rid.
        final XYMsg.RoomMsgUser user = msg.from;
        if (user != null) {
            nickname = user.nick;
        }

        Random random = new Random();
        int index = random.nextInt(2);

        tvContent.setText(String.format(texts[index], nickname));

        mSpecialUserSpectacleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rid = null;
                if (user != null) {
                    rid = user.rid;
                }

                if (onClickListener != null) {
                    onClickListener.onClick(LevelUserMarqueeLayout.this, xid, rid);
                }
            }
        });

        // delay to show
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mSpecialUserSpectacleView.setVisibility(View.VISIBLE);
                int actionBoardWidth = getWidth();
                int velocity = (int) (getWidth() * 0.01);
                ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(mSpecialUserSpectacleView, "translationX", actionBoardWidth, velocity).setDuration(300);
                ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(mSpecialUserSpectacleView, "translationX", velocity, 0).setDuration(3000);
                ObjectAnimator leaveAnimator = ObjectAnimator.ofFloat(mSpecialUserSpectacleView, "translationX", 0, -mSpecialUserSpectacleView.getWidth()).setDuration(300);

                AnimatorSet actionBoardAnimatorSet = new AnimatorSet();
                actionBoardAnimatorSet.playSequentially(enterAnimator, holdAnimator, leaveAnimator);

                actionBoardAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(mSpecialUserSpectacleView);
                        // Calling handleNextMsg only after the banner is removed makes guard
                        // entries wait for the banner ahead of them.
                        mXYMsgLooper.handleNextMsg();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        removeView(mSpecialUserSpectacleView);
                        mXYMsgLooper.handleNextMsg();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                actionBoardAnimatorSet.start();
            }
        }, 50);
        // Unlike the other two builders, no sender or controller checks can stop a guard banner
        // once data is present.
        result = true;
        return result;
    }

    /**
     * Set this before hero messages arrive; until then processHeroMsg returns false without adding
     * a view.
     */
    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    public void setOnAnimationClickListener(OnClickListener onAnimationClickListener) {
        this.onClickListener = onAnimationClickListener;
    }

    /**
     * 动画点击事件
     */
    public interface OnClickListener {
        void onClick(View view, String xid, String rid);
    }
}
