package cn.com.norvarex.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads the SDK's images through Glide. A host app may put its own subclass in
 * LibraryRegistry.setImageLoaderClass; it is built with the view's context.
 */
public class ImageLoader {

    protected final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Loads the image into the view (animated when it is a GIF) and tells the adapter how it
     * ended.
     */
    public <V extends ImageView & ImageViewLib> void load(final V view, final String url, int placeholderId,
                                                          Drawable placeholder, final HighEnergyAdapter adapter) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
        if (placeholderId != 0) {
            builder = builder.placeholder(placeholderId).error(placeholderId);
        } else if (placeholder != null) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        final java.lang.ref.WeakReference<V> ref = new java.lang.ref.WeakReference<>(view);
        builder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (adapter != null) {
                    adapter.loadFailure(ref, url, e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (adapter != null) {
                    adapter.loadSuccess(ref, url, new ImageBitmap(resource));
                }
                return false;
            }
        }).into(view);
    }

    /**
     * Loads the image at its own size. Blocks, so it is called off the main thread.
     */
    public Bitmap loadBitmap(ImageRequest request) throws Exception {
        return Glide.with(context).load(request.getUrl()).asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }
}
