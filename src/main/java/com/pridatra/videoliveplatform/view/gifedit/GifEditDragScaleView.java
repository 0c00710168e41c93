/*
 * Shows a selection box that can be resized and dragged, drawn with a thirds grid and four corner
 * handle images, and keeps it inside a bounding rectangle. setInfo sets the bounds and makes the
 * box fill them; it must run once the view has FrameLayout layout params. On touch-down
 * getTouchRegion picks a corner, an edge or the middle. Each move event's raw-screen delta then
 * shifts one or two edges through the move*Edge methods, or drags the whole box through dragBox.
 * updateLayout applies the box as margins and size and passes it to the listener as a Rect.
 */
package com.pridatra.videoliveplatform.view.gifedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.GifEditActivity;

public class GifEditDragScaleView extends View implements View.OnTouchListener  {

	// 触摸区域
	private static final int REGION_DEFAULT = 0;
	private static final int REGION_LEFTTOP = 17;
	private static final int REGION_RIGHTTOP = 18;
	private static final int REGION_LEFTBOTTOM = 19;
	private static final int REGION_RIGHTBOTTOM = 20;
	private static final int REGION_TOP = 21;
	private static final int REGION_LEFT = 22;
	private static final int REGION_BOTTOM = 23;
	private static final int REGION_RIGHT = 24;
	private static final int REGION_MIDDLE = 25;
	
	protected Paint paint = new Paint();
	/**
	 * Raw screen position of the last handled event; handleTouchEvent resets it after every move,
	 * so each delta covers one event only.
	 */
	protected int downX, downY;

	private int boundLeft = 0;//边界位置
	private int boundRight;
	private int boundTop = 0;
	private int boundBottom;

	/**
	 * Current box edges in the parent's coordinates, the same space as the bounds and the layout
	 * margins; the getters expose them.
	 */
	private int leftPt, rightPt, topPt, bottomPt; // 距离上下左右四个边的位置

	private int minSize;
	private int touchRegion;// 触摸的位置
	private int strokeWidth;// 边线宽度

	private Bitmap leftTopBitmap;
	private Bitmap rightTopBitmap;
	private Bitmap rightBottomBitmap;
	private Bitmap leftBottomBitmap;
	
	private GifEditActivity.GifEditDragScaleViewListener listener;
	
	/**
	 * Width of the left-bottom handle image, used as the touch size of a corner and twice the
	 * touch width of an edge strip; it stays 0 if that image fails to decode.
	 */
	private int handleSize;

	public GifEditDragScaleView(Context context) {
		super(context);
		init();
	}
	
	public GifEditDragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	
	public GifEditDragScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	
	public void setInfo(int left,int top,int right,int bottom){
		boundLeft = left;
		boundTop = top;
		boundRight = right;
		boundBottom = bottom;
		rightPt = boundRight;
		bottomPt = boundBottom;
		// The smallest allowed width and height come from bottom alone, e.g. bottom 600 gives 200
		// even when top is 100.
		minSize = bottom / 3;
		leftPt = boundLeft;
		topPt = boundTop;
		updateLayout(boundLeft, boundTop, boundRight, boundBottom);
	}
	
