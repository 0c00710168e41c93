package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShopListItemClickListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.List;

/**
 * The goods list of a shop ball, one item per goods, in a panel that slides in from the end edge
 * (landscape) or from the bottom (vertical). Opening tells the shut-down listener first, so that it
 * can add the panel; closing tells it after the slide, so that it can remove the panel. A tap
 * outside the panel closes it.
 */
abstract class ShopListView extends FrameLayout {

    private final LinearLayout mItemLayout;
    private final ScrollView mPanel;
    private final boolean mSideways;
    private OnShopListItemClickListener mOnItemListener;
    private OnShutDownListener mOnShutDownListener;
    private LiveGoodsBall mGoodsBall;
    private ObjectAnimator mSlide;
    private boolean mSwitch;

    ShopListView(Context context, boolean sideways) {
        super(context);
        mSideways = sideways;
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitch) {
                    close();
                }
            }
        });
        mPanel = new ScrollView(context);
        mPanel.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
        mPanel.setClickable(true);
        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.VERTICAL);
        mPanel.addView(mItemLayout);
        FrameLayout.LayoutParams panelParams = sideways
                ? new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 260), LayoutParams.MATCH_PARENT, Gravity.END)
                : new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 300), Gravity.BOTTOM);
        addView(mPanel, panelParams);
    }

    public void setOnItemListener(OnShopListItemClickListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public void setOnShutDownListener(OnShutDownListener onShutDownListener) {
        mOnShutDownListener = onShutDownListener;
    }

    public boolean getSwitch() {
        return mSwitch;
    }

    public void bindData(LiveGoodsBall goodsBall) {
        mGoodsBall = goodsBall;
        mItemLayout.removeAllViews();
        if (goodsBall != null && goodsBall.getGoodsBall() != null) {
            for (AdsOrBallBean goods : goodsBall.getGoodsBall()) {
                addItem(goods);
            }
        }
    }

    private void addItem(AdsOrBallBean goods) {
        VerticalShopListItemView itemView = new VerticalShopListItemView(getContext());
        itemView.setTag(goods.id);
        itemView.setOnItemClickListener(mOnItemListener);
        itemView.bindData(goods);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getContext(), 90));
        params.bottomMargin = DisplayUtil.dip2px(getContext(), 6);
        mItemLayout.addView(itemView, params);
        if (mOnItemListener != null) {
            mOnItemListener.doStat(goods);
        }
    }

    /**
     * Goods whose ids are listed are shown highlighted, the others plainly.
     */
    public void updateHightLight(List<String> ids) {
        for (int i = 0; i < mItemLayout.getChildCount(); i++) {
            View child = mItemLayout.getChildAt(i);
            if (child instanceof VerticalShopListItemView) {
                ((VerticalShopListItemView) child).highLight(ids.contains(child.getTag()));
            }
        }
    }

    /**
     * A goods already listed is shown with its new data; a new one is added at the end.
     */
    public void updateGoodsList(AdsOrBallBean goods) {
        View child = mItemLayout.findViewWithTag(goods.id);
        if (child instanceof VerticalShopListItemView) {
            ((VerticalShopListItemView) child).bindData(goods);
        } else {
            addItem(goods);
        }
    }

    public void removeItem(List<String> ids) {
        for (String id : ids) {
            View child = mItemLayout.findViewWithTag(id);
            if (child != null) {
                mItemLayout.removeView(child);
            }
        }
    }

    protected void open() {
        mSwitch = true;
        String id = mGoodsBall != null && mGoodsBall.getBallBean() != null ? mGoodsBall.getBallBean().id : "";
        if (mOnShutDownListener != null) {
            mOnShutDownListener.onOpen(id, "", "", "");
        }
        slide(distance(), 0);
    }

    protected void close() {
        mSwitch = false;
        slide(0, distance());
    }

    private float distance() {
        return mSideways ? DisplayUtil.dip2px(getContext(), 260) : DisplayUtil.dip2px(getContext(), 300);
    }

    private void slide(float from, float to) {
        if (mSlide != null) {
            mSlide.removeAllListeners();
            mSlide.cancel();
        }
        mSlide = ObjectAnimator.ofFloat(mPanel, mSideways ? "translationX" : "translationY", from, to);
        mSlide.setDuration(400);
        mSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mSwitch && mOnShutDownListener != null) {
                    String id = mGoodsBall != null && mGoodsBall.getBallBean() != null ? mGoodsBall.getBallBean().id : "";
                    mOnShutDownListener.onShutDown(id, "", "", "");
                }
            }
        });
        mSlide.start();
    }
}
