/*
 * Shows a single tip image scaled to the full screen width while keeping a 720 by 1770 aspect
 * ratio. On destroy it releases that image and clears Fresco's memory caches.
 */
package tv.panda.live.panda.qq.tip;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.view.BaseActivity;

public class QQTipActivity extends BaseActivity {
    SimpleDraweeView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pl_libpanda_qq_tip_activity);

        imageView = (SimpleDraweeView) findViewById(R.id.iv_qq_tip_simple);

        updateImageLayout();
    }

    private void updateImageLayout() {
        float bgImageWidth = 720f;
        float bgImageHeight = 1770f;
        float curScreenImageWidth = DensityUtils.getScreenWidth(this);

        // The height follows the width ratio; on a 1080-pixel-wide screen it is 1770 * 1080 / 720
        // = 2655 pixels.
        float curScreenImageHeight = bgImageHeight * curScreenImageWidth * 1f / bgImageWidth;

        ImageLoader.getInstance().loadImage(imageView, curScreenImageWidth, curScreenImageHeight, "pl_libpanda_qq_tip_bg_new.png");

        // The cast assumes the image's parent is a LinearLayout. The params are changed in place
        // during onCreate, before the first layout pass reads them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = (int) curScreenImageWidth;
        params.height = (int) curScreenImageHeight;
        params.gravity = Gravity.CENTER;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any failure while releasing the image is only printed, so the cache clearing below still
        // runs.
        try {
            Drawable imageDrawable = imageView.getDrawable();
            if (imageDrawable != null) {
                // Clearing the callback stops the drawable from holding a reference to the
                // destroyed view.
                imageDrawable.setCallback(null);
            }

            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        ImagePipeline pipeline = Fresco.getImagePipeline();
        pipeline.clearMemoryCaches();
    }
}
