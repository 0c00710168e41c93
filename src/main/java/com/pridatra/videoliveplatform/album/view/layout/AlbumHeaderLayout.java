/*
 * A centered vertical header view that shows a user's avatar and a photo count. Every constructor
 * runs init, which gets the image service from the application object, inflates the inner layout
 * into this view and finds the two child views. bind then fills those views.
 */
package com.pridatra.videoliveplatform.album.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.data.model.PhotoSectionList;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class AlbumHeaderLayout extends LinearLayout {

    /**
     * Read from the application context, so the application object must implement AppServices or
     * init throws a ClassCastException.
     */
    private ImageService imageService;

    private ImageView avatarView;
    private TextView photoCountView;

    public AlbumHeaderLayout(Context context) {
        super(context);
        init();
    }

    public AlbumHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public AlbumHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imageService = ((AppServices)getContext().getApplicationContext()).getImageService();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_album_header_internal, this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        photoCountView = (TextView) findViewById(R.id.tv_photos_num);
    }

    /**
     * Call after construction. The count gets the "张" suffix, so 12 shows as "12张". The view's
     * context is cast to Activity, so the header must be inflated with an Activity context.
     * userInfo2 must not be null, because its avatar field is read directly.
     */
    public void bind(PhotoSectionList.UserInfo2 userInfo2, long photoCount) {
        photoCountView.setText(photoCount + "张");
        imageService.loadImage((Activity) getContext(), avatarView, R.drawable.ic_avatar_default, userInfo2.avatar,true);
    }
}
