package cn.com.norvarex.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the SDK's drawables by name in the host app's resources; an unknown name gives 0 (or null).
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static int getImageId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static int getImageResId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static int getBackgroundId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static int getResId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getResourceId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /**
     * Loads the drawable once so that the resources cache it before it is shown.
     */
    public static void preloadDrawable(Context context, String name) {
        getDrawable(context, name);
    }
}
