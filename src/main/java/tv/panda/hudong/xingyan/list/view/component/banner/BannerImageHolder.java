/*
 * Shows one banner page as a center-cropped ImageView. createView builds and keeps that view, and
 * UpdateUI loads the page's image URL into it through GlideUtil.
 */
package tv.panda.hudong.xingyan.list.view.component.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tv.panda.hudong.library.ui.banner.ConvenientBanner;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;

public class BannerImageHolder implements ConvenientBanner.Holder {

    private ImageView imageView;

    @Override
    public void UpdateUI(Context context, int position, Object data) {
        // Page data must be a String URL or the cast fails. createView must run first, because the
        // image goes into the view it stored.
        loadImage(context, position, (String) data);
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void loadImage(Context context, int position, String image) {
        GlideUtil.loadImage(imageView, R.drawable.hd_list_pic_banner_default, R.drawable.hd_list_pic_banner_default, image);
    }
}
