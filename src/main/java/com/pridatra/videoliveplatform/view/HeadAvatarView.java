/*
 * Avatar widget that inflates an icon and a dot image. The icon is set either from a URL through
 * the app's image service, with a drawable passed along as the default, or directly from a
 * drawable resource.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;

public class HeadAvatarView extends RelativeLayout {

    private ImageView icon;
    private ImageView redDot;
    private AppServices app;
    @DrawableRes
    private int defaultIconRes = 0;


    public HeadAvatarView(Context context) {
        super(context);
        init();
    }

    public HeadAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeadAvatarView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so every constructor runs init exactly once.
        this(context, attrs, 0);
    }

    public void init() {
        // The application object must implement AppServices.
        app = (AppServices) getContext().getApplicationContext();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_head_avatar_view, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        redDot = (ImageView) findViewById(R.id.tv_reddot);
    }


    public void setIcon(String picUrl, @DrawableRes int defaultIcon) {
        // The URL, the default drawable and the true flag are all handed to loadImage.
        app.getImageService().loadImage(icon, defaultIcon, picUrl, true);
    }

    public void setIcon(@DrawableRes int resIcon) {
        // Sets the drawable directly, without going through the image service.
        icon.setImageResource(resIcon);
    }

}
