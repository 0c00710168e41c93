/*
 * Topic row with text only: it supplies the text-only layout and inherits all binding from the
 * base, which fills content, header and footer.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;

public class HostDynamicRowTopicTextOnlyLayout extends HostDynamicRowTopicCommonLayout {
    public HostDynamicRowTopicTextOnlyLayout(Context context) {
        super(context);
    }

    public HostDynamicRowTopicTextOnlyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HostDynamicRowTopicTextOnlyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HostDynamicRowTopicTextOnlyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Read by the base constructor, before this class's constructor body runs.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_host_dynamic_topic_text_only_internal;
    }


    /**
     * Adds nothing to the base binding, where content, the header and, unless turned off with
     * setSetFooterInfo, the footer are filled.
     */
    @Override
    public void bindTopic(Topic topic, ListContract.ListRequestCallback callback) {
        super.bindTopic(topic, callback);
    }
}
