/*
 * Custom row view for one topic comment: it inflates its inner layout, looks up its child views
 * once, and bindComment fills them from a Comment on each bind. Construction casts the application
 * context to AppServices to get the image service, and binding casts the view's own context to
 * Activity, so the row must be created with an Activity context. The quoted source line appears
 * only for comments that have original content.
 */
package com.pridatra.videoliveplatform.timeline.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * 展示评论的自定义组件
 */

public class RowHostTopicCommentLayout extends LinearLayout {

    /**
     * Taken from the application once in initViews and reused for every avatar load.
     */
    private ImageService imageService;
    private AppServices appComponent;

    private ImageView avatarView;
    private ImageView levelView;
    private ImageView roleView;
    private TextView nameView;
    private TextView floorView;
    private TextView contentView;
    private TextView sourceView;
    private TextView timeView;

    public RowHostTopicCommentLayout(Context context) {
        super(context);
        initViews();
    }

    public RowHostTopicCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RowHostTopicCommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowHostTopicCommentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Assumes the application object implements AppServices; otherwise every constructor fails
        // with a ClassCastException.
        appComponent = (AppServices) getContext().getApplicationContext();
        imageService = appComponent.getImageService();

        setOrientation(LinearLayout.VERTICAL);
        // Vertical orientation is set before inflating the internal layout into this LinearLayout.
        inflate(getContext(), R.layout.layout_host_topic_comment_internal, this);

        avatarView = (ImageView) findViewById(R.id.iv_cmt_avatar);
        levelView = (ImageView) findViewById(R.id.iv_cmt_level);
        roleView = (ImageView) findViewById(R.id.iv_cmt_role);
        nameView = (TextView) findViewById(R.id.tv_cmt_name);
        floorView = (TextView) findViewById(R.id.tv_cmt_floor);
        contentView = (TextView) findViewById(R.id.tv_cmt);
        sourceView = (TextView) findViewById(R.id.tv_cmt_src);
        timeView = (TextView) findViewById(R.id.tv_cmt_time);
    }

    public void bindComment(Comment cmt) {
        // 头像
        imageService.loadImage((Activity) getContext(), avatarView, R.drawable.campus_avatar_default, cmt.avatar, true);

        // 昵称
        nameView.setText(cmt.nick);

        // 评论内容
        contentView.setText(cmt.content);

        // 评论时间
        timeView.setText(TimeFormatter.formatRelativeTime(getContext(), cmt.create_time));

        // 原评论内容
        if (TextUtils.isEmpty(cmt.src_content)) {
            // No source content hides the whole source line, so a recycled row does not keep the
            // previous comment's quote.
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);

            // Builds "nick：content" with a full-width colon; e.g. src_nick "A" and src_content
            // "hi" give "A：hi".
            StringBuilder sb = new StringBuilder(cmt.src_nick);
            sb.append("：").append(cmt.src_content);
            sourceView.setText(sb);
        }

        // Badge index is level minus one, so level 1 maps to badge 0.
        levelView.setImageBitmap(ConfigManager.getAccountBadge(cmt.level - 1));
    }

}
