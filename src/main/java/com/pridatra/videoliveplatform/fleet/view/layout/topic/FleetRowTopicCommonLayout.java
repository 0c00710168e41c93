/*
 * Base for fleet topic rows. Each constructor calls initViews, which inflates the subclass's
 * layout from getLayoutRes and caches the content text, header and footer views that layout must
 * contain. setInTopicDetail puts the row into detail mode and passes the flag on to header and
 * footer. bindTopic fills the content and hands the topic and callback to both.
 */
package com.pridatra.videoliveplatform.fleet.view.layout.topic;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;

public abstract class FleetRowTopicCommonLayout extends LinearLayout {

    protected TextView contentView;

    /**
     * This is called from the constructor chain before subclass fields are initialised, so
     * implementations must return a constant and not read instance state.
     */
    @LayoutRes
    abstract public int getLayoutRes();

    protected boolean inTopicDetail;
    protected FleetTopicItemHeaderLayout headerLayout;
    protected FleetTopicItemFooterLayout footerLayout;

    public FleetRowTopicCommonLayout(Context context) {
        super(context);
        initViews();
    }

    public FleetRowTopicCommonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FleetRowTopicCommonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public FleetRowTopicCommonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Overrides must call super first, since it inflates the layout their own findViewById lookups
     * search.
     */
    protected void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), getLayoutRes(), this);
        contentView = (TextView) findViewById(R.id.tv_topic_content);
        headerLayout = (FleetTopicItemHeaderLayout) findViewById(R.id.layout_fleet_topic_item_header);
        footerLayout = (FleetTopicItemFooterLayout) findViewById(R.id.layout_fleet_topic_item_footer);

    }

    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
        // Only true changes the content view, lifting the line limit and ellipsis; passing false
        // later does not restore them.
        if (inTopicDetail) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(null);
        }
        headerLayout.setInTopicDetail(inTopicDetail);
        footerLayout.setInTopicDetail(inTopicDetail);
    }

    public void bindTopic(Topic topic, ListContract.ListRequestCallback requestCallback) {
        // Empty content hides the view and clears its text, so no earlier topic's text remains.
        if (TextUtils.isEmpty(topic.content)) {
            contentView.setVisibility(GONE);
            contentView.setText(null);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(topic.content);
            if (inTopicDetail) {

            }
        }
        headerLayout.bind(topic,requestCallback);
        footerLayout.bind(topic, requestCallback);
    }

}
