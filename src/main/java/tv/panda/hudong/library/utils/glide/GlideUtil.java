/*
 * Loads images from a URL into an ImageView through Glide. Each method picks a GIF or a bitmap
 * request by whether Utils.endsWithGif is true for the URL, then applies a rounded-corner,
 * circular-stroke or center-crop transform depending on the method. Every method uses the view's
 * application context, so each request follows the application's lifecycle rather than a single
 * screen's. Placeholder and error drawables are passed straight to Glide.
 */
package tv.panda.hudong.library.utils.glide;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

import tv.panda.hudong.library.utils.Utils;

public class GlideUtil {

  /**
   * Rounds all four corners by passing CornerType.ALL and roundOffset to RoundImageTransformation.
   */
  public static void loadRoundImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    // URLs for which Utils.endsWithGif is true take the asGif() chain with DiskCacheStrategy.SOURCE,
    // and their transformation is wrapped in a GifDrawableTransformation with Glide.get(context).getBitmapPool(). Other URLs take the
    // asBitmap() chain with the transformation passed directly.
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      // DiskCacheStrategy.SOURCE keeps only the downloaded GIF bytes on disk, not a transformed
      // result, so later loads run the transform again on the cached source.
      Glide.with(context).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholderId)
          .error(errorId)
          .transform(new Transformation[] {new GifDrawableTransformation(
              new RoundImageTransformation(context, roundOffset, 0, RoundImageTransformation.CornerType.ALL), Glide.get(context).getBitmapPool())})
          .into(view);
    } else {
      Glide.with(context).load(imageUrl).asBitmap().placeholder(placeholderId).error(errorId)
          .transform(new BitmapTransformation[] {
                  new RoundImageTransformation(context, roundOffset, 0, RoundImageTransformation.CornerType.ALL)
              }).into(view);
    }
  }

  /**
   * GIF URLs use the GIF-style chain, other URLs the bitmap chain. roundOffset becomes the stroke width
   * in dp, not a corner radius.
   */
  public static void loadRoundAndStrokeImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset,int strokeColor) {
    // The stroke transform crops a circle from the shorter side and rings it, so the image shows
    // as a circle whatever the view's shape.
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
    Glide.with(context).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholderId)
          .error(errorId)
          .transform(new Transformation[] {new GifDrawableTransformation(
              new RoundImageAndStrokeTransformation(context, roundOffset,strokeColor), Glide.get(context).getBitmapPool())})
          .into(view);
    } else {
      Glide.with(context).load(imageUrl).asBitmap().placeholder(placeholderId).error(errorId)
          .transform(new Transformation[] {
                  new RoundImageAndStrokeTransformation(context, roundOffset, strokeColor)
              }).into(view);
    }
    }

  /**
   * Same chain as loadRoundImage, but passes CornerType.TOP in place of ALL.
   */
  public static void loadTopRoundImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      Glide.with(context).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholderId)
          .error(errorId).transform(new Transformation[] {new GifDrawableTransformation(
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.TOP),
              Glide.get(context).getBitmapPool())})
          .into(view);
    } else {
      Glide.with(context).load(imageUrl).asBitmap().placeholder(placeholderId).error(errorId).transform(new BitmapTransformation[] {
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.TOP)
          }).into(view);
    }
  }

  /**
   * Mirror of loadTopRoundImage that passes CornerType.BOTTOM.
   */
  public static void loadBottomRoundImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      Glide.with(context).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholderId)
          .error(errorId).transform(new Transformation[] {new GifDrawableTransformation(
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.BOTTOM),
              Glide.get(context).getBitmapPool())})
          .into(view);
    } else {
      Glide.with(context).load(imageUrl).asBitmap().placeholder(placeholderId).error(errorId).transform(new BitmapTransformation[] {
              new RoundImageTransformation(context, roundOffset, 0,
                  RoundImageTransformation.CornerType.BOTTOM)
          }).into(view);
    }
  }

  /**
   * This differs from loadImageWithoutScaleType only by the extra centerCrop() call before the
   * target view.
   */
  public static void loadImage(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl) {
    // centerCrop() scales the image to fill the view and trims the overflow on the longer axis,
    // whatever scaleType the view has.
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      Glide.with(context).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholderId)
          .error(errorId).centerCrop().into(view);
    } else {
      Glide.with(context).load(imageUrl).asBitmap().placeholder(placeholderId).error(errorId).centerCrop().into(view);
    }
  }

  /**
   * With no transform set, Glide falls back to the ImageView's own scaleType to decide how the
   * image fits.
   */
  public static void loadImageWithoutScaleType(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      Glide.with(context).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholderId)
          .error(errorId).into(view);
    } else {
      Glide.with(context).load(imageUrl).asBitmap().placeholder(placeholderId).error(errorId).into(view);
    }
  }

  /**
   * The GIF branch is the same as in loadRoundImage; only the non-GIF branch differs.
   */
  public static void loadRoundImageOther(ImageView view, @DrawableRes int placeholderId,
      @DrawableRes int errorId, String imageUrl, int roundOffset) {
    Context context = view.getContext().getApplicationContext();
    boolean isGif = Utils.endsWithGif(imageUrl);
    if (isGif) {
      Glide.with(context).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholderId)
          .error(errorId)
          .transform(new Transformation[] {new GifDrawableTransformation(
              new RoundImageTransformation(context, roundOffset, 0, RoundImageTransformation.CornerType.ALL), Glide.get(context).getBitmapPool())})
          .into(view);
    } else {
      // The non-GIF branch calls neither asBitmap() nor asGif(). It uses GlideRoundTransform, whose radius is
      // dp scaled by density.
      Glide.with(context).load(imageUrl).placeholder(placeholderId).error(errorId).transform(new BitmapTransformation[] {
              new GlideRoundTransform(context, roundOffset)
          }).into(view);
    }
  }
}
