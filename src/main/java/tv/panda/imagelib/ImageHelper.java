/*
 * Static Glide helpers that load an image URL into a view, following the same chain as the loader
 * class but taking separate placeholder and error drawables. Most overloads are thin aliases that
 * forward to loadPlainImage or loadActivityPlainImage with useCircle fixed to false or true;
 * displayAvatar and loadCircleImage produce circular images. loadContextImage differs from the
 * others: it keeps the source download in the disk cache, sets no error drawable, and still runs
 * the request when no view is given.
 */
package tv.panda.imagelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image加载类
 */

public class ImageHelper {

	public static void loadPlainImage(ImageView imageView,
			@DrawableRes int defResId, @DrawableRes int erroResId,
			String imgurl, boolean useCircle) {
		// The application context ties the request to the application's lifetime rather than to
		// the view's activity.
		final Context context = imageView.getContext().getApplicationContext();
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(context)
				.load(imgurl)
				.asBitmap()
				.placeholder(defResId)
				.error(erroResId).centerCrop();
		// transform replaces the centerCrop set above, so a circular image skips that crop step.
		if (useCircle) {
			builder.transform(new CircleTransformation(context));
		}
		builder.into(imageView);
	}

	public static void loadActivityImage(Activity activity,
			ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl, boolean useCircle) {
		// Exceptions from building the request, for example with an unusable activity, are printed
		// and swallowed.
		try {
			BitmapRequestBuilder<String, Bitmap> builder = Glide
					.with(activity)
					.load(imgurl)
					.asBitmap().placeholder(defResId).error(erroResId)
					.centerCrop();
			if (useCircle) {
				builder.transform(new CircleTransformation(activity));
			}
			builder.into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadActivityPlainImage(Activity activity,
			ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		try {
			// No asBitmap here, so Glide may decode an animated image and play it.
			Glide.with(activity).load(imgurl).placeholder(defResId)
					.error(erroResId).centerCrop().into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadImage(ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		// Forwards with useCircle fixed to false, exactly as the four-argument loadPlainImage and
		// displayImage overloads do.
		loadPlainImage(imageView, defResId, erroResId, imgurl, false);
	}

	public static void loadPlainImage(ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		loadPlainImage(imageView, defResId, erroResId, imgurl, false);
	}

	public static void loadImage(ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl, boolean useCircle) {
		loadPlainImage(imageView, defResId, erroResId, imgurl, useCircle);
	}

	/**
	 * Forwards to the activity-bound load without asBitmap, so an animated image may play.
	 */
	public static void loadImage(Activity activity, ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		loadActivityPlainImage(activity, imageView, defResId, erroResId, imgurl);
	}

	public static void displayImage(ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl, boolean useCircle) {
		loadPlainImage(imageView, defResId, erroResId, imgurl, useCircle);
	}

	public static void displayImage(ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		loadPlainImage(imageView, defResId, erroResId, imgurl, false);
	}

	public static void displayAvatar(ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		// Avatars always use the circle transformation; loadCircleImage below is the same call.
		loadPlainImage(imageView, defResId, erroResId, imgurl, true);
	}

	public static void loadCircleImage(ImageView imageView,
			@DrawableRes int defResId, @DrawableRes int erroResId, String imgurl) {
		loadPlainImage(imageView, defResId, erroResId, imgurl, true);
	}

	public static void loadContextImage(Context context, ImageView imageView,
			@DrawableRes int defResId, String imgurl, boolean useCircle) {
		// context must be non-null because its application context is read right away.
		final Context newContext = context.getApplicationContext();
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(newContext)
				.load(imgurl)
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.placeholder(defResId).centerCrop();
		if (useCircle) {
			builder.transform(new CircleTransformation(newContext));
		}
		// With a null view the request still runs, so its data lands in Glide's caches, but the
		// bitmap itself is discarded.
		if (imageView != null) {
			builder.into(imageView);
		}

		else {
			builder.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap,
						GlideAnimation<? super Bitmap> anim) {
					// No view to show it in; the result is ignored.
				}
			});
		}
	}
}
