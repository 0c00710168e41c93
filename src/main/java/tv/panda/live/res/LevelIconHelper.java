/*
 * Shows the badge for a 1-based level in a Fresco SimpleDraweeView through ImageLoader, using a
 * downloaded file when one exists and the bundled drawable otherwise.
 */
package tv.panda.live.res;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.image.ImageLoader;

public final class LevelIconHelper {

    public static void showLevelIcon( SimpleDraweeView simpleDraweeView, int level, Context context){
        // Null views or contexts and levels below 1 leave the view untouched.
        if (simpleDraweeView != null && context != null && level > 0) {
            int w = R.dimen.pl_libres_common_dimen_lib_panda_panda_icon_width;
            int h = R.dimen.pl_libres_common_dimen_lib_panda_panda_icon_height;
            // Level minus one converts to the 0-based position.
            LevelImage imagePath = LevelAvatarManager.getInstance().getLevelImage(level - 1);
            if(!TextUtils.isEmpty(imagePath.path)){
                ImageLoader.getInstance().showImage(simpleDraweeView, w, h, imagePath.path);
            }else{
                ImageLoader.getInstance().showImage(simpleDraweeView, w, h, imagePath.resId);
            }
        }
    }
}
