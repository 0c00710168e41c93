/*
 * Topic row with only text, header and footer. It supplies the text-only layout to the base class
 * and adds no views or behaviour of its own.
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

public class RowTopicTextOnlyLayout extends RowTopicCommonLayout {
    public RowTopicTextOnlyLayout(Context context) {
        super(context);
    }

    public RowTopicTextOnlyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RowTopicTextOnlyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowTopicTextOnlyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Read during the base constructor, so it returns a fixed layout resource.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_topic_text_only_internal;
    }

    /**
     * Delegates to the base bind unchanged; the content, header and footer are all filled there.
     */
    @Override
    public void bind(Topic topic, ListContract.ListRequestCallback requestCallback) {
        super.bind(topic, requestCallback);
    }

}