	private void init() {
		setOnTouchListener(this);
		strokeWidth = 3;
		leftPt = boundLeft;
		topPt = boundTop;
		leftTopBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gif_edit_scale_left_top) ;
		rightTopBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gif_edit_scale_right_top);
		rightBottomBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gif_edit_scale_right_bottom);
		leftBottomBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gif_edit_scale_left_bottom);
		// With handleSize left at 0, getTouchRegion matches no corner or edge for a touch inside
		// the view, so every touch drags the whole box.
		if(leftBottomBitmap != null ){
			handleSize = leftBottomBitmap.getWidth();
		}
	}
	
	/**
	 * The cast needs FrameLayout.LayoutParams, so the view must already sit in a FrameLayout; size
	 * comes from edge differences, e.g. left 50 and right 350 give width 300.
	 */
	private void updateLayout(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		layoutParams.width = right - left;
		layoutParams.height = bottom - top;
		setLayoutParams(layoutParams);
		if(listener != null ){
			listener.onChange(new Rect(left, top, right, bottom));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.parseColor("#1CD39B"));
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Grid lines split the box into thirds by integer division, e.g. width 300 puts the
        // vertical lines at 100 and 200.
        canvas.drawLine(getWidth()/3, 0, getWidth()/3, getHeight(), paint);
        canvas.drawLine(getWidth()/3*2, 0, getWidth()/3*2, getHeight(), paint);
        canvas.drawLine(0, getHeight()/3, getWidth(), getHeight()/3, paint);
        canvas.drawLine(0, getHeight()/3*2, getWidth(), getHeight()/3*2, paint);
        if(leftTopBitmap != null ){
        		canvas.drawBitmap(leftTopBitmap, 0, 0, paint);
        }
        if(rightTopBitmap != null ){
        		canvas.drawBitmap(rightTopBitmap, getWidth()-rightTopBitmap.getWidth(), 0, paint);
        }
        if(rightBottomBitmap != null ){
        		canvas.drawBitmap(rightBottomBitmap, getWidth()-rightTopBitmap.getWidth(), getHeight()-rightTopBitmap.getHeight(), paint);
        }
        if(leftBottomBitmap != null ){
        		canvas.drawBitmap(leftBottomBitmap, 0, getHeight()-rightTopBitmap.getHeight(), paint);
        }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = (int) event.getRawY();
			downX = (int) event.getRawX();
			// The region is fixed at touch-down from view-local coordinates and kept for the whole
			// gesture, so a drag that starts on a corner keeps resizing that corner.
			touchRegion = getTouchRegion(v, (int) event.getX(), (int) event.getY());
		}
		handleTouchEvent(v, event, action);
		postInvalidate();
		return false;
	}
	
	protected void handleTouchEvent(View v, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because the view itself moves during the gesture,
			// which would shift its local coordinates.
			int dX = (int) event.getRawX() - downX;
			int dY = (int) event.getRawY() - downY;
			switch (touchRegion) {
			//取左上角
			case REGION_LEFTTOP:
				moveLeftEdge(v, dX);
				moveTopEdge(v, dY);
				break;
			//取右上角
			case REGION_RIGHTTOP:
				moveRightEdge(v, dX);
				moveTopEdge(v, dY);
				break;
			//取左下角
			case REGION_LEFTBOTTOM:
				moveLeftEdge(v, dX);
				moveBottomEdge(v, dY);
				break;
			//取右下角
			case REGION_RIGHTBOTTOM:
				moveRightEdge(v, dX);
				moveBottomEdge(v, dY);
				break;
			//取上边
			case REGION_TOP:
				moveTopEdge(v, dY);
				break;
			//取左边
			case REGION_LEFT:
				moveLeftEdge(v, dX);
				break;
			//取下边
			case REGION_BOTTOM:
				moveBottomEdge(v, dY);
				break;
			//取右边
			case REGION_RIGHT:
				moveRightEdge(v, dX);
				break;
			case REGION_MIDDLE:
				dragBox(v, dX, dY);
				break;
			}
			// dragBox has already applied the layout, so only edge moves need it here.
			if (touchRegion != REGION_MIDDLE) {
				updateLayout(leftPt, topPt, rightPt, bottomPt);
			}
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			touchRegion = REGION_DEFAULT;
			break;
		}
	}
	
	/**
	 * Moves the box by the delta without changing its size, starting from the view's current
	 * position. On a clamped axis the box is pinned to the bound, e.g. left 10, dX -30 and
	 * boundLeft 0 give left 0 and right equal to the width; otherwise the stored edges shift by
	 * the delta.
	 */
	private void dragBox(View v, int dX, int dY) {
		int left = v.getLeft() + dX;
		int top = v.getTop() + dY;
		int right = v.getRight() + dX;
		int bottom = v.getBottom() + dY;
		if (left < boundLeft) {
			left = boundLeft;
			right = left + v.getWidth();
			rightPt = right;
			leftPt = left;
		} else if (right > boundRight) {
			right = boundRight;
			left = right - v.getWidth();
			rightPt = right;
			leftPt = left;
		} else {
			rightPt += dX;
			leftPt += dX;
		}
		if (top < boundTop) {
			top = boundTop;
			topPt = top;
			bottom = top + v.getHeight();
			bottomPt = bottom;
		} else if (bottom > boundBottom) {
			bottom = boundBottom;
			top = bottom - v.getHeight();
			topPt = top;
			bottomPt = bottom;
		} else {
			topPt += dY;
			bottomPt += dY;
		}
		updateLayout(left, top, right, bottom);
	}

	/**
	 * The bound clamp runs first and the minimum size second, so the minimum wins: bottomPt 500,
	 * minSize 200 and a move to 350 leave topPt at 300. The other three edge methods follow the
	 * same order.
	 */
	private void moveTopEdge(View v, int dY) {
		topPt += dY;
		if (topPt < boundTop) {
			topPt = boundTop;
		}
		if (bottomPt - topPt < minSize) {
			topPt = bottomPt - minSize;
		}
	}

	private void moveBottomEdge(View v, int dY) {
		bottomPt += dY;
		if (bottomPt > boundBottom) {
			bottomPt = boundBottom;
		}
		if (bottomPt - topPt < minSize) {
			bottomPt = minSize + topPt;
		}
	}

	private void moveRightEdge(View v, int dX) {
		rightPt += dX;
		if (rightPt > boundRight) {
			rightPt = boundRight;
		}
		if (rightPt - leftPt < minSize) {
			rightPt = leftPt + minSize;
		}
	}

	private void moveLeftEdge(View v, int dX) {
		leftPt += dX;
		if (leftPt < boundLeft) {
			leftPt = boundLeft;
		}
		if (rightPt - leftPt < minSize) {
			leftPt = rightPt - minSize;
		}
	}

	/**
	 * x and y are local to the view; its left, right, top and bottom serve only to give its width
	 * and height.
	 */
	protected int getTouchRegion(View v, int x, int y) {
		final int left = v.getLeft();
		final int right = v.getRight();
		final int bottom = v.getBottom();
		final int top = v.getTop();
		
		// Corners are checked first, so a touch in a handleSize square at a corner resizes two
		// edges; e.g. handleSize 40, width 300, x 280 and y 10 give REGION_RIGHTTOP.
		if (x < handleSize && y < handleSize ) {
			return REGION_LEFTTOP;
		}else if (y <  handleSize && (right-left)-x < handleSize ) {
			return REGION_RIGHTTOP;
		}else if (x <  handleSize && (bottom-top)-y < handleSize ) {
			return REGION_LEFTBOTTOM;
		}else if ((right-left)-x <  handleSize &&  (bottom-top)-y < handleSize ) {
			return REGION_RIGHTBOTTOM;
		}else if (x < handleSize /2) {
			return REGION_LEFT;
		} else if (y < handleSize/2) {
			return REGION_TOP;
		} else if (x > (right-left)-handleSize/2 && x <(right-left)+handleSize/2 ) {
			return REGION_RIGHT;
		} else if ((bottom-top)-y < handleSize/2) {
			return REGION_BOTTOM;
		} else {
			return REGION_MIDDLE;
		}
	}
	
	public int getLeftPt() {
		return leftPt;
	}
	
	public int getRightPt() {
		return rightPt;
	}
	
	public int getTopPt() {
		return topPt;
	}
	
	public int getBottomPt() {
		return bottomPt;
	}
	
	public void setGifEditDragScaleViewListener(GifEditActivity.GifEditDragScaleViewListener listener) {
		this.listener = listener;
	}
	
}
