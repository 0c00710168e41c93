package tv.panda.hudong.xingyan.liveroom.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws text prefixed with "+" moving along a quadratic Bezier curve from start to end over 2000
 * ms; the curve itself is never visible.
 */
public class FlyTextView extends View {

	private String text = "";
	private Paint textPaint;
	private Path path;
	private Paint pathPaint = new Paint();

	// 控制点1
	private float controlX, controlY; // 二阶贝塞尔曲线控制点坐标
	// 控制点2
	private float control2X, control2Y; // 三阶贝塞尔曲线控制点坐标

	private float startX, startY;// 起始点坐标
	private float endX, endY;// 结束点坐标

	private float textX;
	private float textY;

	private int curveType;

	private List<AnimatorListenerAdapter> listeners;

	public FlyTextView(Context context) {
		this(context, null);
	}

	public FlyTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Transparent paint keeps the guide path invisible, so only the text shows.
		pathPaint.setColor(Color.TRANSPARENT);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));

		path = new Path();
	}

	/**
	 * Only listeners added before animate() are attached to that animation.
	 */
	public void addAnimatorListener(AnimatorListenerAdapter listener) {
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	public void setLabel(String msg, String color) {

		// Color.parseColor throws IllegalArgumentException for an unparseable color string.
		textPaint.setColor(Color.parseColor(color));

		this.text = "+" + msg;
	}

	public void animate(float startX, float startY, float endX, float endY, float controlX, float controlY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.controlX = controlX;
		this.controlY = controlY;

		this.textX = this.startX;
		this.textY = this.startY;

		PointF control = new PointF(this.controlX, this.controlY);
		PointF start = new PointF(this.startX, this.startY);
		PointF end = new PointF(this.endX, this.endY);

		// Set before the animator starts, because the evaluator reads curveType on every frame.
		this.curveType = 2;
		ValueAnimator anim = ValueAnimator.ofObject(new BezierEvaluator(control), start, end);
		anim.setDuration(2000);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF point = (PointF) animation.getAnimatedValue();
				textX = point.x;
				textY = point.y;
				invalidate();
			}
		});
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			anim.addListener(listeners.get(i));
		}

		anim.start();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

			// textY is the text baseline, so the glyphs draw above the animated point.
			canvas.drawText(this.text, this.textX, this.textY, textPaint);

			path.reset();

			path.moveTo(this.startX, this.startY);
			if (this.curveType == 2) {
				path.quadTo(this.controlX, this.controlY, this.endX, this.endY);
			} else if (this.curveType == 3) {
				path.cubicTo(this.controlX, this.controlY, this.control2X, this.control2Y, endX, endY);
			}

			canvas.drawPath(path, pathPaint);

	}

	public class BezierEvaluator implements TypeEvaluator {

		private PointF startPoint;
		private PointF controlPoint;

		/**
		 * The point passed here acts as the Bezier control point.
		 */
		public BezierEvaluator(PointF startPoint) {
			this.startPoint = startPoint;
		}

		@Override
		public Object evaluate(float fraction, Object start, Object end) {
			return interpolate(fraction, (PointF) start, (PointF) end);
		}

		public PointF interpolate(float fraction, PointF start, PointF end) {
			float x;
			float y;
			PointF point;
			if (FlyTextView.this.curveType == 2) {
				// Truncates to whole pixels. For example, fraction 0.5, start (0,0), control
				// (100,0), end (100,100) gives x = 0.25*0 + 0.5*100 + 0.25*100 = 75 and y = 25.
				x = (int) ((1 - fraction) * (1 - fraction) * start.x + 2 * fraction * (1 - fraction) * startPoint.x + fraction * fraction * end.x);
				y = (int) ((1 - fraction) * (1 - fraction) * start.y + 2 * fraction * (1 - fraction) * startPoint.y + fraction * fraction * end.y);
				point = new PointF(x, y);// 贝塞尔曲线参数方程
			} else if (FlyTextView.this.curveType == 3) {
				x = start.x * (1 - fraction) * (1 - fraction) * (1 - fraction) + startPoint.x * 3 * fraction * (1 - fraction) * (1 - fraction)
						+ controlPoint.x * 3 * fraction * fraction * (1 - fraction) + end.x * fraction * fraction * fraction;
				y = start.y * (1 - fraction) * (1 - fraction) * (1 - fraction) + startPoint.y * 3 * fraction * (1 - fraction) * (1 - fraction)
						+ (1 - fraction) * controlPoint.y * 3 * fraction * fraction + end.y * fraction * fraction * fraction;
				point = new PointF(x, y);
			} else {
				// Unknown curve types pin the text at (0,0).
				point = new PointF(0,0);
			}
			return point;
		}

	}

}
