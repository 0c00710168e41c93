package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.List;

/**
 * The shop prompt at the end edge of the room: the shop ball's icon, which opens the goods list,
 * and a badge with the number of goods on show.
 */
public class PromptShopViewNew extends FrameLayout {

    private final NorvarexImageView mIconView;
    private final TextView mCountView;

    public PromptShopViewNew(Context context) {
        super(context);
        int size = DisplayUtil.dip2px(context, 52);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = DisplayUtil.dip2px(context, 10);
        setLayoutParams(params);
        mIconView = new NorvarexImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GradientDrawable iconBg = new GradientDrawable();
        iconBg.setShape(GradientDrawable.OVAL);
        iconBg.setColor(Color.parseColor("#F06000"));
        mIconView.setBackground(iconBg);
        addView(mIconView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCountView = new TextView(context);
        mCountView.setTextColor(Color.WHITE);
        mCountView.setTextSize(10);
        mCountView.setGravity(Gravity.CENTER);
        GradientDrawable countBg = new GradientDrawable();
        countBg.setShape(GradientDrawable.OVAL);
        countBg.setColor(Color.parseColor("#D84E43"));
        mCountView.setBackground(countBg);
        mCountView.setVisibility(View.GONE);
        int badge = DisplayUtil.dip2px(context, 16);
        addView(mCountView, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
    }

    public View getIconView() {
        return mIconView;
    }

    public void bindData(LiveGoodsBall goodsBall) {
        if (goodsBall == null) {
            return;
        }
        AdsOrBallBean ball = goodsBall.getBallBean();
        if (ball != null && !TextUtils.isEmpty(ball.titlePic)) {
            mIconView.loadImageWithGif(new ImageRequest.Builder().url(ball.titlePic).build());
        }
        updateGoodsShow(goodsBall.getLists());
    }

    /**
     * The badge counts the goods now on show; it hides when there are none.
     */
    public void updateGoodsShow(List<String> goodsIds) {
        if (goodsIds == null || goodsIds.isEmpty()) {
            mCountView.setVisibility(View.GONE);
        } else {
            mCountView.setText(String.valueOf(goodsIds.size()));
            mCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the prompt again, growing in from its centre, after the goods list has closed.
     */
    public void showDrawAnim() {
        setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        startAnimation(animation);
    }
}
