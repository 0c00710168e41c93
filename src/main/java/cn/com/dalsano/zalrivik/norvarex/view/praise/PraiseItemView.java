/*
 * A tappable tile for one voting option: collapsed, it shows only the option's round picture;
 * expanded, it also shows a praise button, an optional blame button, a background strip and a vote
 * count. Tapping the picture runs one of two ObjectAnimators. Each frame they call setBig or
 * setSmall, which rescale every child's layout params from baseline sizes recorded once in
 * mementoSize. A praise or blame tap plays a transient burst child view, raises the local count
 * and posts the vote through MissionController. The post uses the mission id, multiple and option
 * index that callers must set beforehand. isSmall, isClickPraise and the two counters are shared
 * by the toggle, the vote handlers and the count refresh methods.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.MissionController;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseOptionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

/**
 * Children are added as image frame, strip, count, praise button, blame button, and FrameLayout
 * draws later children on top, so the buttons sit above the strip; burst views are appended after
 * them and removed when they finish.
 */
public class PraiseItemView extends FrameLayout {
    private LinearLayout.LayoutParams rootParams;
    private FrameLayout.LayoutParams bgViewParams, unpraiseBtnParams, praiseBtnParams, numViewParams, headImgParams;
    private RadiisImageView headImg;
    //缩放比例
    private float smallScale = 0f, bigScale = 0f;

    /**
     * Read by the picture's tap handler to choose expand or collapse; it flips when an animation
     * starts, not when it ends.
     */
    private boolean isSmall = true;
    private TextView numView;
    private View bgView;
    private ImageView unpraiseBtn;
    private ImageView praiseBtn;
    private FrameLayout mImageLayout;
    /**
     * Animates the "small" property, so each frame calls setSmall; bigAnimator does the same
     * through setBig.
     */
    private ObjectAnimator smallAnimator;
    private ObjectAnimator bigAnimator;
    private ScaleAnimation scaleAnimation;
    /**
     * Despite its name this is the short jolt played on the picture when a blame burst hits it;
     * built on first hit and reused.
     */
    private TranslateAnimation rotateAnimation;

    /**
     * missionId and multiple are passed unchanged to every vote post.
     */
    private String missionId;
    private int multiple;
    private MissionPraiseOptionBean missionPraiseOptionBean;
    private Context context;
    /**
     * Copied from the option bean; when false, the end of expansion switches to a praise-only
     * layout.
     */
    private boolean doBlame;

    /**
     * Collapsed baselines are used when growing and expanded baselines when shrinking, so each
     * animation scales from the size it starts at.
     */
    private int smallRootSize = 0;
    private int smallHeadSize = 0;
    private int smallBgWidth = 0, smallBgheight = 0;
    private int smallBtnSize = 0;
    private int bigRootSize = 0;
    private int bigHeadSize = 0;
    private int bigBgWidth = 0, bigBgheight = 0;
    private int bigBtnSize = 0;

    /**
     * Text color of the count after a blame tap; a praise tap uses white.
     */
    private int shitColor = Color.parseColor("#EA9A63");
    /**
     * Selects which counter the expanded tile shows: praise while true, blame after a blame tap;
     * it persists across collapse and expand.
     */
    private boolean isClickPraise = true;
    private int currentPraiseNum = 0;
    private int currentBlameNum = 0;
    private ClickHeadImgListener clickHeadImgListener;
    private ToBigListener toBigListener;
    private ToSmallListener toSmallListener;

    /**
     * The order is required: mementoSize reads rootParams from setParams and headImgParams from
     * initView, and the animators capture smallScale and bigScale, which mementoSize sets.
     */
    public PraiseItemView(Context context) {
        super(context);
        this.context = context;
        setClipChildren(false);
        setParams();
        initView();
        mementoSize();
        initSmallAimator();
        initBigAnimator();
    }

    /**
     * Seeds both counters from the given numbers; text is written only when expanded, and it is
     * the praise count here whatever isClickPraise holds.
     */
    protected void setPraiseNumBean(PraiseNumBean praiseNumBean) {
        currentPraiseNum = praiseNumBean.praise;
        currentBlameNum = praiseNumBean.blame;
        if (!isSmall) {
            numView.setVisibility(VISIBLE);
            numView.setText(String.valueOf(currentPraiseNum));
        }
    }

