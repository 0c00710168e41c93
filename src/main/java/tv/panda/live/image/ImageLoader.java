package tv.panda.live.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Loads images into Fresco views and fetches bitmaps.
 * <p>
 * The view methods take the target size either as int (a dimension resource id, or pixels) or as
 * float (dp); the size only bounds the decoded image. The source is a URL or local path (String),
 * a file name in the assets (String without a scheme or '/'), a drawable resource id (int), a Uri
 * or a File. Each method name is one the screens use; all of them show the source the same way.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void display(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void displayImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void displayImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void displayImageRes(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void displayImageRes(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void displayLocalImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void displayLocalImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void displayRes(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void displayRes(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void displayResource(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void displayResource(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void displayWithDimens(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void displayWithDimens(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void load(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void load(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadAsset(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadAsset(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadAvatar(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadAvatar(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadAvatarImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadAvatarImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadDrawable(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadDrawable(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadIcon(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadIcon(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadImageResource(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadImageResource(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadIndexImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadIndexImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadLocal(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadLocal(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadLocalImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadLocalImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadRes(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadRes(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadResImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadResImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadResWithDimenRes(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadResWithDimenRes(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadResource(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadResource(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadResourceWithSize(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadResourceWithSize(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadSized(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadSized(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadUrl(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadUrl(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadUrlImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadUrlImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadUrlWithDimenRes(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void loadUrlWithDimenRes(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void showHeadImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void showHeadImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void showImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void showImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void updateHeadImage(SimpleDraweeView view, int width, int height, Object source) {
        show(view, pixels(view, width), pixels(view, height), source);
    }

    public void updateHeadImage(SimpleDraweeView view, float widthDp, float heightDp, Object source) {
        show(view, dp(view, widthDp), dp(view, heightDp), source);
    }

    public void loadUrl(String url, ImageLoadCallback<Bitmap> callback) {
        loadBitmap(url, 0, 0, callback);
    }

    public void loadUri(Uri uri, ImageLoadCallback<Bitmap> callback) {
        loadBitmap(uri, 0, 0, callback);
    }

    public void loadFile(File file, ImageLoadCallback<Bitmap> callback) {
        loadBitmap(file, 0, 0, callback);
    }

    public void loadResource(int resId, ImageLoadCallback<Bitmap> callback) {
        loadBitmap(resId, 0, 0, callback);
    }

    public void loadResourceBitmap(int resId, ImageLoadCallback<Bitmap> callback) {
        loadBitmap(resId, 0, 0, callback);
    }

    /**
     * Fetches the decoded bitmap, at most width x height pixels when both are positive. The
     * callback runs on the main thread; the bitmap stays valid only during onSuccess.
     */
    public void loadBitmap(Object source, int width, int height, final ImageLoadCallback<Bitmap> callback) {
        final Uri uri = toUri(source);
        if (uri == null) {
            if (callback != null) {
                callback.onFailure(null, new IllegalArgumentException("no image source"));
            }
            return;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request(uri, width, height), null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (callback != null) {
                    callback.onSuccess(uri, bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (callback != null) {
                    callback.onFailure(uri, source.getFailureCause());
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> source) {
                if (callback != null) {
                    callback.onCancel(uri);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void show(SimpleDraweeView view, int width, int height, Object source) {
        if (view == null) {
            return;
        }
        Uri uri = toUri(source);
        if (uri == null) {
            view.setController(null);
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request(uri, width, height))
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

    private static ImageRequest request(Uri uri, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    private static Uri toUri(Object source) {
        if (source instanceof Uri) {
            return (Uri) source;
        }
        if (source instanceof File) {
            return Uri.fromFile((File) source);
        }
        if (source instanceof Integer) {
            int resId = (Integer) source;
            return resId == 0 ? null : new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
        }
        if (source instanceof String && !TextUtils.isEmpty((String) source)) {
            String text = (String) source;
            if (text.startsWith("/")) {
                return Uri.fromFile(new File(text));
            }
            if (!text.contains(":")) {
                return Uri.parse("asset:///" + text);
            }
            return Uri.parse(text);
        }
        return null;
    }

    /**
     * A dimension resource id gives its size; any other value is taken as pixels.
     */
    private static int pixels(SimpleDraweeView view, int value) {
        if (view == null) {
            return 0;
        }
        if ((value >>> 24) != 0) {
            try {
                return view.getResources().getDimensionPixelSize(value);
            } catch (Exception e) {
                return 0;
            }
        }
        return value;
    }

    private static int dp(SimpleDraweeView view, float dp) {
        if (view == null || dp <= 0 || dp > 10000) {
            return 0;
        }
        Context context = view.getContext();
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
