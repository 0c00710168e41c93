/*
 * Shows a topic's pictures as a grid of two rows with two image views each, and opens the picture
 * browser when one is tapped. bindTopic keeps the topic for later clicks and passes its picture
 * list to bindImages, which fills the cells and shows or hides the second row. onClick reads that
 * stored topic, so bindTopic must run before a tap can open the browser. Taps do nothing unless
 * setInTopicDetail(true) was called first.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.activity.PictureBrowseActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.List;

public class TwoColumnImageLayout extends LinearLayout implements View.OnClickListener {
    private View lineLayout0;
    private View lineLayout1;
    private FeedImageLayout feedImage0;
    private FeedImageLayout feedImage1;
    private FeedImageLayout feedImage2;
    private FeedImageLayout feedImage3;
    protected boolean inTopicDetail;
    private Topic topic;

    public TwoColumnImageLayout(Context context) {
        super(context);
        init();
    }

    public TwoColumnImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoColumnImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TwoColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the internal grid into this vertical layout, then looks up the two row containers
     * and the four cells. All four cells share this instance as their click listener, so onClick
     * tells them apart by view id.
     */
    private void init(){
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_feed_two_column_image_internal, this);
        lineLayout0 = findViewById(R.id.ll_line0);
        lineLayout1 = findViewById(R.id.ll_line1);
        feedImage0 = (FeedImageLayout) findViewById(R.id.layout_feed_image0);
        feedImage1 = (FeedImageLayout) findViewById(R.id.layout_feed_image1);
        feedImage2 = (FeedImageLayout) findViewById(R.id.layout_feed_image2);
        feedImage3 = (FeedImageLayout) findViewById(R.id.layout_feed_image3);

        feedImage0.setOnClickListener(this);
        feedImage1.setOnClickListener(this);
        feedImage2.setOnClickListener(this);
        feedImage3.setOnClickListener(this);
    }

    /**
     * Only counts of 2 and 4 are handled. With 2, the first row is filled and the second row
     * hidden; with 4, every cell is filled and the second row shown. Any other count leaves cells
     * and rows as the previous bind set them. Visibility is only written when it differs from the
     * current value.
     */
    private void bindImages(List<Topic.TopicImg> imgInfos){
        int num = imgInfos.size();
        switch (num) {
            case 2:
                feedImage0.setImage(imgInfos.get(0));
                feedImage1.setImage(imgInfos.get(1));
                if(lineLayout1.getVisibility() != GONE){
                    lineLayout1.setVisibility(GONE);
                }
                break;
            case 4:
                feedImage0.setImage(imgInfos.get(0));
                feedImage1.setImage(imgInfos.get(1));
                feedImage2.setImage(imgInfos.get(2));
                feedImage3.setImage(imgInfos.get(3));
                if(lineLayout1.getVisibility() != VISIBLE){
                    lineLayout1.setVisibility(VISIBLE);
                }
                break;
        }
    }

    public void bindTopic(final Topic topic) {
        this.topic = topic;
        bindImages(topic.pics);
    }

    /**
     * Maps the tapped cell's id to its position, 0 through 3, and opens the browser on the topic's
     * picture list at that index. A tap that LiveRoomNavigator reports as a double click is
     * dropped before any activity starts.
     */
    @Override
    public void onClick(View v) {
        if(inTopicDetail) {
            if(LiveRoomNavigator.isDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.layout_feed_image0:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 0);
                    break;
                case R.id.layout_feed_image1:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 1);
                    break;
                case R.id.layout_feed_image2:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 2);
                    break;
                case R.id.layout_feed_image3:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 3);
                    break;
            }
        }
    }

    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
    }

}
