/*
 * Shows a full-screen operation popup built from an IndexPop: one image that links somewhere, and
 * a close button. show inflates the layout, loads the image and wires every clickable view to this
 * class's onClick. GIF URLs go through GifLoader into a GIF view, and other URLs go through the
 * app's ImageService. A tap on the image opens the entry's url. A tap on the image, the close
 * button or the background dismisses the popup. operationInfo is shared state: show writes it and
 * onClick reads it.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig.IndexPop;
import com.pridatra.videoliveplatform.util.GifLoader;
import com.pridatra.videoliveplatform.util.UriRouter;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import tv.panda.videoliveplatform.api.ImageService;

public class AppOperationPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private ImageView operateImage;
    private GifImageView gifImage;
    private ImageView closeImage;
    private View anchorView;
    private View rootView;

    /**
     * Assigned in show before any click listener is attached, so onClick can dereference it
     * without a null check.
     */
    private IndexPop operationInfo;
    private final ImageService imageService;

    public AppOperationPopup(View anchorView, Context context) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        // The application context must implement IPandaApp, or this cast throws ClassCastException
        // during construction.
        imageService = ((tv.panda.videoliveplatform.IPandaApp)context.getApplicationContext()).getImageService();
    }

    @Override
    public void onClick(View v) {
        // The image cases have no break, so after any navigation they fall through to dismiss.
        // Image, close and background taps therefore all close the popup.
        switch (v.getId())
        {
            case R.id.iv_operate:
            case R.id.iv_gif:
                // A null or empty url skips navigation but still dismisses. Otherwise UriRouter
                // gets the first chance, and only an unhandled URI opens WebDetailActivity.
                if (!TextUtils.isEmpty(operationInfo.url)) {
                    boolean hasHandled = UriRouter.routeUri(context, Uri.parse(operationInfo.url));
                    if(!hasHandled) {
                        WebDetailActivity.launchActivity(context, operationInfo.url, "", true);
                    }
                }
            case R.id.iv_close:
            case R.id.root_view:
                dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * The content view is re-inflated on every call, so each show rebinds fresh views to the given
     * info.
     */
    public void show(IndexPop info) {
        operationInfo = info;
        setFocusable(false);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_app_operation, null);
        rootView = contentView.findViewById(R.id.root_view);

        gifImage = (GifImageView)contentView.findViewById(R.id.iv_gif);
        operateImage = (ImageView) contentView.findViewById(R.id.iv_operate);
        closeImage = (ImageView) contentView.findViewById(R.id.iv_close);

        // For a GIF, the static view shows the placeholder while loading. It is swapped for the
        // GIF view only once the drawable arrives.
        if (tv.panda.utils.UriUtils.isGifUrl(info.img)) {
            operateImage.setVisibility(View.VISIBLE);
            operateImage.setImageResource(R.drawable.icon_operation_empty);
            GifLoader.getGifLoader(context.getApplicationContext()).load(info.img).listener(new RequestListener<String, GifDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                    operateImage.setImageResource(R.drawable.icon_operation_empty);
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    operateImage.setVisibility(View.GONE);
                    gifImage.setVisibility(View.VISIBLE);
                    gifImage.setImageDrawable(resource);
                    return true;
                }
            }).into(gifImage);

        } else {
            // Non-GIF URLs hide the GIF view and load into the static view with the same
            // placeholder.
            operateImage.setVisibility(View.VISIBLE);
            gifImage.setVisibility(View.GONE);
            imageService.display(operateImage, R.drawable.icon_operation_empty, info.img, 30);
        }

        // Every clickable view shares this listener, and onClick tells them apart by view id.
        operateImage.setOnClickListener(this);
        rootView.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        gifImage.setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
