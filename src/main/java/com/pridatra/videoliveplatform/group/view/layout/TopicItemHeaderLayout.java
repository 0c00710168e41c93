/*
 * Fills a topic's header row with the author's avatar, name, level badge and role icon, plus
 * markers whose visibility depends on detail mode. setInTopicDetail sets the mode and the
 * visibility of the op and top icons, and bind then reads that mode, so calling setInTopicDetail
 * first lets bind apply it. bind then sets the top marker again from the topic itself.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class TopicItemHeaderLayout  extends LinearLayout {
    protected ImageView avatarView;
    protected TextView nameView;
    protected ImageView levelView;
    protected ImageView roleView;
    protected ImageView topView;
    protected ImageView opView;
    protected TextView createTimeView;
    protected View createTimeArea;
    /**
     * Decides which header parts show: bind uses it for the top marker and the creation time, and
     * setInTopicDetail uses it for the op icon.
     */
    protected boolean inTopicDetail;

    protected ImageService imageService;
    protected AppServices appContext;

    public TopicItemHeaderLayout(Context context) {
        super(context);
        init();
    }

    public TopicItemHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicItemHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopicItemHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        appContext = (AppServices) getContext().getApplicationContext();
        imageService = appContext.getImageService();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        inflate(getContext(), R.layout.layout_topic_item_header_internal, this);
        avatarView = (ImageView) findViewById(R.id.iv_topic_avatar);
        nameView = (TextView) findViewById(R.id.tv_topic_name);
        levelView = (ImageView) findViewById(R.id.iv_topic_level);

        roleView = (ImageView) findViewById(R.id.iv_topic_role);
        topView = (ImageView) findViewById(R.id.iv_top);
        opView = (ImageView) findViewById(R.id.iv_op);
        createTimeView = (TextView) findViewById(R.id.tv_topic_create_time);
        createTimeArea = findViewById(R.id.fl_createtime_area);
    }

    public void bind(Topic topic, ListContract.ListRequestCallback listener) {
        // The context is cast to Activity, so this view must be created with an Activity context.
        imageService.loadImage((Activity) getContext(), avatarView, R.drawable.campus_avatar_default, topic.userinfo.avatar, true);
        nameView.setText(topic.userinfo.nickName);
        // Badges are looked up one below the user level, so level 1 maps to index 0.
        levelView.setImageBitmap(ConfigManager.getAccountBadge(topic.userinfo.level - 1));

        // The top marker is only visible for a topic reported as top outside detail mode;
        // INVISIBLE rather than GONE keeps its space in the row.
        if (topic.isTop() && !inTopicDetail) {
            topView.setVisibility(VISIBLE);
        } else {
            topView.setVisibility(INVISIBLE);
        }

        // The creation time appears only in detail mode, as a relative time; otherwise its whole
        // area is GONE so it takes no space.
        if (inTopicDetail) {
            createTimeArea.setVisibility(VISIBLE);
            createTimeView.setText(TimeFormatter.formatRelativeTime(getContext(), topic.createtime));
        } else {
            if (createTimeArea.getVisibility() != GONE) {
                createTimeArea.setVisibility(GONE);
            }
        }

        // A switch on a String throws NullPointerException for null, so the role must be set. Any
        // role other than the two listed clears the icon with resource 0.
        switch (topic.userinfo.role) {
            case "team_leader":
                roleView.setImageResource(R.drawable.campus_ic_leader);
                break;
            case "team_manager":
                roleView.setImageResource(R.drawable.campus_ic_manager);
                break;
            default:
                roleView.setImageResource(0);
                break;
        }
    }

    public void setInTopicDetail(boolean topicDetail) {
        this.inTopicDetail = topicDetail;
        opView.setVisibility(topicDetail ? INVISIBLE : VISIBLE);
        // This visibility holds only until the next bind, which sets it again based on whether the
        // topic is top.
        topView.setVisibility(!topicDetail ? VISIBLE : INVISIBLE);
    }
}
