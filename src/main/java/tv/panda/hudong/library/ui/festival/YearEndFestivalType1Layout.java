/*
 * Shows the sign-up stage card, a fixed-size festival card built on the shared stage layout, with
 * one of three detail panels chosen by setType. initView binds both the inherited views and this
 * card's panel views from the stage1 layout, so it must run before any setter touches them.
 * setDetailText fills the collected-score line, the missing-points line and a progress bar.
 * setDetailCover loads a round avatar with a default placeholder. The top label is fixed whatever
 * text is passed in.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.imagelib.ImageHelper;

/**
 * 星光盛典 报名阶段
 */
public class YearEndFestivalType1Layout extends YearEndFestivalTypeLayout implements CoverInter {
    /**
     * Style codes accepted by setType; each one makes its own detail panel visible and hides the
     * other two.
     */
    public static final int YEAR_END_STAGE1_TYPE1 = 1005;
    public static final int YEAR_END_STAGE1_TYPE2 = 1006;
    public static final int YEAR_END_STAGE1_TYPE3 = 1007;

    /**
     * Source-only IntDef, so lint flags setType calls that pass other ints. At run time any other
     * value falls into the default branch and changes nothing.
     */
    @IntDef({YEAR_END_STAGE1_TYPE1, YEAR_END_STAGE1_TYPE2, YEAR_END_STAGE1_TYPE3})
    @Retention(RetentionPolicy.SOURCE)
    @interface StageType {
    }

    /**
     * Alternative detail panels that setType switches between.
     */
    private View mDetailType1;
    private View mDetailType2;
    private View mDetailType3;

    private ImageView mIvDetailCover;
    private TextView mTvScore;
    private ProgressBar mPbScore;
    private TextView mTvDistance;

    /**
     * Delegates through the two-argument constructor to the three-argument one, which reaches the
     * base class that stores the context.
     */
    public YearEndFestivalType1Layout(Context context) {
        this(context, null);
    }

    public YearEndFestivalType1Layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearEndFestivalType1Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hd_layout_year_end_festival_stage1;
    }

    /**
     * Assigns the inherited stage, time, progress and bottom-icon views as well as this card's own
     * panels. Every id comes from the stage1 layout returned above.
     */
    @Override
    protected void initView(View view) {
        mTvTop = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage1_top);
        mTvStage = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage1_stage);
        mDetailType1 = view.findViewById(R.id.layout_ll_year_end_festival_stage1_type1);
        mTvScore = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage1_score);
        mPbScore = (ProgressBar) view.findViewById(R.id.layout_pb_year_end_festival_stage1_score);
        mTvDistance = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage1_distance);
        mDetailType2 = view.findViewById(R.id.layout_fl_year_end_festival_stage1_type2);
        mDetailType3 = view.findViewById(R.id.layout_ll_year_end_festival_stage1_type3);
        mIvDetailCover = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage1_cover);
        mTvTimeTile = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage1_time_title);
        mAlwTimeContent = (TextView) view.findViewById(R.id.layout_alw_year_end_festival_stage1_time_content);
        mPbProgress = (ProgressBar) view.findViewById(R.id.layout_pb_year_end_festival_stage1_progress);
        mTvProgress = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage1_progress);
        mIvBottom1 = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage1_bottom_icon1);
        mIvBottom2 = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage1_bottom_icon2);
    }

    /**
     * 设置样式
     *
     * @param type 样式
     */
    public void setType(@StageType int type) {
        switch (type) {
            case YEAR_END_STAGE1_TYPE1:
                mDetailType1.setVisibility(VISIBLE);
                setGone(mDetailType2, mDetailType3);
                break;
            case YEAR_END_STAGE1_TYPE2:
                mDetailType2.setVisibility(VISIBLE);
                setGone(mDetailType1, mDetailType3);
                break;
            case YEAR_END_STAGE1_TYPE3:
                mDetailType3.setVisibility(VISIBLE);
                setGone(mDetailType1, mDetailType2);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDetailText(int score, int distance) {
        TextSpanUtils.setTextWithSpan(mTvScore, TextSpanUtils.TextSpan.holder("已收获 ", mTextWhiteSpan),
                TextSpanUtils.TextSpan.holder(score + "", mYellowTextSpan),
                TextSpanUtils.TextSpan.holder(" 星光值", mTextWhiteSpan));
        TextSpanUtils.setTextWithSpan(mTvDistance, TextSpanUtils.TextSpan.holder("还差 ", mTextWhiteSpan),
                TextSpanUtils.TextSpan.holder(distance + "", mYellowTextSpan),
                TextSpanUtils.TextSpan.holder(" 即可参与星光盛典", mTextWhiteSpan));
        // Share of the target already collected, as a percent: score 30 with distance 70 gives 30
        // / 100.0f * 100 = 30. The float divisor keeps the division from truncating to 0. With
        // both values zero the result is NaN, which the int cast turns into 0.
        mPbScore.setProgress((int) (score / ((score + (distance * 1.0f))) * 100.0f));
    }

    @Override
    public void setDetailCover(String url) {
        ImageHelper.loadCircleImage(mIvDetailCover,
                R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar,
                url);
    }

    /**
     * 140 by 262 dp, converted to pixels for the current display density.
     */
    @Override
    public ViewGroup.LayoutParams getOwnLayoutParams() {
        return new ViewGroup.LayoutParams(PxUtil.dip2px(mContext, 140),
                PxUtil.dip2px(mContext, 262));
    }

    /**
     * Ignores the argument and always shows the sign-up label, unlike the base version, which puts
     * a group prefix in front of other text.
     */
    @Override
    public void setTop(String top) {
        mTvTop.setText("报名阶段");
    }

    /**
     * Varargs helper that setType uses to hide the panels it did not choose.
     */
    private void setGone(View... views) {
        for (View view : views) {
            view.setVisibility(GONE);
        }
    }


}
