/*
 * Shows a ranked stage card with the stage name, rank, score and the gap to the rank above, on top
 * of the shared countdown, progress and bottom-icon views. It overrides the base class's empty
 * hooks setRank, setDetailText, setStageName and setStageColor. The stage color is kept in a field
 * so that setStageName can bring it back after a truce name has switched the label to white on
 * black. For that reason the color should be set before the name.
 */
package tv.panda.hudong.library.ui.festival;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;

public class YearEndFestivalType2Layout extends YearEndFestivalTypeLayout {
    private TextView mTvStageName;
    private TextView mTvRank;
    private TextView mTvScore;
    private TextView mTvDistance;
    /**
     * Parsed stage text color. It is 0, which is fully transparent, until setStageColor runs.
     */
    private int mColor;

    /**
     * Each constructor goes through the base class's own constructor chain, which ends in the
     * three-argument form that records the context.
     */
    public YearEndFestivalType2Layout(Context context) {
        super(context);
    }

    public YearEndFestivalType2Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YearEndFestivalType2Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hd_layout_year_end_festival_stage2;
    }

    @Override
    protected void initView(View view) {
        mTvTop = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_top);
        mTvStage = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_stage);
        mTvStageName = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_stage_name);
        mTvRank = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_rank);
        mTvScore = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_detail3);
        mTvDistance = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_detail4);
        mTvTimeTile = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_time_title);
        mAlwTimeContent = (TextView) view.findViewById(R.id.layout_alw_year_end_festival_stage2_time_content);
        mPbProgress = (ProgressBar) view.findViewById(R.id.layout_pb_year_end_festival_stage2_progress);
        mTvProgress = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage2_progress);
        mIvBottom1 = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage2_bottom_icon1);
        mIvBottom2 = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage2_bottom_icon2);
    }

    /**
     * Rank 1 has no higher rank to chase, so the gap line is made INVISIBLE. INVISIBLE keeps its
     * space, so the layout does not shift. Rank 3, for example, shows the gap and the text 3名.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setRank(int rank) {
        if (rank == 1) {
            mTvDistance.setVisibility(View.INVISIBLE);
        } else {
            mTvDistance.setVisibility(VISIBLE);
        }
        mTvRank.setText(rank + "名");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setDetailText(int score, int distance) {
        mTvScore.setText(score + "");
        TextSpanUtils.setTextWithSpan(mTvDistance, TextSpanUtils.TextSpan.holder("距离上一名还差 ", mTextWhiteSpan),
                TextSpanUtils.TextSpan.holder(distance + "", mYellowTextSpan),
                TextSpanUtils.TextSpan.holder(" 星光值", mTextWhiteSpan));
    }

    @Override
    public ViewGroup.LayoutParams getOwnLayoutParams() {
        // 140 by 285 dp in pixels.
        return new ViewGroup.LayoutParams(PxUtil.dip2px(mContext, 140),
                PxUtil.dip2px(mContext, 285));
    }

    @Override
    public void setStageName(String name) {
        mTvStageName.setText(name);
        // A name containing the truce text gets the dark background and white text. Any other name
        // gets the normal background and the stored stage color.
        if (name.contains("休战中……")) {
            mTvStageName.setBackgroundResource(R.drawable.hd_shape_year_end_festival_stage2_name_black_bg);
            mTvStageName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            mTvStageName.setBackgroundResource(R.drawable.hd_shape_year_end_festival_stage2_name_normal_bg);
            mTvStageName.setTextColor(mColor);
        }
    }

    @Override
    public void setStageColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse. The parsed
        // value is also kept for later setStageName calls.
        mColor = Color.parseColor(color);
        mTvStageName.setTextColor(mColor);
    }
}
