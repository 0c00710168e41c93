/*
 * Shows a topic's footer row with an update time, a comment count and a like count, and lets the
 * user toggle a like from it. bind stores the topic and a ListRequestCallback and fills the three
 * views. The like click then edits that same topic object in place and reports through the stored
 * callback, so bind must run before a click has any effect.
 */
package com.pridatra.videoliveplatform.group.view.layout;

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

public class TopicItemFooterLayout extends LinearLayout {
    private Topic topic;
    /**
     * Read by bind to choose between the list and detail layouts, so it must be set before bind to
     * apply.
     */
    protected boolean inTopicDetail;

    private TextView updateTimeView;
    private TextView commentNumView;
    private TextView likeNumView;
    /**
     * Comes from getAccountService and is only used for the login check before liking.
     */
    private PlayerService accountService;
    private ListContract.ListRequestCallback listener;

    public TopicItemFooterLayout(Context context) {
        super(context);
        init();
    }

    public TopicItemFooterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicItemFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopicItemFooterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.layout_topic_item_footer_internal, this);
        updateTimeView = (TextView) findViewById(R.id.tv_topic_update_time);
        likeNumView = (TextView) findViewById(R.id.tv_topic_like_num);
        commentNumView = (TextView) findViewById(R.id.tv_topic_comment_num);

        likeNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the like is not attempted; a toast is shown and nothing
                // changes.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getContext(), R.string.fail_for_network_error);
                } else if (topic != null && listener != null && !WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                    //赞赞
                    if (topic.liked) {
                        // The count changes locally right away instead of waiting for a reply, and
                        // never goes below zero: liked with a total of 0 stays at 0 but still
                        // sends unlike.
                        if (topic.like_total > 0) {
                            topic.like_total--;
                            topic.updateLikeTotalStr();
                        }
                        listener.unlike(null);
                    } else {
                        // Example: liked false with like_total 4 becomes 5, liked turns true and
                        // the liked icon is shown.
                        topic.like_total++;
                        topic.updateLikeTotalStr();
                        listener.like(null);
                    }
                    // The flag is flipped after the request, so both branches above read the state
                    // from before the tap.
                    topic.liked = !topic.liked;
                    likeNumView.setCompoundDrawablesWithIntrinsicBounds(topic.liked ? R.drawable.campus_topic_item_liked : R.drawable.campus_topic_item_unlike,
                            0, 0, 0);
                    likeNumView.setText(topic.getLikeTotalStr());
                }
            }
        });
    }

    public void bind(Topic topic, ListContract.ListRequestCallback listener) {
        this.topic = topic;
        this.listener = listener;

        if (inTopicDetail) {
            // In detail mode the time text is emptied and the comment count hidden, while the like
            // count below is still shown.
            updateTimeView.setText(null);
            commentNumView.setVisibility(GONE);
        } else {
            // Outside detail mode the relative update time gets a fixed suffix, and the comment
            // count is made visible again in case an earlier detail bind hid it.
            updateTimeView.setText(TimeFormatter.formatRelativeTime(getContext(), topic.updatetime) + "更新");
            if (commentNumView.getVisibility() != VISIBLE) {
                commentNumView.setVisibility(VISIBLE);
            }
            commentNumView.setText(topic.getCommentTotalStr());
        }

        likeNumView.setText(topic.getLikeTotalStr());
        likeNumView.setCompoundDrawablesWithIntrinsicBounds(topic.liked ? R.drawable.campus_topic_item_liked : R.drawable.campus_topic_item_unlike,
                0, 0, 0);
    }

    public void setInTopicDetail(boolean topicDetail) {
        this.inTopicDetail = topicDetail;
    }
}
