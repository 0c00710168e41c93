/*
 * Topic row that adds a two-column image grid under the shared text, header and footer. initViews
 * locates the grid once the base views are found, bindTopic passes it the topic after the base
 * binding, and setInTopicDetail forwards detail mode to it.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.layout.TwoColumnImageLayout;

public class HostDynamicRowTopicTwoColumnImageLayout extends HostDynamicRowTopicCommonLayout {
    private TwoColumnImageLayout columnImageLayout;

    public HostDynamicRowTopicTwoColumnImageLayout(Context context) {
        super(context);
    }

    public HostDynamicRowTopicTwoColumnImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HostDynamicRowTopicTwoColumnImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HostDynamicRowTopicTwoColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_host_dynamic_topic_two_column_image_internal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Assigned during the base constructor; because the field has no initializer, field
        // initialization of this class leaves the value in place.
        columnImageLayout = (TwoColumnImageLayout) findViewById(R.id.layout_topic_image);
    }

    @Override
    public void bindTopic(Topic topic, ListContract.ListRequestCallback callback) {
        super.bindTopic(topic, callback);
        // Called after the base binding, so the grid is filled once text, header and footer are
        // set.
        columnImageLayout.bindTopic(topic);
    }

    @Override
    public void setInTopicDetail(boolean inTopicDetail) {
        super.setInTopicDetail(inTopicDetail);
        // The grid is put into detail mode with true whatever the argument, while the base uses
        // the actual value for text, header and footer.
        columnImageLayout.setInTopicDetail(true);
    }
}
