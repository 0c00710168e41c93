/*
 * Glide transformation that crops the image to a centred square, draws it as a circle and paints a
 * ring of the given color over its edge. The stroke width is given in dp and converted to pixels
 * once, in the constructor. outWidth and outHeight are ignored, so the output size follows the
 * source image.
 */
package tv.panda.hudong.library.utils.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundImageAndStrokeTransformation extends BitmapTransformation {

  private Paint mBorderPaint;
  private float mBorderWidth;

  public RoundImageAndStrokeTransformation(Context context, int borderWidth, int strokeColor) {
    super(context);

    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
    // Uses the system display density, so a width of 2 dp at density 3.0 becomes 6 px.
    mBorderWidth = dm.density * borderWidth;
    mBorderPaint = new Paint();
    mBorderPaint.setDither(true);
    mBorderPaint.setAntiAlias(true);
    mBorderPaint.setColor(strokeColor);
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setStrokeWidth(mBorderWidth);
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return circleCrop(pool, toTransform);
  }

  private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
    if (source == null) return null;

    Bitmap bitmap = null;
    // The square side is the shorter side minus half the stroke, truncated. For example, a 100x80
    // source with a 6 px stroke gives (int)(80 - 3) = 77, cut from offset (11, 1).
    int finalSize = (int) (Math.min(source.getWidth(), source.getHeight()) - mBorderWidth/2);
    Bitmap square =
            Bitmap.createBitmap(source, (source.getWidth() - finalSize) / 2, (source.getHeight() - finalSize) / 2, finalSize, finalSize);
    bitmap = pool.get(finalSize, finalSize, Bitmap.Config.ARGB_8888);
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(finalSize, finalSize, Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    // With a side of 77, the circle radius is 38.5 and the ring is drawn at 35.5, so the outer
    // half of the 6 px stroke just reaches the bitmap's edge.
    float r = finalSize / 2f;
    canvas.drawCircle(r, r, r, paint);
    if (mBorderPaint != null) {
      // the stroke is centred on the circle's edge, so pull it in by half its width
      float borderRadius = r - mBorderWidth/2;
      canvas.drawCircle(r, r, borderRadius, mBorderPaint);
    }
    return bitmap;
  }

  /**
   * The cache key joins the class name, the pixel stroke width and the color, so transforms that
   * differ in width or color are cached apart.
   */
  @Override public String getId() {
    return getClass().getName() + mBorderWidth + mBorderPaint.getColor();
  }
}
