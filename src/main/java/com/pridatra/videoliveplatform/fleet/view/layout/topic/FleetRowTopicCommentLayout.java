/*
 * Shows one comment on a fleet topic. It displays the author's avatar, level badge and role icon,
 * name, content and relative time, a floor or pinned label, and an optional quoted source line.
 * Each constructor runs initViews, which looks up the image service and caches the child views.
 * bindComment then fills them all from a Comment.
 */
package com.pridatra.videoliveplatform.fleet.view.layout.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FleetRowTopicCommentLayout extends LinearLayout {
    private ImageService imageService;

    private ImageView avatarView;
    private ImageView levelView;
    private ImageView roleView;
    private ImageView commentIcon;
    private TextView nameView;
    private TextView floorView;
    private TextView contentView;
    private TextView sourceView;
    private TextView timeView;

    @ColorInt
    private int sourceColor;

    public FleetRowTopicCommentLayout(Context context) {
        super(context);
        initViews();
    }

    public FleetRowTopicCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FleetRowTopicCommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public FleetRowTopicCommentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        this.appContext = (AppServices) getContext().getApplicationContext();
        this.imageService = appContext.getImageService();
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_fleet_topic_comment_internal, this);
        avatarView = (ImageView) findViewById(R.id.iv_cmt_avatar);
        levelView = (ImageView) findViewById(R.id.iv_cmt_level);
        roleView = (ImageView) findViewById(R.id.iv_cmt_role);
        nameView = (TextView) findViewById(R.id.tv_cmt_name);
        floorView = (TextView) findViewById(R.id.tv_cmt_floor);
        contentView = (TextView) findViewById(R.id.tv_cmt);
        sourceView = (TextView) findViewById(R.id.tv_cmt_src);
        timeView = (TextView) findViewById(R.id.tv_cmt_time);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);

        // The source nick colour is parsed once here rather than on every bind.
        sourceColor = Color.parseColor("#333333");
    }

    private AppServices appContext;
    public void bindComment(Comment cmt) {
        // getContext is cast to Activity, so this layout must be created with an Activity context
        // or the bind throws ClassCastException.
        imageService.loadImage((Activity) getContext(), avatarView, R.drawable.campus_avatar_default, cmt.avatar, true);

        // Badges are indexed from zero while levels start at one, so level 3 loads badge 2. When
        // no bitmap comes back, the badge view is hidden rather than left blank.
        Bitmap levelBmp = ConfigManager.getAccountBadge(cmt.level - 1);
        levelView.setImageBitmap(levelBmp);
        if (levelBmp != null) {
            levelView.setVisibility(VISIBLE);
        } else {
            levelView.setVisibility(GONE);
        }

        nameView.setText(cmt.nick);
        contentView.setText(cmt.content);
        timeView.setText(TimeFormatter.formatRelativeTime(getContext(), cmt.create_time));
        // The quoted line appears only when src_content is non-empty; otherwise it is hidden.
        if (TextUtils.isEmpty(cmt.src_content)) {
            sourceView.setVisibility(GONE);
        } else {
            sourceView.setVisibility(VISIBLE);
            StringBuilder srcContentBuilder = new StringBuilder(cmt.src_nick);
            srcContentBuilder.append("：");
            // start is taken after the full-width colon, so the colour span covers the nick and
            // the colon only. For nick "Ann" the text is "Ann：" plus the content, and the span
            // runs from 0 to 4.
            int start = srcContentBuilder.length();
            srcContentBuilder.append(cmt.src_content);
            SpannableStringBuilder ssb = new SpannableStringBuilder(srcContentBuilder);
            ssb.setSpan(new ForegroundColorSpan(sourceColor), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sourceView.setText(ssb);
        }

        // Pinned comments show the red top label instead of a floor number; others format floor
        // into campus_comment_floor in the normal colour. The text colour is set in both branches,
        // so rebinding restores it.
        if (cmt.top) {
            floorView.setTextColor(getResources().getColor(R.color.cmt_floor_color_red));
            floorView.setText(R.string.campus_comment_top);
        } else {
            floorView.setTextColor(getResources().getColor(R.color.cmt_floor_color_normal));
            floorView.setText(getResources().getString(R.string.campus_comment_floor, cmt.floor));
        }

        // Only the two role strings get an icon; any other role clears the image with resource 0.
        switch (cmt.role){
            case "team_manager":
                roleView.setImageResource(R.drawable.campus_ic_manager);
                break;
            case "team_leader":
                roleView.setImageResource(R.drawable.fleet_ic_leader);
                break;
            default:
                roleView.setImageResource(0);
        }
    }

}
