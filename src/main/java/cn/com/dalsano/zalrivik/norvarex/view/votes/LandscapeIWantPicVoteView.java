/*
 * Builds a landscape voting panel pinned to the bottom of the screen, with a translucent left area
 * and a square right area on the root layout. The left area holds an icon, a title and a
 * horizontally scrolling row of picture options; the right area shows an ad image. Every size
 * comes from the screen height and width reported by the LocationHelper, so setParams must run
 * before the layouts are built. Option rows are built in one of two states: clickable for voting,
 * or showing results with the stored vote highlighted. showResult later swaps the whole panel for
 * a result view and starts a countdown.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.norvarex.common.interfaces.ClickCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.report.StatisticReporter;

import java.util.List;

/**
 * All sizes are fractions of mScreenHeight, except the left area, which is a fraction of the
 * screen width. With a screen height of 1080, the panel is 432 px tall and each option is 259 x
 * 324 px.
 */
public class LandscapeIWantPicVoteView extends LandscapeVoteView {
    private FrameLayout leftLayout;
    private FrameLayout.LayoutParams leftParams;

    private NorvarexImageView iconImg;
    private FrameLayout.LayoutParams iconParams;

    private TextView titleView;
    private FrameLayout.LayoutParams titleParams;

    private HorizontalScrollView horizontalScrollView;
    private FrameLayout.LayoutParams scrollViewParams;

    private LinearLayout listView;
    private FrameLayout.LayoutParams listViewParams;

    private FrameLayout rightLayout;
    private FrameLayout.LayoutParams rightParams;

    private NorvarexImageView adsImg;
    private FrameLayout.LayoutParams adsParams;

    private LandscapeVoteResultView landscapeVoteResultView;

    private int color = 0;

    private LocationHelper mLocationModel;

    public LandscapeIWantPicVoteView(Context context, LocationHelper locationModel) {
        super(context);
        this.mLocationModel = locationModel;
        // The screen height and width are read before setParams and the init methods, because all
        // of them derive their sizes from these values.
        this.mScreenHeight = mLocationModel.getScreenHeight(1);
        this.width = mLocationModel.getScreenWidth(1);
        this.scale = 0.4f;
        this.color = Color.parseColor("#37000000");
        // Order matters here: setParams fills height, which the left and right layouts need for
        // their own sizes.
        setParams();
        initLeftLayout();
        initRightLayout();
        this.mRootLayout.addView(leftLayout);
        this.mRootLayout.addView(rightLayout);
    }

    /**
     * Clears the root layout and shows a result view built from a new MsgBean. It carries over
     * only the ad title and the options of the given message. It also starts a 15 * 1000 = 15000
     * ms countdown.
     */
    public void showResult(MsgBean msgBean) {
        mRootLayout.removeAllViews();
        MsgBean resultMsgBean = new MsgBean();
        AdsOrBallBean adsOrBallBean = new AdsOrBallBean();
        adsOrBallBean.title = ads.title;
        resultMsgBean.ball = adsOrBallBean;
        resultMsgBean.qoptions = msgBean.qoptions;
        landscapeVoteResultView = new LandscapeVoteResultView(this.context, this.mLocationModel);
        landscapeVoteResultView.bindData(resultMsgBean);
        this.mRootLayout.addView(landscapeVoteResultView);
        startDownTimer(15 * 1000);
    }


    /**
     * init left Layout View
     */
    private void initLeftLayout() {
        // The left area is 75% of the screen width and as tall as the panel. For a width of 1920
        // that is 1440 px. Gravity START pins it to the left edge of the root layout.
        leftLayout = new FrameLayout(context);
        leftLayout.setBackgroundColor(color);
        leftWidth = (int) (width * 0.75);
        leftParams = new FrameLayout.LayoutParams(leftWidth, height);
        leftParams.gravity = Gravity.START;
        leftLayout.setLayoutParams(leftParams);
        // initScrollView and initListView read leftWidth, so it has to be assigned before they
        // run.
        initIconView();
        initTitleView();
        initScrollView();
        leftLayout.addView(iconImg);
        leftLayout.addView(titleView);
        leftLayout.addView(horizontalScrollView);
    }

    /**
     * Stays 0 until initLeftLayout computes it. The scroll view and the option row both take their
     * widths from it.
     */
    int leftWidth = 0;

