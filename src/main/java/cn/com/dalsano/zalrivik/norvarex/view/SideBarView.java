/*
 * Builds a landscape side card for one bound item: a cover banner, an icon, a title, a
 * description, a link button and a like control with a count. initView creates each child once
 * with placeholder layout params and adds it to the card. bindData reports the show, stores the
 * bean and fills the children from it. setLocation shows the card only for the non-portrait value
 * when a bean is bound, and on the first such call it scales and places every child from the video
 * width. Cover and button clicks go to the widget click listener, the link listener, click stats
 * and monitors. A like is posted once and remembered in preferences per tag id.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Btn;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Cover;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Praise;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.listener.OnSideBarViewLinkListener;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParsePraiseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.pic.MyPagerAdapter;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.ClickCallback;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.widget.banner.AutoScrollViewPager;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class SideBarView extends NorvarexBaseCloudWindow<SideBarParams> {
    private ImageView mContentBg;//数据背景
    private RadiisImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mBtn;

    private TextView mLikeCount;//点赞数量


    private SideBarParams mSideBarParams;
    /**
     * 封面地址
     */
    private String mCoverLink;

    private OnSideBarViewLinkListener mOnLinkClickListener;

    private ManguoBean mManguoBean;


    private TextView mLikeAnimation;//加加动画

    private CustomStyleShapeColor mLike;//喜欢按钮

    //btn链接点击跳转
    private String btnLikUrl = null;

    private AutoScrollViewPager mAutoScrollViewPager;
    private MyPagerAdapter mPagerAdapter;


    /**
     * Ratio of the vertical video width to a 375-unit design width; every size and margin in
     * resetParams is a design value times this. It stays 1.0 until initCardViewLayout runs.
     */
    private float mScale = 1.0f;
    /**
     * Holds the video width read in initCardViewLayout; zero means the landscape layout has not
     * been built, which is what setLocation checks before building it.
     */
    private float mVideoHeight = 0f;
    //喜欢的人数及是否可以点赞
    private int praiseNum = 0;
    /**
     * Replaced on each setPraiseNum call with one keyed by the current tag id; the like click
     * posts through it.
     */
    private ParsePraiseUtil mParseUtil = null;


    public SideBarView(Context context) {
        super(context);
    }


    /**
     * Children go into mCardView in this order, so later ones draw over earlier ones: background,
     * banner, icon, title, description, button, like background, like icon, count and the +1 text.
     */
    @Override
    public void initView() {
        // Each init method below only creates a child with WRAP_CONTENT or MATCH_PARENT params;
        // real sizes and margins come later from resetParams.
        super.initView();
        initContentBgView();

        initViewAdapter();


        //头像
        initIconView();
        //title
        initTitleView();
        //content
        initContentView();
        //按钮
        initBtnView();
        //喜欢背景
        initLikeBgView();
        //喜欢
        initLikeView();
        //like count
        initLikeCountView();
        //显示点赞动效
        initLikeAinmationView();

    }

    @Override
    public void bindData(SideBarParams sideBarParams) {
        // A null argument is ignored and leaves any earlier data in place.
        if (sideBarParams != null) {
            // Ids must be set before the show report and fillData, because setPraiseNum builds
            // ParsePraiseUtil from mTagId and setLike keys the stored praise flag on it.
            mTagId = sideBarParams.tagId;
            mDgId = sideBarParams.dgId;
            // The show report goes out before the bean is checked, so it is sent even when the
            // params carry no bean.
            if(mWidgetShowListener != null){
                WidgetInfo widgetInfo = new WidgetInfo.Builder()
                        .setWidgetType(WidgetInfo.WidgetType.INFO)
                        .setAdId(mTagId)
                        .setResourceId(mDgId)
                        .build();
                mWidgetShowListener.onShow(widgetInfo);
            }
            mSideBarParams = sideBarParams;
            mManguoBean = mSideBarParams.manguoBean;
            if (mManguoBean != null) {
                // A cover click reports this single link, whichever banner page was tapped.
                mCoverLink = mManguoBean.coverLink;
            }
            // 设置数据
            fillData();
            // Exposure monitors fire once per bindData call, after the views are filled.
            if (mManguoBean != null) {
                CommonMonitorUtil.exposureMonitor(getContext(), mManguoBean.coverMonitors);
            }
        }
    }

    @Override
    public void setLocation(int location) {
        // 1 is the non-portrait value sent by NorvarexAdsBaseView.onConfigurationChanged. Without
        // bound data the card stays GONE even in landscape.
        if (location == 1 && mManguoBean != null) {
            setVisibility(View.VISIBLE);
            // mVideoHeight is zero only before the first landscape layout, so resetParams and
            // openLandscapeLayout run once; later calls with 1 only make the card visible.
            if (mVideoHeight == 0) {
                resetParams();
                openLandscapeLayout();
            }

        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // mAutoScrollViewPager is created in initView, so that must have run before this is
        // called.
        mAutoScrollViewPager.stopAutoScroll();
    }

    /**
     * 设置链接点击监听
     *
     * @param listener 链接点击监听
     */
    public void setOnLinkClickListener(OnSideBarViewLinkListener listener) {
        // While this listener is null, cover clicks do nothing at all, not even the widget click
        // report; button clicks still report without it.
        mOnLinkClickListener = listener;

    }

    private void initCardViewLayout() {
        // Needs mLocationHelper to be set first. If it reports 0, mVideoHeight stays 0 and the
        // layout is rebuilt on the next landscape call.
        mVideoHeight = mLocationHelper.getVerticalVideoWidth();
        // Example: a video width of 750 gives mScale 2.0 and a card width of (int)(215 × 2.0) =
        // 430; a width of 360 gives mScale 0.96 and a card width of 206.
        mScale = mVideoHeight / 375.0f;
        int cardWidth = (int) (215f * mScale);
        setWindowSize(cardWidth, 0);
        setLayoutTranslateLength(cardWidth);
        resetCardViewParams(cardWidth);


    }


    private FrameLayout.LayoutParams mContentBgLp;

    private void initContentBgView() {
        mContentBg = new ImageView(getContext());
        mContentBg.setBackgroundColor(Color.parseColor("#333333"));
        mContentBgLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Anchored top-end; resetParams later sets a width of 200 design units and a left margin
        // of 15.
        mContentBgLp.gravity = Gravity.TOP | Gravity.END;
        mCardView.addView(mContentBg, mContentBgLp);
    }


    private FrameLayout.LayoutParams mAvertisementLp;

    private void initViewAdapter() {
        mAutoScrollViewPager = new AutoScrollViewPager(getContext());
        mPagerAdapter = new MyPagerAdapter();

        mAvertisementLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mAvertisementLp.gravity = Gravity.TOP | Gravity.END;
        mCardView.addView(mAutoScrollViewPager, mAvertisementLp);

        // Cover click path: the widget click report and the link listener come first, then stats
        // and the cover click monitors.
        mPagerAdapter.setOnItemClickListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                if (mOnLinkClickListener != null) {
                    //url 为点击图片跳转链接
                    if (mWidgetClickListener != null) {
                        WidgetInfo widgetInfo = new WidgetInfo.Builder()
                                .setWidgetType(WidgetInfo.WidgetType.INFO)
                                .setUrl(mCoverLink)
                                .setAdId(mTagId)
                                .setResourceId(mDgId)
                                .build();
                        mWidgetClickListener.onClick(widgetInfo);
                    }
                    mOnLinkClickListener.linkClick(mSideBarParams, mCoverLink);
                    LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                    CommonMonitorUtil.clickMonitor(getContext(), mManguoBean.coverMonitors);
                }
            }
        });
    }

    private FrameLayout.LayoutParams mIconLp;

    private void initIconView() {
        mIcon = new RadiisImageView(getContext());
        mIconLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIcon.setPadding(0, 0, 1, 1);
        mCardView.addView(mIcon, mIconLp);
    }

    private FrameLayout.LayoutParams mTitleLp;

    private void initTitleView() {
        mTitle = new TextView(getContext());
        TextPaint tp = mTitle.getPaint();
        tp.setFakeBoldText(true);
        mTitle.setMaxEms(10);
        mTitle.setLines(1);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        mTitleLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCardView.addView(mTitle, mTitleLp);
    }


    private FrameLayout.LayoutParams mDescLp;

    private void initContentView() {
        mDesc = new TextView(getContext());
        mDesc.setLines(2);
        mDesc.setTextColor(Color.parseColor("#CCFFFFFF"));
        mDesc.setMaxEms(12);
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        mDescLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCardView.addView(mDesc, mDescLp);
    }

    private FrameLayout.LayoutParams mBtnLp;

    private void initBtnView() {
        mBtn = new TextView(getContext());
        mBtn.setClickable(true);
        // Default label; setBtn replaces it only when the bound button has non-empty content.
        mBtn.setText("查看更多");
        mBtn.setGravity(Gravity.CENTER);
        mBtn.setLines(1);
        mBtn.setTextColor(Color.parseColor("#FFFFFF"));
        mBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        mBtnLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCardView.addView(mBtn, mBtnLp);
    }

    private FrameLayout.LayoutParams mLikeBgLp;
    private FrameLayout mLikeLayout;

    private void initLikeBgView() {
        mLikeLayout = new FrameLayout(getContext());
        mLikeBgLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The rounded dark background holds the like image at full size; mLike is later placed in
        // the same box on top of it.
        mLikeLayout.setBackgroundDrawable(createLikeBg());
        mCardView.addView(mLikeLayout, mLikeBgLp);

        ImageView like_bg = new ImageView(getContext());
        like_bg.setImageResource(
                ResourceUtil.getDrawableId(getContext(), "norvarex_live_icon_like"));
        LayoutParams likeParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLikeLayout.addView(like_bg, likeParams);

    }

    private Drawable createLikeBg() {
        GradientDrawable drawable = new GradientDrawable();
        int bgColor = 0xff222222;
        drawable.setColor(bgColor);
        drawable.setCornerRadius(UiUtils.dpToPx(getContext(), 40.0f));
        return drawable;
    }


    private FrameLayout.LayoutParams mLikeLp;

    private void initLikeView() {
        mLike = new CustomStyleShapeColor(getContext());
        mLikeLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCardView.addView(mLike, mLikeLp);
    }


    private FrameLayout.LayoutParams mLikeCountLp;

    private void initLikeCountView() {
        mLikeCount = new TextView(getContext());
        mLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        // INVISIBLE keeps its space; setLike shows it for a stored like, and the like click shows
        // it too.
        mLikeCount.setVisibility(View.INVISIBLE);
        mLikeCountLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCardView.addView(mLikeCount, mLikeCountLp);
    }


    private FrameLayout.LayoutParams mLikeAnimationLp;

    private void initLikeAinmationView() {
        mLikeAnimation = new TextView(getContext());
        mLikeAnimation.setText("+1");
        mLikeAnimation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        // Shown only by a like click and set to GONE when the slideView animation ends.
        mLikeAnimation.setVisibility(View.INVISIBLE);
        mLikeAnimationLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCardView.addView(mLikeAnimation, mLikeAnimationLp);

    }

    /**
     * 创造按钮背景
     */

    private GradientDrawable createButtonBg() {
        //正常时的背景
        int strokeWidth = 1; // 边框宽度
        int roundRadius = 5; // 圆角半径
        int strokeColor = Color.parseColor("#f06000");
        int fillColor = Color.parseColor("#f06000");
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        // Radius 5 and stroke 1 are raw pixels, not dp, so the button corners do not scale with
        // density or mScale.
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * 横竖屏切换重置参数
     */
    private void resetParams() {
        // Must come first because it sets mScale, which every size below uses.
        initCardViewLayout();
        mTitle.setTextColor(Color.parseColor("#f06000"));
        //按钮的背景样式
        GradientDrawable gd = createButtonBg();
        mBtn.setBackgroundDrawable(gd);
        mLikeCount.setTextColor(Color.parseColor("#CCFFFFFF"));
        mLikeAnimation.setTextColor(Color.parseColor("#f06000"));


        // With mScale 2.0 the background is 400 wide with a left margin of 30, filling the card
        // from 30 to 430.
        mContentBgLp.width = (int) (200 * mScale);
        mContentBgLp.leftMargin = (int) (15 * mScale);
        mContentBg.setLayoutParams(mContentBgLp);

        mAvertisementLp.width = (int) (200 * mScale);
        mAvertisementLp.height = (int) (210 * mScale);
        mAvertisementLp.leftMargin = (int) (15 * mScale);
        mAutoScrollViewPager.setLayoutParams(mAvertisementLp);

        mIconLp.width = (int) (30 * mScale);
        mIconLp.height = (int) (30 * mScale);

        // No left margin is set, so the icon sits at the card's left edge from 195 to 225 units
        // down and overlaps the bottom of the 210-unit banner, which starts at 15. A radius of
        // half its 30-unit size makes it a circle.
        mIconLp.topMargin = (int) (195 * mScale);
        mIcon.setCircle(15 * mScale);
        mIcon.setLayoutParams(mIconLp);

        mTitleLp.width = (int) (180 * mScale);
        mTitleLp.height = (int) (28 * mScale);
        mTitleLp.leftMargin = (int) (25 * mScale);
        mTitleLp.topMargin = (int) (220 * mScale);
        mTitle.setLayoutParams(mTitleLp);


        mDescLp.width = (int) (180 * mScale);
        mDescLp.height = (int) (35 * mScale);
        mDescLp.leftMargin = (int) (25 * mScale);
        mDescLp.topMargin = (int) (250 * mScale);
        mDesc.setLayoutParams(mDescLp);

        mBtnLp.width = (int) (100 * mScale);
        mBtnLp.height = (int) (35 * mScale);
        mBtnLp.leftMargin = (int) (25 * mScale);
        mBtnLp.topMargin = (int) (320 * mScale);
        mBtn.setLayoutParams(mBtnLp);


        // The like background and mLike share the same 35-unit box at 135, 320, so the like icon
        // lies over the pill.
        mLikeBgLp.width = (int) (35 * mScale);
        mLikeBgLp.height = (int) (35 * mScale);
        mLikeBgLp.leftMargin = (int) (135 * mScale);
        mLikeBgLp.topMargin = (int) (320 * mScale);
        mLikeLayout.setLayoutParams(mLikeBgLp);


        mLikeLp.width = (int) (35 * mScale);
        mLikeLp.height = (int) (35 * mScale);
        mLikeLp.leftMargin = (int) (135 * mScale);
        mLikeLp.topMargin = (int) (320 * mScale);
        mLike.setLayoutParams(mLikeLp);


        // The count sits just right of the like box (135 + 35 = 170, plus a 3-unit gap) and 10
        // units lower, to align with the icon's middle.
        mLikeCountLp.width = (int) (40 * mScale);
        mLikeCountLp.height = (int) (35 * mScale);
        mLikeCountLp.leftMargin = (int) (173 * mScale);
        mLikeCountLp.topMargin = (int) (330 * mScale);
        mLikeCount.setLayoutParams(mLikeCountLp);


        // The +1 starts just above the like icon; slideView then moves it 40 px higher.
        mLikeAnimationLp.width = (int) (40 * mScale);
        mLikeAnimationLp.height = (int) (35 * mScale);
        mLikeAnimationLp.leftMargin = (int) (145 * mScale);
        mLikeAnimationLp.topMargin = (int) (315 * mScale);
        mLikeAnimation.setLayoutParams(mLikeAnimationLp);

    }

    //点赞动效
    private void slideView() {
        // Moves the +1 text 40 px up while fading it from full to 0.3 alpha over 500 ms. The end
        // listener hides it with GONE, so a later click must set it VISIBLE again, which the like
        // click does.
        AnimationSet set = new AnimationSet(true);

        Animation translateIn = new TranslateAnimation(0, 0, 0, -40);
        translateIn.setDuration(500);
        Animation alphaIn = new AlphaAnimation(1.0f, 0.3f);
        alphaIn.setDuration(500);
        set.addAnimation(translateIn);
        set.addAnimation(alphaIn);
        set.setFillEnabled(true);
        set.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mLikeAnimation.setVisibility(GONE);
            }
        });
        mLikeAnimation.setAnimation(set);
    }

    private void setIcon() {
        String iconUrl = mManguoBean.icon;
        mIcon.loadImage(new ImageOptions.Builder()
                .setUrl(iconUrl).setPlaceholder(ResourceUtil.getImageId(getContext(), "norvarex_live_icon_ad")).build());
    }


    private void setTitle() {

        String titleTxt = mManguoBean.textTitle;
        // An empty title leaves the earlier text in place, and the same holds for the description
        // below, so rebinding with empty fields does not clear them.
        if (!TextUtils.isEmpty(titleTxt)) {
            mTitle.setText(titleTxt);
        }

    }


    private void setDesc() {

        String desc = mManguoBean.textDesc;
        if (!TextUtils.isEmpty(desc)) {
            mDesc.setText(desc);
        }
    }

    /**
     * bTN设置
     */

    private void setBtn() {
        Btn btnObj = mManguoBean.btn;
        // btnLikUrl is updated only when the bean has a button object; without one, the link from
        // an earlier bind stays.
        if (btnObj != null) {
            String btnContext = btnObj.content;
            if (!TextUtils.isEmpty(btnContext)) {
                mBtn.setText(btnContext);
            }
            btnLikUrl = btnObj.link;
        }
        // A new listener is registered on each fillData call and replaces the earlier one; it
        // reads btnLikUrl at click time.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(btnLikUrl)) {
                    // Clicks with an empty link do nothing, and a click for which
                    // FastClickUtil.isFastClick(500) reports true is dropped.
                    if (!FastClickUtil.isFastClick(500)) {
                        if (mWidgetClickListener != null) {
                            WidgetInfo widgetInfo = new WidgetInfo.Builder()
                                    .setWidgetType(WidgetInfo.WidgetType.INFO)
                                    .setUrl(btnLikUrl)
                                    .setAdId(mTagId)
                                    .setResourceId(mDgId)
                                    .build();

                            mWidgetClickListener.onClick(widgetInfo);
                        }
                        if (mOnLinkClickListener != null) {
                            mOnLinkClickListener.linkClick(mSideBarParams, btnLikUrl);
                        }
                        LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                        CommonMonitorUtil.clickMonitor(getContext(), mManguoBean.btnMonitors);
                    }
                }
            }
        });


    }

    private void setPraiseNum() {

        mParseUtil = new ParsePraiseUtil(mTagId);
        // loadSuccess stores the loaded count and rebuilds the like state through setLike, while
        // newParse only rewrites the count text.
        mParseUtil.getPraiseNum();
        mParseUtil.setPraiseListener(new ParsePraiseUtil.GetPrasieListener() {
            @Override
            public void loadSuccess(Praise praise) {
                praiseNum = praise.praiseNum;
                setLike();
            }
        });
        mParseUtil.setRefreshParse(new ParsePraiseUtil.RefreshParise() {
            @Override
            public void newParse(Praise refreshParise) {
                mLikeCount.setText(refreshParise.getPraiseNumStr());
            }
        });

    }

    /**
     * 设置点赞数量
     */

    private void setLike() {
        // The liked flag is kept per tag id under "praise" + mTagId (tag 42 uses the key
        // praise42), so a like stays across rebinding and restarts.
        String key = "praise" + mTagId;
        boolean isPraised = PreferenceUtils.getBoolean(getContext(), key, false);
        final int imgId = ResourceUtil.getDrawableId(getContext(),
                "norvarex_live_icon_like");

        // Already liked: the count and icon are shown, the control is disabled, and the icon is
        // tinted with the accent color.
        if (isPraised) {
            mLikeLayout.setVisibility(View.VISIBLE);
            mLikeCount.setVisibility(View.VISIBLE);
            mLike.setVisibility(View.VISIBLE);
            mLikeCount.setText(String.valueOf(praiseNum));
            mLikeCount.setVisibility(View.VISIBLE);
            mLike.setEnabled(false);
            mLike.setImage(imgId,"#f06000");
        } else {

            // Not liked yet: the icon stays untinted, the count stays hidden, and the control
            // takes clicks only when the bean's needPraised is true.
            mLike.setImage(imgId);
            mLike.setEnabled(mManguoBean.needPraised);
            mLike.setClickable(mManguoBean.needPraised);
            mLike.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Disabling comes first so a second click cannot post another like while
                        // the rest runs.
                        mLike.setEnabled(false);
                        mLike.setClickable(false);
                        mLikeAnimation.setVisibility(View.VISIBLE);
                        mParseUtil.postPraiseNum();
                        // The shown count is the last loaded count plus one (12 becomes 13)
                        // without waiting for the post; praiseNum itself is not changed.
                        mLikeCount.setText(String.valueOf(praiseNum + 1));
                        mLikeCount.setVisibility(View.VISIBLE);
                        slideView();
                        mLike.setImage(imgId, "#f06000");
                        // Saving the flag lets the next setLike for this tag id show the liked
                        // state.
                        PreferenceUtils.putBoolean(getContext(), key, true);
                        LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff",
                                "", String.valueOf(0));
                    } catch (Exception e) {
                        // A failure at any step is reported instead of escaping the click handler;
                        // steps already done keep their effect, so the control can stay disabled.
                        LiveOsManager.sLivePlatform.getReport().report(getClass().getSimpleName(), e);
                    }
                }
            });
        }

    }

    private void fillData() {
        // Nothing is filled without a bean; every setter below writes to views that initView
        // creates, so initView must have run.
        if (mManguoBean != null) {

            setTitle();
            setIcon();
            setDesc();
            setViewPager();
            setBtn();
            setPraiseNum();

        }
    }

    private void setViewPager() {

        // Null covers leave the banner without an adapter; an empty list attaches an empty
        // adapter.
        if (mManguoBean.covers != null) {

            int mBannerSize = mManguoBean.covers.size();

            for (int i = 0; i < mBannerSize; i++) {
                Cover cover = mManguoBean.covers.get(i);
                mPagerAdapter.addData(cover.src);
            }

            mPagerAdapter.notifyDataSetChanged();
            mAutoScrollViewPager.setAdapter(mPagerAdapter);
            // Auto scroll starts with the interval argument 3000 only for two or more covers; with
            // fewer, disableScroll is called instead.
            if (mBannerSize > 1) {
                mAutoScrollViewPager.startAutoScroll(3000);
            } else {
                mAutoScrollViewPager.disableScroll();
            }
        }
    }
}
