/*
 * Returns a Bitmap for an int logo value and a package name.
 */
package tv.panda.videoliveplatform.api;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap(int logo, String packageName);
}
