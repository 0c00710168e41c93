/*
 * Draws a 178 by 57dp strip of five numbered cards over a two-frame blinking background. One card
 * is shown large as the current one and the rest are small. Construction makes card one large.
 * resetProgres then shrinks the card at mCurrentPos and grows the card at the new index, each over
 * 1000ms. When each scale animation ends, its card is removed and a new card of the matching kind
 * is inserted at the same index, so the row keeps five children.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

public class LotteryCraneTopCardProgress extends FrameLayout {

    /**
     * These static sizes are rewritten by every constructor, so all instances share the values
     * from the latest one's context.
     */
    private static int sNormalItemWidth;
    private static int sNormalItemHeight;
    private static int sSpecialltemWidth;
    private static int sSpecialItemHeight;
    private final Context mContext;
    private final int mDp_12;
    private final int mDp_18;
    private LinearLayout mProgressLayout;
    /**
     * Index in mProgressLayout of the large card; resetProgres reads it to find the card to
     * shrink.
     */
    private int mCurrentPos;

    public LotteryCraneTopCardProgress(Context context) {
        super(context);
        this.mContext = context;
        sNormalItemWidth = UiUtils.dpToPx(mContext, 27);
        sNormalItemHeight = UiUtils.dpToPx(mContext, 28);
        sSpecialltemWidth = UiUtils.dpToPx(mContext, 38);
        sSpecialItemHeight = UiUtils.dpToPx(mContext, 50);

        mDp_12 = UiUtils.dpToPx(mContext, 12);
        mDp_18 = UiUtils.dpToPx(mContext, 18);

        setRootParams();
        addProgressBgView();
        addProgressItemLayout();
        addProgressItem();
    }

    /**
     * 进度条布局
     */
    private void addProgressItemLayout() {
        mProgressLayout = new LinearLayout(mContext);
        mProgressLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mProgressLayout, params);
    }

    /**
     * Builds cards numbered 1 to 5, with card 1 large. The widths add up to the strip width: 10 +
     * 38 for the large card, 4 × (3 + 27) for the others and 10 on the right make 178dp.
     */
    private void addProgressItem() {
        for (int i = 1; i < 6; i++) {
            int dp10 = UiUtils.dpToPx(mContext, 10);
            int dp3 = UiUtils.dpToPx(mContext, 3);
            LinearLayout.LayoutParams itemParams;
            FrameLayout itemImage;
            if (i == 1) {
                mCurrentPos = i - 1;
                itemParams = new LinearLayout.LayoutParams(sSpecialltemWidth, sSpecialItemHeight);
                itemParams.leftMargin = dp10;
                itemParams.bottomMargin = UiUtils.dpToPx(mContext, 5);
                itemImage = addCurrentItem(mCurrentPos);
            } else {
                itemParams = new LinearLayout.LayoutParams(sNormalItemWidth, sNormalItemHeight);
                itemParams.leftMargin = dp3;
                itemParams.bottomMargin = dp10;
                if (i == 5) {
                    itemParams.rightMargin = dp10;
                }
                itemImage = addafterItem(i);
            }
            // Cards line up along the bottom. The large card's 50dp height plus its 5dp margin
            // fits the 57dp strip, while the small cards sit 10dp up.
            itemParams.gravity = Gravity.BOTTOM;
            mProgressLayout.addView(itemImage, itemParams);
        }
    }

    /**
     * Takes the 1-based card number directly, unlike addCurrentItem and createPreItem, which add
     * one to a 0-based index.
     */
    private FrameLayout addafterItem(int pos) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setBackgroundDrawable(getAfterItemBg());
        ImageView numImageView = new ImageView(mContext);
        LayoutParams cParams = new LayoutParams(mDp_12, mDp_18, Gravity.CENTER);
        numImageView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lottery__num_" + pos + "_select"));
        frameLayout.addView(numImageView, cParams);
        return frameLayout;
    }

    private Drawable getAfterItemBg() {
        GradientDrawable bHeaderDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xfffbda61, 0xfffab74c});
        bHeaderDrawable.setStroke(3, 0xffff6d27);
        bHeaderDrawable.setCornerRadius(5);
        return bHeaderDrawable;
    }

    private Drawable getPreItemBg() {
        GradientDrawable bHeaderDrawable = new GradientDrawable();
        bHeaderDrawable.setStroke(3, 0xffa7a7a7);
        bHeaderDrawable.setColor(0xffd8d8d8);
        bHeaderDrawable.setCornerRadius(5);
        return bHeaderDrawable;
    }

    /**
     * @return 放大的参与者背景
     */
    private FrameLayout addCurrentItem(int pos) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lottery_current_num_bg"));

        ImageView numImageView = new ImageView(mContext);
        LayoutParams cParams = new LayoutParams(mDp_12, mDp_18, Gravity.CENTER);
        cParams.bottomMargin = UiUtils.dpToPx(mContext, 2);
        numImageView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lottery__num_" + (pos + 1) + "_select"));
        frameLayout.addView(numImageView, cParams);
        return frameLayout;
    }


    /**
     * 灰色的未选中参与者
     *
     * @return 未选中的背景
     */
    private FrameLayout createPreItem(int pos) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setBackgroundDrawable(getPreItemBg());

        ImageView numImageView = new ImageView(mContext);
        LayoutParams cParams = new LayoutParams(mDp_12, mDp_18, Gravity.CENTER);
        numImageView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "norvarex_live_crane_lottery__num_" + (pos + 1) + "_normal"));
        frameLayout.addView(numImageView, cParams);
        return frameLayout;
    }


    /**
     * 设置根布局
     */
    private void setRootParams() {
        LayoutParams params = new LayoutParams(UiUtils.dpToPx(mContext, 178), UiUtils.dpToPx(mContext, 57));
        setLayoutParams(params);
    }

    /**
     * The frame animation starts as soon as it is set and loops between two frames of 300ms each.
     */
    private void addProgressBgView() {
        FrameLayout frameLayout = new FrameLayout(mContext);
        LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(mContext, 49), Gravity.BOTTOM);
        addView(frameLayout, lParams);
        AnimationDrawable frameAnim = getProgressCardBg();
        frameLayout.setBackgroundDrawable(frameAnim);
        frameAnim.start();
    }

    /**
     * @return ------>帧动画
     */
    private AnimationDrawable getProgressCardBg() {
        AnimationDrawable frameAnim = new AnimationDrawable();
        Drawable bg1 = ResourceUtil.getDrawable(mContext, "norvarex_live_crane_lottery_title_bg1");
        Drawable bg2 = ResourceUtil.getDrawable(mContext, "norvarex_live_crane_lottery_title_bg2");
        frameAnim.addFrame(bg1, 300);
        frameAnim.addFrame(bg2, 300);
        frameAnim.setOneShot(false);
        return frameAnim;
    }


    /**
     * curPos is a 0-based index that must lie between 0 and 4, because both child lookups are cast
     * and animated at once. mCurrentPos changes before either animation ends, so a second call
     * before then shrinks the newly chosen card.
     */
    public void resetProgres(int curPos) {
        FrameLayout preItemView = (FrameLayout) mProgressLayout.getChildAt(mCurrentPos);

        final int selectPos = curPos;
        FrameLayout currentItemView = (FrameLayout) mProgressLayout.getChildAt(curPos);

        //上一个获奖者，缩小
        final int finalPreItemPos = mCurrentPos;
        // Updating now matters for computeItemMargin, which compares against mCurrentPos when the
        // replacement cards are inserted.
        mCurrentPos = selectPos;
        resetPreItemView(preItemView, finalPreItemPos);

        //当前获奖者，放大
        resetCurrentItemView(currentItemView, selectPos);
    }

    /**
     * Grows the card to 1.33 times its width and 1.6 times its height, anchored at its
     * bottom-right corner. It then swaps the card for a real large card so the layout matches what
     * the animation showed.
     */
    private void resetCurrentItemView(FrameLayout currentItemView, final int position) {
        ScaleAnimation currentSa = getCurrentScaleAnimation();
        final FrameLayout itemView = currentItemView;
        currentSa.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // removeView finds the card by reference, so an index shift from the other card's
                // swap does not matter. The new card goes back in at its old index.
                mProgressLayout.removeView(itemView);
                addCurrentItemView(position);
            }
        });
        itemView.startAnimation(currentSa);
    }

    /**
     * mCurrentPos already equals selectPos here, so computeItemMargin always gives this card a 3dp
     * left and 5dp bottom margin.
     */
    private void addCurrentItemView(int selectPos) {
        //当前选中的参与者
        mCurrentPos = selectPos;
        FrameLayout frameLayout = addCurrentItem(selectPos);
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(sSpecialltemWidth, sSpecialItemHeight);
        computeItemMargin(frameLayout, selectPos, cParams);
    }

    /**
     * Starts from small-card margins: 3dp left, 10dp bottom. A card at mCurrentPos gets a 5dp
     * bottom margin instead; otherwise a card at index 0 gets a 10dp left margin. Example: moving
     * from 0 to 2 re-inserts the small card at 0 with 10dp left and 10dp bottom, and the large
     * card at 2 with 3dp left and 5dp bottom.
     */
    private void computeItemMargin(View frameLayout, int selectPos, LinearLayout.LayoutParams cParams) {
        cParams.leftMargin = UiUtils.dpToPx(mContext, 3);
        cParams.bottomMargin = UiUtils.dpToPx(mContext, 10);
        if (selectPos == mCurrentPos) {
            cParams.bottomMargin = UiUtils.dpToPx(mContext, 5);
        } else if (selectPos == 0) {
            cParams.leftMargin = UiUtils.dpToPx(mContext, 10);
        }
        cParams.gravity = Gravity.BOTTOM;
        mProgressLayout.addView(frameLayout, selectPos, cParams);
    }

    private void addPreItemView(int preItemPos) {
        FrameLayout frameLayout = createPreItem(preItemPos);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sNormalItemWidth, sNormalItemHeight);
        computeItemMargin(frameLayout, preItemPos, params);
    }

    /**
     * Shrinks the old card to 0.8 times its width and 0.7 times its height, anchored at its
     * bottom-left corner. When the animation ends, the card is replaced with a grey small card of
     * the same number.
     */
    private void resetPreItemView(FrameLayout preiItemView, final int finalPreItemPos) {
        ScaleAnimation preSa = getPreScaleAnimation();
        final FrameLayout itemView = preiItemView;
        preSa.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mProgressLayout.removeView(itemView);
                addPreItemView(finalPreItemPos);
            }
        });
        itemView.startAnimation(preSa);
    }

    /**
     * @return 上一个参与者缩小的动画
     */
    private ScaleAnimation getPreScaleAnimation() {
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setDuration(1000);
        // Fill-after holds the end size until the end listener removes the card, so the card does
        // not snap back first.
        sa.setFillAfter(true);
        return sa;
    }

    private ScaleAnimation getCurrentScaleAnimation() {
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.33f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setDuration(1000);
        sa.setFillAfter(true);
        return sa;
    }
}
