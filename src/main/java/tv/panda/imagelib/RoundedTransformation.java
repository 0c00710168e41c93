/*
 * Glide transformation that redraws a bitmap with a chosen set of corners rounded. transform takes
 * a same-sized ARGB_8888 bitmap from the pool (or creates one), sets a Paint whose BitmapShader
 * copies the source pixels at each drawn position, and applyCorners then picks shapes by
 * cornerType. Each corner set is built from rounded rectangles that are at least one diameter wide
 * or tall, so each arc has its full radius, plus plain rectangles that square off the other
 * corners. getId serves as Glide's cache key, so it has to change whenever any parameter changes
 * the output.
 */
package tv.panda.imagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import tv.panda.videoliveplatform.model.CornerType;

/**
 * 圆角
 *
 */

public class RoundedTransformation implements Transformation<Bitmap> {

	/**
	 * Supplies a reusable bitmap for the output and receives it back once Glide releases the
	 * returned resource.
	 */
	private BitmapPool pool;
	private int radius;
	/**
	 * Twice the radius: the smallest side a rounded rectangle needs for one corner arc of that
	 * radius.
	 */
	private int diameter;
	/**
	 * Inset from every edge; the shapes are drawn between margin and the size minus margin.
	 */
	private int margin;
	/**
	 * Must not be null: both applyCorners and getId dereference it.
	 */
	private CornerType cornerType;

	public RoundedTransformation(final Context context, final int radius,
			final int margin) {
		// Rounds all four corners.
		this(context, radius, margin, CornerType.ALL);
	}

	public RoundedTransformation(final Context context,
			int radius, int margin, CornerType cornerType) {
		// Uses Glide's shared bitmap pool for the given context.
		this(Glide.get(context).getBitmapPool(), radius, margin, cornerType);
		
	}

	public RoundedTransformation(BitmapPool pool, int radius, int margin, CornerType cornerType) {
		this.pool = pool;
		this.radius = radius;
		this.diameter = this.radius * 2;
		this.margin = margin;
		this.cornerType = cornerType;
	}

	@Override
	public Resource<Bitmap> transform(Resource<Bitmap> resource,
			int outWidth, int outHeight) {
		// outWidth and outHeight are ignored; the output keeps the source's size, so any resizing
		// has to come from a transformation that runs earlier, such as CenterCrop.
		final Bitmap source = resource.get();

		final int width = source.getWidth();
		final int height = source.getHeight();

		// The pool returns null when it holds no bitmap of this size and config, hence the
		// fallback below.
		Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		final Canvas canvas = new Canvas(bitmap);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// CLAMP repeats the source's edge pixels outside its bounds; the shapes here stay within
		// those bounds.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		applyCorners(canvas, paint, width, height);

		// Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
		// recycled.
		return BitmapResource.obtain(bitmap, pool);
	}

	private void applyCorners(Canvas canvas, Paint paint, float width, float height) {
		// x and y are the right and bottom edges after the margin. For example, a 200×100 source
		// with margin 5 gives x = 195 and y = 95.
		float x = width - margin;
		float y = height - margin;
		switch (cornerType) {
		case ALL:
			canvas.drawRoundRect(new RectF(margin, margin, x, y), radius, radius, paint);
			break;
		case TOP_LEFT:
			drawTopLeftCorner(canvas, paint, x, y);
			break;
			
		case TOP_RIGHT:
			drawTopRightCorner(canvas, paint, x, y);
			break;

		case BOTTOM_LEFT:
			drawBottomLeftCorner(canvas, paint, x, y);
			break;

		case BOTTOM_RIGHT:
			drawBottomRightCorner(canvas, paint, x, y);
			break;

		case TOP:
			drawTopCorners(canvas, paint, x, y);
			break;

		case BOTTOM:
			drawBottomCorners(canvas, paint, x, y);
			break;

		case LEFT:
			drawLeftCorners(canvas, paint, x, y);
			break;

		case RIGHT:
			drawRightCorners(canvas, paint, x, y);
			break;
			
		case OTHER_TOP_LEFT:
			drawOtherTopLeftCorners(canvas, paint, x, y);
			break;
		
		case OTHER_TOP_RIGHT:
			drawOtherTopRightCorners(canvas, paint, x, y);
			break;
			
		case OTHER_BOTTOM_LEFT:
			drawOtherBottomLeftCorners(canvas, paint, x, y);
			break;
			
		case OTHER_BOTTOM_RIGHT:
			drawOtherBottomRightCorners(canvas, paint, x, y);
			break;
			
		case DIAGONAL_FROM_TOP_LEFT:
			drawDiagonalFromTopLeft(canvas, paint, x, y);
			break;
			
		case DIAGONAL_FROM_TOP_RIGHT:
			drawDiagonalFromTopRight(canvas, paint, x, y);
			break;
			
		// Any value not listed above falls back to rounding all four corners.
		default:
			canvas.drawRoundRect(new RectF(margin, margin, x, y), radius, radius, paint);
			break;
		}
		
	}

