/*
 * Topic row with one picture below the text, sized to fit a box no wider than the screen minus
 * side padding. init computes that box once. bind sizes and loads the first picture and sets a
 * click listener that opens the picture browser in detail mode. setImageSize both resizes the view
 * and writes the new size back into the picture model.
 */
package com.pridatra.videoliveplatform.group.view.layout.row;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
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

public class RowTopicSingleImageLayout extends RowTopicCommonLayout {
    private FeedImageLayout imageView;
    private int horizontalPadding;
    private int imageMaxWidth;
    private int imageMaxHeight;
    private final int minImageSize = 100;

    public RowTopicSingleImageLayout(Context context) {
        super(context);
    }

    public RowTopicSingleImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RowTopicSingleImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowTopicSingleImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_topic_single_image_internal;
    }

    @Override
    protected void init() {
        super.init();
        imageView = findViewById(R.id.iv_topic_image);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.topic_item_padding_left_right);
        // The context must be an Activity to read the screen width. The box keeps a 345:194 ratio.
        // For example, a 1080-pixel screen with 30-pixel padding gives a width of 1020 and a
        // height of 1020*194/345 = 573 after integer division.
        imageMaxWidth = (int) DisplayUtils.getScreenWidth((Activity) getContext()) - horizontalPadding * 2;
        imageMaxHeight = imageMaxWidth * 194/345;
    }

    @Override
    public void bind(final Topic topic, ListContract.ListRequestCallback requestCallback) {
        super.bind(topic, requestCallback);
        Topic.TopicImg img;
        // With no pictures, the image view is left as a previous bind set it, but the click
        // listener is still replaced.
        if (topic.pics.size() > 0) {
            img = topic.pics.get(0);
            setImageSize(img);
            imageView.setImage(img);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps open the browser at index 0 only in detail mode. Taps that
                // LiveRoomNavigator flags as double clicks are dropped.
                if(inTopicDetail){
                    if(LiveRoomNavigator.isDoubleClick()){
                        return;
                    }
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 0);
                }
            }
        });
    }

    /**
     * A picture with an unknown size (width or height 0 or less) gets the full box. When both
     * sides exceed the box, cross-multiplying compares the aspect ratios without division. With a
     * 1020x573 box, a 2040x800 picture gives 800*1020 = 816000 <= 2040*573 = 1168920, so the width
     * is capped at 1020 and the height becomes 400. A single oversized side is scaled down on its
     * own, and a picture within the box keeps its size.
     */
    public void setImageSize(Topic.TopicImg img){
        int oldWidth = img.w;
        int oldHeight = img.h;

        int w = imageMaxWidth;
        int h = imageMaxHeight;
        //防止超过最大尺寸，按比例缩小
        if (oldWidth > 0 && oldHeight > 0) {
            if (oldWidth > imageMaxWidth && oldHeight > imageMaxHeight) {
                if (oldHeight * imageMaxWidth <= oldWidth * imageMaxHeight) {
                    w = imageMaxWidth;
                    h = oldHeight * w / oldWidth;
                } else {
                    h = imageMaxHeight;
                    w = oldWidth * h / oldHeight;
                }
            } else if (oldWidth > imageMaxWidth && oldHeight <= imageMaxHeight) {
                w = imageMaxWidth;
                h = oldHeight * w / oldWidth;
            } else if (oldWidth <= imageMaxWidth && oldHeight > imageMaxHeight) {
                h = imageMaxHeight;
                w = oldWidth * h / oldHeight;
            } else {
                w = oldWidth;
                h = oldHeight;
            }
        }

        //防止低于最小尺寸
        if(w < minImageSize){
            // Each side is raised to 100 pixels on its own, so a 300x40 picture becomes 300x100
            // and its ratio changes.
            w = minImageSize;
        }

        if(h < minImageSize){
            h = minImageSize;
        }

        // The fitted size is written into the model, so a later bind of the same picture starts
        // from these values rather than the first ones.
        img.w = w;
        img.h = h;
        ViewGroup.LayoutParams lps = imageView.getLayoutParams();
        lps.width = w;
        lps.height = h;
        imageView.setLayoutParams(lps);
    }
}
