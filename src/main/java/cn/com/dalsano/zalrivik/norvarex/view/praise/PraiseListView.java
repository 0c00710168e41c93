/*
 * Shows the praise options of one mission as a vertical list over the video, inside a scroll view,
 * with a fade-in as items appear. The constructor sizes the root box and builds the ScrollView and
 * inner LinearLayout. It then attaches the fade animation and creates a MissionController whose
 * count callback fills items by position. bindData builds the items (first enlarged, the rest
 * small), requests the counts and creates the position helper. setLocation then uses that helper
 * to place the box and keep it inside the video area. Enlarging an item shrinks one other enlarged
 * item, so normally only one stays large.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.dalsano.zalrivik.norvarex.controller.MissionController;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseOptionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.List;

/**
 * 点赞列表，带有渐显动画
 */
public class PraiseListView extends NorvarexAdsBaseView<MissionMsgBean> {

    private Context mContext;
    private FrameLayout.LayoutParams mRootParams;
    private ScrollView mScrollView;
    private LinearLayout mListView;
    private LayoutAnimationController mLayoutAnimation;
    private String mTagId;
    private MissionController mMissionController;
    private MissionMsgBean mMissionBean;
    private MissionDgBean mDgBean;
    private MissionPraiseBean mPraiseBean;
    private List<MissionPraiseOptionBean> mOptionBeans;
    /**
     * Pixel size of the root box, set by setParams and resetParams and used by setLocation to keep
     * the box inside the video.
     */
    private int mMultiple;
    private int mTotalWidth;
    private int mTotalHeight;
    /**
     * Stays null until bindData gets past its null checks; while null, setLocation never moves the
     * box.
     */
    private XyAndSizeHelper mXyAndSizeHelper;

    public PraiseListView(Context context) {
        super(context);
        this.mContext = context;
        setParams();
        initScrollView();
        // Must run after initScrollView, because it attaches the animation to mListView, which
        // initListView creates.
        initLayoutAnimationController();
        initMissionController();
    }

    /**
     * Returns silently on a null mission or a null dg. praiseSet and its option list are used
     * without checks, so both must be present. Each call appends a new set of items; existing
     * children are not removed.
     */
    public void bindData(MissionMsgBean missionBean) {
        if (missionBean == null) {
            return;
        }

        mMissionBean = missionBean;

        mDgBean = mMissionBean.dg;

        if (mDgBean == null) {
            return;
        }

        mTagId = mMissionBean.id;
        mMultiple = mDgBean.mulitple;
        mPraiseBean = mDgBean.praiseSet;
        mOptionBeans = mPraiseBean.praiseOptions;

        // Items are added before the count request, so onSuccess finds children to fill in.
        addItemView();

        mMissionController.getPraiseNum(mTagId);
        mXyAndSizeHelper = new XyAndSizeHelper(mLocationHelper);
        mXyAndSizeHelper.setXyAndSizeBean(mMissionBean.xyAndSizeBean);
    }


    @Override
    public void setLocation(int direction) {
        // Hidden only when all three hold: vertical non-full-screen, direction 0 and no helper
        // yet. Otherwise the box is shown, and it is moved only once a helper exists.
        if (mLocationHelper.isVerticalNonFullScreen() && direction == 0 && mXyAndSizeHelper == null) {   //竖屏
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (mXyAndSizeHelper == null) {
                return;
            }
            //水平度旋转适配
            mXyAndSizeHelper.setDirection(direction);
            mXyAndSizeHelper.computeLocationInWindow();
            int videoWidth = mXyAndSizeHelper.getVideoWidth();
            int videoHeight = mXyAndSizeHelper.getVideoHeight();
            int locationX = mXyAndSizeHelper.getX();
            int locationY = mXyAndSizeHelper.getY();
            // Clamps the box so its right and bottom edges stay inside the video. Example: video
            // width 1080, box 390 px and helper x 800 give 1190 > 1080, so x becomes 690. A box
            // larger than the video gives a negative margin.
            if (mTotalWidth + locationX > videoWidth) {
                locationX = videoWidth - mTotalWidth;
            }
            if (mTotalHeight + locationY > videoHeight) {
                locationY = videoHeight - mTotalHeight;
            }
            mRootParams.leftMargin = locationX;
            mRootParams.topMargin = locationY;
            setLayoutParams(mRootParams);
        }
    }

