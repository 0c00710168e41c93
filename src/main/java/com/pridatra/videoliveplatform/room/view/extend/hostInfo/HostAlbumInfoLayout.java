/*
 * Horizontal row that shows a host album summary: a title, a text for an empty album, and the
 * latest photo. The count passed to setmHostAlbumPhotoCount decides, when setmIvhostLatestPhoto
 * runs, whether the photo or the empty-album text is visible, so the count has to be set first.
 */
package com.pridatra.videoliveplatform.room.view.extend.hostInfo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class HostAlbumInfoLayout extends LinearLayout {
    private ImageService imageService;
    private TextView titleView;
    private TextView photoNumView;
    private ImageView avatarView;
    private TextView photoNoneView;

    private int photoCount;

    public HostAlbumInfoLayout(Context context) {
        this(context, null);
    }

    public HostAlbumInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HostAlbumInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Casts the application context to AppServices to get the image service, so the view only
     * works when the Application implements it. Padding is 15 dp left and right and 10 dp top and
     * bottom, converted to pixels.
     */
    private void initViews() {
        imageService = ((AppServices) getContext().getApplicationContext()).getImageService();
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(DisplayUtils.dpToPx(getContext(),15),DisplayUtils.dpToPx(getContext(),10),DisplayUtils.dpToPx(getContext(),15),DisplayUtils.dpToPx(getContext(),10));
        View view = inflate(getContext(), R.layout.layout_host_album_item, this);
        titleView = (TextView) view.findViewById(R.id.tv_host_album_title);
        photoNumView = (TextView) view.findViewById(R.id.tv_host_album_photo_num);
        photoNoneView = (TextView) view.findViewById(R.id.tv_host_album_photo_none);
        avatarView = (ImageView) view.findViewById(R.id.iv_host_avatar);
    }

    /**
     * Null or empty text falls back to the default title string; the empty-album setter below
     * follows the same rule with its own default.
     */
    public void setmHostAlbumTitle(String desc) {
        titleView.setText(TextUtils.isEmpty(desc) ? getContext().getString(R.string.item_host_album_title) : desc);
    }

    public void setmHostAlbumPhotoNone(String desc) {
        photoNoneView.setText(TextUtils.isEmpty(desc) ? getContext().getString(R.string.item_host_album_num_none) : desc);
    }

    public void setmHostAlbumPhotoCount(int count) {
        photoCount = count;
    }

    /**
     * A count of zero or less hides the photo and shows the empty-album text. The image is
     * requested either way, so the hidden view still gets the URL or the default drawable.
     */
    public void setmIvhostLatestPhoto(String url) {
        if(photoCount <= 0) {
            avatarView.setVisibility(View.GONE);
            photoNoneView.setVisibility(View.VISIBLE);
        }else {
            avatarView.setVisibility(View.VISIBLE);
            photoNoneView.setVisibility(View.GONE);
        }
        imageService.loadImage(avatarView,R.drawable.ic_avatar_default,url,false);
    }

}
