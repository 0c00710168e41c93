/*
 * Shows one queue member's avatar in a small inflated image view. bindItem loads the avatar URL
 * through the application's image service, with ic_avatar_default as the placeholder, or sets that
 * default image directly when the URL is null or empty.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class UfoQueueAvatarItemLayout extends FrameLayout {

    private ImageView avatarView;
    private VideoLiveApplication appContext;

    public UfoQueueAvatarItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UfoQueueAvatarItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UfoQueueAvatarItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UfoQueueAvatarItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Requires the application to be a VideoLiveApplication; otherwise the cast throws.
        appContext = (VideoLiveApplication) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_ufo_queue_avatar_item_internal, this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
    }

    /**
     * The item must not be null. The image service is given the context cast to Activity, so this
     * view must live inside an Activity.
     */
    public void bindItem(RoomCardList.QueueItemData item) {
        if (!TextUtils.isEmpty(item.avatar)) {
            appContext.getImageService()
                    .loadImage((Activity) getContext(), avatarView, R.drawable.ic_avatar_default, item.avatar, true);
        }
        else {
            avatarView.setImageResource(R.drawable.ic_avatar_default);
        }
    }
}
