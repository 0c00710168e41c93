/*
 * Builds one banner page as a center-cropped ImageView and fills it from a URL string through
 * GlideUtil, passing the same default drawable in both drawable slots.
 */
package tv.panda.hudong.xingxiu.list.view.component.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tv.panda.hudong.library.ui.banner.ConvenientBanner;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingxiu.R;

/**
 * list组件：Banner图片显示
 */

public class BannerImageHolder implements ConvenientBanner.Holder {
    private ImageView imageView;

    /**
     * The banner hands each page's data in as an Object; it must be a String URL, because the cast
     * here throws ClassCastException for any other type.
     */
    @Override public void UpdateUI(Context context, int position, Object data) {
        loadImage(context, position, (String) data);
    }

    @Override public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Writes into the view stored by the latest createView call, so createView must run before
     * this for the same holder.
     */
    public void loadImage(Context context, int position, String url) {
        GlideUtil.loadImage(imageView, R.drawable.xx_list_pic_banner_default, R.drawable
                .xx_list_pic_banner_default, url);
    }
}
