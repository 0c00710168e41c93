/*
 * Shows an animated wallet badge: a money icon pinned bottom-right, a cat icon above it, and four
 * small launch icons. All sit in a RelativeLayout that sets its own FrameLayout params to hug the
 * parent's right edge. Construction fixes the dp sizes first, then creates every child, then plays
 * a chain. The money icon animates in; when it ends, the cat is shown and animates in; when the
 * cat ends, the four launch icons start endless fly-out-and-fade loops. clearAnimation and destory
 * stop the children's animations.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.utils.DisplayUtil;

@Deprecated
public class WalletIconView extends RelativeLayout {


    private Context mContext;
    private ImageView catImgView, walletIconView;
    private ImageView launchBigIconImgView0, launchSmallIconImgView0, launchBigIconImgView1, launchSmallIconImgView1;
    /**
     * Pixel sizes filled by setFullParams. They stay 0 until then, and the child init methods read
     * them for sizes and margins.
     */
    private int catWidth = 0, catHeight = 0, moneyWidth = 0, moneyHeight = 0;
    private int walletIconViewId = 1;
    /**
     * Integer divisor for the non-full variants; the division truncates, so an odd pixel size
     * loses a pixel.
     */
    private int scale = 2;


    public WalletIconView(Context context) {
        super(context);
        initView();
    }

    public WalletIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WalletIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        // setFullParams has to run before the child init methods, or the cat and money sizes and
        // the launch icon margins would be computed from zeros. startAnimation runs last because
        // it uses the wallet and cat views.
        setClickable(true);
        mContext = getContext();
        setFullParams();
        initCatImgView();
        initWalletIconView();
        initLaunchBigImgView0();
        initLaunchSmallImgView0();
        initLaunchBigImgView1();
        initLaunchSmallImgView1();
        startAnimation();
    }

    private void initLaunchBigImgView0() {
        launchBigIconImgView0 = new ImageView(mContext);
        // Created GONE and made visible only when its loop starts, so it is not seen before the
        // entrance chain ends.
        launchBigIconImgView0.setVisibility(View.GONE);
        launchBigIconImgView0.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_big_launch_icon"));
        int launchBigIconViewWidth = DisplayUtil.dp2px(mContext, 9);
        int launchBigIconViewHeight = DisplayUtil.dp2px(mContext, 12);
        LayoutParams rlp = new LayoutParams(launchBigIconViewWidth, launchBigIconViewHeight);
        // With the full sizes this is 44 + 10 - 37 = 17 dp from the left and 38 + 10 = 48 dp from
        // the top. That lies just over the left edge of the money icon, which starts 21 dp from
        // the left and 38 dp from the top.
        rlp.topMargin = catHeight + DisplayUtil.dp2px(mContext, 10);
        rlp.leftMargin = catWidth + DisplayUtil.dp2px(mContext, 10) - moneyWidth;
        addView(launchBigIconImgView0, rlp);
    }

    private void initLaunchBigImgView1() {
        launchBigIconImgView1 = new ImageView(mContext);
        launchBigIconImgView1.setVisibility(View.GONE);
        launchBigIconImgView1.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_big_launch_icon"));
        int launchBigIconViewWidth = DisplayUtil.dp2px(mContext, 9);
        int launchBigIconViewHeight = DisplayUtil.dp2px(mContext, 12);
        LayoutParams rlp = new LayoutParams(launchBigIconViewWidth, launchBigIconViewHeight);
        // A top margin equal to the cat height (38 dp) puts it at the money icon's top edge, 20 dp
        // in from the right.
        rlp.topMargin = catHeight;
        rlp.rightMargin = DisplayUtil.dp2px(mContext, 20);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        addView(launchBigIconImgView1, rlp);
    }

    private void initLaunchSmallImgView0() {
        launchSmallIconImgView0 = new ImageView(mContext);
        launchSmallIconImgView0.setVisibility(View.GONE);
        launchSmallIconImgView0.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_small_launch_icon"));
        int launchBigIconViewWidth = DisplayUtil.dp2px(mContext, 6);
        int launchBigIconViewHeight = DisplayUtil.dp2px(mContext, 8);
        LayoutParams rlp = new LayoutParams(launchBigIconViewWidth, launchBigIconViewHeight);
        rlp.topMargin = catHeight + DisplayUtil.dp2px(mContext, 10);
        // Same row as big icon 0 but 8 dp further right: 44 + 18 - 37 = 25 dp from the left.
        rlp.leftMargin = catWidth + DisplayUtil.dp2px(mContext, 18) - moneyWidth;
        addView(launchSmallIconImgView0, rlp);
    }

    private void initLaunchSmallImgView1() {
        launchSmallIconImgView1 = new ImageView(mContext);
        launchSmallIconImgView1.setVisibility(View.GONE);
        launchSmallIconImgView1.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_small_launch_icon"));
        int launchBigIconViewWidth = DisplayUtil.dp2px(mContext, 6);
        int launchBigIconViewHeight = DisplayUtil.dp2px(mContext, 8);
        LayoutParams rlp = new LayoutParams(launchBigIconViewWidth, launchBigIconViewHeight);
        rlp.topMargin = catHeight;
        rlp.rightMargin = DisplayUtil.dp2px(mContext, 25);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        addView(launchSmallIconImgView1, rlp);
    }

    public Animation createRotateAnimation(float fromDegrees) {
        // Turns from 0 to the given angle about the view's centre in 1 ms, repeating forever with
        // fill-after. Inside a set, the icon therefore effectively stays tilted by that angle
        // while the other animations run.
        RotateAnimation ra = new RotateAnimation(0, fromDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1);
        ra.setFillAfter(true);
        ra.setRepeatCount(-1);
        return ra;
    }

    public void startLaunchBigIconImgAnimation0(long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        // RELATIVE_TO_SELF values are multiples of the icon's own size. For the 9 by 12 dp big
        // icon, -2 moves it 18 dp left and 24 dp up over the duration while the alpha animation
        // fades it out over the same time. Both repeat forever, giving a repeating up-left burst.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2);
        ta.setDuration(duration);
        ta.setRepeatCount(-1);
        animationSet.addAnimation(createRotateAnimation(-45));
        animationSet.addAnimation(createAlphaAnimation(duration));
        animationSet.addAnimation(ta);
        launchBigIconImgView0.setVisibility(View.VISIBLE);
        launchBigIconImgView0.startAnimation(animationSet);
    }

    public void startLaunchBigIconImgAnimation1(long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        // A positive X value sends this icon up and to the right, mirroring icon 0 on the other
        // side.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2);
        ta.setDuration(duration);
        ta.setRepeatCount(-1);
        animationSet.addAnimation(createRotateAnimation(+30));
        animationSet.addAnimation(createAlphaAnimation(duration));
        animationSet.addAnimation(ta);
        launchBigIconImgView1.setVisibility(View.VISIBLE);
        launchBigIconImgView1.startAnimation(animationSet);
    }

    private AlphaAnimation createAlphaAnimation(long duration) {
        // Used by all four launch loops. Its duration matches the translation's, so the fade and
        // the move restart together.
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        aa.setDuration(duration);
        aa.setRepeatCount(-1);
        return aa;
    }

    public void startLaunchSmallIconImgAnimation0(long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        // -3 times the 6 by 8 dp small icon is 18 dp left and 24 dp up, the same distance the big
        // icon travels with -2.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -3,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -3);
        ta.setDuration(duration);
        ta.setRepeatCount(-1);
        animationSet.addAnimation(createRotateAnimation(-45));
        animationSet.addAnimation(ta);
        animationSet.addAnimation(createAlphaAnimation(duration));
        launchSmallIconImgView0.setVisibility(View.VISIBLE);
        launchSmallIconImgView0.startAnimation(animationSet);
    }

    public void startLaunchSmallIconImgAnimation1(long duration) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 3,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -3);
        ta.setDuration(duration);
        ta.setRepeatCount(-1);
        animationSet.addAnimation(createRotateAnimation(+10));
        animationSet.addAnimation(ta);
        animationSet.addAnimation(createAlphaAnimation(duration));
        launchSmallIconImgView1.setVisibility(View.VISIBLE);
        launchSmallIconImgView1.startAnimation(animationSet);
    }

    public void startAnimation() {
        Animation animation = AnimUtils.inRightBottomZoomRightAnimation();
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Animation inBottomAnimation = AnimUtils.inRightBottomZoomRightAnimation();
                inBottomAnimation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The different durations keep the four bursts out of step with each
                        // other.
                        startLaunchBigIconImgAnimation0(1300);
                        startLaunchBigIconImgAnimation1(1500);
                        startLaunchSmallIconImgAnimation0(1700);
                        startLaunchSmallIconImgAnimation1(1400);
                    }
                });
                catImgView.setVisibility(VISIBLE);
                catImgView.startAnimation(inBottomAnimation);
            }
        });
        // Moves the money icon to the end of the child list, so it draws above the cat and the
        // launch icons.
        walletIconView.bringToFront();
        walletIconView.startAnimation(animation);
    }

    public void setVerticalSizeType(int verticalSizeType, int width) {
    }

    private void setFullParams() {
        catWidth = DisplayUtil.dp2px(mContext, 44);
        catHeight = DisplayUtil.dp2px(mContext, 38);
        moneyWidth = DisplayUtil.dp2px(mContext, 37);
        moneyHeight = DisplayUtil.dp2px(mContext, 46);
        // Width is 44 + 14 = 58 dp and height 38 + 46 = 84 dp. The -7 dp right margin pushes the
        // badge partly past the parent's right edge, and END with CENTER_VERTICAL centres it on
        // that side.
        FrameLayout.LayoutParams wrapContentLp = new FrameLayout.LayoutParams(catWidth + DisplayUtil.dp2px(mContext, 14)
                , catHeight + moneyHeight);
        wrapContentLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        wrapContentLp.rightMargin = DisplayUtil.dp2px(mContext, -7);
        WalletIconView.this.setLayoutParams(wrapContentLp);
    }

    private void setNonFullParams(){
        // Divides the stored fields in place, so each call halves them again. The 14 dp and -7 dp
        // offsets are converted to pixels first and then halved.
        catWidth /= scale;
        catHeight /= scale;
        moneyWidth /= scale;
        moneyHeight /= scale;
        FrameLayout.LayoutParams wrapContentLp = new FrameLayout.LayoutParams(catWidth + DisplayUtil.dp2px(mContext, 14)/scale
                , catHeight + moneyHeight);
        wrapContentLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        wrapContentLp.rightMargin = DisplayUtil.dp2px(mContext, -7)/scale;
        WalletIconView.this.setLayoutParams(wrapContentLp);
    }
    private void setNonFullCatImagView() {
        LayoutParams catRlp = new LayoutParams(catWidth, catHeight);
        catRlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        catRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Same placement as initCatImgView, but with halved margins and the already divided sizes.
        catRlp.topMargin = DisplayUtil.dp2px(mContext, 10)/scale;
        catRlp.rightMargin = DisplayUtil.dp2px(mContext, 14)/scale;
        catImgView.setLayoutParams(catRlp);
    }
    private void initCatImgView() {
        catImgView = new ImageView(mContext);
        catImgView.setVisibility(View.GONE);
        LayoutParams rlp = new LayoutParams(catWidth, catHeight);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        // The cat spans 0 to 44 dp across and 10 to 48 dp down in the 58 by 84 dp box, overlapping
        // the top 10 dp of the money icon, which is drawn over it.
        rlp.topMargin = DisplayUtil.dp2px(mContext, 10);
        rlp.rightMargin = DisplayUtil.dp2px(mContext, 14);
        catImgView.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_icon_cat"));
        addView(catImgView, rlp);
    }

    private void initWalletIconView() {
        walletIconView = new ImageView(mContext);
        walletIconView.setId(walletIconViewId);
        walletIconView.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_icon_money"));
        LayoutParams rlp = new LayoutParams(moneyWidth, moneyHeight);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(walletIconView, rlp);
    }


    /**
     * Clears the six children's animations. Unlike clearAnimation, it leaves this view's own
     * animation untouched and reports nothing if a child call throws.
     */
    public void destory() {
        launchBigIconImgView0.clearAnimation();
        launchSmallIconImgView0.clearAnimation();
        launchBigIconImgView1.clearAnimation();
        launchSmallIconImgView1.clearAnimation();
        catImgView.clearAnimation();
        walletIconView.clearAnimation();
    }

    @Override
    public void clearAnimation() {
        // Clears this view's own animation first. Any exception from the child calls, such as one
        // from a child that is still null, is reported rather than thrown.
        super.clearAnimation();
        try {
            launchBigIconImgView0.clearAnimation();
            launchSmallIconImgView0.clearAnimation();
            launchBigIconImgView1.clearAnimation();
            launchSmallIconImgView1.clearAnimation();
            catImgView.clearAnimation();
            walletIconView.clearAnimation();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(e);
        }
    }
}
