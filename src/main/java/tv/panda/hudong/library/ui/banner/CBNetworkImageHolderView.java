package tv.panda.hudong.library.ui.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A banner page that shows the image at a URL, filling the page.
 */
public class CBNetworkImageHolderView implements ConvenientBanner.Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context.getApplicationContext()).load(data).into(imageView);
    }
}
