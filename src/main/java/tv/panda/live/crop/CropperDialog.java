/*
 * Shows a full-screen dialog where the user crops a picture to a fixed square and gets back the
 * saved file path. The private constructor, called from Builder.build, inflates the layout and
 * binds the views. onCreate then sizes the window, fixes the 1:1 ratio and starts loadImage.
 * loadImage decodes, upscales and fits the bitmap on an io thread and shows it on the main thread.
 * Pressing OK runs saveCroppedImage, which compresses the crop, hands it to ImageSaveHelper and
 * passes the returned path to ResultListener. Both pipelines add their Disposable to disposables,
 * which onDetachedFromWindow disposes.
 */
package tv.panda.live.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.edmodo.cropper.CropImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import tv.panda.live.image.BitmapDecoder;
import tv.panda.live.log.Logger;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.RxUtil;

/**
 * 裁剪
 */

public class CropperDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * The five view fields stay null until ButterKnife.bind in initView fills them, so no code may
     * touch them before the constructor finishes.
     */
    @BindView(R.id.crop_image_album_photo)
    CropImageView mCropPhoto;
    @BindView(R.id.ibt_crop_back)
    ImageButton mIbtBack;
    @BindView(R.id.tv_crop_ok)
    TextView mTvOk;
    @BindView(R.id.progressBar_crop)
    ProgressBar mProgressBar;
    @BindView(R.id.fl_crop_status_bar_dummy)
    View mViewStatusBar;

    /**
     * Subscriptions from both pipelines; created in initCropper, recreated in onAttachedToWindow
     * if a detach nulled it, and disposed then nulled in onDetachedFromWindow.
     */
    private ArrayList<Disposable> disposables;
    private String imagePath;
    private String imageSaveName;
    private ResultListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // initCropper must run before loadImage because the loader's onSubscribe adds to
        // disposables, which initCropper creates.
        initCropper();
        loadImage();
    }

    /**
     * 初始化 Window
     */
    private void setupWindow() {
        final Window window = getWindow();
        if (window != null) {
            // Gives the window the full screen size in pixels from DensityUtils instead of the
            // theme's dialog size; alpha 1 keeps it fully opaque.
            final WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.alpha = 1.0f;
                lp.width = DensityUtils.getScreenWidth(getContext());
                lp.height = DensityUtils.getScreenHeight(getContext());
                window.setAttributes(lp);
            }
        }
    }

    private CropperDialog(Context context, @StyleRes int theme, String imagePath, String imageSaveName, ResultListener listener) {
        super(context, theme);
        this.listener = listener;
        this.imagePath = imagePath;
        this.imageSaveName = imageSaveName;
        // Views are inflated and bound here rather than in onCreate, so the bound fields already
        // exist when onCreate uses them.
        initView();
    }

    private void initView() {
        View rootView = getLayoutInflater().inflate(R.layout.pl_libimgcrop_image_cropper_dialog, null);
        // Android throws if a window feature is requested after content is set, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(rootView);
        // ButterKnife.bind finds CropperDialog_ViewBinding for this class and runs it on the
        // dialog's decor view, filling the fields and the click listeners.
        ButterKnife.bind(this);
        // Must follow bind because it uses mViewStatusBar.
        setStatusBarPadding();
    }

    /**
     * 设置状态栏透明
     */
    private void setStatusBarPadding() {
        // From KitKat on, the status bar is made translucent and mViewStatusBar is made visible
        // with it; on older versions both stay as the layout sets them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mViewStatusBar.setVisibility(View.VISIBLE);
            Window win = getWindow();
            if (win != null) {
                WindowManager.LayoutParams winParams = win.getAttributes();
                if (winParams != null) {
                    winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    win.setAttributes(winParams);
                }
            }
        }
    }

    private void loadImage() {
        // A filter that rejects its item ends the stream with no onNext, so onComplete still runs
        // and shows OK with an empty cropper; only a thrown exception reaches onError.
        Observable
                .just(imagePath)
                .subscribeOn(Schedulers.io())
                .filter(path -> !TextUtils.isEmpty(path))
                .flatMap(new Function<String, ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(String s) throws Exception {
                        return Observable.just(decodeBitmap(s));
                    }
                })
                .filter(bitmap -> bitmap != null && !bitmap.isRecycled())
                .flatMap(new Function<Bitmap, ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(Bitmap bitmap) throws Exception {
                        return Observable.just(scaleBitmap(bitmap));
                    }
                })
                .filter(bitmap -> bitmap != null && !bitmap.isRecycled())
                .flatMap(new Function<Bitmap, ObservableSource<ArrayList<Object>>>() {
                    @Override
                    public ObservableSource<ArrayList<Object>> apply(Bitmap bitmap) throws Exception {
                        ArrayList<Object> objects = new ArrayList<>();
                        // Index 0 holds the bitmap and indexes 1 and 2 the boxed width and height;
                        // showBitmap reads them back by these positions, so the order must match.
                        objects.add(0, bitmap);
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        int containerWidth = DensityUtils.getScreenWidth(getContext().getApplicationContext());
                        // Room for the image is the screen height minus the status bar and 42dp.
                        // Example: a 1920 px screen with a 72 px status bar and 42dp at density 3
                        // (126 px) leaves 1920 - 72 - 126 = 1722 px, with the full screen width.
                        int containerHeight = (int) (DensityUtils.getScreenHeight(getContext().getApplicationContext()) * 1.0F - DensityUtils.getStatusBarHeight(getContext().getApplicationContext()) * 1.0F - DensityUtils.dp2px(getContext().getApplicationContext(), 42.0F));
                        BitmapDecoder.Size size = BitmapDecoder.fitSize(new BitmapDecoder.Size(containerWidth, containerHeight), new BitmapDecoder.Size(w, h));
                        // A null result from fitSize stores 0 for both sides, which showBitmap
                        // takes as keep the current view size.
                        objects.add(1, size != null ? size.width : 0);
                        objects.add(2, size != null ? size.height : 0);
                        return Observable.just(objects);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe runs on the subscribing thread, the main thread calling
                    // onCreate, not on the io scheduler, so it may touch views.
                    mTvOk.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The Observer is typed Object, so the list arrives untyped and is cast
                        // back here.
                        showBitmap((ArrayList<Object>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposables.add(d);
                        }
                    }

                    public void showBitmap(ArrayList<Object> objects) {
                        Bitmap bitmap = (Bitmap) objects.get(0);
                        int width = (int) objects.get(1);
                        int height = (int) objects.get(2);
                        // With a zero side the layout params are left alone and the bitmap shows
                        // at the view's existing size.
                        if (width > 0 && height > 0) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCropPhoto.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        }
                        mCropPhoto.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores OK and hides progress, then logs, shows a toast and closes the
                        // dialog, since there is no image to crop.
                        if (mTvOk != null) {
                            mTvOk.setVisibility(View.VISIBLE);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        e.printStackTrace();
                        Logger.error("选择图片文件出错" + e.getLocalizedMessage());
                        Toast.makeText(getContext(), getContext().getString(R.string.pl_libimgcrop_get_image_notify_failed), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        if (mTvOk != null) {
                            mTvOk.setVisibility(View.VISIBLE);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        // Runs on every completion, including one where a filter dropped the
                        // image.
                        ImageSaveHelper.onImageLoaded(getContext().getApplicationContext(), imageSaveName);
                    }
                });
    }

    private Bitmap decodeBitmap(String s) {
        String path = s;
        path = path.replaceAll("file://", "");
        int w = DensityUtils.getScreenWidth(getContext());
        int h = DensityUtils.getScreenHeight(getContext());
        // The screen size is given to BitmapDecoder as the target size for the decode.
        Bitmap targetBitmap = new BitmapDecoder().decode(path, new BitmapDecoder.Size(w, h));
        return targetBitmap;
    }

    private void initCropper() {
        // Locks the crop frame to a square; compressBitmap then maps it to 960x960.
        mCropPhoto.setAspectRatio(1, 1);
        mCropPhoto.setFixedAspectRatio(true);
        disposables = new ArrayList<>();
    }

    private Bitmap scaleBitmap(@Nullable Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap resizeBitmap = null;
            int screenWidth = DensityUtils.getScreenWidth(getContext().getApplicationContext());
            float ratio = 1.0f;
            // Only an image narrower than the screen is enlarged, e.g. 540x720 on a 1080 px screen
            // gives ratio 2.0 and 1080x1440; a wider image keeps ratio 1.
            if (bitmap.getWidth() < screenWidth) {
                ratio = screenWidth * 1.0f / bitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            try {
                //长宽按比例缩放
                resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError error) {
                // resizeBitmap stays null, so null is returned and loadImage's next filter drops
                // it; the source bitmap is not recycled here.
                error.printStackTrace();
            }
            return resizeBitmap;
        }
        return null;
    }

    /**
     * Scales to exactly 960x960 on both axes independently. A square crop keeps its shape.
     * Example: 480x480 gives ratios 2.0 and 2.0. The input is recycled in finally unless it is
     * the returned bitmap, so callers must not use it afterwards. Null input returns null.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            Bitmap compressBitmap = null;

            float ratio = 960.0f;
            float wRatio = ratio / bitmap.getWidth();
            float hRatio = ratio / bitmap.getHeight();
            Matrix matrix = new Matrix();
            // 长和宽放大缩小的比例
            matrix.postScale(wRatio, hRatio);
            try {
                compressBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return compressBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                // Requests a collection and returns null; the finally block still recycles the
                // input.
                System.gc();
                return null;
            } finally {
                if (bitmap != compressBitmap) {
                    bitmap.recycle();
                }
            }
            // Reached only after createBitmap threw an Exception, so null is returned.
            return compressBitmap;
        }
    }

    @OnClick({R.id.ibt_crop_back, R.id.tv_crop_ok})
    @Optional
    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields and any other view is ignored;
        // both @OnClick and CropperDialog_ViewBinding send clicks here.
        if (view != null) {
            if (view == mIbtBack) {
                dismiss();
            } else if (view == mTvOk) {
                saveCroppedImage();
            }
        }
    }

    private void saveCroppedImage() {
        // getCroppedImage runs at once on the calling main thread, because Observable.just takes
        // an already computed value; only compression and saving move to the io scheduler.
        Observable.just(mCropPhoto.getCroppedImage())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Bitmap, ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(Bitmap bitmap) throws Exception {
                        // compressBitmap recycles the cropped bitmap; a null result makes
                        // Observable.just throw NullPointerException, which ends in onError.
                        return Observable.just(compressBitmap(bitmap));
                    }
                })
                .flatMap(new Function<Bitmap, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Bitmap bitmap) throws Exception {
                        // The returned String is the saved path; null also ends in onError, while
                        // an empty string reaches finish.
                        return Observable.just(ImageSaveHelper.save(getContext().getApplicationContext(), bitmap, imageSaveName));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> mProgressBar.setVisibility(View.VISIBLE))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object o) {
                        finish((String) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposables.add(d);
                        }
                    }

                    public void finish(String string) {
                        // An empty path shows a failure toast and closes; a non-empty one goes to
                        // the listener, then closes.
                        if (TextUtils.isEmpty(string)) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.pl_libimgcrop_change_avatar_fail), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            // Without a listener the dialog neither reports the path nor closes.
                            if (listener != null) {
                                listener.onImageCropped(string);
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the progress bar is hidden; the dialog stays open and OK, never
                        // hidden in this pipeline, can be pressed again.
                        e.printStackTrace();
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dialog.onCreate runs only once per dialog, so after a detach nulls the list, a later
        // show needs it recreated here before saveCroppedImage adds to it.
        if (disposables == null) {
            disposables = new ArrayList<>();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            // Disposing stops both pipelines so no callback touches views or dismisses after
            // detach; the list is then nulled.
            RxUtil.dispose(disposables);
            disposables.clear();
            disposables = null;
        }
    }

    public interface ResultListener {
        /**
         * Receives the non-empty path returned by ImageSaveHelper.save.
         */
        void onImageCropped(String filePath);
    }

    /**
     * Each setter rejects null or empty input, and all but setTheme throw IllegalStateException
     * when called a second time. build checks nothing, so unset values reach the constructor as 0
     * or null; a missing image path makes loadImage complete without an image.
     */
    public static class Builder {
        private final Context context;
        private int theme;
        private ResultListener listener;
        private String imagePath;
        private String imageSaveName;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            } else {
                this.context = context;
            }
        }

        public Builder setTheme(@StyleRes int theme) {
            // 0 is rejected here, yet if setTheme is never called build still passes 0.
            if (theme == 0) {
                throw new IllegalArgumentException("Theme must not be null.");
            } else {
                this.theme = theme;
                return this;
            }
        }

        public Builder setListener(ResultListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("ImageCropperResultListener must not be null.");
            } else if (this.listener != null) {
                throw new IllegalStateException("ImageCropperResultListener already set.");
            } else {
                this.listener = listener;
                return this;
            }
        }

        public Builder setImageSaveName(String imageSaveName) {
            if (TextUtils.isEmpty(imageSaveName)) {
                throw new IllegalArgumentException("imagePath must not be null.");
            } else if (!TextUtils.isEmpty(this.imageSaveName)) {
                throw new IllegalStateException("imagePath already set.");
            } else {
                this.imageSaveName = imageSaveName;
                return this;
            }
        }

        public Builder setImagePath(String path) {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("imagePath must not be null.");
            } else if (!TextUtils.isEmpty(this.imagePath)) {
                throw new IllegalStateException("imagePath already set.");
            } else {
                this.imagePath = path;
                return this;
            }
        }

        public CropperDialog build() {
            // Creating the dialog inflates and binds its views at once, so build must be called
            // with a Context that can host a dialog.
            return new CropperDialog(this.context, this.theme, this.imagePath, this.imageSaveName, this.listener);
        }
    }
}
