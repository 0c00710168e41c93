/*
 * Topic row showing a topic's first picture, or a video cover with a play icon, in a box fitted to
 * the screen. initViews computes the largest box once, from screen width minus side padding, at a
 * 345 to 194 ratio. bindTopic sizes the image with setImageSize and wires a tap that, in topic
 * detail, opens the picture browser or the player.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.H5PlayerActivity;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.activity.PictureBrowseActivity;
import com.pridatra.videoliveplatform.group.view.layout.FeedImageLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.utils.DisplayUtils;

public class HostDynamicRowTopicSingleImageLayout extends HostDynamicRowTopicCommonLayout {
    private FeedImageLayout imageLayout;
    private int horizontalPadding;
    /**
     * These three are set in initViews, which runs from the base constructor; they have no
     * initializers, so those values survive.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Smallest side in px, applied after fitting, so it can change the aspect ratio.
     */
    private final int minImageSize = 100;
    private ImageView videoPlayIcon;

    public HostDynamicRowTopicSingleImageLayout(Context context) {
        super(context);
    }

    public HostDynamicRowTopicSingleImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HostDynamicRowTopicSingleImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HostDynamicRowTopicSingleImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_host_dynamic_topic_single_image_internal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        imageLayout = (FeedImageLayout) findViewById(R.id.iv_topic_image);
        videoPlayIcon = (ImageView) findViewById(R.id.host_video_paly);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.topic_item_padding_left_right);
        // The context is cast to Activity, so this view must be created with one. Example: a 1080
        // px screen with 30 px padding gives maxWidth 1020 and maxHeight 1020 * 194 / 345 = 573.
        maxWidth = (int) DisplayUtils.getScreenWidth((Activity) getContext()) - 2 * horizontalPadding;
        maxHeight = maxWidth * 194 / 345;
    }

    @Override
    public void bindTopic(final Topic topic, ListContract.ListRequestCallback callback) {
        super.bindTopic(topic, callback);
        // With no pictures only the text, header and footer are bound; the image, icon and click
        // listener keep their earlier state.
        if (topic.pics.size() > 0) {
            final Topic.TopicImg img = topic.pics.get(0);
            // setImageSize runs first and rewrites img.w and img.h, which setImage then receives.
            setImageSize(img);
            imageLayout.setImage(img);
            if (img.isVideo()) {
                videoPlayIcon.setVisibility(View.VISIBLE);
                videoPlayIcon.setImageResource(R.drawable.btn_short_video_play);
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap acts only in topic detail and only when
                        // LiveRoomNavigator.isDoubleClick returns false.
                        if (inTopicDetail && !LiveRoomNavigator.isDoubleClick()) {
                            H5PlayerActivity.navToH5PlayerActivity((Activity) getContext(), "",
                                    img.url, 1);
                        }
                    }
                });
            } else {
                videoPlayIcon.setVisibility(View.GONE);
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inTopicDetail && !LiveRoomNavigator.isDoubleClick()) {
                            PictureBrowseActivity.start(getContext(),
                                    topic.getPicUriInfo(), 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Scales the picture to fit within maxWidth by maxHeight, keeping its ratio and never
     * enlarging it, then raises each side to at least 100. Example with a 1020 by 573 box: 2000 by
     * 1500 exceeds both; 573 * 2000 = 1146000 is less than 1020 * 1500 = 1530000, so height binds,
     * giving 573 high and 2000 * 573 / 1500 = 764 wide. An 800 by 60 picture fits and becomes 800
     * by 100.
     */
    public void setImageSize(Topic.TopicImg img) {
        int width = img.w;
        int height = img.h;
        // Unknown size falls back to the maximum box
        int actualWidth = maxWidth;
        int actualHeight = maxHeight;
        if (width > 0 && height > 0) {
            if (width > maxWidth && height > maxHeight) {
                // Cross-multiplied ratio test: true when the picture is at least as wide for its
                // height as the box, so width is the side that binds.
                if (maxHeight * width >= maxWidth * height) {
                    actualWidth = maxWidth;
                    actualHeight = height * actualWidth / width;
                } else {
                    actualHeight = maxHeight;
                    actualWidth = width * actualHeight / height;
                }
            } else if (width > maxWidth && height <= maxHeight) {
                actualWidth = maxWidth;
                actualHeight = height * actualWidth / width;
            } else if (width <= maxWidth && height > maxHeight) {
                actualHeight = maxHeight;
                actualWidth = width * actualHeight / height;
            } else {
                actualWidth = width;
                actualHeight = height;
            }
        }
        if (actualWidth < minImageSize) {
            actualWidth = minImageSize;
        }
        if (actualHeight < minImageSize) {
            actualHeight = minImageSize;
        }
        // Writes the fitted size back into the model, so a later bind of the same object starts
        // from these values instead of the original ones.
        img.w = actualWidth;
        img.h = actualHeight;
        ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
        params.width = actualWidth;
        params.height = actualHeight;
        imageLayout.setLayoutParams(params);
    }
}
