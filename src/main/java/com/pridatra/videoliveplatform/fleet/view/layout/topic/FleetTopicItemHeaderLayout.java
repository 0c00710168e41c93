/*
 * Draws a topic's author header: avatar, nickname, level badge, role icon, pinned marker and a
 * time line. bind fills these from the topic and its userinfo, while setInTopicDetail stores the
 * flag that bind reads to pick the time text and sets the op and pinned markers' visibility.
 * Because bind also sets the pinned marker from topic.isTop(), whichever of the two runs last
 * decides that marker.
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

/**
 * 功能：话题Header
 */
public class FleetTopicItemHeaderLayout extends LinearLayout {

    protected ImageService imageService;
    protected AppServices appContext;

    protected ImageView avatarView;
    protected TextView nickNameView;
    protected ImageView levelView;
    protected ImageView roleView;
    protected ImageView topView;
    protected ImageView opView;
    protected TextView createTimeView;
    protected View createTimeArea;

    protected boolean inTopicDetail;

    public FleetTopicItemHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public FleetTopicItemHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FleetTopicItemHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FleetTopicItemHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The application object must implement AppServices for this cast and for the image
        // service fetched below.
        appContext = (AppServices) getContext().getApplicationContext();

        imageService = appContext.getImageService();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        inflate(getContext(), R.layout.layout_fleet_topic_item_header_internal, this);
        avatarView = (ImageView) findViewById(R.id.iv_topic_avatar);
        nickNameView = (TextView) findViewById(R.id.tv_topic_name);
        levelView = (ImageView) findViewById(R.id.iv_topic_level);
        roleView = (ImageView) findViewById(R.id.iv_topic_role);
        topView = (ImageView) findViewById(R.id.iv_top);
        opView = (ImageView) findViewById(R.id.iv_op);
        createTimeView = (TextView) findViewById(R.id.tv_topic_create_time);
        createTimeArea = findViewById(R.id.fl_createtime_area);
    }

    public void bind(Topic topic, ListContract.ListRequestCallback listener) {
        // The view must sit in an Activity for this cast, and topic.userinfo must be non-null as
        // every following line reads it.
        imageService.loadImage((Activity) getContext(), avatarView, R.drawable.campus_avatar_default, topic.userinfo.avatar, true);

        nickNameView.setText(topic.userinfo.nickName);

        // Badges are looked up one below the level, so level 1 maps to index 0.
        levelView.setImageBitmap(ConfigManager.getAccountBadge(topic.userinfo.level - 1));

        if (topic.isTop()) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.INVISIBLE);
        }
        // The time area is made visible on every bind, whatever the mode.
        createTimeArea.setVisibility(View.VISIBLE);

        // The detail page shows the creation time; the list shows the last update time followed by
        // a space and the update_text string.
        if (inTopicDetail) {
            createTimeView.setText(TimeFormatter.formatRelativeTime(getContext(), topic.createtime));
        } else {

            createTimeView.setText(TimeFormatter.formatRelativeTime(getContext(), topic.updatetime).concat(" ").concat(getContext().getString(R.string.update_text)));
        }

        // A null role throws NullPointerException in this string switch; any unlisted role clears
        // the icon through resource 0.
        switch (topic.userinfo.role) {
            case "team_manager":
                roleView.setImageResource(R.drawable.campus_ic_manager);
                break;
            case "team_leader":
                roleView.setImageResource(R.drawable.fleet_ic_leader);
                break;
            default:
                roleView.setImageResource(0);
                break;
        }
    }

    public void setInTopicDetail(boolean inTopicDetail) {
        this.inTopicDetail = inTopicDetail;
        // opView is set only here, never in bind, so its visibility lasts across rebinds.
        this.opView.setVisibility(this.inTopicDetail ? View.INVISIBLE : View.VISIBLE);
        this.topView.setVisibility(this.inTopicDetail ? View.INVISIBLE : View.VISIBLE);
    }
}
