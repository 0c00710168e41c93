/*
 * Shared base for topic rows. Each constructor calls init, which inflates the layout the subclass
 * returns from getLayoutRes; that layout must contain the content text, header and footer views
 * that init looks up. bind fills the content text and hands the topic and callback to the header
 * and footer. setInTopicDetail passes the detail flag to both.
 */
package com.pridatra.videoliveplatform.group.view.layout.row;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.layout.TopicItemFooterLayout;
import com.pridatra.videoliveplatform.group.view.layout.TopicItemHeaderLayout;

public abstract class RowTopicCommonLayout extends LinearLayout {
    protected TextView contentView;
    protected TopicItemFooterLayout footer;
    protected TopicItemHeaderLayout header;

    protected boolean inTopicDetail;

    public RowTopicCommonLayout(Context context) {
        super(context);
        init();
    }

    public RowTopicCommonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RowTopicCommonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowTopicCommonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from the superclass constructor, before a subclass's field initializers. An override
     * that stores values in fields must use fields without initializers, or those initializers
     * overwrite the values after init returns.
     */
    protected void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), getLayoutRes(), this);
        contentView = findViewById(R.id.tv_topic_content);
        header = findViewById(R.id.layout_topic_item_header);
        footer = findViewById(R.id.layout_topic_item_footer);
    }

    /**
     * In detail mode the content has no line cap or ellipsis, so the whole text shows. Passing
     * false leaves the content view's line settings unchanged.
     */
    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
        if(inTopicDetail) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(null);
        }

        header.setInTopicDetail(inTopicDetail);
        footer.setInTopicDetail(inTopicDetail);
    }

    public void bind(Topic topic, ListContract.ListRequestCallback requestCallback) {
        // Empty or null content hides the view and clears its text, so a reused row does not keep
        // an earlier topic's text.
        if (TextUtils.isEmpty(topic.content)) {
            contentView.setVisibility(GONE);
            contentView.setText(null);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(topic.content);
            if (inTopicDetail) {
                // Links are added only in detail mode. This happens after setText because Linkify
                // works on the text already in the view.
                Linkify.addLinks(contentView, Linkify.ALL);
            }
        }

        header.bind(topic, requestCallback);
        footer.bind(topic, requestCallback);
    }

    /**
     * Called during construction, so an override must return a layout without reading instance
     * fields.
     */
    @LayoutRes
    public abstract int getLayoutRes();

}
