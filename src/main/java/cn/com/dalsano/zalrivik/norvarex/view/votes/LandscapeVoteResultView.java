/*
 * Builds a landscape vote-result panel in code: a translucent bar pinned to the bottom of the
 * screen that holds an icon, a title and a horizontally scrolling row with one column per option.
 * The constructor sizes everything from the screen height reported by the LocationHelper, so
 * setParams must run before the init methods that read screenHeight and width. bindData then
 * stores the message, shows the ball's title and appends one ResultItemView per option. Each item
 * computes its percentage of the summed counts and animates a bar up to that height; items whose
 * count equals the highest count also get a champion badge.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.AnimatorListenerAdapter;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.List;

/**
 * 投票框结果类
 */
public class LandscapeVoteResultView extends FrameLayout {
    //--------------------init---------------------
    private Context context;
    private int width = 0;
    private int height = 0;
    private int screenHeight = 0;
    /**
     * Fraction of the screen height given to the whole panel; for example, a 1080 px screen height
     * gives a 432 px tall bar.
     */
    private final float scale = 0.40f;
    private LinearLayout listView;
    private HorizontalScrollView horizontalScrollView;
    private TextView titleView;
    private NorvarexImageView iconImg;
    private LocationHelper mLocationModel;
    //-----------------------params-------------------
    private FrameLayout.LayoutParams scrollViewParams;
    private FrameLayout.LayoutParams listViewParams;
    private FrameLayout.LayoutParams titleParams;
    private FrameLayout.LayoutParams iconParams;
    private FrameLayout.LayoutParams rootParams;
    //--------------------other----------------------
    protected List<QoptionsBean> qoptionsList;
    protected AdsOrBallBean ads;
    protected MsgBean msgBean;

    /**
     * Untyped entry point that casts and delegates, so any argument that is not a MsgBean throws
     * ClassCastException.
     */
    public void bindData(Object data) {
        bindData((MsgBean) data);
    }

    /**
     * Expects msgBean, its qoptions and its ball to be non-null. Each call appends a new set of
     * items to the row and does not remove the items already there.
     */
    public void bindData(MsgBean msgBean) {
        this.msgBean = msgBean;
        qoptionsList = msgBean.qoptions;
        ads = msgBean.ball;
        titleView.setText(ads.title);
        addItemView();
    }

    /**
     * The maximum is found once before the loop. Every option that ties it gets the badge, and if
     * all counts are 0 the maximum stays 0, so every item shows it. The index is passed so the
     * first item has no left margin.
     */
    private void addItemView() {
        int size = qoptionsList.size();
        int max = getMax();
        for (int i = 0; i < size; i++) {
            QoptionsBean qoptionsBean = qoptionsList.get(i);
            ResultItemView resultItemView = new ResultItemView(context, i);
            resultItemView.bindData(qoptionsBean);
            if (qoptionsBean.getCount() == max) {
                resultItemView.showChampion();
            }
            listView.addView(resultItemView);
        }
    }

    /**
     * Starts from 0, so an empty list returns 0 and a negative count is never the maximum.
     */
    private int getMax() {
        int size = qoptionsList.size();
        int max = 0;
        for (int i = 0; i < size; i++) {
            int temp = qoptionsList.get(i).getCount();
            max = Math.max(max, temp);
        }
        return max;
    }

    /**
     * The summed count is the denominator for each item's percentage. Each item calls this in its
     * own bindData, so n items make n passes over the list.
     */
    private int getTotalCount() {
        int size = qoptionsList.size();
        int totalCount = 0;
        for (int i = 0; i < size; i++) {
            totalCount += qoptionsList.get(i).getCount();
        }
        return totalCount;
    }

    /**
     * One option column: a champion badge at the top, a progress area whose gradient bar grows
     * upward from the bottom, and the option title pinned to the bottom. Its sizes come from the
     * outer screenHeight, and it reads the outer getTotalCount.
     */
    private class ResultItemView extends FrameLayout {
        private Context context;
        //----------------bean-----------
        private QoptionsBean qoptionBean;
        //---------------params----------
        private LinearLayout.LayoutParams rootParams;
        private FrameLayout.LayoutParams progressLayoutParams;
        private FrameLayout.LayoutParams progressTxtParams;
        private FrameLayout.LayoutParams championParams;
        //---------------view--------------
        private FrameLayout progressLayout;
        private TextView titleView;
        private TextView progressTxtView;
        private NorvarexImageView championView;
        //--------------init------------
        private int width;
        private int height;
        private int progressLayoutHeight = 0;

