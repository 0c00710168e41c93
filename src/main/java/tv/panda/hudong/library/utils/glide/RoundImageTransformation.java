package tv.panda.hudong.library.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of an image: all of them, or only the top or the bottom ones. radius and
 * margin are in pixels.
 */
public class RoundImageTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundImageTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // The corners that stay square are painted over with plain rectangles.
        if (cornerType == CornerType.TOP) {
            canvas.drawRect(new RectF(margin, bottom - radius, right, bottom), paint);
        } else if (cornerType == CornerType.BOTTOM) {
            canvas.drawRect(new RectF(margin, margin, right, margin + radius), paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundImageTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
    }
}
