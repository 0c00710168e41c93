package tv.panda.imagelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.a_2;
import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.f.b.h;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image加载类
 */

public class ImageHelper {

	/**
	 * Uses the application context, so neither the request nor the CircleTransformation keeps a
	 * reference to the view's Activity.
	 */
	public static void loadPlainImage(ImageView imageView,
			@DrawableRes int defResId, @DrawableRes int erroResId,
			String imgurl, boolean useCircle) {
		final Context context = imageView.getContext().getApplicationContext();
		a_2<String, Bitmap> builder = i
				.c(context)
				.a(imgurl)
				.j()
				.a(defResId)
				.b(erroResId).a();
		if (useCircle) {
			builder.a(new CircleTransformation(context));
		}
		builder.a(imageView);
	}

	public static void loadActivityImage(Activity activity,
			ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl, boolean useCircle) {
		// Any exception is printed and swallowed. The view then keeps whatever it already showed.
		try {
			a_2<String, Bitmap> builder = i
					.a(activity)
					.a(imgurl)
					.j().a(defResId).b(erroResId)
					.a();
			if (useCircle) {
				builder.a(new CircleTransformation(activity));
			}
			builder.a(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadActivityPlainImage(Activity activity,
			ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		try {
			i.a(activity).a(imgurl).a(defResId)
					.b(erroResId).a().a(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadImage(ImageView imageView, @DrawableRes int defResId,
			@DrawableRes int erroResId, String imgurl) {
		loadPlainImage(imageView, defResId, erroResId, imgurl, false);
	}

	public static void loadCircleImage(ImageView imageView,
			@DrawableRes int defResId, @DrawableRes int erroResId, String imgurl) {
		loadPlainImage(imageView, defResId, erroResId, imgurl, true);
	}

	/**
	 * Only a placeholder is set here, with no separate error drawable. A null imageView is
	 * allowed.
	 */
	public static void loadContextImage(Context context, ImageView imageView,
			@DrawableRes int defResId, String imgurl, boolean useCircle) {
		final Context newContext = context.getApplicationContext();
		a_2<String, Bitmap> builder = i
				.c(newContext)
				.a(imgurl)
				.j()
				.a(DiskCacheStrategy.SOURCE)
				.a(defResId).a();
		if (useCircle) {
			builder.a(new CircleTransformation(newContext));
		}
		// With no view, the load still runs into a target that drops the bitmap. Because SOURCE
		// disk caching is set, this still fills the disk cache.
		if (imageView != null) {
			builder.a(imageView);
		}

		else {
			builder.a(new h<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap,
						c_2<? super Bitmap> anim) {
					// No view to show it in; the result is ignored.
				}
			});
		}
	}
}
