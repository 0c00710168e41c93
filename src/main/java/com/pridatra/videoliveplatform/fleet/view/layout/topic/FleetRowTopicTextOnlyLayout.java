/*
 * Topic row with text only. It supplies its own layout resource to the shared base class and
 * relies on the base to show the content, header and footer.
 */
package com.pridatra.videoliveplatform.fleet.view.layout.topic;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;

public class FleetRowTopicTextOnlyLayout extends FleetRowTopicCommonLayout {


    public FleetRowTopicTextOnlyLayout(Context context) {
        super(context);
    }

    public FleetRowTopicTextOnlyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetRowTopicTextOnlyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FleetRowTopicTextOnlyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This runs during the base constructor, so it returns a constant resource and reads no
     * fields.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_fleet_topic_text_only_internal;
    }

    /**
     * Delegates entirely to the base bind, which sets or hides the content text and binds the
     * header and footer.
     */
    @Override
    public void bindTopic(final Topic topic, ListContract.ListRequestCallback requestCallback) {
        super.bindTopic(topic, requestCallback);
    }
}