        public void bindData(Object data) {
            bindData((QoptionsBean) data);
        }

        /**
         * Order matters here. setParams sets the width that initProgressLayout uses, and
         * championParams must exist before growAnimation's end listener touches it. Children are
         * added badge, progress, then title, so the title draws on top.
         */
        public ResultItemView(Context context, int index) {
            super(context);
            this.context = context;
            setParams(index);
            initChampionView();
            initProgressLayout();
            initTitleView();
            addView(championView);
            addView(progressLayout);
            addView(titleView);
        }

        private void initTitleView() {
            titleView = new TextView(context);
            titleView.setVisibility(VISIBLE);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(14);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(titleParams);
        }

        private void initChampionView() {
            championView = new NorvarexImageView(context);
            championView.setReport(LiveOsManager.sLivePlatform.getReport());
            // The badge is a square 4% of the screen height; 1080 px gives 43 px.
            int value = (int) (screenHeight * 0.04);
            championParams = new FrameLayout.LayoutParams(value, value);
            championParams.gravity = Gravity.CENTER_HORIZONTAL;
            championView.setLayoutParams(championParams);
            championView.setVisibility(INVISIBLE);
        }

        private void initProgressLayout() {
            // The progress area is 21% of the screen height (1080 px gives 226 px), with a 5% (54
            // px) top margin below the badge.
            progressLayoutHeight = (int) (screenHeight * 0.21);
            progressLayout = new FrameLayout(context);
            progressLayoutParams = new FrameLayout.LayoutParams(width, progressLayoutHeight);
            progressLayoutParams.topMargin = (int) (screenHeight * 0.05);
            progressLayout.setLayoutParams(progressLayoutParams);
            initProgressView();
            progressLayout.addView(progressTxtView);
        }

        private void initProgressView() {
            progressTxtView = new TextView(context);
            progressTxtView.setTextColor(Color.WHITE);
            progressTxtView.setTextSize(14);
            progressTxtView.setSingleLine(true);
            progressTxtView.setGravity(Gravity.CENTER);
            progressTxtView.setEllipsize(TextUtils.TruncateAt.END);
            // The height starts as WRAP_CONTENT and bindData and setGrow overwrite it in pixels.
            // Bottom gravity anchors the bar, so growing its height extends it upward.
            progressTxtParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressTxtParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            progressTxtView.setLayoutParams(progressTxtParams);
            Drawable shapeDrawable = getShapeDrawable();
            progressTxtView.setBackgroundDrawable(shapeDrawable);
        }

