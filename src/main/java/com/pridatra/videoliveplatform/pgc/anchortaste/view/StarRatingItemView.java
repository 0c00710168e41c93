/*
 * Renders one member's row in the star-rating ranking: avatar, name, an energy bar with a
 * "current/target" label, and a row of star icons. Three background drawables come from the
 * StarRatingItemView styleable attributes, read in the constructor before initViews applies them.
 * setDate binds a StarRating, scales the bar against a 76dp track and rebuilds the stars on each
 * call. Taps on the avatar go to an optional VoteClickListener.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.anchortaste.data.model.StarRatingData;
import tv.panda.videoliveplatform.VideoLiveApplication;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberUtils;

/**
 * 打分排行中,每个主播显示
 */
public class StarRatingItemView extends LinearLayout implements View.OnClickListener{

    private ImageView avatarView;
    private TextView nameView;
    private TextView energyValueView;
    private TextView energyValueTxtView;
    private LinearLayout starParentView;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext is already valid
     * here. The cast needs the application to be a VideoLiveApplication.
     */
    private VideoLiveApplication app = (VideoLiveApplication) getContext().getApplicationContext();
    private VoteClickListener voteClickListener;

    /**
     * Resolved once in the constructor. Attribute indexes 0, 1 and 2 map to these three fields in
     * order, each with its own default drawable.
     */
    private int memberBgRes;
    private int energyTankRes;
    private int energyValueBgRes;

    public StarRatingItemView(Context context) {
        this(context, null);
    }

    public StarRatingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarRatingItemView, defStyleAttr, 0);
        memberBgRes = typedArray.getResourceId(0, R.drawable.star_rating_member_bg1);
        energyTankRes = typedArray.getResourceId(1, R.drawable.star_rating_energy_tank1);
        energyValueBgRes = typedArray.getResourceId(2, R.drawable.star_rating_energy_value_bg1);
        // Recycled only after all three reads. initViews runs afterwards, so it sees the final
        // values.
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_star_rating_item_view, this);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        // Only the avatar is registered, so onClick fires for avatar taps alone.
        avatarView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_name);
        energyValueView = (TextView) findViewById(R.id.tv_energy_value);
        energyValueTxtView = (TextView) findViewById(R.id.tv_energy_value_txt);
        View memberLayout = findViewById(R.id.rl_member);
        View energyTank = findViewById(R.id.fl_energy_tank);
        starParentView = (LinearLayout) findViewById(R.id.ll_star_parent);

        memberLayout.setBackgroundResource(memberBgRes);
        energyTank.setBackgroundResource(energyTankRes);
        energyValueView.setBackgroundResource(energyValueBgRes);
    }

    /**
     * 绑定数据
     */
    public void setDate(StarRatingData.StarRating starRating) {
        if (starRating != null) {
            // An empty avatar or name leaves the previous image or text in place.
            if(!TextUtils.isEmpty(starRating.avatar)){
                app.getImageService().displayImage(avatarView, R.drawable.star_rating_member_avatar_default, starRating.avatar, false);


            }

            if (!TextUtils.isEmpty(starRating.name)) {
                nameView.setText(starRating.name);
            }

            // An unparsable energy string counts as 0 for the bar, while the label shows the raw
            // string. For example, energy "30" with target 120 shows "30/120".
            int curValue = NumberUtils.parseInt(starRating.energy, 0);
            int maxWidth = DisplayUtils.dpToPx(getContext(), 76.0F);
            energyValueTxtView.setText(starRating.energy + "/" + starRating.getTargetEnergy());
            updateEnergyBar(energyValueView, maxWidth, curValue, starRating.getTargetEnergy());

            addStars(starParentView, starRating.getStarIndex(), starRating.getStarCount());
        }
    }

    /**
     * 给父控件添加星级
     */
    private void addStars(LinearLayout starParentView, int curStarNum, int allStarNum) {
        // Stars are rebuilt from scratch on every bind, so repeated setDate calls do not pile up
        // views.
        starParentView.removeAllViews();
        int starWidthHeight = DisplayUtils.dpToPx(getContext(), 14.0F);
        int starPadding = calculatePadding(starParentView, allStarNum, starWidthHeight);
        for (int i = 0; i < allStarNum; i++) {
            TextView starView = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(starWidthHeight,
                    starWidthHeight);
            lp.setMargins(starPadding, 0, starPadding, 0);
            starView.setLayoutParams(lp);

            // Indexes up to and including curStarNum are lit. With curStarNum 2 and 5 stars, three
            // are lit and two are dark; a negative index lights none.
            if (i <= curStarNum) {
                starView.setBackgroundResource(R.drawable.star_light);
            } else {
                starView.setBackgroundResource(R.drawable.star_dark);
            }
            starParentView.addView(starView);
        }

    }

    /**
     * 更新能量条
     */
    private void updateEnergyBar(TextView mValueView, int totalWidth, int curValue, int dstValue) {
        // A target of zero or less leaves the bar width unchanged, which also avoids dividing by
        // zero.
        if (dstValue <= 0) {//目标值无效时不更新
            return;
        }
        curValue = curValue < 0? 0:curValue;
        // The cast needs the bar view's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout
                .LayoutParams) mValueView.getLayoutParams();
        // Example: curValue 30, target 120 and width 152px give 0.25 and a 38px bar. A value of
        // 150 against 120 gives 1.25, which clamps to the full width.
        float persent = curValue / (float) dstValue;
        if (persent < 1) {
            lp.width =  (int) (totalWidth * persent);
        } else {//解决目标值少于当前值时显示问题
            lp.width =  totalWidth;
        }

        mValueView.setLayoutParams(lp);

    }


    public interface VoteClickListener {
        void onVoteClick(View v);
    }

    public void setOnVoteClickListener(VoteClickListener voteClickListener) {
        this.voteClickListener = voteClickListener;
    }

    @Override
    public void onClick(View v) {
        if (voteClickListener != null) {
            voteClickListener.onVoteClick(v);
        }
    }

    public int calculatePadding(LinearLayout starParentView, int allStarNum, int starWidthHeight){
        // Uses the declared layout width, not the measured one, so MATCH_PARENT or WRAP_CONTENT
        // (negative values) give padding 0. Example: a width of 200px with 5 stars of 28px leaves
        // 60px, which is split into 10 margins of 6px. Integer division drops any remainder.
        int width = starParentView.getLayoutParams().width;
        int padding = 0;
        if (width > allStarNum * starWidthHeight && allStarNum > 0){
            padding = (width - allStarNum * starWidthHeight) / (allStarNum * 2);
        }
        return padding;
    }
}