    /**
     * Unlike setPraiseNumBean, this writes the count for the side last tapped and does so even
     * while collapsed, when the count view is invisible.
     */
    protected void update(PraiseNumBean praiseNumBean) {
        currentBlameNum = praiseNumBean.blame;
        currentPraiseNum = praiseNumBean.praise;
        if (isClickPraise) {
            numView.setText(String.valueOf(currentPraiseNum));
        } else {
            numView.setText(String.valueOf(currentBlameNum));
        }
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    /**
     * Needed before any tap: both vote handlers and the picture's tap handler read index from this
     * bean, and doBlame steers the layout chosen at the end of expansion.
     */
    public void setMissionPraiseOptionBean(MissionPraiseOptionBean missionPraiseOptionBean) {
        this.missionPraiseOptionBean = missionPraiseOptionBean;
        doBlame = missionPraiseOptionBean.doBlame;
        showImg();
    }

    /**
     * Builds image options from the bean's pic URL; FIT_XY stretches the picture to fill the
     * square view that setCircle rounds.
     */
    private void showImg() {

        ImageOptions norvarexImageInfo = new ImageOptions.Builder().url(missionPraiseOptionBean.pic)
                .build();
        headImg.setScaleType(ImageView.ScaleType.FIT_XY);
        headImg.setImageOptions(norvarexImageInfo);

    }

    //初始化大小
    private void mementoSize() {
        // Worked example at density 1: root 46 becomes (int)(46 × 2.8055556) = 129 and head 36
        // becomes 101; the strip 103×36 shrinks to 36×12 and the button 33 to 11.
        smallScale = 0.35643566f;
        bigScale = 2.8055556f;
        // Root and head start from their collapsed sizes and are scaled up, while the strip and
        // buttons start from expanded dp sizes and are scaled down.
        smallRootSize = rootParams.width;
        smallHeadSize = headImgParams.width;

        bigRootSize = (int) (smallRootSize * bigScale);
        bigHeadSize = (int) (smallHeadSize * bigScale);

        bigBgheight = UiUtils.dpToPx(context, 36);
        bigBgWidth = UiUtils.dpToPx(context, 103);

        smallBgheight = (int) (bigBgheight * smallScale);
        smallBgWidth = (int) (bigBgWidth * smallScale);

        bigBtnSize = UiUtils.dpToPx(context, 33);
        smallBtnSize = (int) (bigBtnSize * smallScale);
    }

    /**
     * Adding order sets drawing order.
     */
    protected void initView() {
        initImaLayout();
        initBgView();
        initNumView();
        initPraiseBtn();
        initUnPraiseBtn();
    }

    /**
     * A 46dp square with centered gravity; this width becomes the collapsed root baseline in
     * mementoSize.
     */
    private void setParams() {
        int size = UiUtils.dpToPx(context, 46);
        rootParams = new LinearLayout.LayoutParams(size, size);
        rootParams.gravity = Gravity.CENTER;
        this.setLayoutParams(rootParams);
    }

    /**
     * Centered, 65dp wide and 90dp below the tile's top; it stays hidden until the tile expands or
     * a vote is cast.
     */
    private void initNumView() {
        numView = new TextView(context);
        numView.setTextSize(14.0F);
        numView.setSingleLine(true);
        numView.setGravity(Gravity.CENTER);
        numView.setVisibility(INVISIBLE);
        int width = UiUtils.dpToPx(context, 65);
        numViewParams = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        numViewParams.topMargin = UiUtils.dpToPx(context, 90);
        numViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        numView.setLayoutParams(numViewParams);
        this.addView(numView);
    }

    /**
     * Sets raw text without touching the counters; the next update or toBigAnim overwrites it.
     */
    protected void setText(String num) {
        numView.setText(num);
    }

    /**
     * The background is a selector, so setSelected(true) after praise and false after blame swap
     * its image; the 1dp margins are replaced once the scaling methods run.
     */
    private void initBgView() {
        bgView = new View(context);
        bgViewParams = new FrameLayout.LayoutParams(smallBgWidth, smallBgheight);
        int norvarex_one_one_px = UiUtils.dpToPx(context, 1);
        bgViewParams.leftMargin = norvarex_one_one_px;
        bgViewParams.rightMargin = norvarex_one_one_px;
        bgViewParams.topMargin = norvarex_one_one_px;
        bgViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bgView.setLayoutParams(bgViewParams);
        bgView.setEnabled(true);
        bgView.setBackgroundDrawable(getSelector());
        bgView.setVisibility(INVISIBLE);
        this.addView(bgView);
    }

    /**
     * Pressed or selected shows the "one" image; any other state shows "two".
     */
    private StateListDrawable getSelector() {
        int selectedId = ResourceUtil.getDrawableId(context, "norvarex_live_praise_one_bg");
        int normalId = ResourceUtil.getDrawableId(context, "norvarex_live_praise_two_bg");
        StateListDrawable drawable = newSelectorNotPressed(selectedId, normalId);
        return drawable;
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the empty catch-all set must
     * be added last or it would hide the pressed and selected entries. An id of -1 yields a null
     * drawable for that state.
     */
    private StateListDrawable newSelectorNotPressed(int selectedId, int normalId) {
        StateListDrawable bg = new StateListDrawable();
        Drawable selected = selectedId == -1 ? null : context.getResources().getDrawable(selectedId);
        Drawable normal = normalId == -1 ? null : context.getResources().getDrawable(normalId);
        int[] pressedState = new int[]{android.R.attr.state_pressed};
        int[] enableState = new int[]{android.R.attr.state_selected};
        bg.addState(pressedState, selected);
        bg.addState(enableState, selected);
        bg.addState(new int[]{}, normal);
        return bg;
    }

    /**
     * Sits bottom-right, 2dp above the bottom, hidden until expansion finishes.
     */
    private void initPraiseBtn() {
        String imgName = "norvarex_live_praise_icon";
        int imgId = ResourceUtil.getDrawableId(context, imgName);
        praiseBtn = new ImageView(context);
        praiseBtn.setClickable(true);
        praiseBtn.setImageResource(imgId);
        praiseBtnParams = new FrameLayout.LayoutParams(smallBtnSize, smallBtnSize);
        praiseBtnParams.gravity = Gravity.END | Gravity.BOTTOM;
        int norvarex_three_px = UiUtils.dpToPx(context, 2);
        praiseBtnParams.bottomMargin = norvarex_three_px;
        praiseBtn.setLayoutParams(praiseBtnParams);
        praiseBtn.setVisibility(INVISIBLE);
        praiseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePraise();
            }
        });
        this.addView(praiseBtn);
    }

    /**
     * The local praise count rises and shows at once, without waiting for the post. Any exception
     * thrown here, including from the post, is reported to the platform reporter instead of
     * propagating.
     */
    private void handlePraise() {
        try {
            // Both buttons share one 100ms pulse, created on the first tap of either.
            if (scaleAnimation == null) initScaleAnimation();
            praiseBtn.startAnimation(scaleAnimation);
            showLove();
            //赞
            isClickPraise = true;
            bgView.setSelected(true);
            numView.setVisibility(VISIBLE);
            numView.setTextColor(Color.WHITE);
            currentPraiseNum = currentPraiseNum + 1;
            numView.setText(String.valueOf(currentPraiseNum));
            // A new controller for each vote, sending the action "praise" with the option index.
            MissionController postController = new MissionController();
            postController.postMission(missionId, multiple, "praise",
                    missionPraiseOptionBean.index);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * With blame enabled the praise button sits at END; in the praise-only layout it moves to
     * START. The burst's gravity and direction follow doBlame to start from that side.
     */
    private void showLove() {
        LoveImageView loveImageView = new LoveImageView(context);
        loveImageView.setDirection(doBlame ? 0 : 1);
        // Picture taps stay blocked until the burst's end callback restores them and removes the
        // burst, so no resize starts during it.
        headImg.setClickable(false);
        int norvarex_love_iv_width = UiUtils.dpToPx(context, 26);
        int norvarex_love_iv_height = UiUtils.dpToPx(context, 23);
        FrameLayout.LayoutParams loveParams = new FrameLayout.LayoutParams(norvarex_love_iv_width,
                norvarex_love_iv_height);
        if (doBlame) {
            loveParams.gravity = Gravity.END | Gravity.BOTTOM;
        } else {
            loveParams.gravity = Gravity.START | Gravity.BOTTOM;
        }

        // Scaled by bigScale because buttons exist only on the expanded tile: (int)(6 × 2.8055556)
        // = 16px at density 1.
        loveParams.bottomMargin = (int) (UiUtils.dpToPx(context, 6) * bigScale);
        // Passes the tile's current, expanded, width and height as the bounds for the burst's
        // travel.
        loveImageView.buildParams(loveParams)
                .bindParentSize(getWidth(), getHeight())
                .buildLoveAnimationListener(new LoveImageView.LoveAnimationListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        headImg.setClickable(true);
                        PraiseItemView.this.removeView(view);
                    }
                });
        this.addView(loveImageView);
        loveImageView.showLove();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            clearLoves();
            clearShits();
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            if (smallAnimator != null) {
                smallAnimator.cancel();
            }
            if (bigAnimator != null) {
                bigAnimator.cancel();
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Mirror of the praise button at bottom-left; it stays GONE in the praise-only layout.
     */
    private void initUnPraiseBtn() {
        String imgName = "norvarex_live_unpraise_icon";
        int imgId = ResourceUtil.getDrawableId(context, imgName);
        unpraiseBtn = new ImageView(context);
        unpraiseBtn.setClickable(true);
        unpraiseBtn.setImageResource(imgId);
        unpraiseBtnParams = new FrameLayout.LayoutParams(smallBtnSize, smallBtnSize);
        unpraiseBtnParams.gravity = Gravity.START | Gravity.BOTTOM;
        int norvarex_three_px = UiUtils.dpToPx(context, 2);
        unpraiseBtnParams.bottomMargin = norvarex_three_px;
        unpraiseBtn.setLayoutParams(unpraiseBtnParams);
        unpraiseBtn.setVisibility(INVISIBLE);
        unpraiseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBlame();
            }
        });
        this.addView(unpraiseBtn);
    }

    /**
     * Removes the tap listener, so the tile can no longer expand or collapse from a tap.
     */
    protected void setHeadUnableClick() {
        headImg.setClickable(false);
        headImg.setOnClickListener(null);
    }

    /**
     * Grows to 114% around its center for 100ms; fillAfter false returns it to normal size
     * afterwards.
     */
    private void initScaleAnimation() {
        scaleAnimation = new ScaleAnimation(1, 1.14f, 1, 1.14f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(false);
    }

    /**
     * Mirror of handlePraise: raises the blame count, shows it in shitColor, deselects the strip
     * and posts "blame".
     */
    private void handleBlame() {
        try {
            if (scaleAnimation == null) initScaleAnimation();
            unpraiseBtn.startAnimation(scaleAnimation);
            eatShit();
            numView.setVisibility(VISIBLE);
            numView.setTextColor(shitColor);

            //踩
            isClickPraise = false;
            currentBlameNum = currentBlameNum + 1;
            numView.setText(String.valueOf(currentBlameNum));
            bgView.setSelected(false);
            MissionController postController = new MissionController();
            postController.postMission(missionId, multiple, "blame",
                    missionPraiseOptionBean.index);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    /**
     * The hit callback shakes the picture while the burst plays; the end callback restores picture
     * clicks and removes the burst.
     */
    private void eatShit() {
        headImg.setClickable(false);
        ShitImageView shitImageView = new ShitImageView(context);
        shitImageView.setShitAnimationListener(new ShitImageView.ShitAnimationListener() {
            @Override
            public void onShitEnd(View view) {
                headImg.setClickable(true);
                PraiseItemView.this.removeView(view);
            }
        });
        shitImageView.setHitFaceListener(new ShitImageView.HitFaceListener() {
            @Override
            public void onHitFace() {
                if (rotateAnimation == null) shakeAnimation();
                //震动
                headImg.clearAnimation();
                headImg.startAnimation(rotateAnimation);

            }
        });
        addView(shitImageView);
        shitImageView.eatShit();
    }

    /**
     * Math.round brings the end frame back exactly: 129 at scale 1, then Math.round(129 ×
     * 0.35643566) = Math.round(45.98) = 46 at the end.
     */
    private void toSmallRootParams(float scale) {
        int bigSize = Math.round(bigRootSize * scale);
        rootParams.width = bigSize;
        rootParams.height = bigSize;
        this.setLayoutParams(rootParams);
    }

    /**
     * Truncates: (int)(101 × 0.35643566) = 36; the radius stays half the size so the picture stays
     * round.
     */
    private void toSmallHeadParams(float scale) {
        int bigSize = (int) (bigHeadSize * scale);
        headImgParams.width = bigSize;
        headImgParams.height = bigSize;
        headImgParams.topMargin = 0;
        headImg.setCircle(bigSize / 2);
        headImg.setLayoutParams(headImgParams);
    }

    /**
     * Buttons shrink from 33 to (int)(33 × 0.35643566) = 11 at density 1, and their bottom margin
     * shrinks from 5dp in step.
     */
    private void toSmallBtnParams(float scale) {
        int bigSize = (int) (bigBtnSize * scale);
        unpraiseBtnParams.width = bigSize;
        unpraiseBtnParams.height = bigSize;
        unpraiseBtnParams.bottomMargin = (int) (UiUtils.dpToPx(context, 5) * scale);
        unpraiseBtn.setLayoutParams(unpraiseBtnParams);

        praiseBtnParams.width = bigSize;
        praiseBtnParams.height = bigSize;
        praiseBtnParams.bottomMargin = (int) (UiUtils.dpToPx(context, 5) * scale);
        praiseBtn.setLayoutParams(praiseBtnParams);
    }

    /**
     * The strip shrinks from 103×36 to 36×12 at density 1, with 5dp margins scaled alongside.
     */
    private void toSmallBgParams(float scale) {
        int bigSize = (int) (bigBgWidth * scale);
        int height = (int) (bigBgheight * scale);
        bgViewParams.width = bigSize;
        bgViewParams.height = height;

        int leftMargin = (int) (UiUtils.dpToPx(context, 5) * scale);
        bgViewParams.leftMargin = leftMargin;
        bgViewParams.rightMargin = leftMargin;
        bgViewParams.topMargin = leftMargin;
        bgView.setLayoutParams(bgViewParams);
    }

    /**
     * Stepping i back after a removal revisits the slot the next child shifts into. len is fixed,
     * so later indices run past the end: with [A, love, B] the loop sees A, love, B, then index 2
     * gives null and instanceof is false.
     */
    private void clearLoves() {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof LoveImageView) {
                LoveImageView loveImageView = (LoveImageView) childAt;
                loveImageView.clearAnimation();
                removeView(loveImageView);
                i--;
            }
        }
    }

    /**
     * Same walk as clearLoves, for blame bursts.
     */
    private void clearShits() {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof ShitImageView) {
                ShitImageView loveImageView = (ShitImageView) childAt;
                loveImageView.clearAnimation();
                removeView(loveImageView);
                i--;
            }
        }
    }

    /**
     * Offsets are fractions of the picture: up to 5% of its width right and 3% of its height up.
     * CycleInterpolator(1) goes out and back once in 60ms, ending at rest.
     */
    private void shakeAnimation() {
        rotateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.05f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.03f

        );
        rotateAnimation.setDuration(60);
        rotateAnimation.setInterpolator(new CycleInterpolator(1.0f));
    }

    /**
     * Besides resizing, every frame drops bursts and the shake and hides the strip and both
     * buttons, so only the picture remains while collapsing.
     */
    public void toSmallParams(float scale) {
        toSmallRootParams(scale);
        toSmallHeadParams(scale);
        toSmallBtnParams(scale);
        toSmallBgParams(scale);

        clearLoves();
        clearShits();
        if (rotateAnimation != null) rotateAnimation.cancel();

        bgView.setVisibility(GONE);
        praiseBtn.setVisibility(GONE);
        unpraiseBtn.setVisibility(GONE);
    }


    /**
     * Each expansion frame scales the collapsed baselines by the animated value.
     */
    private void toBigParams(float scale) {
        toBigRootParams(scale);
        toBigHeadImgParams(scale);
        toBigBtnParams(scale);
        toBigBgParams(scale);
    }


    /**
     * Goes from 46 at scale 1 to Math.round(46 × 2.8055556) = 129 at the end.
     */
    private void toBigRootParams(float scale) {
        int bigSize = Math.round(smallRootSize * scale);
        rootParams.width = bigSize;
        rootParams.height = bigSize;
        this.setLayoutParams(rootParams);
    }

    /**
     * Grows 36×12 to (int)(36 × 2.8055556) = 101 by (int)(12 × 2.8055556) = 33, with 1dp side
     * margins and a 4dp bottom margin scaled alongside.
     */
    private void toBigBgParams(float scale) {
        int bigSize = (int) (smallBgWidth * scale);
        int height = (int) (smallBgheight * scale);
        bgViewParams.width = bigSize;
        bgViewParams.height = height;

        int leftMargin = (int) (UiUtils.dpToPx(context, 1) * scale);
        bgViewParams.leftMargin = leftMargin;
        bgViewParams.rightMargin = leftMargin;
        int bottomMargin = (int) (UiUtils.dpToPx(context, 4) * scale);
        bgViewParams.bottomMargin = bottomMargin;
        bgView.setLayoutParams(bgViewParams);
    }

    /**
     * Grows 36 to 101 with a 3dp top margin; bigAnimator's end resets that margin to 0.
     */
    private void toBigHeadImgParams(float scale) {
        int bigSize = (int) (smallHeadSize * scale);
        headImgParams.width = bigSize;
        headImgParams.height = bigSize;
        int topMargin = UiUtils.dpToPx(context, 3);
        headImgParams.topMargin = topMargin;
        headImg.setCircle(bigSize / 2);
        headImg.setLayoutParams(headImgParams);
    }

    /**
     * Grows both buttons from 11 to (int)(11 × 2.8055556) = 30 at density 1, with a 6dp bottom
     * margin scaled alongside.
     */
    private void toBigBtnParams(float scale) {
        int bigSize = (int) (smallBtnSize * scale);
        int bottomMargin = (int) (UiUtils.dpToPx(context, 6) * scale);
        unpraiseBtnParams.width = bigSize;
        unpraiseBtnParams.height = bigSize;
        praiseBtnParams.bottomMargin = bottomMargin;
        unpraiseBtn.setLayoutParams(unpraiseBtnParams);

        unpraiseBtnParams.bottomMargin = bottomMargin;
        praiseBtnParams.width = bigSize;
        praiseBtnParams.height = bigSize;
        praiseBtn.setLayoutParams(praiseBtnParams);
    }

    /**
     * Framed wrapper around the picture; expansion removes its background at start and restores it
     * at the end.
     */
    private void initImaLayout() {
        mImageLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        addView(mImageLayout, params);
        mImageLayout.setBackgroundResource(
                ResourceUtil.getResId(context, "norvarex_live_mission_image_bg"));
        initHeadImg();
    }

    /**
     * A 36dp square centered in the frame; its tap handler flips between expanding and collapsing.
     */
    private void initHeadImg() {
        headImg = new RadiisImageView(context);
        headImg.setClickable(true);
        headImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Listeners hear of the change, with the option index, before the animation
                // starts.
                if (isSmall) {
                    if (clickHeadImgListener != null)
                        clickHeadImgListener.clickHead(PraiseItemView.this);
                    if (toBigListener != null)
                        toBigListener.toBig(missionPraiseOptionBean.index);
                    toBigAnim();
                } else {
                    if (toSmallListener != null)
                        toSmallListener.toSmall(missionPraiseOptionBean.index);
                    toSmallAnim();
                }
            }
        });
        int size = UiUtils.dpToPx(context, 36);
        headImgParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        headImg.setLayoutParams(headImgParams);
        headImg.setCircle(size / 2);

        mImageLayout.addView(headImg);
    }

    protected boolean isSmall() {
        return isSmall;
    }


    /**
     * ObjectAnimator finds these setters by reflection from the property names "big" and "small",
     * so renaming them breaks the resize animations.
     */
    public void setBig(float big) {
        toBigParams(big);
    }

    public void setSmall(float small) {
        toSmallParams(small);
    }

    /**
     * Collapsing does not reset the strip or the counters, so selection and text are restored from
     * isClickPraise here.
     */
    protected void toBigAnim() {
        isSmall = false;
        bigAnimator.start();
        numView.setVisibility(VISIBLE);
        bgView.setSelected(isClickPraise);
        if (isClickPraise) {
            numView.setText(String.valueOf(currentPraiseNum));
        } else {
            numView.setText(String.valueOf(currentBlameNum));
        }
    }

    /**
     * Only an end value is given, so each start reads the current value from getSmall; picture
     * taps are blocked for the 250ms run.
     */
    private void initSmallAimator() {
        smallAnimator = ObjectAnimator.ofFloat(this, "small", smallScale);
        smallAnimator.setDuration(250);
        smallAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                headImg.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headImg.setClickable(true);
            }
        });
    }

    /**
     * Runs from getBig's value to bigScale over 250ms, with picture taps blocked until the end.
     */
    private void initBigAnimator() {
        bigAnimator = ObjectAnimator.ofFloat(this, "big", bigScale);
        bigAnimator.setDuration(250);
        bigAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shows the count and removes the frame background while the tile grows.
                headImg.setClickable(false);
                numView.setVisibility(VISIBLE);
                mImageLayout.setBackgroundDrawable(null);
            }



            @Override
            public void onAnimationEnd(Animator animation) {
                headImg.setClickable(true);

                // Praise-only layout: the strip gets the plain "three" drawable instead of the
                // selector, so selection no longer changes it. Its bottom margin becomes (int)(7 ×
                // 2.8055556) = 19px at density 1, the count moves up to 86dp and the praise button
                // moves bottom-left.
                if (!doBlame) {
                    unpraiseBtn.setVisibility(GONE);
                    int imgId = ResourceUtil.getDrawableId(context, "norvarex_live_praise_three_bg");
                    bgViewParams.height = UiUtils.dpToPx(context, 26);
                    bgViewParams.bottomMargin = (int) (UiUtils.dpToPx(context, 7) * bigScale);
                    bgView.setBackgroundDrawable(context.getResources().getDrawable(imgId));
                    bgView.setLayoutParams(bgViewParams);

                    numViewParams.topMargin = UiUtils.dpToPx(context, 86);
                    numView.setLayoutParams(numViewParams);

                    praiseBtnParams.gravity = Gravity.START | Gravity.BOTTOM;
                    praiseBtn.setLayoutParams(praiseBtnParams);
                } else {
                    unpraiseBtn.setVisibility(VISIBLE);
                }
                bgView.setVisibility(VISIBLE);
                praiseBtn.setVisibility(VISIBLE);

                // Re-reads the head's current params and zeroes the top margin that
                // toBigHeadImgParams set during growth.
                headImgParams =
                        (FrameLayout.LayoutParams) headImg.getLayoutParams();
                headImgParams.topMargin = 0;
                headImg.setLayoutParams(headImgParams);

                mImageLayout.setBackgroundResource(
                        ResourceUtil.getResId(context, "norvarex_live_mission_image_bg"));
                // Padding is in raw pixels, not dp.
                mImageLayout.setPadding(2, 2, 2, 2);
            }
        });
    }

    private void startBtnAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, -0.2f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
                );
                translateAnimation.setDuration(1000);
                bgView.startAnimation(translateAnimation);
                bgView.setVisibility(VISIBLE);
            }
        });
        alphaAnimation.setDuration(50);
        praiseBtn.startAnimation(alphaAnimation);
        praiseBtn.setVisibility(VISIBLE);
    }

    /**
     * The count hides right away; toSmallParams hides the strip and buttons on each frame of the
     * shrink.
     */
    protected void toSmallAnim() {
        isSmall = true;
        numView.setVisibility(INVISIBLE);
        smallAnimator.start();
    }

    /**
     * With only an end value given, ObjectAnimator takes the start from this getter. Returning 1.0
     * makes every expansion start from the collapsed baselines and every collapse from the
     * expanded ones.
     */
    public float getBig() {
        return 1.0f;
    }

    public float getSmall() {
        return 1.0f;
    }

    /**
     * Called from the picture's tap handler with the option index, before the resize starts.
     */
    protected void setToBigListener(ToBigListener toBigListener) {
        this.toBigListener = toBigListener;
    }

    protected void setToSmallListener(ToSmallListener toSmallListener) {
        this.toSmallListener = toSmallListener;
    }

    public void setClickHeadImgListener(ClickHeadImgListener clickHeadImgListener) {
        this.clickHeadImgListener = clickHeadImgListener;
    }

    /**
     * Called with this tile only on a tap that starts expanding.
     */
    public interface ClickHeadImgListener {
        void clickHead(PraiseItemView praiseItemView);
    }

    public interface ToBigListener {
        void toBig(int index);
    }

    public interface ToSmallListener {
        void toSmall(int index);
    }
}
