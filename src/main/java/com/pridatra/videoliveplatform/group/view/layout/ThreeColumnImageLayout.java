/*
 * Lays out up to nine topic pictures in a three-column grid of three rows and opens a picture
 * browser when one is tapped. setTopic stores the topic and passes its picture list to bindImages,
 * which picks how many slots to fill and which rows to show. onClick later reads the stored topic,
 * so setTopic has to run before any tap can be handled. Clicks only act once
 * setInTopicDetail(true) has been called.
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

public class ThreeColumnImageLayout extends LinearLayout implements View.OnClickListener {
    private Topic topic;
    /**
     * When false, taps on pictures are ignored; it is set through setInTopicDetail.
     */
    protected boolean inTopicDetail;

    /**
     * Rows of the grid: the switch in bindImages treats line1 as the row of slots 3 to 5 and line2
     * as the row of slots 6 to 8, and never changes line0.
     */
    private View line0, line1, line2;
    /**
     * Slot n always shows element n of the picture list, which lets onClick pass the slot number
     * straight on as the picture index.
     */
    private FeedImageLayout feedImage0, feedImage1, feedImage2, feedImage3, feedImage4, feedImage5, feedImage6, feedImage7, feedImage8;

    public ThreeColumnImageLayout(Context context) {
        super(context);
        init();
    }

    public ThreeColumnImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThreeColumnImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThreeColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_feed_three_column_image_internal, this);

        line0 = findViewById(R.id.ll_line0);
        line1 = findViewById(R.id.ll_line1);
        line2 = findViewById(R.id.ll_line2);

        feedImage0 = (FeedImageLayout) findViewById(R.id.layout_feed_image0);
        feedImage1 = (FeedImageLayout) findViewById(R.id.layout_feed_image1);
        feedImage2 = (FeedImageLayout) findViewById(R.id.layout_feed_image2);
        feedImage3 = (FeedImageLayout) findViewById(R.id.layout_feed_image3);
        feedImage4 = (FeedImageLayout) findViewById(R.id.layout_feed_image4);
        feedImage5 = (FeedImageLayout) findViewById(R.id.layout_feed_image5);
        feedImage6 = (FeedImageLayout) findViewById(R.id.layout_feed_image6);
        feedImage7 = (FeedImageLayout) findViewById(R.id.layout_feed_image7);
        feedImage8 = (FeedImageLayout) findViewById(R.id.layout_feed_image8);

        // One listener serves all nine slots; onClick tells them apart by view id.
        feedImage0.setOnClickListener(this);
        feedImage1.setOnClickListener(this);
        feedImage2.setOnClickListener(this);
        feedImage3.setOnClickListener(this);
        feedImage4.setOnClickListener(this);
        feedImage5.setOnClickListener(this);
        feedImage6.setOnClickListener(this);
        feedImage7.setOnClickListener(this);
        feedImage8.setOnClickListener(this);
    }

    private void bindImages(List<Topic.TopicImg> imgs) {
        // Reading size means the list must not be null. A list of 12 is capped to 9, so only its
        // first nine pictures are shown.
        int num = imgs.size();
        if (num > 9) {
            num = 9;
        }

        // Only counts 3, 5, 6, 7, 8 and 9 have a case; any other count, such as 4 or 1, reaches
        // default and changes no slot or row.
        switch (num) {
            case 3:
                feedImage0.setImage(imgs.get(0));
                feedImage1.setImage(imgs.get(1));
                feedImage2.setImage(imgs.get(2));

                // Three pictures fill the first row, so the lower two rows are hidden as a whole
                // and their slots are left as they were.
                if (line1.getVisibility() != GONE) {
                    line1.setVisibility(GONE);
                }
                if (line2.getVisibility() != GONE) {
                    line2.setVisibility(GONE);
                }
                break;
            case 5:
                feedImage0.setImage(imgs.get(0));
                feedImage1.setImage(imgs.get(1));
                feedImage2.setImage(imgs.get(2));
                feedImage3.setImage(imgs.get(3));
                feedImage4.setImage(imgs.get(4));
                // With five pictures the sixth slot is cleared, which also sets it GONE, so a
                // reused grid shows no stale picture beside the fifth.
                feedImage5.clearImage();
                if (line1.getVisibility() != VISIBLE) {
                    line1.setVisibility(VISIBLE);
                }
                if (line2.getVisibility() != GONE) {
                    line2.setVisibility(GONE);
                }
                break;
            case 6:
                feedImage0.setImage(imgs.get(0));
                feedImage1.setImage(imgs.get(1));
                feedImage2.setImage(imgs.get(2));
                feedImage3.setImage(imgs.get(3));
                feedImage4.setImage(imgs.get(4));
                feedImage5.setImage(imgs.get(5));

                // Six pictures fill two full rows, so the third row is hidden.
                if (line1.getVisibility() != VISIBLE) {
                    line1.setVisibility(VISIBLE);
                }
                if (line2.getVisibility() != GONE) {
                    line2.setVisibility(GONE);
                }
                break;
            case 7:
                feedImage0.setImage(imgs.get(0));
                feedImage1.setImage(imgs.get(1));
                feedImage2.setImage(imgs.get(2));
                feedImage3.setImage(imgs.get(3));
                feedImage4.setImage(imgs.get(4));
                feedImage5.setImage(imgs.get(5));
                feedImage6.setImage(imgs.get(6));
                // Seven pictures use one slot of the third row; the other two are cleared and
                // hidden so the row holds only the seventh.
                feedImage7.clearImage();
                feedImage8.clearImage();

                if (line1.getVisibility() != VISIBLE) {
                    line1.setVisibility(VISIBLE);
                }
                if (line2.getVisibility() != VISIBLE) {
                    line2.setVisibility(VISIBLE);
                }
                break;
            case 8:
                feedImage0.setImage(imgs.get(0));
                feedImage1.setImage(imgs.get(1));
                feedImage2.setImage(imgs.get(2));
                feedImage3.setImage(imgs.get(3));
                feedImage4.setImage(imgs.get(4));
                feedImage5.setImage(imgs.get(5));
                feedImage6.setImage(imgs.get(6));
                feedImage7.setImage(imgs.get(7));
                // Eight pictures leave only the last slot of the third row empty.
                feedImage8.clearImage();

                if (line1.getVisibility() != VISIBLE) {
                    line1.setVisibility(VISIBLE);
                }
                if (line2.getVisibility() != VISIBLE) {
                    line2.setVisibility(VISIBLE);
                }
                break;
            case 9:
                feedImage0.setImage(imgs.get(0));
                feedImage1.setImage(imgs.get(1));
                feedImage2.setImage(imgs.get(2));
                feedImage3.setImage(imgs.get(3));
                feedImage4.setImage(imgs.get(4));
                feedImage5.setImage(imgs.get(5));
                feedImage6.setImage(imgs.get(6));
                feedImage7.setImage(imgs.get(7));
                feedImage8.setImage(imgs.get(8));

                // Nine pictures fill every slot, so both lower rows are shown.
                if (line1.getVisibility() != VISIBLE) {
                    line1.setVisibility(VISIBLE);
                }
                if (line2.getVisibility() != VISIBLE) {
                    line2.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
        // topic.pics is read directly, so a topic with a null picture list fails here.
        bindImages(topic.pics);
    }

    @Override
    public void onClick(View v) {
        // Taps open the browser only in topic detail mode and only when
        // LiveRoomNavigator.isDoubleClick returns false.
        if (inTopicDetail && !LiveRoomNavigator.isDoubleClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.layout_feed_image0:
                    // Passes the topic's whole picture list with the tapped slot's index; for
                    // example, tapping the fifth slot opens the browser at index 4.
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
                case R.id.layout_feed_image4:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 4);
                    break;
                case R.id.layout_feed_image5:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 5);
                    break;
                case R.id.layout_feed_image6:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 6);
                    break;
                case R.id.layout_feed_image7:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 7);
                    break;
                case R.id.layout_feed_image8:
                    PictureBrowseActivity.start(getContext(), topic.getPicUriInfo(), 8);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only stores the flag; it takes effect on the next tap, with no rebinding needed.
     */
    public void setInTopicDetail(boolean topicDetail) {
        this.inTopicDetail = topicDetail;
    }
}