	private void drawTopLeftCorner(Canvas canvas, Paint paint, float x, float y) {
		// Example with radius 10, margin 0 and a 200×100 bitmap: the rounded square (0,0,20,20)
		// gives the top-left arc, the rectangle (0,10,10,100) fills the left strip below it, and
		// (10,0,200,100) fills everything to the right, so only the top-left corner is curved.
		canvas.drawRoundRect(new RectF(margin,
				margin, margin + diameter, margin + diameter), radius, radius, paint);
		canvas.drawRect(new RectF(margin,
				margin + radius, margin + radius, y), paint);
		canvas.drawRect(new RectF(margin + radius,
				margin, x, y), paint);
	}

	private void drawTopRightCorner(Canvas canvas, Paint paint, float x, float y) {
		// A rounded square at the top-right gives its arc; one rectangle covers everything left of
		// x minus radius, and the other fills the right strip below the arc.
		canvas.drawRoundRect(new RectF(x - diameter, margin,
				x, margin + diameter), radius, radius, paint);
		canvas.drawRect(new RectF(margin,
				margin, x - radius, y), paint);
		canvas.drawRect(new RectF(x - radius,
				margin + radius, x, y), paint);
	}

	private void drawBottomLeftCorner(Canvas canvas, Paint paint, float x, float y) {
		// A rounded square at the bottom-left gives its arc; the left column above the arc and the
		// area right of margin plus radius are filled square.
		canvas.drawRoundRect(new RectF(margin,
				y - diameter, margin + diameter, y), radius, radius, paint);
		canvas.drawRect(new RectF(margin,
				margin, margin + diameter, y - radius), paint);
		canvas.drawRect(new RectF(margin + radius,
				margin, x, y), paint);
	}

	private void drawBottomRightCorner(Canvas canvas, Paint paint, float x, float y) {
		// A rounded square at the bottom-right gives its arc; the rectangles fill everything left
		// of it and the right strip above it.
		canvas.drawRoundRect(new RectF(x - diameter,
				y - diameter, x, y), radius, radius, paint);
		canvas.drawRect(new RectF(margin,
				margin, x - radius, y), paint);
		canvas.drawRect(new RectF(x - radius,
				margin, x, y - radius), paint);
	}

	private void drawTopCorners(Canvas canvas, Paint paint, float x, float y) {
		// A full-width strip one diameter tall rounds both top corners; the rectangle from margin
		// plus radius downward covers that strip's lower curves and the rest of the image.
		canvas.drawRoundRect(new RectF(margin,
				margin, x, margin + diameter), radius, radius, paint);
		canvas.drawRect(new RectF(margin,
				margin + radius, x, y), paint);
	}

	private void drawBottomCorners(Canvas canvas, Paint paint, float x, float y) {
		// A full-width strip at the bottom rounds both bottom corners; the rectangle above covers
		// that strip's upper curves.
		canvas.drawRoundRect(new RectF(margin,
				y - diameter, x, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin,
				margin, x, y - radius), paint);
	}

	private void drawLeftCorners(Canvas canvas, Paint paint, float x, float y) {
		// A full-height strip one diameter wide rounds both left corners; the rectangle from
		// margin plus radius rightward squares off its right side.
		canvas.drawRoundRect(new RectF(margin,
				margin, margin + diameter, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin + radius,
				margin, x, y), paint);
	}

