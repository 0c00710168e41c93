/*
 * Shows a vote widget floating over a video: a round image button plus a panel with a title bar, a
 * four-row scrolling list of options and an animated down arrow. setLocation places it from
 * mVoteData.x and mVoteData.y, each parsed as a float and multiplied by the video size. Tapping
 * the title opens or closes the panel behind a spin of the round image, first sliding the widget
 * upward when the open panel would pass the video bottom. An open panel closes itself after 15
 * seconds through a delayed handler message that touches and votes cancel. While closed,
 * dispatchTouchEvent lets the user drag the widget and writes the new position back into
 * mVoteData.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class TechnologyVoteView extends VoteBaseView {

    //圆球-图片
    private RadiisImageView mImgView;
    private FrameLayout mContentRootView;
    private ScrollView mScrollView;
    private LinearLayout mVoteItemRootView;
    private TextView mVoteTitle;
    private FrameLayout.LayoutParams mParams;
    private int voteItemSize;
    private LocationHelper mLocationHelper;
    private View mMarqueeArrowView;
    /**
     * Message id for the delayed auto-close; every schedule and cancel in this class uses it.
     */
    private static final int sAnimationMsgWhat = 0x110;
    private HandlerMessageController mMessageController;
    private AnimationDrawable mMarqueeAnimation;
    /**
     * True between openItem and closeItem; it decides whether touches are dragged or passed to
     * children, and which way the title toggles.
     */
    private boolean mIsOpen;
    /**
     * Stays 0 until the panel is first opened or closed; close() sets it to the 37dp size of the
     * round image and correctContentView sets it to the open panel's height.
     */
    private int mContentHeight;
    private int mItemHeight;
    private int mLocationX, mLocationY;
    private int mNewLocationY;
    /**
     * Upward shift applied by startOpenAnimation; startCloseAnimation resets it to 0, and
     * setLocation adds it when clamping the bottom edge.
     */
    private int mHeightOffset;
    /**
     * Stays 0 until setLocation sees more than four options, after which isOutOfBounds reserves
     * room for the arrow.
     */
    private int mArrowViewHeight;
    private int mVideoHeight, mVideoWidth;
    private long mDownTime;
    private int mLastX;//转换之前的x坐标
    private int mLastY;//转换之前的y坐标

    public TechnologyVoteView(Context context) {
        super(context);
        init();
        initHandleMessage();
    }

    @Override
    public void setLocation(int screenOrientation) {
        if (mLocationHelper.isVerticalNonFullScreen() && screenOrientation == 0) {
            setVisibility(GONE);
        } else {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            mVideoWidth = mLocationHelper.getVideoWidth(screenOrientation);
            mVideoHeight = mLocationHelper.getVideoHeight(screenOrientation);
            float locationXScale = Float.valueOf(mVoteData.x);
            float locationYScale = Float.valueOf(mVoteData.y);
            mLocationX = (int) (mVideoWidth * locationXScale);
            mLocationY = (int) (mVideoHeight * locationYScale);
            if (mLocationX < 0) {//如果左侧划入视频区域
                mLocationX = 0;
            } else if (mLocationX + UiUtils.dpToPx(getContext(), 25) + mItemHeight * 4 >= mVideoWidth) {
                mLocationX = mVideoWidth - UiUtils.dpToPx(getContext(), 25) - mItemHeight * 4;
            }

            if (mLocationY < 0) {//如果上半部分划出视频区域
                mLocationY = 0;
            } else if (mLocationY + mContentHeight >= mVideoHeight) {
                mLocationY = mVideoHeight - mContentHeight + mHeightOffset;
            }

            // Five or more options overflow the four visible rows, so room is reserved for the
            // scroll arrow.
            if (voteItemSize > 4) {
                mArrowViewHeight = UiUtils.dpToPx(getContext(), 43);
            }
            // The shared mParams carries these margins, so later height changes in closeItem and
            // correctContentView keep the position.
            mParams.leftMargin = mLocationX;
            mParams.topMargin = mLocationY;
            setLayoutParams(mParams);
        }
    }


    @Override
    public void setLocationHelper(LocationHelper locationHelper) {
        mLocationHelper = locationHelper;
    }

    @Override
    protected void showExtraInfo() {
        super.showExtraInfo();
        String titlePic = mAds.titlePic;
        // voteItemSize is updated whether or not a title image exists.
        voteItemSize = mList.size();
        if (!TextUtils.isEmpty(titlePic)) {
            ImageOptions options = new ImageOptions.Builder().setUrl(titlePic).build();
            mImgView.loadImage(options, new LiveImageDownloadResultImpl(this.mTagId, this.mDgId));
        }
    }

    @Override
    public void addVoteAfterItemView() {
        // The rows are rebuilt from scratch, so calling this again replaces the rows instead of
        // appending.
        mVoteItemRootView.removeAllViews();
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            final QoptionsBean option = mList.get(i);
            VerticalStyle2VoteAfterItemView voteAfterItemView = new VerticalStyle2VoteAfterItemView(getContext());
            voteAfterItemView.setVoteTxt(option.title);
            voteAfterItemView.setBackgroundColor(i);
            // Percentage of all votes, rounded: a count of 3 out of 8 gives 37.5, which becomes
            // 38. The division is floating point, so a zero total does not throw.
            int progress = Math.round(option.count * 100.0f / getTotalCount());
            voteAfterItemView.setProgress(progress);
            // Rows after voting only take clicks when repeat voting is enabled; otherwise they
            // just show results.
            if (mVoteData != null && mAds.voteRepeat) {
                voteAfterItemView.setVoteItemClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels the pending auto-close so the panel is not shut in the middle of
                        // a vote.
                        mMessageController.cancelMsg(sAnimationMsgWhat);
                        doVote(option);
                    }
                });
            }
            mVoteItemRootView.addView(voteAfterItemView);
        }
    }

    @Override
    public void addVoteBeforeItemView() {
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            final QoptionsBean option = mList.get(i);
            VerticalStyle2VoteBeforeItemView voteBeforeItemView = new VerticalStyle2VoteBeforeItemView(getContext());
            voteBeforeItemView.setBackgroundColor(i);
            voteBeforeItemView.setVoteTxt(option.title);
            // Every row before voting is clickable regardless of the repeat setting.
            voteBeforeItemView.setVoteItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMessageController.cancelMsg(sAnimationMsgWhat);
                    doVote(option);
                }
            });
            mVoteItemRootView.addView(voteBeforeItemView);
        }
    }

    @Override
    public void callback(int msgWhat) {
        // The panel stays hidden from construction until this callback, which also fills in the
        // title; msgWhat is not used.
        mContentRootView.setVisibility(VISIBLE);
        setTitle();
    }

    private void init() {
        // Set first because the sizes and margins computed in the init helpers below are multiples
        // of this row height.
        mItemHeight = UiUtils.dpToPx(getContext(), 30);
        setLayoutParams();
        initLeftRootView();
        initRightRootView();
        addView(mImgView);
        addView(mContentRootView);
        // The panel starts 20dp from the left while the image is 37dp wide, so the two overlap;
        // this keeps the image drawn on top.
        mImgView.bringToFront();

        mScrollView.setClickable(true);
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                boolean consumed = false;
                switch (action) {
                    // A finger on the list holds off the auto-close, and lifting it restarts the
                    // full 15-second wait. Returning true for these two actions keeps them from
                    // reaching the ScrollView's own onTouchEvent, while other actions still fall
                    // through to it.
                    case MotionEvent.ACTION_DOWN:
                        mMessageController.cancelMsg(sAnimationMsgWhat);
                        consumed = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mMessageController.sendEmptyMsgDelayed(sAnimationMsgWhat, 15000);
                        consumed = true;
                        break;
                }
                return consumed;
            }
        });
    }

    private void initHandleMessage() {
        mMessageController = new HandlerMessageController();
        mMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                // The check guards against a message that arrives after the panel has already been
                // closed another way.
                if (mIsOpen) {
                    close();
                }
            }
        });
    }

    private void initMarqueeArrowView() {
        mMarqueeArrowView = new View(getContext());
        int arrowViewWidth = UiUtils.dpToPx(getContext(), 37);
        int arrowViewHeight = UiUtils.dpToPx(getContext(), 41);
        FrameLayout.LayoutParams arrowViewParams =
                new FrameLayout.LayoutParams(arrowViewWidth, arrowViewHeight);
        // Centres a 30dp row in a 35dp band, giving 2.5dp (integer pixels). Adding five row
        // heights places the arrow below the title and the four list rows.
        int arrowViewTopMargin = (UiUtils.dpToPx(getContext(), 35) - mItemHeight) / 2;
        arrowViewParams.topMargin = arrowViewTopMargin + mItemHeight * 5;
        // Centres the 37dp arrow under the list column, which spans from 5dp to 5dp plus four row
        // heights.
        int arrowViewLeftMargin = UiUtils.dpToPx(getContext(), 5) + mItemHeight * 2 - arrowViewWidth / 2;
        arrowViewParams.leftMargin = arrowViewLeftMargin;
        mMarqueeArrowView.setLayoutParams(arrowViewParams);
        mMarqueeArrowView.setClickable(true);
        mMarqueeArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls one row per tap until the last row's bottom matches the bottom of the
                // visible area. With six 60px rows (360px) in a 240px viewport, taps at scrollY 0
                // and 60 scroll, and at 120 the bottom is 360, so taps stop. With no rows,
                // getChildAt(-1) returns null and getBottom throws.
                int y = mScrollView.getScrollY();
                int height = mScrollView.getMeasuredHeight() + y;
                int childCount = mVoteItemRootView.getChildCount();
                View view = mVoteItemRootView.getChildAt(childCount - 1);
                int subViewBottom = view.getBottom();
                if (subViewBottom != height) {
                    mScrollView.scrollBy(0, mItemHeight);
                }
            }
        });
        setMarqueeAnimation();
    }

    private void setMarqueeAnimation() {
        mMarqueeAnimation = new AnimationDrawable();
        // Two looping frames of 300 ms each, loaded by resource name and shown as the arrow's
        // background.
        Drawable imageOne = ResourceUtil.getDrawable(getContext(), "norvarex_live_marquee_yellow_arrow_one");
        Drawable imageTwo = ResourceUtil.getDrawable(getContext(), "norvarex_live_marquee_yellow_arrow_two");
        mMarqueeAnimation.addFrame(imageOne, 300);
        mMarqueeAnimation.addFrame(imageTwo, 300);
        mMarqueeAnimation.setOneShot(false);
        mMarqueeArrowView.setBackgroundDrawable(mMarqueeAnimation);
    }

    private void startImgAnimation() {
        RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
        // The panel changes only when the spin ends: a closed panel is opened and the click is
        // reported, while an open one is closed.
        rotateAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!mIsOpen) {
                    if (mVoteData != null) {
                        CommonMonitorUtil.clickMonitor(getContext(), mVoteData.ball.monitors);
                    }
                    openItem();
                    LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", String.valueOf(mVoteData.type));
                    LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", String.valueOf(mVoteData.type));
                } else {
                    closeItem();
                }
            }
        });
        mImgView.startAnimation(rotateAnimation);
    }

    private void closeItem() {
        // Only the title stays in the panel when closed; openItem adds the list and arrow back.
        mContentRootView.removeView(mScrollView);
        mContentRootView.removeView(mMarqueeArrowView);
        mMessageController.cancelMsg(sAnimationMsgWhat);
        cancelMarquee();
        mIsOpen = false;
        // Relies on close() having set mContentHeight to the image size first.
        mParams.height = mContentHeight;
        setLayoutParams(mParams);
        // Saves the position as a fraction of the video height: Y 540 on a 1080px video is stored
        // as "0.5".
        double yScale = (double) mLocationY / mVideoHeight;
        mVoteData.setY(String.valueOf(yScale));
    }

    private void openItem() {
        // The arrow is added after the list so it draws over the list's last row.
        mContentRootView.addView(mScrollView);
        mContentRootView.addView(mMarqueeArrowView);
        startMarquee();
        mMessageController.sendEmptyMsgDelayed(sAnimationMsgWhat, 15000);
        mIsOpen = true;
        correctContentView();
    }

    private void correctContentView() {
        // Posted so it runs after the next layout pass, when the newly added arrow has a real
        // position. getTop is relative to mContentRootView, and 3.5dp of margin is added under the
        // arrow.
        post(new Runnable() {
            @Override
            public void run() {
                mContentHeight = mMarqueeArrowView.getTop() + mMarqueeArrowView.getHeight() + UiUtils.dpToPx(getContext(), 3.5f);
                mParams.height = mContentHeight;
                setLayoutParams(mParams);
            }
        });
    }

    private void cancelMarquee() {
        // The arrow view is never hidden in this class, so in practice this always stops the
        // frames.
        if (mMarqueeArrowView.getVisibility() == VISIBLE) {
            mMarqueeAnimation.stop();
        }
    }

    private void startMarquee() {
        // With four or fewer options every row fits, so the arrow stays on its first frame.
        if (voteItemSize > 4) {
            mMarqueeAnimation.start();
        }
    }

    private void initLeftRootView() {
        mImgView = new RadiisImageView(getContext());
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);

        int width = UiUtils.dpToPx(getContext(), 37);
        int height = UiUtils.dpToPx(getContext(), 37);
        FrameLayout.LayoutParams imgViewParams = new FrameLayout.LayoutParams(width, height);
        mImgView.setLayoutParams(imgViewParams);
        // Half the 37dp width as radius turns the square image into a circle.
        mImgView.setCircle(width / 2);
        mImgView.setClickable(true);
        mImgView.setBackgroundDrawable(getRoundDrawable());
    }

    private void initRightRootView() {
        mContentRootView = new FrameLayout(getContext());
        // 5dp plus four rows: the list column is four row heights wide, aligned to the right end
        // by the ScrollView's END gravity.
        int contentWidth = UiUtils.dpToPx(getContext(), 5) + mItemHeight * 4;
        FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        int arrowViewTopMargin = (UiUtils.dpToPx(getContext(), 35) - mItemHeight) / 2;
        contentViewParams.topMargin = arrowViewTopMargin;
        // Starts the panel partly under the round image; mImgView.bringToFront in init keeps the
        // image on top.
        contentViewParams.leftMargin = UiUtils.dpToPx(getContext(), 20);
        mContentRootView.setLayoutParams(contentViewParams);

        initVoteTitleView();
        initScrollView();
        initMarqueeArrowView();
        // Hidden until callback runs; only the title is added now, and the list and arrow are
        // attached on open.
        mContentRootView.setVisibility(GONE);
        mContentRootView.addView(mVoteTitle);
    }

    private void initScrollView() {
        mScrollView = new ScrollView(getContext());
        mScrollView.setVerticalFadingEdgeEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);
        // Exactly four rows are visible; more options scroll.
        int scrollViewHeight = mItemHeight * 4;
        FrameLayout.LayoutParams scrollViewParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scrollViewHeight);
        scrollViewParams.gravity = Gravity.END;
        // Pushes the list below the 30dp title bar.
        scrollViewParams.topMargin = mItemHeight;
        mScrollView.setLayoutParams(scrollViewParams);
        initVoteItemRootView();
    }

    private void initVoteItemRootView() {
        mVoteItemRootView = new LinearLayout(getContext());
        mVoteItemRootView.setOrientation(LinearLayout.VERTICAL);
        int voteItemRootViewWidth = mItemHeight * 4;
        LinearLayout.LayoutParams voteItemRootViewParams =
                new LinearLayout.LayoutParams(voteItemRootViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mVoteItemRootView.setLayoutParams(voteItemRootViewParams);
        mScrollView.addView(mVoteItemRootView);
    }

    private void initVoteTitleView() {
        mVoteTitle = new TextView(getContext());
        mVoteTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mVoteTitle.setTextColor(Color.BLACK);
        GradientDrawable drawable;
        drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#F6A623"), Color.parseColor("#FBD249")});
        mVoteTitle.setBackgroundDrawable(drawable);
        mVoteTitle.setTextSize(12);
        mVoteTitle.setMaxLines(2);
        mVoteTitle.setEllipsize(TextUtils.TruncateAt.END);
        mVoteTitle.setClickable(true);
        mVoteTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOpen) {
                    close();
                } else {
                    open();
                }
            }
        });
        int paddingRight = UiUtils.dpToPx(getContext(), 2);
        int paddingBottom = UiUtils.dpToPx(getContext(), 1);
        // The image covers the panel's first 17dp (37dp wide, panel at 20dp), so 19dp of left
        // padding keeps the text clear of it.
        int paddingLeft = UiUtils.dpToPx(getContext(), 19);
        mVoteTitle.setPadding(paddingLeft, 0, paddingRight, paddingBottom);
        // These LinearLayout params go to a FrameLayout parent; only the width and the 30dp height
        // matter here.
        LinearLayout.LayoutParams voteTitleParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(getContext(), 30));
        mVoteTitle.setLayoutParams(voteTitleParams);
    }

    private void setLayoutParams() {
        mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-left gravity makes leftMargin and topMargin act as absolute offsets inside the
        // parent, which is how setLocation and the drag code place the widget.
        mParams.gravity = Gravity.START| Gravity.TOP;
        setLayoutParams(mParams);
    }

    private void setTitle() {
        String title = mAds.title;
        // An empty title leaves the earlier text in place.
        if (!TextUtils.isEmpty(title)) {
            mVoteTitle.setText(title);
        }
    }

    private GradientDrawable getRoundDrawable() {
        GradientDrawable gd = new GradientDrawable();
        int radius = UiUtils.dpToPx(getContext(), 37);
        // A 37dp radius on a 37dp-wide drawable rounds every corner fully, giving a ring; the 3
        // stroke width is in raw pixels.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        gd.setStroke(3, Color.WHITE);
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadii(radii);
        return gd;
    }

    private boolean isOutOfBounds() {
        // The open panel needs five row heights (title plus four rows) and the arrow height below
        // mLocationY. With 60px rows, an 86px arrow, a 1080px video and Y 800: 800 + 300 + 86 =
        // 1186, which is at least 1080, so it returns true.
        return mLocationY + mItemHeight * 5 + mArrowViewHeight >= mVideoHeight;
    }

    private void startCloseAnimation() {
        mNewLocationY = mVideoHeight - mItemHeight * 5 - mArrowViewHeight;
        // Slides back from the current shift to the laid-out position in 800 ms. The panel is
        // collapsed as soon as the slide starts, not when it ends.
        ObjectAnimator closeObjAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
        closeObjAnimator.setDuration(800);
        closeObjAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset before closeItem so a later setLocation clamp no longer adds the old
                // shift.
                mHeightOffset = 0;
                closeItem();
                RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(rotateAnimation);
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", String.valueOf(mVoteData.type));
            }
        });
        closeObjAnimator.start();
    }

    private void close() {
        // closeItem, reached directly or after the spin, shrinks the widget to this height.
        mContentHeight = UiUtils.dpToPx(getContext(), 37);
        if (isOutOfBounds()) {
            startCloseAnimation();
        } else {
            startImgAnimation();
            LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", String.valueOf(mVoteData.type));
        }
    }

    private void startOpenAnimation() {
        // Target Y where the open panel's bottom meets the video bottom. With the numbers from
        // isOutOfBounds it is 1080 - 300 - 86 = 694, so the shift is 800 - 694 = 106px up over
        // 1000 ms.
        mNewLocationY = mVideoHeight - mItemHeight * 5 - mArrowViewHeight;
        mHeightOffset = mLocationY - mNewLocationY;
        ObjectAnimator openObjAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -mHeightOffset);
        openObjAnimator.setDuration(1000);
        openObjAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                RotateAnimation rotateAnimation = AnimUtils.centerRotateAnimation();
                mImgView.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A second open that ends after the panel is already open does nothing more.
                if (mIsOpen) {
                    return;
                }
                if (mVoteData != null) {
                    CommonMonitorUtil.clickMonitor(getContext(), mAds.monitors);
                }
                openItem();
                // Stores (2 × mLocationY − mNewLocationY) over the video height: with Y 800 and
                // target 694 that is 906 / 1080, about 0.839.
                double yScale = (double) (mLocationY * 2 - mNewLocationY) / mVideoHeight;
                mVoteData.setY(String.valueOf(yScale));
            }
        });
        openObjAnimator.start();
    }

    private void open() {
        if (isOutOfBounds()) {
            startOpenAnimation();
        } else {
            startImgAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consume = false;
        // Only a closed widget can be dragged; an open one passes every touch straight to its
        // children.
        if (mIsOpen) {
            consume = super.dispatchTouchEvent(event);
        } else {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            //用于临时修改，在up事件中额外处理
            int locationY = mLocationY;
            int locationX = mLocationX;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownTime = System.currentTimeMillis();
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // mLastX and mLastY are updated after every event, so each delta is relative
                    // to the previous event. A finger going from 100 to 130 moves a left edge at
                    // 200 to 230.
                    int deltaX = (int) event.getRawX() - mLastX;
                    int deltaY = (int) event.getRawY() - mLastY;

                    int translationX = getLeft() + deltaX;
                    int translationY = getTop() + deltaY;

                    int right = getRight() + deltaX;
                    int bottom = getBottom() + deltaY;
                    if (translationX < 0) {
                        translationX = 0;
                        right = getWidth();
                    }

                    int screenWidth = UiUtils.getScreenWidth(getContext());
                    int screenHeight = UiUtils.getScreenHeight(getContext());
                    // Keeps the widget on screen: with a 1080px screen and a 250px-wide widget, a
                    // left edge of 900 gives right 1150, which is clamped to right 1080 and left
                    // 830.
                    if (right > screenWidth) {
                        right = screenWidth;
                        translationX = right - getWidth();
                    }
                    if (translationY < 0) {
                        translationY = 0;
                        bottom = getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        translationY = bottom - getHeight();
                    }
                    mLocationY = translationY;
                    mLocationX = translationX;
                    // layout moves the view at once without a layout request; the UP branch then
                    // turns the position into margins so a later layout pass keeps it.
                    layout(translationX, translationY, right, bottom);
                    break;
                case MotionEvent.ACTION_UP:
                    mLastX = x;
                    mLastY = y;

                    long upTime = System.currentTimeMillis();
                    // Drag versus tap depends only on press time. A press held over 200 ms counts
                    // as a drag even without movement, and its UP is not passed to children, so
                    // the title click does not fire.
                    boolean isDrag = upTime - mDownTime > 200;
                    if (isDrag) {
                        mLocationY = locationY;
                        mLocationX = locationX;
                        double yScale = (double) locationY / mVideoHeight;
                        double xScale = (double) locationX / mVideoWidth;
                        // Writes the position back as fractions of the video size, so a later
                        // setLocation restores it.
                        mVoteData.setX(String.valueOf(xScale));
                        mVoteData.setY(String.valueOf(yScale));
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                        params.leftMargin = locationX;
                        params.topMargin = locationY;
                        setLayoutParams(params);
                    }
                    consume = isDrag || super.dispatchTouchEvent(event);
                    return consume;
            }
            mLastX = x;
            mLastY = y;
            consume = super.dispatchTouchEvent(event);
        }
        return consume;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Cancels the pending auto-close and stops the arrow frames, then clears the view
        // animations on the image, title, arrow and each option row.
        mMessageController.cancelMsg(sAnimationMsgWhat);
        mImgView.clearAnimation();
        mVoteTitle.clearAnimation();
        mMarqueeArrowView.clearAnimation();
        mMarqueeAnimation.stop();
        int size = mVoteItemRootView.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = mVoteItemRootView.getChildAt(i);
            view.clearAnimation();
        }
    }
}
