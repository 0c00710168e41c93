package com.pridatra.videoliveplatform.giftdisplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.StringFormatter;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * What the gift banners share: the cached banner images (downloaded into {@link GiftImageCache}
 * on first use) and the "x" before a combo count.
 */
public class GiftAnimationHelper {

    /**
     * True when the image is cached at path; otherwise starts its download into the cache (the
     * next banner finds it) and returns false.
     */
    protected static boolean checkImageReady(final AppServices app, Activity activity, String path, final String url) {
        if (!TextUtils.isEmpty(path)) {
            return true;
        }
        if (!TextUtils.isEmpty(url) && activity != null && !activity.isFinishing()) {
            app.getImageService().downloadBitmap(app.getApplication(), url, false, new ImageService.ImageLoadCallback() {
                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    String name = StringFormatter.getFileName(url);
                    if (!TextUtils.isEmpty(name) && bitmap != null) {
                        GiftImageCache.saveGiftImage(app.getApplication(), name, bitmap);
                    }
                }
            });
        }
        return false;
    }

    /** The "x" image that comes before the combo digits. */
    protected static CharSequence getComboPrefix(Context context) {
        SpannableString prefix = new SpannableString("x");
        prefix.setSpan(new ImageSpan(context, R.drawable.xx_number_x), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return prefix;
    }
}
