/*
 * Topic row with one picture below the text. At construction it derives the content width as
 * screen width minus side padding, and the maximum image height as 194/345 of that width. Each
 * bind fits the first picture into that box, resizes the image view to match, and sets a click
 * that opens the picture browser in detail mode.
 */
package com.pridatra.videoliveplatform.fleet.view.layout.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.activity.PictureBrowseActivity;
import com.pridatra.videoliveplatform.group.view.layout.FeedImageLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.utils.DisplayUtils;

public class FleetRowTopicSingleImageLayout extends FleetRowTopicCommonLayout {

    private FeedImageLayout imageLayout;
    /**
     * These fields have no initialisers, so the values initViews sets during the super constructor
     * are not overwritten afterwards.
     */
    private int horizontalPadding;
    private int contentWidth;
    private int maxImageHeight;

    private final int minImageSize = 100;

    public FleetRowTopicSingleImageLayout(Context context) {
        super(context);
    }

    public FleetRowTopicSingleImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetRowTopicSingleImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FleetRowTopicSingleImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_fleet_topic_single_image_internal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        imageLayout = (FeedImageLayout) findViewById(R.id.iv_topic_image);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.topic_item_padding_left_right);
        // The context is cast to Activity to read the screen width, so this row needs an Activity
        // context.
        contentWidth = (int) DisplayUtils.getScreenWidth((Activity) getContext()) - horizontalPadding * 2;
        // With a 1080 px screen and 30 px padding, contentWidth is 1020 and maxImageHeight is 1020
        // * 194 / 345 = 573.
        maxImageHeight = contentWidth * 194 / 345;
    }


    @Override
    public void bindTopic(final Topic topic, ListContract.ListRequestCallback requestCallback) {
        super.bindTopic(topic, requestCallback);
        // With no pictures, the size and image from an earlier bind are left unchanged.
        if (topic.pics.size() > 0) {
            Topic.TopicImg img = topic.pics.get(0);
            setImageSize(img);
            imageLayout.setImage(img);
        }
        // The listener is replaced on every bind, so it always refers to the current topic. It
        // opens the browser at picture 0 only in detail mode, and only when the click is not a
        // double click.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(inTopicDetail){
                if (!LiveRoomNavigator.isDoubleClick()) {
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 0);
                    }
                }

            }
        });

    }

    /**
     * Fits the picture inside contentWidth by maxImageHeight while keeping its aspect ratio. It
     * falls back to the full box when either side is zero or below. It then raises each side to at
     * least 100 px independently, which can change the ratio.
     */
    public void setImageSize(Topic.TopicImg img) {
        int w = img.w;
        int h = img.h;
        int realW = contentWidth;
        int realH = maxImageHeight;
        if (w > 0 && h > 0) {
            if (w > contentWidth && h > maxImageHeight) {
                // Cross-multiplying compares the two aspect ratios without dividing. With a 1020
                // by 573 box, a 2000 by 2000 picture gives 573*2000 < 1020*2000, so height limits
                // it and it becomes 573 by 573.
                if (maxImageHeight * w >= contentWidth * h) {
                    realW = contentWidth;
                    realH = h * realW / w;
                } else {
                    realH = maxImageHeight;
                    realW = w * realH / h;
                }
            } else if (w > contentWidth && h <= maxImageHeight) {
                realW = contentWidth;
                realH = h * realW / w;
            } else if (w <= contentWidth && h > maxImageHeight) {
                realH = maxImageHeight;
                realW = w * realH / h;
            } else {
                realW = w;
                realH = h;
            }
        }
        if (realW < minImageSize) {
            realW = minImageSize;
        }
        if (realH < minImageSize) {
            realH = minImageSize;
        }
        // The fitted size is written back into img, so later readers see the displayed size, and a
        // repeat call finds it already inside the box.
        img.w = realW;
        img.h = realH;

        ViewGroup.LayoutParams vl = imageLayout.getLayoutParams();
        vl.width = realW;
        vl.height = realH;
        imageLayout.setLayoutParams(vl);
    }
}
