package tv.panda.videoliveplatform.manager;

import android.graphics.Bitmap;

/**
 * The account service as the xingyan level icons use it; api.PlayerService is one.
 */
public interface UserManager {
    Bitmap getLevelBitmap(int level);
}
