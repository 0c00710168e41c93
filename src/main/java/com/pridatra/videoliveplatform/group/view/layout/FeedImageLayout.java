/*
 * Shows one topic picture inside a ratio-sized frame, with a small badge for GIFs. Each
 * constructor runs init, which takes the image service from the application object and inflates
 * the inner image and badge views. setImage then makes the frame visible and loads a URL into it,
 * and clearImage hides the frame and empties it, so one instance can be reused across bindings.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Topic;

import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FeedImageLayout extends RatioFrameLayout {

    private ImageView imageView;
    private ImageView gifLabel;
    private AppServices app;

    /**
     * Drawable passed to the image service as the first fallback in setImage; changing it through
     * setDefaultImg affects only later loads.
     */
    private int defaultImg = R.drawable.campus_image_holder;
    private ImageService imageService;

    public FeedImageLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FeedImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FeedImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr,
                           @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The application object must implement AppServices, or this cast throws during
        // construction.
        app = (AppServices) getContext().getApplicationContext();
        imageService = app.getImageService();

        inflate(getContext(), R.layout.layout_feed_image_internal, this);
        imageView = (ImageView) findViewById(R.id.iv_image);
        gifLabel = (ImageView) findViewById(R.id.iv_gif_label);
    }

    public void setImage(Topic.TopicImg img) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        boolean isGif = img.isGif();
        String url = img.display_url;
        // TextUtils.isEmpty covers both null and "", so either falls back to a URL built from the
        // picture's own width and height.
        if (TextUtils.isEmpty(url)) {
            url = img.preWrapperUrl(img.w, img.h);
        }

        // The context is cast to Activity, so this view must be created with an Activity context.
        imageService.loadSizedImage((Activity) getContext(), imageView, defaultImg, R.drawable.campus_image_holder, url, img.w, img.h);
        gifLabel.setVisibility(isGif ? VISIBLE : INVISIBLE);
    }

    public void clearImage() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        // Resource id 0 removes the drawable and the background, so a hidden, reused frame keeps
        // no old picture.
        imageView.setImageResource(0);
        imageView.setBackgroundResource(0);
        gifLabel.setVisibility(INVISIBLE);
    }

    public void setDefaultImg(@DrawableRes int defaultImg) {
        this.defaultImg = defaultImg;
    }
}
