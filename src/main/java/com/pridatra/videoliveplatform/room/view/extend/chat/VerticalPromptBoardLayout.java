/*
 * Shows a two-banner prompt board in a live room. One banner shows a hero's avatar, rank icon,
 * name and skill text; the other is a become-hero banner whose link opens the hero skill books
 * page. showSkillPrompt fills the skill banner, slides it in and posts a delayed message to the
 * shared handler, which slides it out three seconds later. The close icons and the show-prompt
 * area slide banners in or out by animating translationX. The skillHidden flag decides which
 * banner a show-prompt click brings back.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.SkillPromptInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.HeroIconCache;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class VerticalPromptBoardLayout extends FrameLayout implements View.OnClickListener {
    private Context context;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private ChatRoomEventListener chatRoomListener;
    private AppServices app;
    private PlayerService accountService;
    /**
     * Used only to build the ids for the hero skill books page; it stays null unless the
     * two-argument setChatRoomEventListener is called.
     */
    private EnterRoomState enterRoomState;

    /**
     * Full display width in pixels, used as the off-screen distance each banner slides from or to,
     * so -screenWidth places a banner just past the left edge.
     */
    private int screenWidth;
    private ImageView avatarView;
    private TextView skillDescView;
    private ImageView heroRankView;
    private TextView heroNameView;

    private TextView becomeHeroDescView;
    private TextView becomeHeroView;
    /**
     * True after the user closes the skill banner with its close icon, so a show-prompt click
     * slides the skill banner back instead of the become-hero banner; the timed hide and
     * showSkillPrompt set it to false again.
     */
    private boolean skillHidden = false;

    private RelativeLayout becomeHeroLayout;
    private RelativeLayout useSkillLayout;

    /**
     * Message codes for the handler's delayed hides; each show path removes its code before
     * posting, so at most one hide of each kind is pending.
     */
    private static final int HANDLER_HIDE_USE_SKILL = 1001;

    private static final int HANDLER_HIDE_BECOME_HERO = 1002;


    public VerticalPromptBoardLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VerticalPromptBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public VerticalPromptBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    @TargetApi(21)
    public VerticalPromptBoardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        // Requires the application object to implement AppServices; otherwise the cast throws
        // ClassCastException while the view is constructed.
        app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so lookups happen here rather than in init;
        // every id used below must be in the inflated layout, or the calls on the null results
        // throw NullPointerException.
        initViews();
    }

    private void initViews() {
        // Returning true consumes touch events that reach the board itself, so they do not pass to
        // views behind it; children with their own click listeners still receive their touches
        // first.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touches on the board
                return true;
            }
        });
        avatarView = (ImageView) findViewById(R.id.iv_show_avatar);
        skillDescView = (TextView) findViewById(R.id.tv_skill_desc);
        heroRankView = (ImageView) findViewById(R.id.iv_hero_rank);
        heroNameView = (TextView) findViewById(R.id.tv_hero_name);

        becomeHeroDescView = (TextView) findViewById(R.id.tv_become_hero_desc);
        becomeHeroView = (TextView) findViewById(R.id.tv_become_hero);

        becomeHeroLayout = (RelativeLayout) findViewById(R.id.rl_become_hero);
        useSkillLayout = (RelativeLayout) findViewById(R.id.rl_use_skill);

        findViewById(R.id.iv_prompt_close).setOnClickListener(this);
        findViewById(R.id.iv_show_prompt_close).setOnClickListener(this);
        becomeHeroView.setOnClickListener(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_prompt:
                // If the user closed the skill banner, it slides back in from the left with no
                // hide scheduled; otherwise the become-hero banner slides in with a three-second
                // hide.
                if (skillHidden) {
                    useSkillLayout.setVisibility(VISIBLE);
                    //使用平移动画
                    ObjectAnimator animator = ObjectAnimator.ofFloat(useSkillLayout, "translationX", -screenWidth, 0);
                    animator.start();
                } else {
                    // Cancels any earlier timed hide so repeated clicks restart the window: a
                    // click at 0 s and another at 2 s leave a single hide pending at 5 s.
                    handler.removeMessages(HANDLER_HIDE_BECOME_HERO);
                    becomeHeroLayout.setVisibility(VISIBLE);
                    //使用平移动画
                    ObjectAnimator animator = ObjectAnimator.ofFloat(becomeHeroLayout, "translationX", -screenWidth, 0);
                    animator.start();
                    handler.sendEmptyMessageDelayed(HANDLER_HIDE_BECOME_HERO, 3 * 1000);
                }
                break;
            case R.id.tv_become_hero:
                becomeHeroLayout.setVisibility(GONE);

                // The cast requires the view's context to be an Activity. The skill books page
                // opens only when launchLoginIfNeeded returns false.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                    String hroom = "";
                    String rid = "";
                    // Without room state both ids are passed as empty strings; otherwise rid is
                    // the room id and hroom is the host's rid converted to text.
                    if (enterRoomState != null){
                        rid = enterRoomState.mRoomId;
                        hroom = String.valueOf(enterRoomState.mInfoExtend.hostInfo.rid);
                    }
                    LiveRoomNavigator.openHeroSkillBooks(getContext(), rid,hroom);
                }
                break;
            case R.id.iv_prompt_close:
                useSkillLayout.setVisibility(GONE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(becomeHeroLayout, "translationX", 0, -screenWidth);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        becomeHeroLayout.setVisibility(GONE);
                    }
                });
                animator.start();
                break;
            case R.id.iv_show_prompt_close:
                becomeHeroLayout.setVisibility(GONE);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(useSkillLayout, "translationX", 0, -screenWidth);
                animator2.setInterpolator(new AccelerateDecelerateInterpolator());
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        useSkillLayout.setVisibility(GONE);
                    }
                });
                animator2.start();
                // Makes a later show-prompt click restore this skill banner rather than the
                // become-hero banner.
                skillHidden = true;
                break;
            default:
                break;
        }
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
    }

    public void setChatRoomEventListener(ChatRoomEventListener listener) {
        chatRoomListener = listener;
    }

    public void setChatRoomEventListener(ChatRoomEventListener listener, EnterRoomState enterRoomState) {
        chatRoomListener = listener;
        this.enterRoomState = enterRoomState;
    }

    public void showSkillPrompt(SkillPromptInfo info) {
        // Each call resets the board: it becomes visible, skillHidden is cleared, and both pending
        // hides are cancelled, so an older timer cannot cut this prompt short.
        setVisibility(VISIBLE);
        skillHidden = false;
        handler.removeMessages(HANDLER_HIDE_USE_SKILL);
        handler.removeMessages(HANDLER_HIDE_BECOME_HERO);

        // A skill banner that is already visible is not animated again; its content is replaced
        // and its hide timer restarts.
        if (useSkillLayout.getVisibility() == VISIBLE) {
            becomeHeroLayout.setVisibility(GONE);
        } else {
            becomeHeroLayout.setVisibility(GONE);
            useSkillLayout.setVisibility(VISIBLE);
            //使用平移动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(useSkillLayout, "translationX", -screenWidth, 0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        }

        // These updates run in the same UI-thread pass as the visibility change, so a banner that
        // is sliding in already shows the new hero's data.
        skillDescView.setText(info.giftname);
        ImageHelper.loadCircleImage(avatarView, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.avatar);
        heroNameView.setText(info.nickname);
        heroRankView.setImageBitmap(HeroIconCache.getHeroIcon(info.vip_level, info.vip_cate));
        // Schedules the slide-out 3000 ms after this call.
        handler.sendEmptyMessageDelayed(HANDLER_HIDE_USE_SKILL, 3 * 1000);
    }

    /**
     * True shows the no-skill text and hides the link; false shows the become-hero text with an
     * underlined, clickable link.
     */
    public void setHeroState(boolean posi) {
        if (posi) {
            becomeHeroDescView.setText(R.string.hero_prompt_no_skill);
            becomeHeroView.setVisibility(GONE);
        } else {
            becomeHeroDescView.setText(R.string.hero_prompt_become_hero);
            becomeHeroView.setVisibility(VISIBLE);
            // setFlags replaces every paint flag with only the underline flag, so the next line
            // turns anti-aliasing back on.
            becomeHeroView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            becomeHeroView.getPaint().setAntiAlias(true);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the view, normally the main thread, where its messages then run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Slides the skill banner off to the left, then sets it GONE and clears
                // skillHidden, so a later show-prompt click brings up the become-hero banner.
                case HANDLER_HIDE_USE_SKILL:
                    becomeHeroLayout.setVisibility(GONE);
                    //使用平移动画
                    ObjectAnimator animator = ObjectAnimator.ofFloat(useSkillLayout, "translationX", 0, -screenWidth);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            skillHidden = false;
                            useSkillLayout.setVisibility(GONE);
                        }
                    });
                    animator.start();
                    break;
                // Hides the skill banner at once and slides the become-hero banner out before
                // setting it GONE.
                case HANDLER_HIDE_BECOME_HERO:
                    useSkillLayout.setVisibility(GONE);
                    //使用平移动画
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(becomeHeroLayout, "translationX", 0, -screenWidth);
                    animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            becomeHeroLayout.setVisibility(GONE);
                        }
                    });
                    animator1.start();
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 避免内存泄露
        handler.removeCallbacksAndMessages(null);
    }
}
