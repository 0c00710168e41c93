/*
 * Glide bitmap transformation that center-crops the image to the requested size and draws it
 * inside a rectangle with rounded corners, reusing a pooled bitmap when one of the right size is
 * available.
 */
package tv.panda.hudong.library.utils.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class GlideRoundTransform extends BitmapTransformation {

  private float mRadius = 0f;

  public GlideRoundTransform(Context context, float radius) {
    super(context);

    // Density comes from the system resources rather than the passed context. A radius of 8 dp on
    // a density 2.0 screen becomes 16 px.
    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
    mRadius = dm.density * radius;

  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

    if (toTransform == null) {
      return null;
    }

    // Center-cropping first makes the source outWidth by outHeight, so the rounded rectangle drawn
    // below covers the whole output.
    Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);

    Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

    if (result == null) {
      result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }


    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(
        new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

    RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
    canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

    return result;
  }

  /**
   * Glide uses this id as part of its cache key, so transforms with different radii are cached
   * apart.
   */
  @Override public String getId() {
    return "GlideRoundTransform:" + mRadius;
  }

}
