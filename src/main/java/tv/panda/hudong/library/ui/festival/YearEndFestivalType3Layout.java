/*
 * Shows a stage card with a stage name and a round cover image over the shared countdown, progress
 * and bottom-icon views, sized 140 by 295 dp. It overrides only the name, color and cover hooks.
 * setRank and setDetailText keep the base class's empty bodies, so calling them changes nothing on
 * this card. Unlike the ranked card, this card applies the color straight to the label and does
 * not store it.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.imagelib.ImageHelper;

public class YearEndFestivalType3Layout extends YearEndFestivalTypeLayout implements CoverInter {

    private TextView mTvStageName;
    private ImageView mIvCover;

    public YearEndFestivalType3Layout(Context context) {
        super(context);
    }

    public YearEndFestivalType3Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YearEndFestivalType3Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hd_layout_year_end_festival_stage3;
    }

    /**
     * Binds the inherited views plus the name and cover views; all ids come from the stage3
     * layout.
     */
    @Override
    protected void initView(View view) {
        mTvStage = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage3_stage);
        mTvTop = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage3_top);
        mTvStageName = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage3_stage_name);
        mIvCover = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage3_cover);
        mTvTimeTile = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage3_time_title);
        mAlwTimeContent = (TextView) view.findViewById(R.id.layout_alw_year_end_festival_stage3_time_content);
        mPbProgress = (ProgressBar) view.findViewById(R.id.layout_pb_year_end_festival_stage3_progress);
        mTvProgress = (TextView) view.findViewById(R.id.layout_tv_year_end_festival_stage3_progress);
        mIvBottom1 = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage3_bottom_icon1);
        mIvBottom2 = (ImageView) view.findViewById(R.id.layout_iv_year_end_festival_stage3_bottom_icon2);
    }

    @Override
    public void setStageName(String name) {
        mTvStageName.setText(name);
    }

    @Override
    public ViewGroup.LayoutParams getOwnLayoutParams() {
        return new ViewGroup.LayoutParams(PxUtil.dip2px(mContext, 140),
                PxUtil.dip2px(mContext, 295));
    }

    /**
     * Loads the url as a circular image, using the default host avatar both while loading and on
     * failure.
     */
    @Override
    public void setDetailCover(String url) {
        ImageHelper.loadCircleImage(mIvCover,
                R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar, url);
    }

    /**
     * A later setStageName keeps this color, because it only changes the text.
     */
    @Override
    public void setStageColor(String color) {
        mTvStageName.setTextColor(Color.parseColor(color));
    }
}
