/*
 * Shows a single picture shortcut. initView adds an image view without layout parameters. fillData
 * loads the bean's picture URL and, once the image arrives, resizes the view to the root height,
 * keeps the image's aspect ratio and centers it in the root.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.ImageBitmap;
import cn.com.norvarex.common.image.ImageViewLib;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.report.StatisticReporter;

public class PicShotcut extends BaseShotcut {

    private NorvarexImageView imgView;
    private FrameLayout.LayoutParams imgParams;

    public PicShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initImageView();

    }

    private void initImageView() {
        imgView = new NorvarexImageView(context);
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imgView);
    }

    @Override
    protected void fillData() {
        // A null bean, or an empty URL after a warning is reported, leaves the view without a
        // picture.
        if (resultBean == null)
            return;
        String url = resultBean.getPic();
        if (TextUtils.isEmpty(url)) {
            LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w,
                    getClass().getName(),
                    "load image error,because resultBean.getPic() url is null");
            return;
        }
        LiveImageDownloadResultImpl loadResult = new LiveImageDownloadResultImpl() {
            @Override
            public void loadSuccess(WeakReference<? extends ImageViewLib> imageView, String url, ImageBitmap imageInfo) {
                // The superclass handling of the result runs first, before the resize.
                super.loadSuccess(imageView, url, imageInfo);
                // The positive height check keeps the scale divisions away from a zero divisor.
                if (imageInfo != null && imageInfo.getDrawable() != null
                        && imageInfo.getDrawable().getIntrinsicHeight() > 0) {
                    // scale the image to the shortcut height, keeping its aspect ratio
                    int adH = imageInfo.getDrawable().getIntrinsicHeight();
                    int adW = imageInfo.getDrawable().getIntrinsicWidth();
                    // Example: with height 240 px and an image of 300 by 120, scaleH is 2.0 and
                    // adScaleW is 2.5, so adH becomes 240 and adW becomes 600.
                    float scaleH = height / (float) adH;
                    float adScaleW = adW / (float) adH;
                    // The int casts drop any fraction, so a result can come out one pixel short.
                    adH = (int) (adH * scaleH);
                    adW = (int) (adH * adScaleW);
                    imgParams = new FrameLayout.LayoutParams(adW, adH);
                    imgParams.gravity = Gravity.CENTER;
                    imgView.setLayoutParams(imgParams);

                }
            }
        };
        ImageRequest request = new ImageRequest.Builder().url(url).build();
        imgView.loadImageWithGif(request, loadResult);

    }
}
