package tv.panda.imagelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.a_2;
import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.f.b.h;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.bitmap.e;

import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

/**
 * Every view-based load uses defResId as both the placeholder and the error drawable.
 */
public class GlideImageLoader implements ImageService {

	private Context context;

	public GlideImageLoader(Context context) {
		this.context = context;
	}

	@Override
	public void loadImage(ImageView imageView, @DrawableRes int defResId,
			String imgUrl, boolean useCircle) {
		// The application context keeps the Activity out of the CircleTransformation.
		final Context context = imageView.getContext().getApplicationContext();
		a_2<String, Bitmap> builder = i
				.c(context)
				.a(imgUrl)
				.j()
				.a(defResId)
				.b(defResId).a();
		if (useCircle) {
			builder.a(new CircleTransformation(context));
		}
		builder.a(imageView);
	}

	@Override
	public void loadRoundedImage(ImageView imageView,
			@DrawableRes int defResId, String imgUrl, int cornerRadius) {
		final Context context = imageView.getContext().getApplicationContext();
		a_2<String, Bitmap> builder = i
				.c(context)
				.a(imgUrl)
				.j()
				.a(defResId).b(defResId);
		// A cornerRadius of zero or less loads the image with no rounding at all.
		if (cornerRadius > 0) {
			builder.a(new e(context), 
					new RoundedTransformation(context, cornerRadius, 0));
		}
		builder.a(imageView);
	}
	
	@Override
	public void loadRoundedImage(Context context, ImageView imageView,
			@DrawableRes int defResId, String imgUrl, int cornerRadius, CornerType cornerType) {
		// The caller's context goes straight to the RoundedTransformation, unlike the methods that
		// switch to the application context.
		a_2<String, Bitmap> builder = i
				.c(context)
				.a(imgUrl)
				.j()
				.a(defResId).b(defResId);
		if (cornerRadius > 0) {
			builder.a(new e(context), 
					new RoundedTransformation(context, cornerRadius, 0, cornerType));
		}
		builder.a(imageView);
	}

	@Override
	public void loadBitmap(Context context, String imgUrl, int cornerRadius, CornerType cornerType, final ImageLoadCallback listener) {
		a_2 builder = i
				.c(context)
				.a(imgUrl)
				.j();
		if (cornerRadius > 0) {
			builder.a(new e(context), 
					new RoundedTransformation(context, cornerRadius, 0, cornerType));
		}
		
		builder.a(new h<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource,
					c_2<? super Bitmap> glideAnimation) {
				if (listener != null) {
					listener.onSuccess(resource);
				}
			}
			
			@Override
			public void onLoadFailed(Exception e,
					Drawable errorDrawable) {
				// The base handling runs before the listener is told about the failure.
				super.onLoadFailed(e, errorDrawable);
				if (listener != null) {
					listener.onFailure(e);
				}
			}
		});
	}
	
	@Override
	public void loadBitmap(Context context, String imgUrl, boolean useCircle, final ImageLoadCallback listener) {
		a_2<String, Bitmap> builder = i
				.c(context)
				.a(imgUrl)
				.j();
		if (useCircle) {
			builder.a(new CircleTransformation(context));
		}
		builder.a(new h<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource,
					c_2<? super Bitmap> glideAnimation) {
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
		final Context context = imageView.getContext().getApplicationContext();
		a_2<String, Bitmap> builder = i
				.c(context)
				.a(imgUrl)
				.j()
				.a(defResId)
				.b(defResId)
				.b();
		if (useCircle) {
			builder.a(new CircleTransformation(context));
		}
		builder.a(imageView);
	}

	@Override
	public void loadImage(Fragment fragment, ImageView imageView,
			@DrawableRes int defResId, String imgurl, boolean useCircle) {
		// A fragment that is not added gets nothing loaded and its view is left as it is. Its
		// getContext and getActivity can return null at that point.
		if (fragment.isAdded()) {
			try {
				a_2<String, Bitmap> builder = i
						.a(fragment)
						.a(imgurl)
						.j().a(defResId).b(defResId)
						.a();
				if (useCircle) {
					builder.a(new CircleTransformation(fragment.getContext()));
				}
				builder.a(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The same isAdded guard keeps a null getActivity out of the transformations.
	 */
	@Override
	public void loadRoundedImage(Fragment fragment, ImageView imageView,
			@DrawableRes int defResId, String imgurl, int cornerRadius, CornerType cornerType) {
		if (fragment.isAdded()) {
			try {
				a_2<String, Bitmap> builder = i
						.a(fragment)
						.a(imgurl)
						.j().a(defResId).b(defResId);
				if (cornerRadius > 0) {
					builder.a(new e(fragment.getActivity()), 
							new RoundedTransformation(fragment.getActivity(), cornerRadius, 0, cornerType));
				}
				builder.a(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void loadImage(Activity activity, ImageView imageView,
			@DrawableRes int defResId, String imgurl, boolean useCircle) {
		try {
			a_2<String, Bitmap> builder = i
					.a(activity)
					.a(imgurl)
					.j().a(defResId).b(defResId)
					.a();
			if (useCircle) {
				builder.a(new CircleTransformation(activity));
			}
			builder.a(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadImage(Activity activity, ImageView imageView,
			@DrawableRes int defResId, String imgurl) {
		try {
			i.a(activity).a(imgurl).a(defResId)
					.b(defResId).a().a(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadSizedImage(Activity activity, ImageView imageView,
			@DrawableRes int defResId, @DrawableRes int erroResId,
			String imgurl, int width, int height) {
		// Unlike the other loaders here, this one has a separate erroResId that is used on
		// failure.
		try {
			i.a(activity).a(imgurl).j().a(defResId)
					.b(erroResId).a().a(width, height)
					.a(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void loadSizedImage(Fragment fragment, ImageView imageView,
			@DrawableRes int defResId, String imgurl, int width, int height, boolean useCircle) {
		// If the fragment is not added, nothing happens and the view is not touched.
		if (fragment.isAdded()) {
			try {
				a_2<String, Bitmap> builder = i.a(fragment).a(imgurl).j().a(defResId)
						.b(defResId).a().a(width, height);
				if (useCircle) {
					builder.a(new CircleTransformation(fragment.getContext()));
				}
				builder.a(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearCache(Context context) {
		i.b(context).i();
	}

}
