/*
 * Shows a video post row: after the base class binds the shared parts, the first entry of
 * topic.pics becomes the cover. The cover is sized to fit a box of 67% of the screen width by half
 * the screen height, and it gets a play icon. initViews must have run before bindTopic, since
 * binding reads the cover view and both box limits that initViews sets. Tapping the cover opens
 * H5PlayerActivity on the picture's url, but only when inTopicDetail is set and the tap is not a
 * double click.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.H5PlayerActivity;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.layout.FeedImageLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ScreenUtils;

/**
 * 主播动态帖子视频条目布局
 */
public class HostDynamicRowTopicVideoLayout extends HostDynamicRowTopicCommonLayout {
    private ImageView videoPlayIcon;
    private FeedImageLayout feedImageLayout;
    private int itemPaddingLeftRight;
    /**
     * maxImageWidth and maxImageHeight bound the cover box; both stay 0 until initViews runs.
     */
    private int maxImageWidth;
    private int maxImageHeight;
    private final int defaultHeight = 150;

    public HostDynamicRowTopicVideoLayout(Context context) {
        super(context);
    }

    public HostDynamicRowTopicVideoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HostDynamicRowTopicVideoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HostDynamicRowTopicVideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_host_dynamic_topic_single_video_internal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        feedImageLayout = (FeedImageLayout) findViewById(R.id.iv_topic_image);
        videoPlayIcon = (ImageView) findViewById(R.id.host_video_paly);
        itemPaddingLeftRight = getResources().getDimensionPixelSize(R.dimen.topic_item_padding_left_right);
        // The context must be an Activity or the casts throw. On a 1080-pixel-wide screen the
        // width cap is (int)(1080 * 0.67) = 723, since the float product is truncated.
        maxImageWidth = (int) (DisplayUtils.getScreenWidth((Activity) getContext()) * 0.67f);
        maxImageHeight = (int) (ScreenUtils.getScreenRect((Activity) getContext()).height() * 0.5f);
    }

    @Override
    public void bindTopic(Topic topic, ListContract.ListRequestCallback actionListener) {
        super.bindTopic(topic, actionListener);
        // With no pictures, the cover, icon and click listener are not touched, so they keep what
        // an earlier bind set; topic.pics itself must be non-null.
        if (topic.pics.size() > 0) {
            final Topic.TopicImg img = topic.pics.get(0);
            // setImageSize goes first because it overwrites img.w and img.h with the display size
            // before img reaches setImage.
            setImageSize(img);
            feedImageLayout.setDefaultImg(R.drawable.host_dynamic_video_holder);
            feedImageLayout.setImage(img);
            videoPlayIcon.setVisibility(VISIBLE);
            feedImageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inTopicDetail comes from the base class; outside the detail view the cover
                    // still takes taps, but the tap does nothing.
                    if (inTopicDetail) {
                        if (!LiveRoomNavigator.isDoubleClick()) {
                            H5PlayerActivity.navToH5PlayerActivity((Activity) getContext(), "", img.url, 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Scales by aspect ratio. Landscape or square keeps maxImageWidth and derives the height;
     * portrait keeps maxImageHeight and derives the width, unless that width would pass
     * maxImageWidth, then the width is capped and the height derived. Example with maxImageWidth 720 and
     * maxImageHeight 1280: a 1920x1080 video gives h = 720*1080/1920 = 405, and 1080x1920 gives w
     * = 1280*1080/1920 = 720. A zero or negative size falls back to the full max box.
     */
    public void setImageSize(Topic.TopicImg img) {
        int videoW = img.w;
        int videoH = img.h;
        int w = maxImageWidth;
        int h = maxImageHeight;
        if (videoW > 0 && videoH > 0) {
            if (videoW >= videoH) {
                // The integer math multiplies before dividing, so only the final quotient is
                // truncated; a 1000x999 video with a 723 cap gives 723*999/1000 = 722.
                h = maxImageWidth * videoH / videoW;
            } else {
                w = maxImageHeight * videoW / videoH;
                if (w > maxImageWidth) {
                    w = maxImageWidth;
                    h = maxImageWidth * videoH / videoW;
                }
            }
        }
        // The computed display size is written back into the model, replacing the source
        // dimensions.
        img.w = w;
        img.h = h;
        // The existing params object is reused, so the cover view must already carry params from
        // its inflated layout.
        ViewGroup.LayoutParams params = feedImageLayout.getLayoutParams();
        params.width = w;
        params.height = h;
        feedImageLayout.setLayoutParams(params);
    }
}
