package tv.panda.imagelib;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * {@link ImageHelper} under the names its callers use: a URL into a view, with a placeholder and
 * an error drawable.
 */
public class ImageLoader extends ImageHelper {

    public static void load(ImageView imageView, @DrawableRes int defResId, @DrawableRes int errorResId, String url) {
        loadImage(imageView, defResId, errorResId, url);
    }

    public static void display(ImageView imageView, @DrawableRes int defResId, @DrawableRes int errorResId, String url) {
        loadImage(imageView, defResId, errorResId, url);
    }
}
