/*
 * Shows a topic row whose body is a three-image grid, reusing the shared topic row behaviour of
 * FleetRowTopicCommonLayout and adding only the grid. initViews finds the grid after the base
 * views are set up, and bindTopic and setInTopicDetail pass the same topic and detail flag on to
 * it after the base class has handled them.
 */
package com.pridatra.videoliveplatform.fleet.view.layout.topic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.layout.ThreeColumnImageLayout;

/**
 * 功能：话题-三图
 */
public class FleetRowTopicThreeColumnImageLayout extends FleetRowTopicCommonLayout {

    private ThreeColumnImageLayout imageLayout;

    public FleetRowTopicThreeColumnImageLayout(Context context) {
        super(context);
    }

    public FleetRowTopicThreeColumnImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetRowTopicThreeColumnImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FleetRowTopicThreeColumnImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutRes() {
        // The returned layout must hold a ThreeColumnImageLayout with id layout_topic_image, since
        // initViews casts that view to this type.
        return R.layout.layout_fleet_topic_three_column_image_internal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // imageLayout stays null until this runs, and both later overrides dereference it, so they
        // need initViews to have run first.
        this.imageLayout = (ThreeColumnImageLayout) findViewById(R.id.layout_topic_image);
    }

    @Override
    public void bindTopic(Topic topic, ListContract.ListRequestCallback listener) {
        super.bindTopic(topic, listener);
        this.imageLayout.setTopic(topic);
    }

    @Override
    public void setInTopicDetail(boolean inTopicDetail) {
        super.setInTopicDetail(inTopicDetail);
        this.imageLayout.setInTopicDetail(inTopicDetail);
    }

}