        public Drawable getShapeDrawable() {
            // A bottom-to-top gradient between two fixed colours. The eight radius values are the
            // x and y radii for each of the four corners, all 2 dp.
            GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0xff7a81c0, 0xff04d4d1});
            int value = DisplayUtil.dip2px(context, 2);
            float[] radius = new float[]{value, value, value, value, value, value, value, value};
            shapeDrawable.setCornerRadii(radius);
            return shapeDrawable;
        }

        /**
         * The badge stays INVISIBLE, still taking its space in the layout, until this is called.
         * The image is only loaded for items that reach it.
         */
        public void showChampion() {
            championView.setVisibility(VISIBLE);
            ImageRequest imageRequest = new ImageRequest.Builder().url("http://cdn.example/images/android/vote_result_number_one.png").build();
            championView.loadImageWithGif(imageRequest);
        }

        private void setParams(int index) {
            // Each item is 29% of the screen height wide and 31% tall; at 1080 px that is 313×334
            // px. Every item except the first gets a 32 px (3%) gap on its left.
            width = (int) (screenHeight * 0.29);
            height = (int) (screenHeight * 0.31);
            rootParams = new LinearLayout.LayoutParams(width, height);
            if (index != 0) {
                rootParams.leftMargin = (int) (screenHeight * 0.03);
            }
            setLayoutParams(rootParams);
        }

        /**
         * The bar never drops below 30% of the progress area, so the label keeps room. For a 226
         * px area, per 12 gives 67 px and per 60 gives 135 px, while the text still shows the real
         * value, such as "12%".
         */
        public void bindData(QoptionsBean qoptionsBean) {
            this.qoptionBean = qoptionsBean;
            titleView.setText(qoptionsBean.getTitle());
            int totalCount = getTotalCount();
            int currentCount = qoptionsBean.getCount();
            ComputeVoteUtils util = new ComputeVoteUtils();
            int per = util.computeScale(currentCount, totalCount);
            int currentHeight = 0;
            if (per <= 30) {
                currentHeight = progressLayoutHeight * 30 / 100;
                progressTxtParams.height = currentHeight;
            } else {
                currentHeight = progressLayoutHeight * per / 100;
                progressTxtParams.height = currentHeight;
            }
            progressTxtView.setText(String.format("%d%%", per));
            growAnimation();
        }

        private void growAnimation() {
            // ObjectAnimator drives the property "grow" by reflection, calling setGrow from 0 up
            // to the target height over 1000 ms. Renaming or removing setGrow would stop the bar
            // animating.
            ObjectAnimator anim = ObjectAnimator.ofInt(this, "grow", new int[]{0, progressTxtParams.height});
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Puts the badge in the space left above the finished bar, so it sits on the
                    // bar's top edge; for example, 226 − 135 = 91 px top margin.
                    championParams.topMargin = progressLayoutHeight - progressTxtParams.height;
                    championView.setLayoutParams(championParams);
                }
            });
            anim.setDuration(1000L);
            anim.start();
        }

        /**
         * Called on every animation frame. Setting the params again is what makes the TextView
         * take the new height.
         */
        public void setGrow(int height) {
            progressTxtParams.height = height;
            progressTxtView.setLayoutParams(progressTxtParams);
        }
    }

    /**
     * Spans the screen width with a 9% top margin that clears the icon and title. A row of items
     * wider than the screen can then be scrolled.
     */
    private void initScrollView() {
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        scrollViewParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollViewParams.topMargin = (int) (screenHeight * 0.09);
        horizontalScrollView.setLayoutParams(scrollViewParams);
        initListView();
        horizontalScrollView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listViewParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listViewParams);
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(13);
        titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = (int) (screenHeight * 0.12);
        titleParams.topMargin = (int) (screenHeight * 0.02);
        titleView.setLayoutParams(titleParams);
    }

    private void initIconView() {
        iconImg = new NorvarexImageView(context);
        iconImg.setReport(LiveOsManager.sLivePlatform.getReport());
        int iconImgWidth = (int) (screenHeight * 0.07);
        // The icon keeps a 26:15 aspect ratio; a 1080 px screen height gives 75×43 px.
        int iconImgHeight = iconImgWidth * 15 / 26;
        iconParams = new FrameLayout.LayoutParams(iconImgWidth, iconImgHeight);
        iconParams.leftMargin = (int) (screenHeight * 0.02);
        iconParams.topMargin = (int) (screenHeight * 0.03);
        iconImg.setLayoutParams(iconParams);
        ImageRequest imageRequest = new ImageRequest.Builder().url("http://cdn.example/images/android/vote_style_panda_icon.png").build();
        iconImg.loadImageWithGif(imageRequest);
    }

    /**
     * setParams must come first because every init method reads screenHeight or width from it. The
     * order of the addView calls sets the drawing order.
     */
    public LandscapeVoteResultView(Context context, LocationHelper locationHelper) {
        super(context);
        this.context = context;
        mLocationModel = locationHelper;
        setParams();
        initIconView();
        initTitleView();
        initScrollView();
        addView(iconImg);
        addView(titleView);
        addView(horizontalScrollView);
    }

    private void setParams() {
        // screenHeight is the base for every size and margin in this view and its items.
        screenHeight = mLocationModel.getScreenHeight(1);
        height = (int) (screenHeight * scale);
        width = mLocationModel.getScreenWidth(1);
        rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        rootParams.gravity = Gravity.BOTTOM;
        setLayoutParams(rootParams);
        // Translucent black with alpha 0x37 behind the whole panel.
        setBackgroundColor(Color.parseColor("#37000000"));
    }
}
