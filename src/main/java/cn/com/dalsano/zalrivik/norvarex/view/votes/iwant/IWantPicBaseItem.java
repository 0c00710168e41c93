/*
 * Builds one picture vote option: a fixed-height stack holding the picture, a dark cover, a
 * bottom-anchored progress bar and the result text, with the title laid along the bottom. The
 * two-argument constructor builds the stack first and then the title. fillData loads the picture
 * URL and title from mVoteBean. The base class's before, after and result state hooks then switch
 * cover visibility, text and backgrounds. Only the result state sizes the progress bar, as the
 * vote share times the stack height, through the layout params kept in mProgressParams.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.view.votes.BaseVoteItemView;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.utils.QueryUtils;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.widget.magic.RadiisImageView;

public class IWantPicBaseItem extends BaseVoteItemView {

    //结果条的高度
    private int mResultItemHeight;
    //广告图片
    private RadiisImageView mAdsImage;
    //标题
    private TextView mTitle;
    //投票结果
    private TextView mResult;
    //图片在投票后的覆盖drawable
    private View mImgCoverDrawable;
    //投票结果的进度
    private View mResultProgress;
    //progress的layoutparams
    private FrameLayout.LayoutParams mProgressParams;

    public IWantPicBaseItem(Context context) {
        super(context);
    }

    /**
     * The height must be set before initResultLayout, because that method uses it as the stack's
     * layout height. The title is added after the stack, so it comes later in child order.
     */
    public IWantPicBaseItem(Context context, int itemHeight) {
        this(context);
        this.mResultItemHeight = itemHeight;
        initResultLayout();
        initTitle();
    }


    @Override
    protected void fillData() {
        super.fillData();
        String pic = mVoteBean.pic;
        // TextUtils.isEmpty is true for null as well as "", so with no picture the load is skipped
        // and the image view stays blank.
        if (!TextUtils.isEmpty(pic)) {
            ImageOptions imageInfo = new ImageOptions.Builder().setUrl(pic).build();
            mAdsImage.loadImage(imageInfo);
        }
        mTitle.setText(mVoteBean.title);
    }

    @Override
    protected void showVoteResultItem() {

        // The zero check avoids dividing by zero. With no votes, the cover and progress bar keep
        // whatever visibility they had before.
        if (mTotalCount != 0) {
            mImgCoverDrawable.setVisibility(View.VISIBLE);
            mImgCoverDrawable.setBackgroundDrawable(getResultCoverDrawable());
            mResultProgress.setVisibility(View.VISIBLE);

            // Example: mCount 3 and mTotalCount 12 give 0.25; with a 200 px stack that is 50 px.
            // The int cast truncates, so a share of 0.249 gives 49 px, not 50.
            float result = (float) mCount / mTotalCount;
            float progressHeight = result * mResultItemHeight;
            mProgressParams.height = (int) progressHeight;
            mResultProgress.setLayoutParams(mProgressParams);
            // mIsFirst picks the brighter of the two bottom-to-top gradients.
            mResultProgress.setBackgroundDrawable(getShapeDrawable(mIsFirst));
        }



        // The crown shows only for the leading option, and only when votes exist. Its bounds must
        // be set by hand because setCompoundDrawables draws the drawable at its own bounds, here a
        // 10dp square.
        if (mIsFirst && mTotalCount != 0) {
            Drawable drawable = ResourceUtil.getDrawable(getContext(), "norvarex_live_vote_iwant_crown");
            drawable.setBounds(0, 0, UiUtils.dpToPx(getContext(), 10f), UiUtils.dpToPx(getContext(), 10f));
            mTitle.setCompoundDrawables(drawable, null, null, null);
            mTitle.setCompoundDrawablePadding(UiUtils.dpToPx(getContext(), 1f));
        }
        mResult.setVisibility(View.VISIBLE);
        mResult.setTextColor(Color.WHITE);
        // Type 0 shows the text QueryUtils.getPercent builds from the count and total. Any other
        // type shows the raw count.
        if (mVoteType == 0) {
            mResult.setText(QueryUtils.getPercent(mCount, mTotalCount, 0));
        } else {
            mResult.setText(String.valueOf(mCount));
        }
        mResult.setBackgroundDrawable(getAfterItemBg(mIsFirst));
    }

    /**
     * Unlike the result state, this state shows no progress bar or crown. The text colour follows
     * mIsFirst and matches the stroke colour getAfterItemBg uses.
     */
    @Override
    protected void showVoteAfterItem() {
        mResult.setVisibility(View.VISIBLE);
        mImgCoverDrawable.setVisibility(View.VISIBLE);
        mImgCoverDrawable.setBackgroundDrawable(getResultCoverDrawable());
        if (mVoteType == 0) {
            mResult.setText(QueryUtils.getPercent(mCount, mTotalCount, 0));
        } else {
            mResult.setText(String.valueOf(mCount));
        }
        if (mIsFirst) {
            mResult.setTextColor(0xff4baec4);
        } else {
            mResult.setTextColor(0xff767d84);
        }
        mResult.setBackgroundDrawable(getAfterItemBg(mIsFirst));


    }

    @Override
    protected void showVoteBeforeItem() {
        // Before voting the result text is hidden, and the cover only draws an outlined, unfilled
        // frame over the picture.
        mResult.setVisibility(View.GONE);
        mImgCoverDrawable.setVisibility(View.VISIBLE);
        mImgCoverDrawable.setBackgroundDrawable(getBeforeItemBg());
    }

    /**
     * 投票前的drawable
     */
    private Drawable getBeforeItemBg() {
        // Has a stroke and no fill colour, so the picture shows through inside the 1dp outline.
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(UiUtils.dpToPx(getContext(), 3f));
        normal.setStroke(UiUtils.dpToPx(getContext(), 1f), 0xff8de0f2);
        return normal;
    }

    /**
     * 投票后的drawable
     */
    private Drawable getAfterItemBg(boolean isFirst) {
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(UiUtils.dpToPx(getContext(), 3f));
        // A translucent dark fill sits behind the result text. The stroke colour depends on
        // isFirst.
        normal.setColor(0x3c000000);
        if (isFirst) {
            normal.setStroke(UiUtils.dpToPx(getContext(), 1f), 0xff4baec4);
        } else {
            normal.setStroke(UiUtils.dpToPx(getContext(), 1f), 0xff767d84);
        }
        return normal;
    }

    /**
     * 投票结果中的coverDrawable
     */
    private GradientDrawable getResultCoverDrawable() {
        GradientDrawable normal = new GradientDrawable();
        // A mostly opaque dark grey, with the same 3dp corners as the picture, that dims it under
        // the results.
        normal.setColor(0xd3333333);
        normal.setCornerRadius(UiUtils.dpToPx(getContext(), 3f));
        return normal;
    }

    /**
     * 初始化广告图片
     */
    private void initAdsImage() {
        mAdsImage = new RadiisImageView(getContext());
        float radii = UiUtils.dpToPx(getContext(), 3f);
        mAdsImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The picture fills the stack with FIT_XY and gets 3dp corners to match the cover and
        // frame drawables.
        mAdsImage.setCircle(radii);
        mAdsImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mImgCoverDrawable = new View(getContext());
        // Hidden until one of the state methods shows it and sets its background.
        mImgCoverDrawable.setVisibility(View.GONE);
        mImgCoverDrawable.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * 初始化完投票结果的布局
     */
    private void initResult() {
        mResultProgress = new View(getContext());
        mResultProgress.setVisibility(View.GONE);
        // BOTTOM gravity anchors the bar to the bottom edge, so a larger height grows it upward.
        // The 1dp margins inset it from the left, right and bottom edges.
        mProgressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

        int margins = UiUtils.dpToPx(getContext(), 1f);
        mProgressParams.leftMargin = margins;
        mProgressParams.rightMargin = margins;
        mProgressParams.bottomMargin = margins;
        mResultProgress.setLayoutParams(mProgressParams);

        // Fills the whole stack and centres one ellipsized line, so the count sits in the middle
        // of the picture.
        mResult = new TextView(getContext());
        mResult.setTextSize(10f);
        mResult.setSingleLine();
        mResult.setEllipsize(TextUtils.TruncateAt.END);
        mResult.setGravity(Gravity.CENTER);
        int padding = UiUtils.dpToPx(getContext(), 10f);
        mResult.setPadding(padding, 0, padding, 0);
        FrameLayout.LayoutParams resultParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mResult.setLayoutParams(resultParams);

    }

    /**
     * 初始化title
     */
    private void initTitle() {
        mTitle = new TextView(getContext());
        mTitle.setTextSize(10f);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER);
        // The title is centred horizontally and sits 4dp above the parent's bottom edge.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        titleParams.bottomMargin = UiUtils.dpToPx(getContext(), 4f);
        addView(mTitle, titleParams);
    }

    /**
     * 初始化结果布局
     */
    private void initResultLayout() {
        // The stack spans the full width and has a height of mResultItemHeight.
        FrameLayout resultLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams resultLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mResultItemHeight);
        //初始化广告图片
        initAdsImage();
        //初始化结果布局
        initResult();

        // FrameLayout draws later children over earlier ones. So the text lies over the progress
        // bar, the bar over the cover, and the cover over the picture.
        resultLayout.addView(mAdsImage);
        resultLayout.addView(mImgCoverDrawable);
        resultLayout.addView(mResultProgress);
        resultLayout.addView(mResult);
        addView(resultLayout, resultLayoutParams);

        //设置resultLayout页圆角背景
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(UiUtils.dpToPx(getContext(), 3f));
        resultLayout.setBackgroundDrawable(normal);
    }

    /**
     * 获取进度条的渐变背景
     */
    private Drawable getShapeDrawable(boolean isMax) {
        GradientDrawable gradientDrawable;
        // isMax picks the brighter colour pair. The drawable has no corner radius, unlike the text
        // variant's bar.
        if (isMax) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP
                    , new int[]{0xff5b7ba6, 0xff1ba9ae});
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP
                    , new int[]{0xff3d526a, 0xff1e686f});
        }

        return gradientDrawable;
    }
}
