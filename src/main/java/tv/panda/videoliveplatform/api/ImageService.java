package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import tv.panda.videoliveplatform.model.CornerType;

public interface ImageService {
    void init(Context context);

    void display(Context context, ImageView view, @DrawableRes int placeHolder, String url, int radius, CornerType cornerType);

    void display(ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle);

    void display(ImageView view, @DrawableRes int placeHolder, String url, int radius);

    void display(Fragment fragment, ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle);

    void display(Fragment fragment, ImageView view, @DrawableRes int placeHolder, String url, int radius, CornerType cornerType);

    void displayCached(ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle);

    void load(Context context, String url, int cacheTime, CornerType cornerType, final ImageLoadCallback callback);

    void load(Context context, String url, boolean isCircle, final ImageLoadCallback callback);

    void display(Activity activity, ImageView view, @DrawableRes int placeHolder, String url, boolean isCircle);

    void display(Fragment fragment, ImageView view, @DrawableRes int placeHolder, String url, int width, int height, boolean isCircle);

    void display(Activity activity, ImageView view, @DrawableRes int placeHolder, @DrawableRes int error, String url, int width, int height);

    void display(Activity activity, ImageView view, @DrawableRes int placeHolder, String url);

    /**
     * The outcome arrives as a Bitmap on success or as the Exception on failure.
     */
    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(Exception e);
    }
}
