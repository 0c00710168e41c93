/*
 * Draws a topic's footer row: update time, comment count and a like count that can be toggled by
 * tapping. bind stores the topic and callback and fills the views, choosing a reduced look when
 * setInTopicDetail has been called with true beforehand. The like click handler reuses the stored
 * topic and callback, changes the topic's like state and count in place and redraws the like view
 * at once, without waiting on the like or unlike request.
 */
package com.pridatra.videoliveplatform.fleet.view.layout.topic;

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

/**
 * 功能：话题footer
 */
public class FleetTopicItemFooterLayout extends LinearLayout {

    private TextView commentNumView;
    private TextView likeNumView;
    private TextView updateTimeView;

    private PlayerService accountService;

    /**
     * Read only inside bind, so a change takes effect on the next bind call.
     */
    protected boolean inTopicDetail;

    private Topic topic;

    private ListContract.ListRequestCallback actionListener;

    public FleetTopicItemFooterLayout(Context context) {
        super(context);
        initView();
    }

    public FleetTopicItemFooterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FleetTopicItemFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FleetTopicItemFooterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The application object must implement AppServices, or this cast throws.
        AppServices appServices = (AppServices) getContext().getApplicationContext();
        accountService = appServices.getAccountService();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.layout_fleet_topic_item_footer_internal, this);
        updateTimeView = (TextView) findViewById(R.id.tv_topic_update_time);
        likeNumView = (TextView) findViewById(R.id.tv_topic_like_num);
        commentNumView = (TextView) findViewById(R.id.tv_topic_comment_num);

        likeNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap only shows a toast and leaves the like state untouched.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getContext(), R.string.fail_for_network_error);
                } else {
                    // Nothing happens before bind has supplied a topic and callback, or when
                    // launchLoginIfNeeded returns true; the cast needs this view to sit in an
                    // Activity.
                    if (topic != null && actionListener != null && !WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        if (topic.liked) {
                            actionListener.unlike(null);
                            // The count never drops below zero: with like_total 0 and liked true,
                            // unlike is still sent and liked turns false, but the total stays 0.
                            if (topic.like_total > 0) {
                                topic.like_total--;
                                topic.updateLikeTotalStr();
                            }
                        } else {
                            actionListener.like(null);
                            topic.like_total++;
                            topic.updateLikeTotalStr();
                        }
                        // Flipped after the count change so the branch above saw the old state;
                        // the icon and text below then show the new one.
                        topic.liked = !topic.liked;
                        likeNumView.setCompoundDrawablesWithIntrinsicBounds(topic.liked ? R.drawable.icon_fleet_feed_like : R.drawable.icon_fleet_feed_unlike, 0, 0, 0);
                        likeNumView.setText(topic.getLikeTotalStr());
                    }
                }
            }
        });
    }

    public void bind(Topic topic, ListContract.ListRequestCallback listener) {
        this.topic = topic;
        this.actionListener = listener;

        // In detail mode the update time is blanked and the comment count hidden; the list branch
        // makes the count visible again, since an earlier detail-mode bind may have hidden it.
        if(inTopicDetail){
            this.updateTimeView.setText(null);
            this.commentNumView.setVisibility(GONE);
        }else{
            this.updateTimeView.setText(TimeFormatter.formatRelativeTime(getContext(), topic.updatetime) + "更新");

            if(this.commentNumView.getVisibility() != VISIBLE){
                this.commentNumView.setVisibility(VISIBLE);
            }
            this.commentNumView.setText(topic.getCommentTotalStr());
        }

        likeNumView.setText(topic.getLikeTotalStr());
        likeNumView.setCompoundDrawablesWithIntrinsicBounds(this.topic.liked ? R.drawable.icon_fleet_feed_like : R.drawable.icon_fleet_feed_unlike, 0, 0, 0);
    }

    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
    }
}