    /**
     * Pairs options with children by position. options must hold at least as many entries as there
     * are children, or get throws.
     */
    public void updateList(List<PraiseNumBean> options) {
        int childCount = mListView.getChildCount();
        PraiseItemView itemView;
        for (int i = 0; i < childCount; i++) {
            itemView = (PraiseItemView) mListView.getChildAt(i);
            itemView.update(options.get(i));
        }
    }


    public void toSmallItem(int index) {
        try {
            // An index out of range yields a null child, so the exception thrown by the call is
            // caught and reported instead of propagating.
            PraiseItemView itemView = (PraiseItemView) mListView.getChildAt(index);
            itemView.toSmallAnim();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    public void toBigItem(int index) {
        try {
            PraiseItemView itemView = (PraiseItemView) mListView.getChildAt(index);
            // Shrinks the first other enlarged item before enlarging this one, so the large state
            // moves to index.
            toSmallOtherBigItem(itemView);
            itemView.toBigAnim();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Reaches only the items that exist now, so call it after bindData.
     */
    public void setToBigListener(PraiseItemView.ToBigListener toBigListener) {
        int childCount = mListView.getChildCount();
        PraiseItemView itemView;
        for (int j = 0; j < childCount; j++) {
            itemView = (PraiseItemView) mListView.getChildAt(j);
            itemView.setToBigListener(toBigListener);
        }
    }

    public void setToSmallListener(PraiseItemView.ToSmallListener toSmallListener) {
        int childCount = mListView.getChildCount();
        PraiseItemView itemView;
        for (int j = 0; j < childCount; j++) {
            itemView = (PraiseItemView) mListView.getChildAt(j);
            itemView.setToSmallListener(toSmallListener);
        }
    }

    private void initMissionController() {
        mMissionController = new MissionController();
        mMissionController.setLoadPraiseNumResponse(new MissionController.LoadPraiseNumResponse() {
            @Override
            public void onSuccess(List<PraiseNumBean> praiseNumList) {
                // Fills counts by position; a list with fewer entries than there are children
                // makes get throw.
                int len = mListView.getChildCount();
                for (int i = 0; i < len; i++) {
                    PraiseItemView itemView = (PraiseItemView) mListView.getChildAt(i);
                    itemView.setPraiseNumBean(praiseNumList.get(i));
                }
            }
        });
    }

    private void setParams() {
        // Initial height fits one big item plus three small ones. Example at density 2: small 92
        // px, big round(92 × 101 / 36) = 258, total 258 + 276 = 534.
        float bigScale = (float) 101 / 36;
        int smallItemHeight = UiUtils.dpToPx(mContext, 46);
        int bigItemHeight = Math.round(smallItemHeight * bigScale);
        NorvarexLog.error("listView=" + smallItemHeight);
        mTotalHeight = bigItemHeight + smallItemHeight * 3;
        mTotalWidth = UiUtils.dpToPx(mContext, 130);
        mRootParams = new FrameLayout.LayoutParams(mTotalWidth, mTotalHeight);
        // START|TOP makes the margins set in setLocation count from the parent's top-left corner.
        mRootParams.gravity = Gravity.START | Gravity.TOP;
        setLayoutParams(mRootParams);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * With fewer than 4 children the height shrinks to one big item plus (count − 1) small ones. i
     * is clamped at 0, so zero or one child gives just the big height; 2 children at density 2
     * give 258 + 92 = 350. With 4 or more, the setParams height stays and the ScrollView scrolls
     * the rest.
     */
    private void resetParams() {  //添加一个小item调整一下大小
        //如果设置为4个，则无需调整大小
        if (mListView.getChildCount() < 4) {
            float bigScale = (float) 101 / 36;
            int smallItemHeight = UiUtils.dpToPx(mContext, 46);
            int i = mListView.getChildCount() - 1 > 0 ? mListView.getChildCount() - 1 : 0;
            mTotalHeight = Math.round(smallItemHeight * bigScale) + UiUtils.dpToPx(mContext, 46) * i;
            mRootParams.height = mTotalHeight;
            setLayoutParams(mRootParams);
        }

    }

    private void initScrollView() {
        mScrollView = new ScrollView(mContext);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setVerticalFadingEdgeEnabled(false);
        mScrollView.setHorizontalScrollBarEnabled(false);
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(-1, -1);
        mScrollView.setLayoutParams(scrollViewParams);
        this.addView(mScrollView);
        initListView();
    }

    private void initListView() {
        mListView = new LinearLayout(mContext);
        mListView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(-1, -1);
        mScrollView.addView(mListView, listViewParams);
    }

    /**
     * Writes each option's position into its bean, makes index 0 the big item and the rest small,
     * and disables the head click when there is only one item. It then adjusts the height and
     * restarts the fade.
     */
    private void addItemView() {
        int len = mOptionBeans.size();
        for (int i = 0; i < len; i++) {
            MissionPraiseOptionBean option = mOptionBeans.get(i);
            option.index = i;
            if (i == 0) {
                addBigItem(option);
            } else {
                addSmallItem(option);
            }
        }
        if (mListView.getChildCount() == 1) {
            PraiseItemView itemView = (PraiseItemView) mListView.getChildAt(0);
            itemView.setHeadUnableClick();
        }
        resetParams();
        // start() resets the controller, so the fade plays for the children on the next layout.
        mLayoutAnimation.start();
    }

    private void initLayoutAnimationController() {
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(1000);
        mLayoutAnimation = new LayoutAnimationController(alpha);
        // Order 0 animates children in index order. The single-animation constructor staggers each
        // child by half the 1000 ms duration.
        mLayoutAnimation.setOrder(0);
        mListView.setLayoutAnimation(mLayoutAnimation);
    }

    private void clearItems() {
        int len = mListView.getChildCount();
        for (int i = 0; i < len; i++) {
            PraiseItemView item = (PraiseItemView) mListView.getChildAt(i);
            item.clearAnimation();
        }
    }

    /**
     * Starts the item enlarged before it is added. A head click on any item shrinks another
     * enlarged one.
     */
    private void addBigItem(MissionPraiseOptionBean missionPraiseOptionBean) {
        PraiseItemView bigItemView = new PraiseItemView(getContext());
        bigItemView.setMultiple(mMultiple);
        bigItemView.setMissionId(mTagId);
        bigItemView.setMissionPraiseOptionBean(missionPraiseOptionBean);
        bigItemView.setClickHeadImgListener(new PraiseItemView.ClickHeadImgListener() {
            @Override
            public void clickHead(PraiseItemView view) {
                // 大的先变小，小的后变大
                toSmallOtherBigItem(view);
            }
        });
        bigItemView.toBigAnim();
        mListView.addView(bigItemView);
    }

    private void addSmallItem(MissionPraiseOptionBean missionPraiseOptionBean) {
        PraiseItemView smallItem = new PraiseItemView(getContext());
        smallItem.setMultiple(mMultiple);
        smallItem.setMissionId(mTagId);
        smallItem.setMissionPraiseOptionBean(missionPraiseOptionBean);
        smallItem.setClickHeadImgListener(new PraiseItemView.ClickHeadImgListener() {
            @Override
            public void clickHead(PraiseItemView view) {
                // 大的先变小，小的后变大
                toSmallOtherBigItem(view);
            }
        });
        mListView.addView(smallItem);
    }

    /**
     * Stops at the first match, so at most one other item shrinks per call; this relies on at most
     * one item being non-small at a time.
     */
    private void toSmallOtherBigItem(PraiseItemView currentItem) {
        int childCount = mListView.getChildCount();
        PraiseItemView itemView;
        for (int j = 0; j < childCount; j++) {
            itemView = (PraiseItemView) mListView.getChildAt(j);
            if (itemView != currentItem && !itemView.isSmall()) {
                itemView.toSmallAnim();
                break;
            }
        }
    }

    /**
     * Cascades the clear to each item and to the list, so item animations stop along with this
     * view's own.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        clearItems();
        mListView.clearAnimation();
    }

}
