/*
 * A topic list row that adds a two-column image block below the shared topic content of
 * RowTopicCommonLayout. init runs the parent's setup first and then looks up the image block by
 * id. bind and setInTopicDetail let the parent go first, then pass the same topic or flag to the
 * image block through bindTopic and setInTopicDetail.
 */
package com.pridatra.videoliveplatform.group.view.layout.row;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.layout.TwoColumnImageLayout;

public class RowTopicTwoColumnImageLayout extends RowTopicCommonLayout {

    private TwoColumnImageLayout imageLayout;

    public RowTopicTwoColumnImageLayout(Context context) {
        super(context);
    }

    public RowTopicTwoColumnImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RowTopicTwoColumnImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowTopicTwoColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout returned here must contain a TwoColumnImageLayout with id layout_topic_image, or
     * the cast in init fails.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_topic_two_column_image_internal;
    }

    @Override
    protected void init() {
        super.init();
        // If no view has this id, imageLayout stays null and bind throws NullPointerException.
        imageLayout = (TwoColumnImageLayout) findViewById(R.id.layout_topic_image);
    }

    @Override
    public void bind(Topic topic, ListContract.ListRequestCallback listener) {
        super.bind(topic, listener);
        // This image block takes the topic through bindTopic rather than setTopic.
        imageLayout.bindTopic(topic);
    }

    @Override
    public void setInTopicDetail(boolean inTopicDetail) {
        super.setInTopicDetail(inTopicDetail);
        // Keeps the image block's detail mode in step with the row's.
        imageLayout.setInTopicDetail(inTopicDetail);
    }

}
