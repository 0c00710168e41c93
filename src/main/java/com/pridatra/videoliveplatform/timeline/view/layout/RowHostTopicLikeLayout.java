/*
 * Custom row view for one liker: it inflates its inner layout once, keeps avatar, level and name
 * views, and bindUserInfo fills them from a Topic.UserInfo. Like the comment row, it casts the
 * application to AppServices and its context to Activity for image loading.
 */
package com.pridatra.videoliveplatform.timeline.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.group.data.model.Topic;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * 展示点赞用户的自定义组件
 */

public class RowHostTopicLikeLayout extends LinearLayout {

    private ImageService imageService;
    /**
     * The application must implement AppServices for initViews to succeed.
     */
    private AppServices appComponent;

    private ImageView avatarView;
    private ImageView levelView;
    private TextView nameView;


    public RowHostTopicLikeLayout(Context context) {
        super(context);
        initViews();
    }

    public RowHostTopicLikeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RowHostTopicLikeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowHostTopicLikeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        appComponent = (AppServices) getContext().getApplicationContext();
        imageService = appComponent.getImageService();

        setOrientation(LinearLayout.VERTICAL);
        // Reuses the comment row's view ids, so avatar, level and name are found under the same
        // ids.
        inflate(getContext(), R.layout.layout_host_topic_like_internal, this);

        avatarView = (ImageView) findViewById(R.id.iv_cmt_avatar);
        levelView = (ImageView) findViewById(R.id.iv_cmt_level);
        nameView = (TextView) findViewById(R.id.tv_cmt_name);

    }

    public void bindUserInfo(Topic.UserInfo userInfo) {
        // 头像
        imageService.loadImage((Activity) getContext(), avatarView, R.drawable.campus_avatar_default, userInfo.avatar, true);

        // 等级
        levelView.setImageBitmap(ConfigManager.getAccountBadge(userInfo.level - 1));

        // 昵称
        nameView.setText(userInfo.nickName);

    }
}
