/*
 * Image loading contract. An implementation supplies init, clearCache and the loadImage,
 * loadRoundedImage, loadBitmap, loadFitCenterImage and loadSizedImage overloads. Every other
 * method is a default that forwards to one of them with its arguments in the same order. The
 * display and load overloads differ only by parameter types: a trailing boolean picks the
 * circle-or-plain load and a trailing int picks a rounded one. Bitmap loads report through
 * ImageLoadCallback, not through a return value.
 */
package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import tv.panda.videoliveplatform.model.CornerType;

public interface ImageService extends ImageLoader, tv.panda.videoliveplatform.service.ImageLoader,
        tv.panda.videoliveplatform.image.ImageLoader {
    void init(Context context);

    default void display(Context context, ImageView view, @DrawableRes int placeHolder, String url, int radius, CornerType cornerType) {
        // This Context-first form goes to the six-argument Context loadRoundedImage.
        loadRoundedImage(context, view, placeHolder, url, radius, cornerType);
    }

    default void display(ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle) {
        // A boolean last argument picks loadImage. An int radius in the same place picks the
        // rounded overload just below.
        loadImage(view, placeHolder, url, isCircle);
    }

    default void display(ImageView view, @DrawableRes int placeHolder, String url, int radius) {
        loadRoundedImage(view, placeHolder, url, radius);
    }

    default void display(Fragment fragment, ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle) {
        // The Fragment form with a circle flag goes to the Fragment loadImage.
        loadImage(fragment, view, placeHolder, url, isCircle);
    }

    default void display(Fragment fragment, ImageView view, @DrawableRes int placeHolder, String url, int radius, CornerType cornerType) {
        loadRoundedImage(fragment, view, placeHolder, url, radius, cornerType);
    }

    default void displayCached(ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle) {
        // Forwards to loadFitCenterImage and keeps the circle flag.
        loadFitCenterImage(view, placeHolder, url, isCircle);
    }

    default void load(Context context, String url, int cacheTime, CornerType cornerType, final ImageLoadCallback callback) {
        // cacheTime is passed in loadBitmap's cornerRadius position, so this number sets the
        // corner radius there.
        loadBitmap(context, url, cacheTime, cornerType, callback);
    }

    default void load(Context context, String url, boolean isCircle, final ImageLoadCallback callback) {
        // The boolean form loads a circle or plain bitmap. Both load forms deliver the result
        // through the callback.
        loadBitmap(context, url, isCircle, callback);
    }

    default void display(Activity activity, ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle) {
        loadImage(activity, view, placeHolder, url, isCircle);
    }

    default void display(Fragment fragment, ImageView view, @DrawableRes int placeHolder, String url, int width, int height, boolean isCircle) {
        // The sized loads differ by host: this Fragment form takes a circle flag, and the Activity
        // form below takes an error resource instead.
        loadSizedImage(fragment, view, placeHolder, url, width, height, isCircle);
    }

    default void display(Activity activity, ImageView view, @DrawableRes int placeHolder, @DrawableRes int error, String url, int width, int height) {
        loadSizedImage(activity, view, placeHolder, error, url, width, height);
    }

    default void display(Activity activity, ImageView view, @DrawableRes int placeHolder, String url) {
        // Without a circle flag this reaches the four-argument Activity loadImage.
        loadImage(activity, view, placeHolder, url);
    }

    // What GlideImageLoader implements.

    @Override
    void loadImage(ImageView imageView, @DrawableRes int defResId, String imgUrl, boolean useCircle);

    void loadRoundedImage(ImageView imageView, @DrawableRes int defResId, String imgUrl, int cornerRadius);

    /**
     * This is the only rounded load that takes a plain Context together with a corner type.
     */
    void loadRoundedImage(Context context, ImageView imageView, @DrawableRes int defResId, String imgUrl, int cornerRadius, CornerType cornerType);

    void loadBitmap(Context context, String imgUrl, int cornerRadius, CornerType cornerType, ImageLoadCallback listener);

    void loadBitmap(Context context, String imgUrl, boolean useCircle, ImageLoadCallback listener);

    void loadFitCenterImage(ImageView imageView, @DrawableRes int defResId, String imgUrl, boolean useCircle);

    void loadImage(Fragment fragment, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle);

    void loadRoundedImage(Fragment fragment, ImageView imageView, @DrawableRes int defResId, String imgurl, int cornerRadius, CornerType cornerType);

    void loadImage(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle);

    void loadImage(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl);

    void loadSizedImage(Activity activity, ImageView imageView, @DrawableRes int defResId, @DrawableRes int erroResId, String imgurl, int width, int height);

    void loadSizedImage(Fragment fragment, ImageView imageView, @DrawableRes int defResId, String imgurl, int width, int height, boolean useCircle);

    /**
     * clearCache has no default and must be implemented.
     */
    void clearCache(Context context);

    // The same calls under the names the callers use.

    default void loadAvatar(ImageView imageView, @DrawableRes int defResId, String imgUrl, boolean useCircle) {
        // loadAvatar, and displayImage with a bare ImageView, are the same call as display(view,
        // placeHolder, url, isCircle).
        loadImage(imageView, defResId, imgUrl, useCircle);
    }

    default void loadImageForActivity(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        // The five Activity aliases from here on all reach loadImage(activity, ...) with the
        // circle flag.
        loadImage(activity, imageView, defResId, imgurl, useCircle);
    }

    default void loadImageInActivity(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        loadImage(activity, imageView, defResId, imgurl, useCircle);
    }

    default void loadImageWithOption(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        loadImage(activity, imageView, defResId, imgurl, useCircle);
    }

    default void loadImageWithActivity(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        loadImage(activity, imageView, defResId, imgurl, useCircle);
    }

    default void loadActivityImage(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        loadImage(activity, imageView, defResId, imgurl, useCircle);
    }

    default void loadImageWithFragment(Fragment fragment, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        // The three Fragment aliases all reach loadImage(fragment, ...) with the circle flag.
        loadImage(fragment, imageView, defResId, imgurl, useCircle);
    }

    default void loadFragmentImage(Fragment fragment, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        loadImage(fragment, imageView, defResId, imgurl, useCircle);
    }

    default void loadImageInFragment(Fragment fragment, ImageView imageView, @DrawableRes int defResId, String imgurl, boolean useCircle) {
        loadImage(fragment, imageView, defResId, imgurl, useCircle);
    }

    default void loadCornerImage(Context context, ImageView imageView, @DrawableRes int defResId, String imgUrl, int cornerRadius, CornerType cornerType) {
        // loadCornerImage and the Context loadRoundImage are identical. The Fragment
        // loadRoundImage is told apart only by its first parameter type.
        loadRoundedImage(context, imageView, defResId, imgUrl, cornerRadius, cornerType);
    }

    default void loadRoundImage(Context context, ImageView imageView, @DrawableRes int defResId, String imgUrl, int cornerRadius, CornerType cornerType) {
        loadRoundedImage(context, imageView, defResId, imgUrl, cornerRadius, cornerType);
    }

    default void loadRoundImage(Fragment fragment, ImageView imageView, @DrawableRes int defResId, String imgurl, int cornerRadius, CornerType cornerType) {
        loadRoundedImage(fragment, imageView, defResId, imgurl, cornerRadius, cornerType);
    }

    default void displayImage(ImageView imageView, @DrawableRes int defResId, String imgUrl, boolean useCircle) {
        loadImage(imageView, defResId, imgUrl, useCircle);
    }

    default void displayImage(Activity activity, ImageView imageView, @DrawableRes int defResId, String imgurl) {
        // displayImage is overloaded: an ImageView first picks the plain load, and an Activity
        // first picks the four-argument Activity load.
        loadImage(activity, imageView, defResId, imgurl);
    }

    default void loadRoundBitmap(Context context, String imgUrl, int cornerRadius, CornerType cornerType, ImageLoadCallback listener) {
        // Same call as load with a corner radius and a corner type.
        loadBitmap(context, imgUrl, cornerRadius, cornerType, listener);
    }

    default void downloadBitmap(Context context, String imgUrl, boolean useCircle, ImageLoadCallback listener) {
        // downloadBitmap and preloadImage share one body.
        loadBitmap(context, imgUrl, useCircle, listener);
    }

    /**
     * Fetches the image into Glide's cache; listener may be null.
     */
    default void preloadImage(Context context, String imgUrl, boolean useCircle, ImageLoadCallback listener) {
        loadBitmap(context, imgUrl, useCircle, listener);
    }

    /**
     * The outcome arrives as a Bitmap on success or as the Exception on failure. Each call has
     * several names (the callers' own); the loader calls onSuccess / onFailure, which hand on to
     * the next name, so a callback implements any one of them.
     */
    public interface ImageLoadCallback {
        /**
         * Overriding onSuccess itself replaces this hand-off, so onLoadSuccess and onLoaded are
         * then not called.
         */
        default void onSuccess(Bitmap bitmap) {
            onLoadSuccess(bitmap);
        }

        default void onFailure(Exception e) {
            onLoadFailed(e);
        }

        default void onLoadSuccess(Bitmap bitmap) {
            // A callback that overrides none of the success names ends in the empty onLoaded, so
            // the bitmap is dropped.
            onLoaded(bitmap);
        }

        default void onLoaded(Bitmap bitmap) {
        }

        /**
         * onLoadFailed ends the failure chain and does nothing unless it is overridden.
         */
        default void onLoadFailed(Exception e) {
        }
    }
}