	private void drawRightCorners(Canvas canvas, Paint paint, float x, float y) {
		// A full-height strip on the right rounds both right corners; the rectangle to its left
		// covers that strip's left curves.
		canvas.drawRoundRect(new RectF(x - diameter,
				margin, x, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin,
				margin, x - radius, y), paint);
	}
	
	// Other Corners 
	private void drawOtherTopLeftCorners(Canvas canvas, Paint paint, float x, float y) {
		// Rounds every corner but the top-left: the bottom strip rounds the two bottom corners,
		// the right strip rounds the two right corners, and the rectangle up to x minus radius and
		// y minus radius keeps the top-left square.
		canvas.drawRoundRect(new RectF(margin,
				y - diameter, x, y), radius, radius, paint);
		
		canvas.drawRoundRect(new RectF(x - diameter,
				margin, x, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin,
				margin, x - radius, y - radius), paint);
	}
	
	private void drawOtherTopRightCorners(Canvas canvas, Paint paint, float x, float y) {

		// Keeps the top-right square: the left strip and the bottom strip round the other three
		// corners, and the rectangle fills the top-right area.
		canvas.drawRoundRect(new RectF(margin,
				margin, margin + diameter, y), radius, radius, paint);
		
		canvas.drawRoundRect(new RectF(margin,
				y - diameter, x, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin + radius,
				margin, x, y - radius), paint);
	}
	
	private void drawOtherBottomLeftCorners(Canvas canvas, Paint paint, float x, float y) {
		// Keeps the bottom-left square: the top strip and the right strip round the other three
		// corners, and the rectangle fills the bottom-left area.
		canvas.drawRoundRect(new RectF(margin,
				margin, x, margin + diameter), radius, radius, paint);
		
		canvas.drawRoundRect(new RectF(x - diameter,
				margin, x, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin,
				margin + radius, x - radius, y), paint);
	}
	
	private void drawOtherBottomRightCorners(Canvas canvas, Paint paint, float x, float y) {
		// Keeps the bottom-right square: the top strip and the left strip round the other three
		// corners, and the rectangle starting at margin plus radius fills the bottom-right area.
		canvas.drawRoundRect(new RectF(margin,
				margin, x, margin + diameter), radius, radius, paint);
		
		canvas.drawRoundRect(new RectF(margin,
				margin, margin + diameter, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin + radius,
				margin + radius, x, y), paint);
	}
	
	private void drawDiagonalFromTopLeft(Canvas canvas, Paint paint, float x, float y) {
		// Draws diameter-sized rounded squares at the top-left and bottom-right corners, then two
		// rectangles that fill the rest of the image.
		canvas.drawRoundRect(new RectF(margin,
				margin, margin + diameter, margin + diameter), radius, radius, paint);
		
		canvas.drawRoundRect(new RectF(x - diameter,
				y - diameter, x, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin,
				margin + radius, x - diameter, y), paint);
		
		canvas.drawRect(new RectF(margin + diameter,
				margin, x, y - radius), paint);
	}
	
	private void drawDiagonalFromTopRight(Canvas canvas, Paint paint, float x, float y) {
		// Rounds the top-right and bottom-left corners with diameter-sized rounded squares; the
		// two overlapping rectangles keep the top-left and bottom-right corners square.
		canvas.drawRoundRect(new RectF(x - diameter,
				margin, x, margin + diameter), radius, radius, paint);
				
		canvas.drawRoundRect(new RectF(margin,
				y - diameter, margin + diameter, y), radius, radius, paint);
		
		canvas.drawRect(new RectF(margin,
				margin, x - radius, y - radius), paint);
		
		canvas.drawRect(new RectF(margin + radius,
				margin + radius, x, y ), paint);
	}

	@Override
	public String getId() {
		// Includes every field that affects the output, so transformations with different
		// parameters never share a cached result.
		return "RoundedTransformation(radius=" + radius + ", margin=" + margin
				+ ", diameter=" + diameter + ", cornerType="
				+ cornerType.name() + ")";
	}
}
