/*
 * Shows a configured icon in an ImageView by key. The key is turned into a URL through
 * AccountIconUtil, and the URL is loaded with ImageHelper. A null view or an empty key hides the
 * view if there is one. A key with no URL falls back to the default resource, or hides the view
 * when that resource is 0.
 */
package tv.panda.hudong.library.controller;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.imagelib.ImageHelper;

public class XYConfigIconController {
    private static final String TAG = "XYConfigIconController";
    public XYConfigIconController(){}

    public static void display(ImageView imageView, String pandaIconKey){
        display(imageView, pandaIconKey, 0);
    }

    /**
     * A defaultImageRes of 0 means there is no fallback image. The two-argument overload passes 0.
     */
    public static void display(ImageView imageView, String pandaIconKey, int defaultImageRes){
        if(imageView == null || TextUtils.isEmpty(pandaIconKey)){
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        String iconUrl = getConfigIconUrl(pandaIconKey);
        HDLogger.t("XYConfigIconController").e("iconUrl:"+iconUrl,new Object[0]);
        // An empty URL means the key has no configured icon. This branch never makes the view
        // visible again, so a view hidden earlier stays hidden.
        if(TextUtils.isEmpty(iconUrl)){
            if(defaultImageRes == 0){
                imageView.setVisibility(View.GONE);
            }else {
                imageView.setImageResource(defaultImageRes);
            }

        }else{
            // The default resource is passed for both the placeholder and the error image.
            ImageHelper.loadPlainImage(imageView, defaultImageRes, defaultImageRes, iconUrl);
        }
    }

    /**
     * Returns null for an empty key, otherwise whatever AccountIconUtil returns, which may also be
     * empty.
     */
    public static String getConfigIconUrl(String pandaIconKey) {
        String iconUrl = null;
        if(TextUtils.isEmpty(pandaIconKey)){
            return iconUrl;
        }
        iconUrl = AccountIconUtil.getIconUrl(pandaIconKey);
        Log.i(TAG, "iconKey:" + pandaIconKey + ", configImageUrl:" + iconUrl);
        return iconUrl;
    }
}
