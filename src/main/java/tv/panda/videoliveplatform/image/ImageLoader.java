package tv.panda.videoliveplatform.image;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * The image service under the name some adapters use; api.ImageService is one.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, @DrawableRes int defResId, String imgUrl, boolean useCircle);
}
