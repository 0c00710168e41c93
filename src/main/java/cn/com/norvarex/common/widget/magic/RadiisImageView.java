package cn.com.norvarex.common.widget.magic;

import android.content.Context;

import cn.com.norvarex.common.image.HighEnergyAdapter;
import cn.com.norvarex.common.image.ImageOptions;
import cn.com.norvarex.common.image.NorvarexImageView;

/**
 * An image view with round corners; a radius of half the side makes it a circle.
 */
public class RadiisImageView extends NorvarexImageView {

    public RadiisImageView(Context context) {
        super(context);
    }

    public void setCircle(float radius) {
        setCornerRadius(radius);
    }

    public void setImageOptions(ImageOptions options) {
        loadImage(options);
    }

    public void displayImage(ImageOptions options, HighEnergyAdapter adapter) {
        loadImage(options, adapter);
    }
}
