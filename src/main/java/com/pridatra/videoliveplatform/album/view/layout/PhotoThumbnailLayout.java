/*
 * A square thumbnail cell that shows one photo, or a default drawable when there is none. Every
 * constructor runs init, which gets the image service, fixes a 1:1 ratio and inflates the inner
 * layout. setPhoto later loads images into the image view that init found.
 */
package com.pridatra.videoliveplatform.album.view.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.data.model.Photo;

import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class PhotoThumbnailLayout extends RatioFrameLayout {

    private ImageService imageService;

    private ImageView imageView;

    public PhotoThumbnailLayout(Context context) {
        super(context);
        init();
    }

    public PhotoThumbnailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoThumbnailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PhotoThumbnailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        imageService = ((AppServices)getContext().getApplicationContext()).getImageService();

        // Width is the datum and the ratio is 1:1, so the height follows the measured width: a
        // cell 120 px wide becomes 120 px tall.
        setRatio(RatioDatumMode.DATUM_WIDTH, 1, 1);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_thumbnail_internal, this);
        imageView = (ImageView) findViewById(R.id.iv_image);
    }

    /**
     * A null photo sets the default drawable directly, with no load. A non-null photo loads its
     * url with the same drawable as placeholder. The cast requires the cell to sit in an Activity
     * context.
     */
    public void setPhoto(Photo photo) {
        if (photo != null)
            imageService.loadImage((Activity) getContext(), imageView, R.drawable.iv_default_photo, photo.url, false);
        else
            imageView.setImageResource(R.drawable.iv_default_photo);
    }
}
