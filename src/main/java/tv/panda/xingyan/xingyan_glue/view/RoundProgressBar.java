/*
 * Draws an experience ring: a track shaped like a rectangle with half-circle ends whose perimeter
 * stands for progress 0 to 100, with a star bitmap and ProgressDrawer effects at its moving head.
 * Values 0 to 50 cover the top edge then the right half circle, 51 to 100 the bottom edge then the
 * left half circle, split by topSegment and arcSegment in proportion to width and height.
 * setRoomInfo and updateExperience turn experience within a level range into a percent and call
 * animateProgress, which starts the ScrollerCompat; onDraw keeps drawing the value read back from
 * it and invalidating until it stops, then draws a dimmed final state. Size comes from
 * onSizeChanged unless resize() fixed it.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Array;

import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.model.GiftMsgData;
import tv.panda.xingyan.xingyan_glue.model.RoomInfo;

public class RoundProgressBar extends View {
    /**
     * Progress checkpoints: 0 is the start of the top edge, 50 the end of the right half circle
     * and 100 the full ring; 0 is also the unused y coordinate of every scroll.
     */
    private static final int PRO_INIT_STEP = 0;
    private static final int PRO_STEP_1 = 0;
    private static final int PRO_STEP_2 = 50;
    private static final int PRO_STEP_3 = 100;
    private static final int DEFAULT_VALUE = 10;

    /**
     * Progress values taken by the top edge and by one half circle; each half of the ring is an
     * edge plus a half circle. With ringWidth 300 and ringHeight 100, topSegment =
     * (int)(300/400·50) = 37 and arcSegment = (int)(100/400·50) = 12, so 0–37 is the top edge,
     * 38–50 the right arc, 51–87 the bottom edge and 88–100 the left arc.
     */
    private int topSegment;
    private int arcSegment;

    private int radius;//半圆半径

    private int padding;

    private Paint paint;

    private int color;

    private float strokeWidth; // 笔画宽度

    /**
     * progress is the target percent; lastProgress is where the last accepted update left the bar
     * and is the start point of the next animation.
     */
    private int progress, lastProgress;

    private int ringWidth;
    private int ringHeight;

    private int startX;//直线段X起点

    private int straightLength;//直线段长

    private Bitmap starBitmap;//星星

    private float starX = 0.0f;
    private float starY = 0.0f;

    private GiftContentLayout giftContentLayout;

    private View levelView;

    private ScrollerCompat scroller;

    /**
     * Set by resize(); once true, onSizeChanged no longer recomputes the geometry from the view's
     * own size.
     */
    private boolean sizeFixed = false;

    /**
     * True while the level-up animation plays; it blocks ordinary progress animations and makes
     * the idle frame draw the full ring.
     */
    private boolean levelShown = false;

    private ProgressDrawer progressDrawer;

    private double centerX;
    private double centerY;

    /**
     * Written by every constructor call from the Activity's display metrics, so all instances
     * share the latest values.
     */
    public static int screenWidth, screenHeight;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, as it is cast to one to read the display size; the straight
     * edges start radius + padding from the left.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = context.getResources().getDimensionPixelSize(XyResources.Dimen.round_rogressbar_radius);//半圆半径
        padding = context.getResources().getDimensionPixelSize(XyResources.Dimen.round_rogressbar_padding);
        paint = new Paint();

        color = Color.WHITE;
        strokeWidth = 3.0f;
        startX = radius + padding;
        scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator());
        topSegment = 0;
        arcSegment = 0;
        progress = 0;
        lastProgress = 0;

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Fixes the ring width to the given content width plus two translatX margins and the height to
     * a dimen, writes the width into the layout params (which must already exist) and recomputes
     * the same geometry as onSizeChanged; a found level view is widened to the content width plus
     * two lv margins.
     */
    public void resize(int width, int height) {
        sizeFixed = true;
        ringWidth = getContext().getResources().getDimensionPixelSize(XyResources.Dimen.round_rogressbar_translatX) * 2 + width;
        ringHeight = getContext().getResources().getDimensionPixelSize(XyResources.Dimen.round_rogressbar_height);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ringWidth;
        setLayoutParams(layoutParams);
        // Length of each straight edge: the width minus a half circle and padding at both ends.
        straightLength = ringWidth - (radius + padding) * 2;//半圆之间的距离
        topSegment = (int) (ringWidth * 1.0f / (ringWidth + ringHeight) * PRO_STEP_2);//上横线分割
        arcSegment = (int) (ringHeight * 1.0f / (ringWidth + ringHeight) * PRO_STEP_2);//弧半圆分割

        starBitmap = BitmapFactory.decodeResource(getContext().getResources(), XyResources.Drawable2.xy_star4);

        if (levelView == null) findLevelView();
        if (levelView != null) {
            ViewGroup.LayoutParams layoutParams1 = levelView.getLayoutParams();
            layoutParams1.width = getContext().getResources().getDimensionPixelSize(XyResources.Dimen.round_rogressbar_lv) * 2 + width;
            levelView.setLayoutParams(layoutParams1);
        }
    }

    /**
     * The level view is the parent's child at index 2; a parent with fewer than two children
     * leaves it unset for a later call.
     */
    private void findLevelView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            if (parent.getChildCount() < 2) return;
            levelView = parent.getChildAt(2);
        }
    }


    /**
     * Without a fixed size the geometry follows the view's new size; once resize() has run, even
     * super is skipped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!sizeFixed) {
            super.onSizeChanged(w, h, oldw, oldh);
            ringWidth = getWidth();
            ringHeight = getHeight();
            straightLength = ringWidth - (radius + padding) * 2;//半圆之间的距离
            topSegment = (int) (ringWidth * 1.0f / (ringWidth + ringHeight) * PRO_STEP_2);//上横线分割
            arcSegment = (int) (ringHeight * 1.0f / (ringWidth + ringHeight) * PRO_STEP_2);//弧半圆分割
            starBitmap = BitmapFactory.decodeResource(getContext().getResources(), XyResources.Drawable2.xy_star4);
            if (levelView == null) findLevelView();
        }
    }

    /**
     * Negative offset or duration is ignored. When scroller.g() is true the new scroll starts from
     * scroller.b() with a distance chosen so it still ends at begPro + offSet, e.g. b() = 30,
     * begPro = 20, offSet = 40 gives distance 30 and end 60; otherwise it starts at begPro.
     * postInvalidate starts the onDraw loop.
     */
    public void animateProgress(int begPro, int offSet, int time) {
        if (offSet < 0 || time < 0) {
            return;
        }
        int currentPro;
        if (scroller.g()) {//判断动画是否完成
            currentPro = scroller.b();
            scroller.startScroll(currentPro, PRO_INIT_STEP,
                    begPro - currentPro + offSet, PRO_INIT_STEP, time);
        } else {
            scroller.startScroll(begPro, PRO_INIT_STEP, offSet, PRO_INIT_STEP, time);
        }
        this.postInvalidate();
    }

    public void setGiftContentLayout(GiftContentLayout giftContentLayout) {
        this.giftContentLayout = giftContentLayout;
    }

    /**
     * Percent within the level: (exp − levelmin) · 100 / (levelmax − levelmin), e.g. exp 150, min
     * 100, max 300 gives 25. All three strings must parse as floats.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        float p = Float.parseFloat(roomInfo.getExp());
        float l = Float.parseFloat(roomInfo.getLevelmin());
        float ll = Float.parseFloat(roomInfo.getLevelmax());
        float pe = p - l;
        float re = ll - l;
        float pw = 100.0f / re;
        float per = pe * pw;
        progress = (int) per;
        lastProgress = (int) per;
        progress = (int) per;
        lastProgress = (int) per;
        // After one second the ring sweeps from 0 to that percent over two seconds.
        postDelayed(() -> playIntroAnimation(), 1000);
    }

    final void playIntroAnimation() {
        animateProgress(PRO_STEP_1, progress, 2000);
    }

    /**
     * Same percent formula on the gift message's totals. progress always takes the new value, but
     * lastProgress and the animation change only on a level rise or on the same level with an
     * equal or higher percent (the && binds before ||); a lower level or lower percent only
     * records progress.
     */
    public void updateExperience(GiftMsgData giftMsgData, long oldLevel) {
        float p = giftMsgData.data.expr_all;
        float l = giftMsgData.data.level_min;
        float ll = giftMsgData.data.level_max;
        float pe = p - l;
        float re = ll - l;
        int per = (int) (pe * (100.0f / re));

        progress = per;
        if (giftMsgData.data.level_now > oldLevel
                || giftMsgData.data.level_now == oldLevel && per >= lastProgress) {
            if (oldLevel != giftMsgData.data.level_now) {
                if (giftContentLayout != null) {
                    giftContentLayout.addExperienceScatteredView();
                }
                // On a level rise the bar fills to 100 in 10 ms; the first rise while a level view
                // exists also shows it and fades both views from opaque to clear for one second,
                // four runs in all, then resets after 5.5 s.
                animateProgress(lastProgress, PRO_STEP_3 - lastProgress, 10);
                if (levelView != null && !levelShown) {
                    levelView.setVisibility(View.VISIBLE);
                    levelShown = true;
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setRepeatCount(3);
                    startAnimation(alphaAnimation);
                    levelView.startAnimation(alphaAnimation);
                    postDelayed(() -> resetLevelAnimation(), 5500);
                }
            } else {
                // Same level: animates from the old to the new percent over 500 ms, unless the
                // level animation is still playing.
                if (!levelShown) animateProgress(lastProgress, progress - lastProgress, 500);
            }
            lastProgress = per;
        }
    }

    /**
     * Only scheduled when levelView was non-null; hides it again and replays the bar from 0 to the
     * current progress.
     */
    final void resetLevelAnimation() {
        levelShown = false;
        levelView.setVisibility(View.INVISIBLE);
        animateProgress(PRO_INIT_STEP, progress, 500);
    }

    /**
     * While scroller.g() is true each frame draws the value from scroller.b() at full strength and
     * requests another frame. Once it is false, after reading d() and calling h(), the bar is
     * drawn dimmed: full while levelShown, else at progress when d() was above 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scroller.g()) {
            drawProgress(canvas, scroller.b(), false);
            this.postInvalidate();
        } else {
            int offset = scroller.d();
            scroller.h();
            if (levelShown) {
                drawProgress(canvas, PRO_STEP_3, true);
            } else if (offset > 0) {
                drawProgress(canvas, progress, true);
            }
        }
    }

    /**
     * A value of 0 or below draws nothing. gray draws at alpha 100 instead of 255 and leaves out
     * the star and drawStars; any exception while drawing is printed and the frame keeps what was
     * drawn so far.
     */
    private void drawProgress(Canvas canvas, int currentProgress, boolean gray) {
        try {
            float currentStarX = 0.0f;
            float currentStarY = 0.0f;
            if (currentProgress > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(color);
                if (!gray) {
                    paint.setAlpha(255);
                } else {
                    paint.setAlpha(100);
                }
                //画上横线
                if (topSegment >= currentProgress && currentProgress > 0) {
                    // Top edge: the head moves from startX by straightLength · currentProgress /
                    // topSegment in integer math, e.g. startX 25, straightLength 250, topSegment
                    // 37 and value 20 give 25 + 5000/37 = 160.
                    currentStarX = startX + straightLength * currentProgress / topSegment;
                    currentStarY = padding;
                    canvas.drawLine(startX, padding,
                            currentStarX,
                            padding,
                            paint);
                    if (!gray) {
                        canvas.drawBitmap(starBitmap, currentStarX - starBitmap.getWidth() / 2 - 5, padding - starBitmap.getHeight() / 2, paint);
                    }
                } else if (currentProgress > topSegment && PRO_STEP_2 >= currentProgress) {
                    //画上横线
                    canvas.drawLine(startX, padding,
                            startX + straightLength,
                            padding,
                            paint);
                    //画第一个半圆
                    int sweepAngle = (currentProgress - topSegment) * 180 / arcSegment;
                    // The truncated segment sizes can push the sweep past 180, e.g. value 50 with
                    // topSegment 37 and arcSegment 12 gives 13·180/12 = 195, so it is clamped.
                    if (sweepAngle > 180) sweepAngle = 180;
                    canvas.drawArc(new RectF(ringWidth - radius * 2 - padding,
                                    padding,
                                    ringWidth - padding,
                                    ringHeight - padding),
                            -90,
                            sweepAngle,
                            false,
                            paint);
                    currentStarX = starX;
                    currentStarY = starY;
                    // Star angle is sweep − 90, so sweep 0 puts it at the top of the right half
                    // circle and sweep 180 at the bottom.
                    computeStarPosition(ringWidth - radius - padding,
                            ringHeight / 2,
                            radius,
                            sweepAngle - 90);

                    if (!gray) {
                        canvas.drawBitmap(starBitmap, starX - starBitmap.getWidth() / 2, starY - starBitmap.getHeight() / 2, paint);
                    } //画点
                } else if (currentProgress > PRO_STEP_2 && topSegment + PRO_STEP_2 >= currentProgress) {
                    //第一个半圆
                    canvas.drawLine(startX, padding,
                            startX + straightLength,
                            padding,
                            paint);
                    canvas.drawArc(new RectF(0 + straightLength + padding,
                                    padding,
                                    ringWidth - padding,
                                    ringHeight - padding),
                            -90,
                            180,
                            false,
                            paint);
                    // 画第三条横线
                    currentStarX = startX + straightLength
                            - straightLength * (currentProgress - PRO_STEP_2) / topSegment;
                    // The bottom edge runs right to left: value 60 with the numbers above gives
                    // 275 − 250·10/37 = 208.
                    currentStarY = ringHeight - padding;
                    canvas.drawLine(startX + straightLength,
                            ringHeight - padding,
                            currentStarX,
                            currentStarY,
                            paint);
                    if (!gray) {
                        canvas.drawBitmap(starBitmap, currentStarX - starBitmap.getWidth() / 2 - 5, currentStarY - starBitmap.getHeight() / 2, paint);
                    }
                } else if (PRO_STEP_3 >= currentProgress && currentProgress > topSegment + PRO_STEP_2) {
                    //画第一个半圆
                    canvas.drawLine(startX, padding,
                            startX + straightLength,
                            padding,
                            paint);
                    canvas.drawArc(new RectF(0 + straightLength + padding,
                                    padding,
                                    ringWidth - padding,
                                    ringHeight - padding),
                            -90,
                            180,
                            false,
                            paint);
                    //第三条横线
                    canvas.drawLine(startX + straightLength,
                            ringHeight - padding,
                            startX,
                            ringHeight - padding,
                            paint);
                    currentStarX = starX;
                    currentStarY = starY;
                    //第二个半圆
                    int sweepAngle = (currentProgress - PRO_STEP_2 - topSegment) * 180 / arcSegment;
                    // Same clamp as the right arc; this arc starts at 90° (bottom) and its star
                    // angle is sweep + 90, reaching 270° at the top where the ring closes.
                    if (sweepAngle > 180) sweepAngle = 180;
                    canvas.drawArc(new RectF(0 + padding,
                                    padding,
                                    radius * 2 + padding,
                                    ringHeight - padding),
                            90,
                            sweepAngle,
                            false,
                            paint);

                    computeStarPosition(radius + padding,
                            ringHeight / 2,
                            radius,
                            sweepAngle + 90);

                    if (!gray) {
                        canvas.drawBitmap(starBitmap, starX - starBitmap.getWidth() / 2, starY - starBitmap.getHeight() / 2, paint);
                    }
                }
                if (!gray) {
                    drawStars(canvas, (int) currentStarX, (int) currentStarY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 画点
     */

    public void drawStars(Canvas canvas, int centerX, int centerY) {
        // ProgressDrawer is created on first use and marked active; the head position is kept in
        // centerX and centerY.
        int[] colors;
        if (progressDrawer == null) {
            progressDrawer = new ProgressDrawer();
        }
        progressDrawer.active = true;
        this.centerX = centerX;
        this.centerY = centerY;
        colors = new int[]{PRO_STEP_3, DEFAULT_VALUE};
        // Array.newInstance with dimensions {100, 10} builds a 100 by 10 int array with every
        // element 0, and each of its 100 rows is passed to progressDrawer.draw at the same point.
        int[][] colorssss = (int[][]) Array.newInstance(int.class, colors);
        if (progressDrawer != null) {
            for (int[] data : colorssss) {
                progressDrawer.draw(canvas, (int) this.centerX, (int) this.centerY, data);
            }
        }
    }


    /**
     * Point on a circle at an angle in degrees measured clockwise from the positive x axis, since
     * screen y grows downward: 0 is right, 90 bottom, 180 left, 270 top. Each quadrant branch
     * equals cos and sin of the angle; negative angles from the right arc take the first branch,
     * e.g. −90 gives (cx, cy − r).
     */
    public void computeStarPosition(float circleX, float circleY, float radius, float angle) {
        float angleInRadian = (float) (angle * Math.PI / 180);
        if (angle < 90) {
            starX = circleX + radius * (float) Math.cos(angleInRadian);
            starY = circleY + radius * (float) Math.sin(angleInRadian);
        } else if (angle == 90) {
            starX = circleX;
            starY = circleY + radius;
        } else if (angle > 90 && angle < 180) {
            angleInRadian = (float) ((180 - angle) * Math.PI / 180);
            starX = circleX - radius * (float) Math.cos(angleInRadian);
            starY = circleY + radius * (float) Math.sin(angleInRadian);
        } else if (angle == 180) {
            starX = circleX - radius;
            starY = circleY;
        } else if (angle > 180 && angle < 270) {
            angleInRadian = (float) ((angle - 180) * Math.PI / 180);
            starX = circleX - radius * (float) Math.cos(angleInRadian);
            starY = circleY - radius * (float) Math.sin(angleInRadian);
        } else if (angle == 270) {
            starX = circleX;
            starY = circleY - radius;
        } else {
            angleInRadian = (float) ((360 - angle) * Math.PI / 180);
            starX = circleX + radius * (float) Math.cos(angleInRadian);
            starY = circleY - radius * (float) Math.sin(angleInRadian);
        }
    }
}
