package cn.com.norvarex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PortraitAdapter {

    /**
     * Decodes the named drawable of the host app at its full size (no density scaling).
     */
    public static Bitmap loadBitmap(Context context, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, name), options);
    }
}
