/*
 * Draws an animated progress trace around a rounded-rectangle track. Values 1 to 100 run along the
 * top edge from left to right, down the right semicircle, back along the bottom edge and up the
 * left semicircle. A ScrollerCompat serves only as a number animator: animateProgress starts it,
 * and onDraw reads its current value each frame and keeps invalidating until it ends, then draws
 * the settled value faded. updateExp sets the starting percent, and updateLevel advances from
 * maxPercent, blinking this view and a sibling level view on level-up. resize fixes the geometry
 * and stops onSizeChanged from replacing it.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.model.GiftMsgData;

public class RoundProgressBar extends View{

	/**
	 * Sibling shown during the level-up blink; it is found by findLevelView and may stay null,
	 * which the level-up path checks.
	 */
	private View mLevelView;
	private Paint p;
	/**
	 * Left end of the top and bottom straight segments, just past the left semicircle.
	 */
	private int startX;
	private GiftContentLayout mLayout;
	private int radius;
	private int padding;
	private float strokeWidth;
	private int color;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Static, so every constructor overwrites these with its display size in pixels.
	 */
	public static  int screenWidth;
	public static  int screenHeight;
	private float circleX = 0F;
	private float circleY = 0F;
	private Bitmap mStarBitmap;
	/**
	 * Set by resize; once true, onSizeChanged returns at once so the resized geometry is kept.
	 */
	private boolean sizeFixed = false;
	/**
	 * True from a level-up blink until hideLevelView; while set, onDraw shows the full loop when
	 * idle and same-level updates skip their animation.
	 */
	private boolean showLevel = false;
	/**
	 * Animated as a plain number: its X holds the current percent and Y stays 0.
	 */
	private ScrollerCompat scroller;
	
	
    //背景线条长度
    private int trackLength;
    //半圆弧部分进度
    private int arcPercent;
    //直线部分进度
    private int linePercent;
    //最终圆弧进度
    private int percent;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius  = context.getResources().getDimensionPixelSize(R.dimen.round_rogressbar_radius);
        padding = context.getResources().getDimensionPixelSize(R.dimen.round_rogressbar_padding);
        p = new Paint();
        color = 0xffffffff;
        strokeWidth = 3;
        startX = radius + padding;
        scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator());

        this.linePercent = 0;
        this.arcPercent = 0;
        this.percent = 0;
        this.maxPercent =  0;
        // The context must be an Activity, since its window manager supplies the display metrics.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    public void resize(int tv_giftcount_width,int levelreward_width){
    	sizeFixed = true;
    	// Width is the gift-count width plus a translatX margin on each side, and height always
    	// comes from a resource. Only the width is written to the layout params, which must
    	// already exist, so the view needs a parent first.
    	this.viewWidth = tv_giftcount_width + getContext().getResources().getDimensionPixelSize(R.dimen.round_rogressbar_translatX) * 2;
        this.viewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.round_rogressbar_height);
        ViewGroup.LayoutParams lps =  this.getLayoutParams();
        lps.width = this.viewWidth;
        this.setLayoutParams(lps);
        trackLength = viewWidth - (radius + padding) * 2;
        // Each half of 100 is shared between line and arc by the ratio of width to height; e.g.
        // width 300 and height 60 give linePercent 41 and arcPercent 8. Truncation can leave their
        // sum below 50 (here 49), so drawProgress caps sweep angles at 180.
        linePercent = (int)(((float)viewWidth / (float)(viewWidth + viewHeight)) * 50);
        arcPercent = (int) (((float) viewHeight / (float)(viewWidth + viewHeight)) * 50);
        mStarBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.xy_star4);
        if(mLevelView==null){
        	findLevelView();
        }
        if(mLevelView!=null){
        	lps =  mLevelView.getLayoutParams();
            lps.width = tv_giftcount_width + getContext().getResources().getDimensionPixelSize(R.dimen.round_rogressbar_lv) * 2;
            mLevelView.setLayoutParams(lps);
        }
    }
    private void findLevelView() {
    	// Takes the parent's child at index 2; with no parent or fewer than two children the field
    	// stays null and a later resize or size change tries again.
    	ViewGroup parent = (ViewGroup) (ViewGroup) getParent();
        if(null == parent || parent.getChildCount() < 2){
            return;
        }
        mLevelView = parent.getChildAt(2);
	}
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// After resize the measured size is ignored, super call included.
		if(sizeFixed){
			return;
		}
		super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        trackLength = viewWidth - (radius + padding) * 2;
        linePercent = (int)(((float)viewWidth / (float)(viewWidth + viewHeight)) * 50);
        arcPercent = (int) (((float) viewHeight / (float)(viewWidth + viewHeight)) * 50);
        mStarBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.xy_star4);
        if(mLevelView==null){
        	findLevelView();
        }
    }

	/**
	 * Animates from curPercent to curPercent + targetValue, so targetValue is an offset. If a run
	 * is active it continues from the current value to that same end; e.g. running at 30,
	 * animateProgress(40, 20, 500) scrolls by 30 and ends at 60. A negative offset or duration
	 * does nothing.
	 */
	public void animateProgress(int curPercent, int targetValue, int duration) {
		if (targetValue >= 0 && duration >= 0) {
			if (this.scroller.computeScrollOffset()) {
				int x = this.scroller.getCurrX();
				this.scroller.startScroll(x,  0, curPercent - x + targetValue, 0, duration);
			} else {
				this.scroller.startScroll(curPercent, 0, targetValue, 0, duration);
			}
			
			this.postInvalidate();
		}
	}
	
	/**
	 * Replays the stored percent from zero over two seconds.
	 */
	final void resumeProgress() {
		this.animateProgress(0, this.percent, 2000);
	}

	public void setContentLayout(GiftContentLayout mContentLayout) {
		this.mLayout = mContentLayout;
	}
	private int maxPercent;
	/**
	 * Progress through the level as 100/range*rangeexp; e.g. bounds 100 and 300 with exp 150 give
	 * 100/200*50 = 25. The strings must parse as floats or Float.parseFloat throws to the caller.
	 */
	public void updateExp(RoomInfo mRoomInfo) {
		float rangeexp = Float.parseFloat(mRoomInfo.getExp()) -Float.parseFloat(mRoomInfo.getLevelmin());
		float range = Float.parseFloat(mRoomInfo.getLevelmax()) -Float.parseFloat(mRoomInfo.getLevelmin());
		maxPercent = (int) (100/range*rangeexp);
		this.percent = maxPercent;
		this.postDelayed(() -> resumeProgress(), 1000L);
	}
	/**
	 * Moves the trace only if the level rose, or stayed the same with progress not behind
	 * maxPercent; a lower level leaves everything, maxPercent included, unchanged.
	 */
	public void updateLevel(GiftMsgData msg,long lastLevel) {
		float currexp = msg.data.expr_all - msg.data.level_min;
		float range =   msg.data.level_max - msg.data.level_min;
		
		// e.g. bounds 0 and 200 with 50 total exp give 0.5 per point and parts 25.
		float maxIntParts = 100/range;
		int parts = (int) (currexp*maxIntParts);
		this.percent = parts;
		if(msg.data.level_now > lastLevel || ((msg.data.level_now==lastLevel)&& parts >= this.maxPercent )){
			if(lastLevel != msg.data.level_now){
				if(mLayout!=null)
					mLayout.onLevelUp();
				
				// Runs from the old value to the end of the loop in 10 ms, so the trace completes
				// almost at once.
				this.animateProgress(this.maxPercent, 100 - this.maxPercent, 10);

				//星光动起来
				if(mLevelView != null && (!showLevel)){
				    mLevelView.setVisibility(View.VISIBLE);
					showLevel = true;
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					alpha.setDuration(1000);
					// A repeat count of 3 plays the one-second fade four times, on both views
					// together.
					alpha.setRepeatCount(3);
					this.startAnimation(alpha);
					mLevelView.startAnimation(alpha);
					// Fires after 5.5 s, past the 4 s of fading; it is posted only here, where
					// mLevelView is non-null.
					this.postDelayed(() -> hideLevelView(), 5500);
				}
			}else{
				if(!showLevel){
					// During a blink the new value is only stored, and hideLevelView animates to
					// it later.
					this.animateProgress(this.maxPercent, parts - this.maxPercent, 500);
				}
			}
			// Start point for the next update's animation.
			this.maxPercent = parts;
		}
		
	}
	
	final void hideLevelView() {
		showLevel = false;
		mLevelView.setVisibility(View.INVISIBLE);
		// Replays percent, which after a level-up holds the new level's progress, from zero over
		// half a second.
		this.animateProgress(0, 0 + this.percent, 500);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		

		// While the scroller runs, each frame draws its value at full alpha with star and effects
		// and requests another frame; this loop drives the animation.
		if (this.scroller.computeScrollOffset()) {
			this.drawProgress(canvas, this.scroller.getCurrX(), false);
			this.postInvalidate();
		} else {
			// Once finished, the settled state is drawn at alpha 100 without a star: the full loop
			// during a blink, otherwise percent, unless the last run ended at 0, in which case
			// nothing is drawn.
			int finalX = this.scroller.getFinalX();
			this.scroller.abortAnimation();
			if (this.showLevel) {
				this.drawProgress(canvas, 100, true);
			} else if (finalX > 0) {
				this.drawProgress(canvas, this.percent, true);
			}

		}
	}
	/**
	 * Chooses a segment by curPercent: up to linePercent the top line, then up to 50 the right
	 * arc, up to 50+linePercent the bottom line and up to 100 the left arc. Zero or less draws
	 * nothing, and above 100 draws no trace. Exceptions are caught and printed, so a bad frame is
	 * skipped.
	 */
	private void drawProgress(Canvas canvas, int curPercent, boolean finished){
		float arcX = 0.0F;
		float arcY= 0.0F;
		try {
            if (curPercent > 0) {
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                p.setStrokeWidth(strokeWidth);
                p.setColor(color);
                if(!finished){
                  p.setAlpha(255);
                }else{
                	p.setAlpha(100);
                }

                //画第一段
                if (linePercent >= curPercent && curPercent > 0) {
                    //绘制横向线
                    int x = startX + trackLength * curPercent / linePercent;
                    // With startX 25, trackLength 250 and linePercent 41, curPercent 20 gives x =
                    // 25 + 250*20/41 = 146 in integer math.
                    arcY = padding;

                    canvas.drawLine(startX, padding, x, padding, p);
                    if(!finished){
                    	canvas.drawBitmap(mStarBitmap,
                                x - mStarBitmap.getWidth() / 2 - 5,
                                padding - mStarBitmap.getHeight() / 2,
                                p);
                    }
                    arcX = x;
                } else if (curPercent > linePercent && 50 >= curPercent) {

                    //绘制横向线到尾部
                    canvas.drawLine(
                            startX,
                            padding,
                            startX + trackLength,
                            padding, p);


                    // Sweep grows from 0 at linePercent; e.g. linePercent 41 and arcPercent 8 give
                    // 202 at 50, hence the cap.
                    int sweepAngle = (curPercent - linePercent) * 180 / arcPercent;
                    if (sweepAngle > 180) {
                        sweepAngle = 180;
                    }

                    //绘制右侧圆弧
                    canvas.drawArc(
                            new RectF(viewWidth - radius * 2 - padding,
                                    padding,
                                    viewWidth - padding,
                                    viewHeight - padding),
                            -90, sweepAngle, false, p);
                    // These take the point stored by the previous computeArcPoint call, before
                    // this frame's point is computed for the star.
                    arcX = this.circleX;
                    arcY = this.circleY;

                    // Right semicircle centre; angles from -90 (top) to 90 (bottom) follow the
                    // clockwise sweep.
                    this.computeArcPoint(viewWidth - radius - padding, viewHeight / 2, radius, sweepAngle - 90);
                    if(!finished){
                    	canvas.drawBitmap(mStarBitmap,
                                circleX - mStarBitmap.getWidth() / 2,
                                circleY - mStarBitmap.getHeight() / 2,
                                p);
                    }
                    
                } else if (curPercent > 50 && (50 + linePercent >= curPercent)) {

                    //绘制第一段和第二段
                    canvas.drawLine(startX, padding, startX + trackLength, padding, p);
                    // The oval's left edge, trackLength + padding, equals viewWidth - 2*radius -
                    // padding, the same oval as the partial right arc.
                    canvas.drawArc(new RectF(trackLength + padding, padding, viewWidth - padding, viewHeight - padding), -90, 180, false, p);
                    // The bottom line runs back from the right end; e.g. curPercent 70,
                    // linePercent 41 and trackLength 250 give 275 - 5000/41 = 154.
                    arcX = startX + trackLength - trackLength * (curPercent - 50) / linePercent;
                    arcY = viewHeight - padding;

                    canvas.drawLine(startX + trackLength, viewHeight - padding, arcX, viewHeight - padding, p);

                    if(!finished){
                    	canvas.drawBitmap(mStarBitmap,
                                arcX - mStarBitmap.getWidth() / 2 - 5,
                                arcY - mStarBitmap.getHeight() / 2,
                                p);
                    }

                } else if (100 >= curPercent && curPercent > (50 + linePercent)) {

                    //绘制第一、二、三段
                    canvas.drawLine(startX, padding, startX + trackLength, padding, p);
                    canvas.drawArc(new RectF(trackLength + padding, padding, viewWidth - padding, viewHeight - padding), -90, 180, false, p);
                    canvas.drawLine(startX + trackLength, viewHeight - padding, startX, viewHeight - padding, p);


                    int sweepAngle = (curPercent - 50 - linePercent) * 180 / arcPercent;
                    if (sweepAngle > 180) {
                        sweepAngle = 180;
                    }

                    //绘制左侧圆弧
                    canvas.drawArc(
                            new RectF(padding,
                                    padding,
                                    radius * 2 + padding,
                                    viewHeight - padding),
                            90, sweepAngle, false, p);

                    arcX = this.circleX;
                    arcY = this.circleY;
                    // Left semicircle centre; angles run from 90 (bottom) to 270 (top).
                    this.computeArcPoint(radius + padding, viewHeight / 2, radius, sweepAngle + 90);

                    if(!finished){
                    	canvas.drawBitmap(mStarBitmap,
                                circleX - mStarBitmap.getWidth() / 2,
                                circleY - mStarBitmap.getHeight() / 2,
                                p);
                    }

                }
            	// Effects follow the trace only while animating.
            	if(!finished){
            		  this.drawEffects(canvas, (int) arcX, (int)arcY);
            	}
              
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    
	}
	private RingRenderer renderer;
	private double lastX;
	private double lastY;
	
	/**
	 * Creates the RingRenderer on first use, enables it and calls its draw at the point once for
	 * each of 100 new ten-element int rows; lastX and lastY keep the point last passed in.
	 */
	public void drawEffects(Canvas canvas,int arcX,int arcY){

	if(this.renderer == null){
	 this.renderer = new RingRenderer();
	}
	this.renderer.enabled = true;
	lastX = arcX;
	lastY = arcY;
	int[][] rows = new int[100][10];
    if(this.renderer != null){
    for(int[] row:rows)
    this.renderer.draw(canvas, (int)lastX, (int)lastY, row);
   
    }

	}
	//在原始坐标系下，求解圆上指定度数的点的坐标
		//坐标系原点为左上角，向右为正向X轴，向下为正向Y轴，顺时针为正向，逆时针为负向，以X轴正方向为0度，Y轴正方向为90度
		//@centerX，centerY圆心点坐标
		//@radius圆半径
		//@angle度数
		public void computeArcPoint(float centerX,float centerY,float radius,float angle){


			//将角度转换为弧度
			float arcAngle = (float)(angle * Math.PI / 180.0);

			// Each branch mirrors the angle into 0 to 90 degrees and sets signs by quadrant, so
			// the result is centre + (cos, sin) * radius; e.g. -90 gives (centerX, centerY -
			// radius). Results go into circleX and circleY rather than being returned.
			if(angle < 90){
				circleX = centerX + (float) Math.cos(arcAngle) * radius;
				circleY = centerY + (float) Math.sin(arcAngle) * radius;
			}else if(angle == 90){
				circleX = centerX;
				circleY = centerY + radius;
			}else if(angle > 90 && angle < 180){
				arcAngle = (float)((180 - angle) * Math.PI / 180.0);
				circleX = centerX - (float) Math.cos(arcAngle) * radius;
				circleY = centerY + (float) Math.sin(arcAngle) * radius;
			}else if(angle == 180) {
				circleX = centerX - radius;
				circleY = centerY;
			}else if(angle > 180 && angle < 270){
				arcAngle = (float)((angle - 180) * Math.PI / 180.0);
				circleX = centerX - (float) Math.cos(arcAngle) * radius;
				circleY = centerY - (float) Math.sin(arcAngle) * radius;
			}else if(angle == 270){
				circleX = centerX;
				circleY = centerY - radius;
			}else{
				arcAngle = (float)((360 - angle)* Math.PI / 180.0);
				circleX = centerX + (float) Math.cos(arcAngle) * radius;
				circleY = centerY - (float) Math.sin(arcAngle) * radius;
			}
		}
	}