    private void initIconView() {
        iconImg = new NorvarexImageView(context);
        iconImg.setReport(LiveOsManager.sLivePlatform.getReport());
        // The icon keeps a 26:15 width-to-height ratio. For a screen height of 1080, the width is
        // (int) 75.6 = 75 and the height is 75 * 15 / 26 = 43.
        int imgWidth = (int) (mScreenHeight * 0.07);
        int imgHeight = imgWidth * 15 / 26;
        iconParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        iconParams.leftMargin = (int) (mScreenHeight * 0.02);
        iconParams.topMargin = (int) (mScreenHeight * 0.03);
        iconImg.setLayoutParams(iconParams);
        ImageRequest mgVoteRequest = new ImageRequest.Builder().setUrl( "http://cdn.example/images/android/norvarex_vote_style_panda_icon.png" ).build();
        iconImg.loadImageWithGif( mgVoteRequest );
    }

    private void initTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(13);
        titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin of 12% of the screen height puts the title to the right of the icon. The
        // icon ends at 2% + 7% of the screen height.
        titleParams.leftMargin = (int) (mScreenHeight * 0.12);
        titleParams.topMargin = (int) (mScreenHeight * 0.02);
        titleView.setLayoutParams(titleParams);
    }

    private void initScrollView() {
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // Scrolling is needed when the options are wider than leftWidth. Each option is 24% of the
        // screen height wide, plus a 3% gap.
        scrollViewParams = new FrameLayout.LayoutParams(leftWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of 9% of the screen height places the option row below the icon and the
        // title.
        scrollViewParams.topMargin = (int) (mScreenHeight * 0.09);
        horizontalScrollView.setLayoutParams(scrollViewParams);
        initListView();
        horizontalScrollView.addView(listView);
    }

    private void initListView() {
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.HORIZONTAL);
        listViewParams = new FrameLayout.LayoutParams(leftWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listViewParams);
    }

    /**
     * add right Layout
     */
    private void initRightLayout() {
        rightLayout = new FrameLayout(context);
        rightLayout.setBackgroundColor(color);
        // The right area is a square with sides equal to the panel height. Gravity END pins it to
        // the right edge, where it overlaps the left area whenever width * 0.25 is less than
        // height.
        rightParams = new FrameLayout.LayoutParams(height, height);
        rightParams.gravity = Gravity.END;
        rightLayout.setLayoutParams(rightParams);
        initAdsView();
        // The ad image fills the whole square right area.
        rightLayout.addView(adsImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * When the callback is null, no listener is set. Otherwise ads.url is read at click time, so
     * the URL current at that moment is passed on, and a click is ignored when that URL is empty.
     */
    public void setOnAdsClickListner(final ClickCallback adsClickLitener) {
        if (adsClickLitener != null) {
            adsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(ads.url)) {
                        adsClickLitener.onClick(ads.url);
                    }
                }
            });
        }
    }

    private void initAdsView() {
        adsImg = new NorvarexImageView(context);
        adsImg.setReport(LiveOsManager.sLivePlatform.getReport());
        adsImg.setClickable( true );
    }


    /**
     * 设置参数
     */
    private void setParams() {
        // The panel height is scale times the screen height. With scale 0.4 and a height of 1080,
        // that gives 432 px.
        height = (int) (mScreenHeight * scale);
        rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootParams.gravity = Gravity.BOTTOM;
        mRootLayout.setLayoutParams(rootParams);
        mRootLayout.setBackgroundColor(color);
    }


    @Override
    protected void showExtraInfo() {
        titleView.setText(ads.title);
        // canMove(false) is called on the vote icon view before the ad is loaded.
        mVoteIconView.canMove(false);
        showAds();
    }

    /**
     * 显示广告
     */
    private void showAds() {
        // With no ad, nothing is loaded. With an ad that has no titlePic, a warning is reported
        // and the image is left as it is.
        if (ads != null) {
            String titleUrl = ads.titlePic;
            if (TextUtils.isEmpty( titleUrl )) {
                LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, this.getClass().getName(), "load image error,because ads getTitlePic url is null");
                return;
            }
            ImageRequest norvarexImageRequest = new ImageRequest.Builder().setPlaceholder( ResourceUtil.getDrawable(context, "norvarex_live_loading") ).setUrl(titleUrl).build();
            // Passes the message id and the ad id to the download result handler along with the
            // request. A placeholder drawable shows until the image arrives.
            adsImg.loadImageWithGif(norvarexImageRequest, new LiveImageDownloadResultImpl(msgBean.id, ads.id));
        }
    }

    /**
     * Builds the option row in the results state. Each item is rebuilt with the default background
     * and shows its result. The item whose id matches the vote stored under tagId also gets the
     * highlight stroke.
     */
    @Override
    public void addVoteAfterItemView() {
        // The stored vote is read once for the whole loop. When it is null, equals never matches,
        // so no item is highlighted.
        String votedItem = PreferenceMgVoteUtil.getVotedItem(context, tagId);
        int listSize = qoptionsList.size();
        for (int j = 0 ; j < listSize ; j++) {
            final VoteItemView itemView = new VoteItemView(context, j);
            final QoptionsBean itemVoteData = qoptionsList.get(j);
            itemView.bindData(itemVoteData);
            String itemId = itemVoteData.getId();
            // resetBackgroundColor runs before resetUI, so the highlight stroke set by resetUI
            // replaces the plain stroke rather than being overwritten by it.
            itemView.resetBackgroundColor();
            if (itemId.equals(votedItem)) {
                itemView.resetUI();
            }
            itemView.showResult();
            // Items stay votable only when the ball allows repeat votes. Otherwise they are made
            // non-clickable, even though VoteItemView makes itself clickable by default.
            if (msgBean != null && msgBean.ball.voteRepeat) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVote(itemVoteData);
                        itemView.resetUI();
                    }
                });
            } else {
                itemView.setClickable(false);
            }
            listView.addView(itemView);
        }
    }

    /**
     * Builds the option row in the pre-vote state, where every item is clickable. A click votes
     * for that option and gives the item the highlight stroke.
     */
    @Override
    public void addVoteBeforeItemView() {
        int listSize = qoptionsList.size();
        for (int j = 0 ; j < listSize ; j++) {
            final VoteItemView itemView = new VoteItemView(context, j);
            final QoptionsBean voteData = qoptionsList.get(j);
            // Each bean's position is set to its index in the list before it is bound.
            voteData.setPos(j);
            itemView.bindData(voteData);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doVote(voteData);
                    itemView.resetUI();
                }
            });
            listView.addView(itemView);
        }
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsList) {
        this.qoptionsList = qoptionsList;
        String votedItem = PreferenceMgVoteUtil.getVotedItem(context, tagId);
        int listSize = listView.getChildCount();
        for (int j = 0 ; j < listSize ; j++) {
            final QoptionsBean qoptionsBean = qoptionsList.get(j);
            final VoteItemView itemView = (VoteItemView) listView.getChildAt(j);
            itemView.bindData(qoptionsBean);
            String itemId = qoptionsBean.getId();
            itemView.resetBackgroundColor();
            if (itemId.equals(votedItem)) {
                itemView.resetUI();
            }
            itemView.showResult();
            if (msgBean != null && msgBean.ball.voteRepeat) {
                itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        doVote(qoptionsBean);
                        itemView.resetUI();
                    }
                });
            }
        }

    }

    /**
     * A single option tile. It holds an image layer, a bordered mask and a centred result label,
     * with the option title at the bottom. All three of its methods that restyle the border (the
     * mask setup, resetUI and resetBackgroundColor) mutate one shared GradientDrawable.
     */
    private class VoteItemView extends FrameLayout {

        private Context context;
        private FrameLayout imgLayout;
        private FrameLayout.LayoutParams imgLayoutParams;

        private NorvarexImageView imgView;
        private FrameLayout.LayoutParams imgParams;

        private FrameLayout maskView;

        private TextView titleView;

        private TextView resultView;

        private QoptionsBean qoptionsBean;

        private int width = 0;
        private int height = 0;

        private LinearLayout.LayoutParams rootParams;

        private GradientDrawable gradientDrawable;

        private String clickColor = "#50C9E3";

        /**
         * Lets callers pass an untyped object. It is cast to QoptionsBean, so any other type
         * throws ClassCastException.
         */
        public void bindData(Object data) {
            bindData((QoptionsBean) data);
        }

        public VoteItemView(Context context, int j) {
            super(context);
            this.context = context;
            this.setClickable( true );
            setParams(j);
            initImgLayout();
            initTitleView();
            addView(imgLayout);
            addView(titleView);
        }

        private void setParams(int j) {
            width = (int) (mScreenHeight * 0.24);
            height = (int) (mScreenHeight * 0.30);
            rootParams = new LinearLayout.LayoutParams(width, height);
            // Only items after the first get a left margin of 3% of the screen height, which gives
            // gaps between options but none at the start of the row.
            if (j != 0) {
                rootParams.leftMargin = (int) (mScreenHeight * 0.03);
            }
            setLayoutParams(rootParams);
        }

        private void initTitleView() {
            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            titleView.setGravity(Gravity.CENTER);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The title sits at the bottom centre of the tile. The image block is 25% and the tile
            // 30% of the screen height, which leaves a 5% band for the title.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            titleView.setLayoutParams(layoutParams);
        }

        private void initImgLayout() {
            imgLayout = new FrameLayout(context);
            int imgLayoutHeight = (int) (mScreenHeight * 0.25);
            imgLayoutParams = new FrameLayout.LayoutParams(width, imgLayoutHeight);
            imgLayout.setLayoutParams(imgLayoutParams);
            initMaskView();
            initImgView();
            initResultView();
            // The order of addView sets the drawing order: the image at the bottom, the mask over
            // it, and the result label on top.
            imgLayout.addView(imgView);
            imgLayout.addView(maskView);
            imgLayout.addView(resultView);
        }

        private void initResultView() {
            resultView = new TextView(context);
            resultView.setTextSize(10);
            resultView.setTextColor(Color.WHITE);
            resultView.setSingleLine(true);
            resultView.setGravity(Gravity.CENTER);
            // The result label starts hidden and becomes visible only when showResult is called.
            resultView.setVisibility(View.INVISIBLE);
            resultView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            resultView.setLayoutParams(layoutParams);
        }

        private void initImgView() {
            imgView = new NorvarexImageView(context);
            imgView.setReport(LiveOsManager.sLivePlatform.getReport());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imgView.setLayoutParams(imgParams);
        }

        private void initMaskView() {
            maskView = new FrameLayout(context);
            gradientDrawable = new GradientDrawable();
            int maskViewPix = DisplayUtil.dp2px(context, 2);
            // Eight values, as setCornerRadii expects: an x and y radius for each of the four
            // corners, all 2 dp.
            float[] maskViewRadis = new float[]{maskViewPix, maskViewPix, maskViewPix, maskViewPix, maskViewPix, maskViewPix, maskViewPix, maskViewPix};
            gradientDrawable.setCornerRadii(maskViewRadis);
            gradientDrawable.setStroke(DisplayUtil.dp2px(context, 1), Color.parseColor("#FF767D84"));
            gradientDrawable.setColor(Color.parseColor("#772C343D"));
            maskView.setBackgroundDrawable(gradientDrawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            maskView.setLayoutParams(params);
        }

        public void bindData(QoptionsBean voteData) {
            this.qoptionsBean = voteData;
            this.titleView.setText(voteData.getTitle());
            showImg();
        }

        public QoptionsBean getData() {
            return qoptionsBean;
        }

        private void showImg() {
            if (qoptionsBean != null) {
                String imgUrl = qoptionsBean.getPic();
                // An empty picture URL only reports a warning and leaves the previous image in
                // place.
                if (TextUtils.isEmpty( imgUrl )) {
                    LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, this.getClass().getName(), "load image error, because qoptionsBean.getPic is null");
                    return;
                }
                ImageRequest norvarexImageRequest = new ImageRequest.Builder().setRoundedCorner(5).setUrl(imgUrl).build();
                imgView.loadImageWithGif(norvarexImageRequest);
            }
        }

        public void showResult() {
            resultView.setVisibility(View.VISIBLE);
            int num = qoptionsBean.getCount();
            // Type 0 shows a percentage computed from this option's count and the total count, for
            // example a result of 37 is shown as "37%". Any other type shows the raw count.
            if (LandscapeIWantPicVoteView.this.mQoptionsType == 0) {
                int result = new ComputeVoteUtils().computeScale(num, getTotalCount());
                resultView.setText(String.format("%d%%", result));
            } else {
                resultView.setText(String.valueOf(num));
            }
        }

        private void resetUI() {
            // Only the stroke colour changes. The fill and alpha set earlier are kept, because the
            // same drawable is reused and set again as the background.
            gradientDrawable.setStroke(DisplayUtil.dp2px(context, 1), Color.parseColor("#FF8DE1F2"));
            maskView.setBackgroundDrawable(gradientDrawable);
        }

        public void resetBackgroundColor() {
            gradientDrawable.setColor(Color.parseColor("#1C2228"));
            // The stroke width here is 2 raw pixels, not dp, and its colour is the same as the
            // fill. The alpha of 153 out of 255 makes the whole drawable 60% opaque.
            gradientDrawable.setStroke( 2, Color.parseColor( "#1C2228" ) );
            gradientDrawable.setAlpha(153);
            maskView.setBackgroundDrawable(gradientDrawable);

        }

    }

}
