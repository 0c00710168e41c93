/*
 * Launches one flying score label inside the given container. Whether endX is positive picks the
 * side: the label starts near the right edge or near the left edge, with random offsets taken from
 * dimension resources. It always lands at startHeight along a curve whose control point is 20 px
 * from the centre on the far side. A fresh FlyTextView is added for each launch and removes itself
 * from the container when its animation ends.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.FlyTextView;

/**
 * 加分动画，处理加分飞字从屏幕一边到屏幕另一边的动画
 */
public class ScoreLauncher {

    /**
     * 发射动画
     *
     * @param container   動畫播放界面
     */
    public void launch(final ViewGroup container, String text, String color, float endX, float startHeight, int yourScore, AnimatorListenerAdapter listener) {

        float startX;
        float startY;
        float endY;
        float controlX;
        float controlY;

        int center = container.getWidth() / 2;
        int offset = 20;
        float yOffsetDistance = 10.0f;
        int div = 9;

        // Right-side start: x is the width minus a random part of the width offset. When yourScore
        // is at least half the width, endX is replaced. For example, a width of 1080 gives center
        // 540, and a yourScore of 600 gives endX 540+200=740.
        if (endX > 0) {
            startX = container.getWidth() - (float) (Math.random() * container.getContext().getResources().getDimension(R.dimen.xy_pk_score_star_width_offset));
            startY = startHeight + container.getContext().getResources().getDimension(R.dimen.xy_pk_score_star_height_margin) + (float) (Math.random() * container.getContext().getResources().getDimension(R.dimen.xy_pk_score_star_height_offset));
            if (yourScore >= center) {
                endX = center + offset * 10;
            }
            endY = startHeight;
            controlX = center - offset;
            // The control point rises a ninth of the way from startHeight toward startY, plus 10,
            // so the arc stays close to the landing height.
            controlY = startHeight + (startY - startHeight) / div + yOffsetDistance;
        } else {
            startX = (float) (Math.random() * container.getContext().getResources().getDimension(R.dimen.xy_pk_score_star_width_offset));
            startY = startHeight + container.getContext().getResources().getDimension(R.dimen.xy_pk_score_star_height_margin) + (float) (Math.random() * container.getContext().getResources().getDimension(R.dimen.xy_pk_score_star_height_offset));
            // Left-side landing depends only on yourScore, and the integer division truncates: 301
            // gives 150.
            endX = yourScore / 2;
            endY = startHeight;
            controlX = center + offset;
            controlY = startHeight + (startY - startHeight) / div + yOffsetDistance;
        }

        FlyTextView tv = new FlyTextView(container.getContext());
        // The removal listener is registered before the caller's listener and before the view is
        // added, so every launched label is taken out of the container at the end.
        tv.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(tv);
            }
        });
        container.addView(tv);
        //计算起点和终点xy，开始动画
        tv.setLabel(text, color);
        tv.addAnimatorListener(listener);
        tv.animate(startX, startY, endX, endY, controlX, controlY);
    }

}
