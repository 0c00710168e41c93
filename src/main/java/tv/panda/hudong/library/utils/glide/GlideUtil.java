package tv.panda.hudong.library.utils.glide;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.resource.bitmap.d;
import com.bumptech.glide.load.resource.d.e;

import tv.panda.hudong.library.utils.Utils;

/**
 * Every loader calls view.getContext() first, so view must not be null. Requests are built from
 * the application context, not the view's.
 */
public class GlideUtil {

  public static void loadRoundImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    // URLs for which Utils.endsWithGif is true take the k() chain with DiskCacheStrategy.SOURCE,
    // and their transformation is wrapped in e together with i.b(context).a(). Other URLs take the
    // j() chain with the transformation passed directly.
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      i.c(context).a(imageUrl).k().a(DiskCacheStrategy.SOURCE).a(placeholderId)
          .b(errorId)
          .a(new f[] {new e(
              new RoundImageTransformation(context, roundOffset, 0, RoundImageTransformation.CornerType.ALL), i.b(context).a())})
          .a(view);
    } else {
      i.c(context).a(imageUrl).j().a(placeholderId).b(errorId)
          .a(
              new f[] {
                  new RoundImageTransformation(context, roundOffset, 0, RoundImageTransformation.CornerType.ALL)
              }).a(view);
    }
  }

  /**
   * This always uses the GIF-style chain, whatever the URL. roundOffset becomes the stroke width
   * in dp, not a corner radius.
   */
  public static void loadRoundAndStrokeImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset,int strokeColor) {
    Context context = view.getContext().getApplicationContext();
    i.c(context).a(imageUrl).k().a(DiskCacheStrategy.SOURCE).a(placeholderId)
          .b(errorId)
          .a(new f[] {new e(
              new RoundImageAndStrokeTransformation(context, roundOffset,strokeColor), i.b(context).a())})
          .a(view);
    }

  /**
   * Same as loadRoundImage, but only the top corners are rounded.
   */
  public static void loadTopRoundImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      i.c(context).a(imageUrl).k().a(DiskCacheStrategy.SOURCE).a(placeholderId)
          .b(errorId).a(
          new f[] {new e(
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.TOP),
              i.b(context).a())})
          .a(view);
    } else {
      i.c(context).a(imageUrl).j().a(placeholderId).b(errorId).a(
          new f[] {
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.TOP)
          }).a(view);
    }
  }

  /**
   * Same as loadRoundImage, but only the bottom corners are rounded.
   */
  public static void loadBottomRoundImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      i.c(context).a(imageUrl).k().a(DiskCacheStrategy.SOURCE).a(placeholderId)
          .b(errorId).a(
          new f[] {new e(
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.BOTTOM),
              i.b(context).a())})
          .a(view);
    } else {
      i.c(context).a(imageUrl).j().a(placeholderId).b(errorId).a(
          new f[] {
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.BOTTOM)
          }).a(view);
    }
  }

  /**
   * This differs from loadImageWithoutScaleType only by the extra no-argument a() call before the
   * target view.
   */
  public static void loadImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      i.c(context).a(imageUrl).k().a(DiskCacheStrategy.SOURCE).a(placeholderId)
          .b(errorId).a().a(view);
    } else {
      i.c(context).a(imageUrl).j().a(placeholderId).b(errorId).a().a(view);
    }
  }

  public static void loadImageWithoutScaleType(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      i.c(context).a(imageUrl).k().a(DiskCacheStrategy.SOURCE).a(placeholderId)
          .b(errorId).a(view);
    } else {
      i.c(context).a(imageUrl).j().a(placeholderId).b(errorId).a(view);
    }
  }

  public static void loadRoundImageOther(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      i.c(context).a(imageUrl).k().a(DiskCacheStrategy.SOURCE).a(placeholderId)
          .b(errorId)
          .a(new f[] {new e(
              new RoundImageTransformation(context, roundOffset, 0, RoundImageTransformation.CornerType.ALL), i.b(context).a())})
          .a(view);
    } else {
      // The non-GIF branch calls neither j() nor k(). It uses GlideRoundTransform, whose radius is
      // dp scaled by density.
      i.c(context).a(imageUrl).a(placeholderId).b(errorId).a(
          new d[] {
              new GlideRoundTransform(context, roundOffset)
          }).a(view);
    }
  }
}
