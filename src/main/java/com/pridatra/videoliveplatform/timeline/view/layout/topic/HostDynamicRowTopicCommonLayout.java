/*
 * Base for host-dynamic topic rows. Each constructor calls initViews, which inflates the
 * subclass's getLayoutRes and finds the shared content text, header and footer views. bindTopic
 * fills the text and header, and also the footer unless setSetFooterInfo(false) was called;
 * subclasses extend initViews and bindTopic for their images. Because initViews runs inside the
 * base constructor, subclass fields it assigns must have no initializers, or those would overwrite
 * the values afterwards.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.annotation.TargetApi;
import android.content.Context;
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

public abstract class HostDynamicRowTopicCommonLayout extends LinearLayout {
    protected TextView contentText;
    protected HostDynamicTopicItemHeaderLayout headerLayout;
    protected HostDynamicTopicItemFooterLayout footerLayout;
    /**
     * Set through setInTopicDetail; bindTopic reads it to add links, and subclasses read it to
     * enable taps.
     */
    protected boolean inTopicDetail;
    /**
     * When false, bindTopic skips the footer and the caller binds it through bindFooter.
     */
    protected boolean setFooterInfo = true;

    public HostDynamicRowTopicCommonLayout(Context context) {
        super(context);
        initViews();
    }

    public HostDynamicRowTopicCommonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HostDynamicRowTopicCommonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public HostDynamicRowTopicCommonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called from the constructor before any subclass constructor body runs, so getLayoutRes must
     * not depend on subclass instance state; the layout it names must contain the three ids looked
     * up here.
     */
    protected void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), getLayoutRes(), this);
        contentText = (TextView) findViewById(R.id.tv_topic_content);
        headerLayout = (HostDynamicTopicItemHeaderLayout) findViewById(R.id.layout_topic_item_header);
        footerLayout = (HostDynamicTopicItemFooterLayout) findViewById(R.id.layout_topic_item_footer);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
        // Only true changes the text limits; passing false keeps whatever line limit and ellipsis
        // the view already has.
        if (inTopicDetail) {
            contentText.setMaxLines(Integer.MAX_VALUE);
            contentText.setEllipsize(null);
        }
        headerLayout.setInTopicDetail(inTopicDetail);
        footerLayout.setInTopicDetail(inTopicDetail);
    }

    public void bindTopic(Topic topic, ListContract.ListRequestCallback callback) {
        // Null or empty content hides the text and clears it, so a reused row shows none of the
        // previous topic's text.
        if (TextUtils.isEmpty(topic.content)) {
            contentText.setVisibility(GONE);
            contentText.setText(null);
        } else {
            contentText.setVisibility(VISIBLE);
            contentText.setText(topic.content);
            if (inTopicDetail) {
                // Links are added only in detail mode, after the text is set, because Linkify
                // works on the text already in the view.
                Linkify.addLinks(contentText, Linkify.ALL);
            }
        }

        // Adds 0 px and multiplies line height by 1.2.
        contentText.setLineSpacing(0, 1.2f);

        headerLayout.bindTopic(topic, callback);

        if (setFooterInfo) {
            footerLayout.bindTopic(topic, callback);
        }
    }

    public void bindFooter(Topic topic, ListContract.ListRequestCallback callback) {
        footerLayout.bindTopic(topic, callback);
    }

    public void setSetFooterInfo(boolean setFooterInfo) {
        this.setFooterInfo = setFooterInfo;
    }
}
