/*
 * Implements ImageService on top of Glide 3 bitmap requests. Every load method follows the same
 * chain: choose what Glide.with is bound to (the view's application context, a given context, a
 * fragment or an activity), load the URL, set placeholder and error drawables, add a scale and an
 * optional circle or rounded-corner transformation, then send the result into an ImageView or into
 * a SimpleTarget that forwards it to a callback. The fragment and activity overloads catch and
 * print any exception raised while the request is built, so a failed call leaves the view
 * unchanged.
 */
package tv.panda.imagelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class GlideImageLoader implements ImageService {

	private Context context;

	public GlideImageLoader(Context context) {
		this.context = context;
	}

	/** Glide sets itself up on first use; only the context is kept. */
	@Override
	public void init(Context context) {
		this.context = context;
	}

	@Override
	public void loadImage(ImageView imageView, @DrawableRes int defResId,
			String imgUrl, boolean useCircle) {
		// The application context binds the request to the application's lifetime, so it is not
		// paused or cancelled with the view's activity.
		final Context context = imageView.getContext().getApplicationContext();
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(context)
				.load(imgUrl)
				.asBitmap()
				.placeholder(defResId)
				.error(defResId).centerCrop();
		// In Glide 3, transform replaces any earlier transformation, so with useCircle the circle
		// replaces the centerCrop set above rather than running after it.
		if (useCircle) {
			builder.transform(new CircleTransformation(context));
		}
		builder.into(imageView);
	}

	@Override
	public void loadRoundedImage(ImageView imageView,
			@DrawableRes int defResId, String imgUrl, int cornerRadius) {
		final Context context = imageView.getContext().getApplicationContext();
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(context)
				.load(imgUrl)
				.asBitmap()
				.placeholder(defResId).error(defResId);
		// CenterCrop is passed together with the rounding because transform replaces earlier
		// transformations; the crop runs first, so corners are cut on the already cropped bitmap.
		// With a radius of 0 or less, no transformation is set at all.
		if (cornerRadius > 0) {
			builder.transform(new CenterCrop(context), 
					new RoundedTransformation(context, cornerRadius, 0));
		}
		builder.into(imageView);
	}
	
	/**
	 * Same as the overload above, but uses the caller's context and rounds only the corners named
	 * by cornerType.
	 */
	@Override
	public void loadRoundedImage(Context context, ImageView imageView,
			@DrawableRes int defResId, String imgUrl, int cornerRadius, CornerType cornerType) {
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(context)
				.load(imgUrl)
				.asBitmap()
				.placeholder(defResId).error(defResId);
		if (cornerRadius > 0) {
			builder.transform(new CenterCrop(context), 
					new RoundedTransformation(context, cornerRadius, 0, cornerType));
		}
		builder.into(imageView);
	}

	@Override
	public void loadBitmap(Context context, String imgUrl, int cornerRadius, CornerType cornerType, final ImageLoadCallback listener) {
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(context)
				.load(imgUrl)
				.asBitmap();
		if (cornerRadius > 0) {
			builder.transform(new CenterCrop(context), 
					new RoundedTransformation(context, cornerRadius, 0, cornerType));
		}
		
		builder.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource,
					GlideAnimation<? super Bitmap> glideAnimation) {
				if (listener != null) {
					listener.onSuccess(resource);
				}
			}
			
			@Override
			public void onLoadFailed(Exception e,
					Drawable errorDrawable) {
				// The base class handles the failure first; the exception Glide passes in is then
				// forwarded unchanged to the listener.
				super.onLoadFailed(e, errorDrawable);
				if (listener != null) {
					listener.onFailure(e);
				}
			}
		});
	}
	
	@Override
	public void loadBitmap(Context context, String imgUrl, boolean useCircle, final ImageLoadCallback listener) {
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(context)
				.load(imgUrl)
				.asBitmap();
		if (useCircle) {
			builder.transform(new CircleTransformation(context));
		}
		builder.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource,
					GlideAnimation<? super Bitmap> glideAnimation) {
				if (listener != null) {
					listener.onSuccess(resource);
				}
			}
			
			@Override
			public void onLoadFailed(Exception e,
					Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				if (listener != null) {
					listener.onFailure(e);
				}
			}
		});
	}

	@Override
	public void loadFitCenterImage(ImageView imageView, @DrawableRes int defResId,
			String imgUrl, boolean useCircle) {
		// fitCenter keeps the whole image inside the view's bounds, but with useCircle the circle
		// transformation replaces it.
		final Context context = imageView.getContext().getApplicationContext();
		BitmapRequestBuilder<String, Bitmap> builder = Glide
				.with(context)
				.load(imgUrl)
				.asBitmap()
				.placeholder(defResId)
				.error(defResId)
				.fitCenter();
		if (useCircle) {
			builder.transform(new CircleTransformation(context));
		}
		builder.into(imageView);
	}

	@Override
	public void loadImage(Fragment fragment, ImageView imageView,
			@DrawableRes int defResId, String imgurl, boolean useCircle) {
		// The request starts only while the fragment is attached; otherwise the call does nothing
		// and the view keeps its current image.
		if (fragment.isAdded()) {
			try {
				BitmapRequestBuilder<String, Bitmap> builder = Glide
						.with(fragment)
						.load(imgurl)
						.asBitmap().placeholder(defResId).error(defResId)
						.centerCrop();
				if (useCircle) {
					builder.transform(new CircleTransformation(fragment.getContext()));
				}
				builder.into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void loadRoundedImage(Fragment fragment, ImageView imageView,
			@DrawableRes int defResId, String imgurl, int cornerRadius, CornerType cornerType) {
		if (fragment.isAdded()) {
			try {
				BitmapRequestBuilder<String, Bitmap> builder = Glide
						.with(fragment)
						.load(imgurl)
						.asBitmap().placeholder(defResId).error(defResId);
				if (cornerRadius > 0) {
					// getActivity is non-null here because isAdded was checked above; it only
					// supplies the context for the bitmap pool.
					builder.transform(new CenterCrop(fragment.getActivity()), 
							new RoundedTransformation(fragment.getActivity(), cornerRadius, 0, cornerType));
				}
				builder.into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void loadImage(Activity activity, ImageView imageView,
			@DrawableRes int defResId, String imgurl, boolean useCircle) {
		// Any exception thrown while building or starting the request is printed and dropped.
		try {
			BitmapRequestBuilder<String, Bitmap> builder = Glide
					.with(activity)
					.load(imgurl)
					.asBitmap().placeholder(defResId).error(defResId)
					.centerCrop();
			if (useCircle) {
				builder.transform(new CircleTransformation(activity));
			}
			builder.into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadImage(Activity activity, ImageView imageView,
			@DrawableRes int defResId, String imgurl) {
		try {
			// Without asBitmap the request can decode animated images as drawables; this overload
			// also never adds a circle transformation.
			Glide.with(activity).load(imgurl).placeholder(defResId)
					.error(defResId).centerCrop().into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadSizedImage(Activity activity, ImageView imageView,
			@DrawableRes int defResId, @DrawableRes int erroResId,
			String imgurl, int width, int height) {
		try {
			// override fixes the decoded size to width by height instead of the view's size, and
			// this overload takes a separate error drawable.
			Glide.with(activity).load(imgurl).asBitmap().placeholder(defResId)
					.error(erroResId).centerCrop().override(width, height)
					.into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void loadSizedImage(Fragment fragment, ImageView imageView,
			@DrawableRes int defResId, String imgurl, int width, int height, boolean useCircle) {
		if (fragment.isAdded()) {
			try {
				// With useCircle, the circle transformation replaces centerCrop, while override
				// still sets the decode size.
				BitmapRequestBuilder<String, Bitmap> builder = Glide.with(fragment).load(imgurl).asBitmap().placeholder(defResId)
						.error(defResId).centerCrop().override(width, height);
				if (useCircle) {
					builder.transform(new CircleTransformation(fragment.getContext()));
				}
				builder.into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearCache(Context context) {
		// Clears only Glide's memory cache, not its disk cache; Glide requires this call on the
		// main thread.
		Glide.get(context).clearMemory();
	}

}
