/*
 * App hooks for sharing, bitmap lookup, activity classes and opening a room or page. Every method
 * is abstract.
 */
package tv.panda.videoliveplatform.api;

import android.content.Context;

public interface ShareDelegate {
    void share(Context context, String title, String content, String url);

    void shareWithProvider(Context context, String title, String content, String url);

    /**
     * Returns a raw Class, unlike getMainActivityClass.
     */
    Class getActivityClass();

    BitmapProvider getBitmapProvider();

    Class<?> getMainActivityClass();

    void openRoom(Context context, String roomId, String styleType, String source);

    void openToBeHero(Context context, String xid, String myXid, String source);
}
