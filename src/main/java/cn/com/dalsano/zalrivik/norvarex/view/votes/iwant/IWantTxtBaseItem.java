/*
 * Builds one text vote option as stacked children: result background, progress bar, result text
 * and title, added in that order, so later ones draw on top. Width and height come from the
 * constructor and must be set before the init calls that size these views. Before voting, the
 * title is enlarged to fill the option with a pressed-state background. In the after and result
 * states it moves to the bottom through the shared mTitleParams. The result state also widens the
 * progress bar to the vote share times mItemWidth.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.view.votes.BaseVoteItemView;
import cn.com.norvarex.common.utils.QueryUtils;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

public class IWantTxtBaseItem extends BaseVoteItemView {
    //按钮的宽度
    private int mItemWidth;
    //结果条的高度
    private int mResultHeight;
    //标题
    private TextView mTitle;
    //投票结果
    private TextView mResult;
    //投票结果的背景
    private View mResultBg;
    //投票结果的进度
    private View mResultProgress;
    //progress的layoutparams
    private FrameLayout.LayoutParams mResultProgressParams;
    //title的layoutparamas;
    private FrameLayout.LayoutParams mTitleParams;

    public IWantTxtBaseItem(Context context) {
        super(context);
    }

    /**
     * Fields come first because every init call reads them. The call order also sets child order,
     * so the title is added last.
     */
    public IWantTxtBaseItem(Context context, int width, int height) {
        this(context);
        mResultHeight = height;
        mItemWidth = width;
        initResultDrawable();
        initResultProgress();
        initResult();
        initTitle();
    }

    @Override
    protected void fillData() {
        super.fillData();
        mTitle.setText(mVoteBean.title);
    }

    @Override
    protected void showVoteBeforeItem() {
        // This cast relies on mTitle having been added with FrameLayout params in initTitle. The
        // title takes the full option size and the pressed-state background, which makes it the
        // visible button face.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTitle.getLayoutParams();
        params.width = mItemWidth;
        params.height = mResultHeight;
        mTitle.setLayoutParams(params);
        mTitle.setBackgroundDrawable(getBeforeDrawable());
    }

    @Override
    protected void showVoteAfterItem() {
        // Type 0 shows the text QueryUtils.getPercent builds from the count and total. Any other
        // type shows the raw count.
        if (mVoteType == 0) {
            mResult.setText(QueryUtils.getPercent(mCount, mTotalCount, 0));
        } else {
            mResult.setText(String.valueOf(mCount));
        }
        mResult.setBackgroundDrawable(getAfterDrawable(mIsFirst));
        // Moves the title to the bottom centre, 8dp up, keeping the size set before voting.
        mTitleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mTitleParams.bottomMargin = UiUtils.dpToPx(getContext(), 8f);
        mTitle.setLayoutParams(mTitleParams);
    }

    @Override
    protected void showVoteResultItem() {
        // The outlined background shows even with zero votes. Only the progress bar depends on a
        // nonzero total.
        mResultBg.setVisibility(View.VISIBLE);
        mResultBg.setBackgroundDrawable(getResultDrawable(mIsFirst));
        if (mTotalCount != 0) {
            mResultProgress.setVisibility(View.VISIBLE);
            // Example: 3 of 12 votes is 0.25; with a 300 px item that gives a 75 px bar. The int
            // cast truncates any fraction.
            float result = (float) mCount / mTotalCount;
            float progressWidth = result * mItemWidth;
            mResultProgressParams.width = (int) progressWidth;
            mResultProgress.setLayoutParams(mResultProgressParams);
            mResultProgress.setBackgroundDrawable(getShapeDrawable(mIsFirst));
        }

        if (mVoteType == 0) {
            mResult.setText(QueryUtils.getPercent(mCount, mTotalCount, 0));
        } else {
            mResult.setText(String.valueOf(mCount));
        }
        // The crown shows only for the leading option when votes exist. Its bounds are set by hand
        // because setCompoundDrawables uses the drawable's own bounds.
        if (mIsFirst && mTotalCount != 0) {
            Drawable drawable = ResourceUtil.getDrawable(getContext(), "norvarex_live_vote_iwant_crown");
            drawable.setBounds(0, 0, UiUtils.dpToPx(getContext(), 10f), UiUtils.dpToPx(getContext(), 10f));
            mTitle.setCompoundDrawables(drawable, null, null, null);
            mTitle.setCompoundDrawablePadding(UiUtils.dpToPx(getContext(), 1f));
        }
        mTitleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Uses a 7dp margin here, against 8dp in the after state.
        mTitleParams.bottomMargin = UiUtils.dpToPx(getContext(), 7f);
        mTitle.setLayoutParams(mTitleParams);
    }


    /**
     * 初始化result drawable
     */
    private void initResultDrawable() {
        mResultBg = new View(getContext());
        // Hidden until showVoteResultItem shows it and gives it the framed background.
        mResultBg.setVisibility(View.GONE);
        FrameLayout.LayoutParams resultParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mResultHeight);
        addView(mResultBg, resultParams);
    }

    /**
     * 初始化result Progress
     */
    private void initResultProgress() {
        mResultProgress = new View(getContext());
        mResultProgress.setVisibility(View.GONE);
        // The width starts as WRAP_CONTENT and is replaced by the computed pixel width in the
        // result state. The height always matches mResultHeight.
        mResultProgressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                mResultHeight);
        addView(mResultProgress, mResultProgressParams);
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        mTitle = new TextView(getContext());
        mTitle.setTextSize(10f);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine();
        mTitle.setGravity(Gravity.CENTER);
        int padding = UiUtils.dpToPx(getContext(), 5f);
        mTitle.setPadding(padding, 0, padding, 0);
        mTitleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
        addView(mTitle, mTitleParams);
    }


    /**
     * 初始化结果
     */
    private void initResult() {
        mResult = new TextView(getContext());
        mResult.setTextSize(10f);
        mResult.setTextColor(Color.WHITE);
        mResult.setSingleLine();
        mResult.setEllipsize(TextUtils.TruncateAt.END);
        mResult.setGravity(Gravity.CENTER);
        // Spans the full width at the result bar height, so the count sits centred over the bar
        // and background.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mResultHeight);
        addView(mResult, layoutParams);
    }

    /**
     * 获取投票结果的背景drawable
     *
     * @param isFirst 是否是第一名
     */
    private Drawable getResultDrawable(boolean isFirst) {
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(UiUtils.dpToPx(getContext(), 3f));
        // Same fill and stroke colours as getAfterDrawable: blue-green for the first place, grey
        // otherwise.
        normal.setColor(0xff222830);
        if (isFirst) {
            normal.setStroke(UiUtils.dpToPx(getContext(), 1f), 0xff2aaec4);
        } else {
            normal.setStroke(UiUtils.dpToPx(getContext(), 1f), 0xff575f66);
        }
        return normal;
    }

    /**
     * 获取进度条的渐变背景
     */
    private Drawable getShapeDrawable(boolean isMax) {
        GradientDrawable gradientDrawable;
        if (isMax) {
            // Left-to-right gradient with 3dp corners, so the bar's rounded ends match the frame.
            // isMax picks the brighter pair.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT
                    , new int[]{0xff5b7ba6, 0xff1ba9ae});
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT
                    , new int[]{0xff3d526a, 0xff1e686f});
        }

        int radius = UiUtils.dpToPx(getContext(), 3f);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }


    /**
     * 获取初始化content的背景
     */
    private StateListDrawable getBeforeDrawable() {

        // StateListDrawable uses the first entry whose state set matches. The empty set matches
        // every state, so the pressed entry must be added before it or it would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();

        //按住时的背景
        GradientDrawable pressen_bg = new GradientDrawable();
        int radius = UiUtils.dpToPx(getContext(), 3f);
        pressen_bg.setCornerRadius(radius);
        pressen_bg.setStroke(UiUtils.dpToPx(getContext(), 1f), 0xff8de1f2);
        pressen_bg.setColor(0xcc50c9e3);


        //正常的背景
        GradientDrawable normal_bg = new GradientDrawable();
        normal_bg.setCornerRadius(radius);
        normal_bg.setColor(0x991c2228);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressen_bg);
        stateListDrawable.addState(new int[]{}, normal_bg);
        return stateListDrawable;
    }


    /**
     * 获取进入后content的背景
     */
    private Drawable getAfterDrawable(boolean isFirst) {
        GradientDrawable normal = new GradientDrawable();
        // The stroke width is worked out once here and reused by both branches.
        normal.setColor(0xff222830);
        normal.setCornerRadius(UiUtils.dpToPx(getContext(), 3f));
        int strokeWidth = UiUtils.dpToPx(getContext(), 1f);
        if (isFirst) {
            normal.setStroke(strokeWidth, 0xff2aaec4);
        } else {
            normal.setStroke(strokeWidth, 0xff575f66);
        }
        return normal;
    }
}
