/*
 * Shows a splash GIF with an optional title and author line, taking its data from a SplashInfo.
 * init inflates the layout and casts the context to Activity, so the view must be built with an
 * Activity context. setSplashInfo loads the GIF URL through GifLoader into the image view. When
 * the data, the URL or the load is missing or fails, it shows a bundled default image instead. It
 * also fills the text when all three text fields are present, then fades in the info block.
 * release stops that animation, cancels the image view's Glide request and drops the current
 * drawable.
 */
package com.pridatra.videoliveplatform.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.others.SplashInfo;
import com.pridatra.videoliveplatform.util.GifLoader;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class SplashGifLayout extends FrameLayout
{
    private Activity activity;

    private LinearLayout infoLayout;
    private GifImageView gifImage;
    private TextView titleView;
    private TextView authorView;

    public SplashGifLayout(Context context)
    {
        super(context);
        init();
    }

    public SplashGifLayout(Context context,
            @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SplashGifLayout(Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SplashGifLayout(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        // Any non-Activity context fails this cast with a ClassCastException during construction.
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.layout_splash_gif_internal, this);
        gifImage = (GifImageView) findViewById(R.id.iv_splash_gif);
        titleView = (TextView) findViewById(R.id.tv_splash_title);
        authorView = (TextView) findViewById(R.id.tv_splash_author);
        infoLayout = (LinearLayout) findViewById(R.id.ll_splash_gif_info);
    }

    public void setSplashInfo(SplashInfo splash)
    {
        // Visibility is set before any data check, so even the default-image paths are shown.
        setVisibility(View.VISIBLE);
        if (splash.rmddata != null)
        {
            final String url = splash.rmddata.img;

            if (!TextUtils.isEmpty(url))
            {
                // This load request is tied to the activity, and its listener takes over placing
                // the result on the image view.
                GifLoader.createGifLoader(activity)
                        .load(url)
                        .listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                // The raw RequestListener delivers untyped arguments. These casts
                                // forward them to the typed helpers and assume the model is the
                                // URL string and the resource is a GifDrawable.
                                return handleException(e, (String) model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return handleResourceReady((GifDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                            }

                            public boolean handleException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                // After showing the default image, it issues a separate preload of
                                // the same URL through a loader built from the application
                                // context, independent of this activity's request.
                                gifImage.setImageResource(R.drawable.ic_splash_gif_default);
                                GifLoader.getGifLoader(activity.getApplicationContext()).load(url).preload();
                                e.printStackTrace();
                                // Returning true tells Glide the event was handled, so Glide does
                                // not apply its own error handling to the target.
                                return true;
                            }

                            public boolean handleResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Because true is returned, Glide does not set the resource
                                // itself, and this manual set is what puts the GIF on screen.
                                gifImage.setImageDrawable(resource);
                                return true;
                            }
                        })
                        .into(gifImage);
            }
            else
            {
                gifImage.setImageResource(R.drawable.ic_splash_gif_default);
            }

            SplashInfo.TextInfo textInfo = splash.rmddata.text;
            if (textInfo != null)
            {
                String title = textInfo.title;
                String from = textInfo.from;
                String role = textInfo.role;

                // All three fields must be non-empty. If any is missing, both text views keep
                // whatever text they already held.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(role))
                {
                    titleView.setText(title);
                    StringBuilder sb = new StringBuilder();
                    // For example, from "A" and role "B" produce the author line "A | B".
                    sb.append(from).append(" | ").append(role);
                    authorView.setText(sb);
                }
            }
        }
        else
        {
            gifImage.setImageResource(R.drawable.ic_splash_gif_default);
        }

        // The fade-in runs on every call, whichever branch chose the image.
        Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_splash_layout);
        infoLayout.startAnimation(alphaAnim);
    }

    public void release()
    {
        // Clearing the animation, the request and the drawable leaves an empty image; a later
        // setSplashInfo call loads again from scratch.
        infoLayout.clearAnimation();
        Glide.clear(gifImage);//取消网络请求
        gifImage.setImageDrawable(null);
    }
}
