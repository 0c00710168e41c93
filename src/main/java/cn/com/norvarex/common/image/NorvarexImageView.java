package cn.com.norvarex.common.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.norvarex.LibraryRegistry;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.ReflectUtils;

import java.lang.ref.WeakReference;

/**
 * The SDK's image view: loads urls through the registered {@link ImageLoader} (Glide by default),
 * reports failed loads, and can clip its corners.
 */
public class NorvarexImageView extends ImageView implements ImageViewLib {

    protected ImageLoader mImageLoader;
    private Report mReport;
    private float mCornerRadius;
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();

    public NorvarexImageView(Context context) {
        this(context, null);
    }

    public NorvarexImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NorvarexImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Class<? extends ImageLoader> loaderClass = LibraryRegistry.getImageLoaderClass();
        if (loaderClass != null) {
            mImageLoader = (ImageLoader) ReflectUtils.createInstance(loaderClass.getName(),
                    new Class[]{Context.class}, new Object[]{context});
        }
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(context);
        }
    }

    public void setReport(Report report) {
        mReport = report;
    }

    protected void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void loadImage(String url) {
        load(url, 0, null, 0, null);
    }

    public void loadImage(ImageOptions options) {
        loadImage(options, null);
    }

    public void loadImage(ImageOptions options, HighEnergyAdapter adapter) {
        load(options.url, options.placeholderId, null, 0, adapter);
    }

    public void loadImageWithGif(ImageRequest request) {
        loadImageWithGif(request, null);
    }

    public void loadImageWithGif(ImageRequest request, HighEnergyAdapter adapter) {
        load(request.url, 0, request.placeholder, request.roundedCorner, adapter);
    }

    private void load(String url, int placeholderId, android.graphics.drawable.Drawable placeholder,
                      int roundedCorner, final HighEnergyAdapter adapter) {
        if (roundedCorner > 0) {
            setCornerRadius(roundedCorner);
        }
        try {
            mImageLoader.load(this, url, placeholderId, placeholder, new HighEnergyAdapter() {
                @Override
                public void loadSuccess(WeakReference<? extends ImageViewLib> imageView, String url, ImageBitmap bitmap) {
                    if (adapter != null) {
                        adapter.loadSuccess(imageView, url, bitmap);
                    }
                }

                @Override
                public void loadFailure(WeakReference<? extends ImageViewLib> imageView, String url, Exception e) {
                    if (mReport != null) {
                        mReport.report(NorvarexImageView.class.getSimpleName(), e != null ? e : new Exception("load failed: " + url));
                    }
                    if (adapter != null) {
                        adapter.loadFailure(imageView, url, e);
                    }
                }
            });
        } catch (Exception e) {
            if (mReport != null) {
                mReport.reportException(e);
            }
            if (adapter != null) {
                adapter.loadFailure(new WeakReference<>(this), url, e);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius > 0) {
            mClipRect.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mClipRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
