/*
 * Loads an image from a path passed in the intent, shows it in a square crop view, and returns the
 * cropped result as a saved file path. loadCropImage runs an RxJava chain that loads the bitmap
 * (loadBitmap), widens it to the screen (scaleBitmap) and computes a view size, then switches to
 * the main thread to size and fill cropImageView. The right toolbar button crops, shrinks and
 * saves the image and passes its path back under the extra key it came in on; the back button
 * returns RESULT_OK without a path. Every subscription goes into disposables and is disposed in
 * onDestroy.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.pridatra.videoliveplatform.util.AvatarStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import tv.panda.core.util.Logger;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.BitmapUtils;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;

public class CropperActivity extends BaseNoFragmentActivity {

    /**
     * Filled in onCreate before the load starts; the background steps read its width and height,
     * so it must be set before loadCropImage runs.
     */
    private DisplayMetrics displayMetrics;
    private CropImageView cropImageView;
    /**
     * Created in loadCropImage and filled in onSubscribe; onDestroy disposes each entry that is
     * still live, so no result is delivered to onNext after the activity is destroyed.
     */
    private ArrayList<Disposable> disposables;
    /**
     * Stays null when the crop_image_dir_path extra is absent or reading it throws; null is turned
     * into an empty string, which the first filter drops.
     */
    private String imageDirPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pridatra.videoliveplatform.R.layout.activity_cropper);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Views are looked up first so cropImageView is set before any result can reach onNext.
        initViews();
        loadCropImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            disposables.clear();
        }
    }

    private void loadCropImage() {
        disposables = new ArrayList<>();
        try {
            imageDirPath = getIntent().getStringExtra("crop_image_dir_path");
        } catch (Exception e) {
            Logger.error("CropperActivity", e.toString());
        }

        // Everything up to observeOn runs on an io thread, so loading, scaling and size math stay
        // off the main thread; only onNext, onError and onComplete run on the main thread.
        Observable.just(imageDirPath != null ? imageDirPath : "")
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<String>() {//过滤空路径
                    @Override
                    public boolean test(String imgPath) throws Exception {
                        // With an empty path nothing goes further: onNext never runs, onComplete
                        // still does, and the crop view stays empty.
                        return !TextUtils.isEmpty(imgPath);
                    }
                })
                .flatMap(new Function<String, ObservableSource<Bitmap>>() {//加载图片
                    @Override
                    public ObservableSource<Bitmap> apply(@NonNull String imgPath) throws Exception {
                        return Observable.just(loadBitmap(imgPath));
                    }
                })
                .filter(new Predicate<Bitmap>() {//过滤空位图
                    @Override
                    public boolean test(Bitmap bitmap) throws Exception {
                        return bitmap != null && !bitmap.isRecycled();
                    }
                })
                .flatMap(new Function<Bitmap, ObservableSource<Bitmap>>() {//缩放图片
                    @Override
                    public ObservableSource<Bitmap> apply(@NonNull Bitmap bitmap) throws Exception {
                        return Observable.just(scaleBitmap(bitmap));
                    }
                })
                .filter(new Predicate<Bitmap>() {//过滤空位图
                    @Override
                    public boolean test(Bitmap bitmap) throws Exception {
                        return bitmap != null && !bitmap.isRecycled();
                    }
                })
                .flatMap(new Function<Bitmap, ObservableSource<ArrayList<Object>>>() {
                    @Override
                    public ObservableSource<ArrayList<Object>> apply(@NonNull Bitmap bitmap) throws Exception {
                        // The result is packed as a positional list: index 0 the bitmap, 1 the
                        // view width, 2 the view height. onNext reads them back by the same
                        // indexes and casts, so the order must match.
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(0, bitmap);

                        int pw = bitmap.getWidth();
                        int ph = bitmap.getHeight();

                        int ww = displayMetrics.widthPixels;
                        // Usable height is the screen height minus the status bar and the action
                        // bar dimension. Example: 1920 - 72 - 168 = 1680 px left for the image.
                        int wh = (int) (displayMetrics.heightPixels * 1.0f -
                                DisplayUtils.getStatusBarHeight(getApplicationContext()) * 1.0f -
                                getApplicationContext().getResources().getDimensionPixelSize(com.pridatra.videoliveplatform.R.dimen.actionBarSize));

                        BitmapUtils.Size size = BitmapUtils.computeFitSize(new BitmapUtils.Size(ww, wh), new BitmapUtils.Size(pw, ph));

                        // A null fit size becomes 0 for both values, which onNext takes as a sign
                        // to keep the view's existing layout size.
                        objs.add(1, size != null ? size.width : 0);
                        objs.add(2, size != null ? size.height : 0);

                        return Observable.just(objs);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Object>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<Object> objs) {
                        // 显示图片
                        Bitmap bitmap = (Bitmap) objs.get(0);
                        int iw = (Integer) objs.get(1);
                        int ih = (Integer) objs.get(2);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropImageView.getLayoutParams();
                        // The computed size is applied only when both sides are positive and the
                        // view has RelativeLayout params; the view is then centred in its parent.
                        if (iw > 0 && ih > 0 && layoutParams != null) {
                            layoutParams.width = iw;
                            layoutParams.height = ih;
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        }

                        cropImageView.setImageBitmap(bitmap);
                        // The cropper (1.0.1) keeps a fixed ratio only when it is set after a measure with the
                        // image: a measure or reset without one (the first comes before the load ends) makes it 0.
                        cropImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                cropImageView.setAspectRatio(1, 1);
                            }
                        });
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Any exception thrown in the loading, scaling or sizing steps ends here:
                        // a failure toast is shown and the activity closes without setting a
                        // result.
                        ToastUtil.show(CropperActivity.this, getString(com.pridatra.videoliveplatform.R.string.get_image_notify_failed));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the single item, or after the empty-path filter dropped it,
                        // and clears the stored avatar through AvatarStorage.
                        AvatarStorage.deleteAvatar(CropperActivity.this);
                    }
                });

    }

    private Bitmap loadBitmap(String imgPath) {
        imgPath = imgPath.replaceAll("file://", "");
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        BitmapUtils utils = new BitmapUtils();
        // The full screen size is the bound handed to BitmapUtils.loadScaledBitmap for the decoded
        // bitmap.
        return utils.loadScaledBitmap(imgPath, new BitmapUtils.Size(width, height));
    }

    private void initViews() {
        cropImageView = (CropImageView) findViewById(com.pridatra.videoliveplatform.R.id.cropimage_alumb_photo);
        // The fixed 1:1 ratio (set once the image is laid out) keeps crops square, which lets the save
        // step check only the width.
        cropImageView.setFixedAspectRatio(true);

        setToolbarNavigationIcon(com.pridatra.videoliveplatform.R.drawable.btn_title_back);

        // Back returns RESULT_OK with an empty intent that has no crop_image_dir_path extra, so a
        // caller must check the extra, not only the result code.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                CropperActivity.this.setResult(RESULT_OK, it);
                CropperActivity.this.finish();
            }
        });

        findViewById(com.pridatra.videoliveplatform.R.id.toolbar_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bitmap newBitmap = cropImageView.getCroppedImage();
                if (newBitmap == null) {
                    ToastUtil.show(CropperActivity.this, getResources().getString(com.pridatra.videoliveplatform.R.string.change_avatar_fail));
                    CropperActivity.this.setResult(RESULT_CANCELED);
                    CropperActivity.this.finish();
                } else {
                    String imagePath;
                    // Only the width is checked because the crop is square. Example: a 600x600
                    // crop becomes 150x150, while a 120x120 crop is saved at its own size.
                    if (newBitmap.getWidth() > 150) {
                        newBitmap = Bitmap.createScaledBitmap(newBitmap, 150, 150, true);
                    }

                    // A null or empty path from saveBitmap means nothing was stored, so the
                    // activity cancels instead of returning a path.
                    imagePath = AvatarStorage.saveBitmap(CropperActivity.this, newBitmap);

                    if (TextUtils.isEmpty(imagePath)) {
                        ToastUtil.show(CropperActivity.this, getResources().getString(com.pridatra.videoliveplatform.R.string.change_avatar_fail));
                        CropperActivity.this.setResult(RESULT_CANCELED);
                        CropperActivity.this.finish();
                        return;
                    }

                    Intent it = new Intent();
                    // The saved path goes back under the same key the input path arrived on.
                    it.putExtra("crop_image_dir_path", imagePath);
                    CropperActivity.this.setResult(RESULT_OK, it);
                    CropperActivity.this.finish();
                }

            }
        });
    }

    /**
     * Only widens: a bitmap narrower than the screen is scaled up by one factor in both axes, and
     * a wider one is copied at scale 1. Example: 540x720 on a 1080 px wide screen gives factor 2.0
     * and a 1080x1440 result. Null or recycled input returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        Bitmap resultBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            float scaleWidth = 1;
            int w = displayMetrics.widthPixels;

            if (bitmap.getWidth() < w) {
                scaleWidth = w * 1.0f / bitmap.getWidth();
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);

            // An OutOfMemoryError while building the copy is caught, and the method then returns
            // null.
            try {
                // 图片源
                resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
        return resultBitmap;
    }
}
