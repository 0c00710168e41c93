/*
 * Slide-in banner that announces a hero skill when a gift push arrives. While attached to a window
 * it listens to PushManager gift messages. Each message that parses fills in the sender's avatar,
 * the hero level icon, the name and the gift name, and then marks the prompt as shown. The
 * promptShown flag drives the rest. A change of the flag starts the slide-in or slide-out
 * animation. The end of the slide-in arms a five-second auto-hide. The end of the slide-out hides
 * the view unless a new prompt arrived in the meantime. A second show while the prompt is already
 * up restarts the countdown instead of replaying the slide-in. The close button and the timer both
 * set the flag back to false.
 */
package tv.panda.live.panda.hero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.panda.hero.bean.HeroInfo;

/**
 * 英雄榜-技能提示view
 */
public class HeroSkillPromptInfoView extends RelativeLayout implements View.OnClickListener, PushManager.GiftListener {

    private SimpleDraweeView avatarView;
    private ImageView iconView;
    private TextView usernameView;
    private TextView skillDescView;
    private View closeButton;
    /**
     * Bound to the main looper, so the auto-hide runs on the UI thread. The auto-hide runnable is
     * the only thing ever posted to it here, so clearing all of its callbacks cancels exactly that
     * timer.
     */
    private Handler handler;
    private Animation slideInAnim;
    private Animation slideOutAnim;

    /**
     * Logical state, which can differ from visibility: during a slide-out the flag is already
     * false while the view is still VISIBLE.
     */
    private boolean promptShown = false;

    public HeroSkillPromptInfoView(@NonNull Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        initView();
    }

    public HeroSkillPromptInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        initView();
    }

    public HeroSkillPromptInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeroSkillPromptInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        handler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pl_libpanda_layout_hero_skill_prompt, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_hero_skill_prompt_avatar);
        iconView = (ImageView) findViewById(R.id.iv_hero_skill_prompt_icon);
        usernameView = (TextView) findViewById(R.id.tv_hero_skill_prompt_username);
        skillDescView = (TextView) findViewById(R.id.tv_hero_skill_prompt_skill_des);
        closeButton = findViewById(R.id.iv_hero_skill_prompt_close);
        closeButton.setOnClickListener(this);

        slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pl_libpanda_hero_skill_prompt_in);
        slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pl_libpanda_hero_skill_prompt_out);

        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The countdown starts only after the slide-in completes, so the prompt stays
                // fully on screen for five seconds.
                scheduleAutoHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This check keeps the view visible if a new gift set the flag back to true while
                // the slide-out was running.
                if (!isPromptShown()) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Returns false and changes nothing when the hero info, the name or the avatar URL is null.
     */
    private boolean bindSkill(HeroInfo heroInfo, String fromName, String fromAvatar) {
        if (heroInfo == null || fromName == null || fromAvatar == null) {
            return false;
        }

        ImageLoader.getInstance().loadImage(avatarView, 34f, 34f, fromAvatar);

        Bitmap heroIcon = HeroIconCache.getLevelBitmap(heroInfo.vipLevel, heroInfo.vipCate);
        // The old bitmap is cleared first, so a previous hero's icon does not remain when the
        // cache has no usable bitmap for this level and category.
        iconView.setImageBitmap(null);
        // A recycled bitmap can no longer be drawn, so it is skipped and the icon stays empty.
        if (heroIcon != null && !heroIcon.isRecycled()) {
            iconView.setImageBitmap(heroIcon);
        }
        usernameView.setText(fromName);
        skillDescView.setText(heroInfo.giftName);

        // If a prompt is already up, this only restarts the timer; the content above has already
        // been replaced in place.
        setPromptShown(true);
        return true;
    }

    public void setPromptShown(boolean shown) {
        // When the flag does not change, a shown prompt gets a fresh five-second countdown and a
        // hidden one needs no action.
        if (promptShown == shown) {
            if (promptShown) {
                scheduleAutoHide();
            }
            return;
        }
        // For example, false then true runs the slide-in, and the timer starts when it ends; true
        // then false (close or timeout) runs the slide-out, and the view becomes GONE when it
        // ends.
        promptShown = shown;
        updateAnimation();
    }

    public boolean isPromptShown() {
        return promptShown;
    }

    private void scheduleAutoHide() {
        // Any pending hide is dropped first, so only one countdown is ever pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPromptShown(false);
            }
        }, 5 * 1000);
    }

    protected void updateAnimation() {
        // Each transition cancels any pending hide. During a slide-in the timer is re-armed only
        // when the animation ends, and a slide-out has nothing left to hide.
        handler.removeCallbacksAndMessages(null);
        if (promptShown) {
            // The view must be visible before the slide-in starts, because it may have been GONE
            // since the last slide-out.
            setVisibility(VISIBLE);
            startAnimation(slideInAnim);
        } else {
            // Visibility is left alone here; the slide-out listener sets GONE once the animation
            // finishes.
            startAnimation(slideOutAnim);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PushManager.getInstance().addGiftListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushManager.getInstance().removeGiftListener(this);
        // Clearing the handler stops a pending auto-hide from running on a detached view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        setPromptShown(false);
    }

    @Override
    public void onGiftReceived(String content, String userName, String avatar) {
        // Empty content is ignored, and so is a null from HeroInfo.fromJson.
        if (!TextUtils.isEmpty(content)) {
            HeroInfo heroInfo = HeroInfo.fromJson(content);
            if (heroInfo != null) {
                bindSkill(heroInfo, userName, avatar);
            }
        }
    }
}
