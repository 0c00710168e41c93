/*
 * Draws the bottom row of a host post, with update time, comment count, like count and the comment
 * preview, and handles like taps. bindTopic stores the topic and callback that the like listener
 * later reads, so taps before the first bind do nothing beyond the network check. A like tap
 * changes topic.liked and topic.like_total and redraws the count at once. It then reports the
 * change through actionListener.like or unlike without waiting for a reply. setInTopicDetail only
 * takes effect on the next bindTopic call.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HostDynamicTopicItemFooterLayout extends LinearLayout {
    private TextView updateTimeView;
    private TextView commentNumView;
    private TextView likeNumView;
    private HostDynamicThreeCommentLayout commentLayout;

    protected boolean inTopicDetail;
    private Topic topic;
    private ListContract.ListRequestCallback actionListener;

    /**
     * Obtained from the application object, which must implement AppServices; used only for the
     * login check on like taps.
     */
    private PlayerService accountService;

    public HostDynamicTopicItemFooterLayout(Context context) {
        super(context);
        initView();
    }

    public HostDynamicTopicItemFooterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HostDynamicTopicItemFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HostDynamicTopicItemFooterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        accountService = ((AppServices)getContext().getApplicationContext()).getAccountService();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.layout_host_dynamic_topic_item_footer_internal, this);
        updateTimeView = (TextView) findViewById(R.id.tv_topic_update_time);
        likeNumView = (TextView) findViewById(R.id.tv_topic_like_num);
        commentNumView = (TextView) findViewById(R.id.tv_topic_comment_num);
        commentLayout = (HostDynamicThreeCommentLayout) findViewById(R.id.comment_layout);
        likeNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the topic check, so offline taps show the error
                // toast even before any bind.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getContext(), R.string.fail_for_network_error);
                    return;
                }
                if (topic != null && actionListener != null) {
                    // Stop here when the user has to log in first
                    if (WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        return;
                    }
                    if (topic.liked) {
                        // The count never drops below zero: unliking with like_total 0 leaves it
                        // at 0, yet unlike is still sent.
                        if (topic.like_total > 0) {
                            topic.like_total--;
                            topic.updateLikeTotalStr();
                        }
                        actionListener.unlike(null);
                    } else {
                        topic.like_total++;
                        topic.updateLikeTotalStr();
                        actionListener.like(null);
                    }
                    // liked flips after the call, so the branch above used the state from before
                    // the tap; the icon and text below then show the new state.
                    topic.liked = !topic.liked;
                    likeNumView.setCompoundDrawablesWithIntrinsicBounds(topic.liked ? R.drawable.campus_topic_item_liked : R.drawable.campus_topic_item_unlike, 0, 0, 0);
                    likeNumView.setText(topic.getLikeTotalStr());
                }
            }
        });
    }

    public void bindTopic(Topic topic, ListContract.ListRequestCallback actionListener) {
        this.topic = topic;
        this.actionListener = actionListener;
        // In the detail view the update time is cleared and the comment count hidden; the list
        // view shows both and makes the count visible again if an earlier bind hid it.
        if (inTopicDetail) {
            updateTimeView.setText(null);
            commentNumView.setVisibility(GONE);
        } else {
            updateTimeView.setText(TimeFormatter.formatRelativeTime(getContext(), topic.updatetime) + "更新");
            if (commentNumView.getVisibility() != VISIBLE) {
                commentNumView.setVisibility(VISIBLE);
            }
            commentNumView.setText(topic.getCommentTotalStr());
        }
        // This null check does not cover the update time and like lines, which read topic
        // directly, so callers must pass a non-null topic.
        if (topic != null && topic.threecontent.size() > 0) {
            commentLayout.bindComments(topic);
            commentLayout.setVisibility(VISIBLE);
        } else {
            commentLayout.setVisibility(GONE);
        }
        // The like text and icon are set from the model on every bind, so they match state left by
        // earlier taps on the same topic.
        likeNumView.setText(topic.getLikeTotalStr());
        likeNumView.setCompoundDrawablesWithIntrinsicBounds(topic.liked ? R.drawable.campus_topic_item_liked : R.drawable.campus_topic_item_unlike, 0, 0, 0);
    }

    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
    }
}
