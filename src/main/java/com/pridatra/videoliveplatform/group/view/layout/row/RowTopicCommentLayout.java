/*
 * Fills one comment row in a topic's comment list: avatar, level badge, role icon, nickname, floor
 * label, text, an optional quoted source and a relative time. init fetches the image service from
 * the application and looks up the child views once. bind then rewrites every one of these views
 * from a Comment, so a reused row shows nothing of an earlier comment.
 */
package com.pridatra.videoliveplatform.group.view.layout.row;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

public class RowTopicCommentLayout extends LinearLayout {
    private AppServices app;
    private ImageService imageService;
    private ImageView avatar;
    private ImageView level;
    private ImageView role;
    private TextView name;
    private TextView floor;
    private TextView content;
    private TextView source;
    private TextView time;

    public RowTopicCommentLayout(Context context) {
        super(context);
        init();
    }

    public RowTopicCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RowTopicCommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowTopicCommentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The image service is fetched before inflating, and bind relies on it being set.
        app = (AppServices) getContext().getApplicationContext();
        imageService = app.getImageService();
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_topic_comment_internal, this);
        avatar = findViewById(R.id.iv_cmt_avatar);
        level = findViewById(R.id.iv_cmt_level);
        role = findViewById(R.id.iv_cmt_role);
        name = findViewById(R.id.tv_cmt_name);
        floor = findViewById(R.id.tv_cmt_floor);
        content = findViewById(R.id.tv_cmt);
        source = findViewById(R.id.tv_cmt_src);
        time = findViewById(R.id.tv_cmt_time);
    }

    public void bind(Comment cmt) {
        // The view's context is cast to Activity for the image loader, so this row must be created
        // with an Activity context. The default avatar drawable is passed along with the URL.
        imageService.loadImage((Activity) getContext(), avatar, R.drawable.campus_avatar_default, cmt.avatar, true);
        // Badges are looked up by level minus one, so level 1 maps to index 0.
        level.setImageBitmap(ConfigManager.getAccountBadge(cmt.level - 1));
        name.setText(cmt.nick);
        content.setText(cmt.content);

        time.setText(TimeFormatter.formatRelativeTime(getContext(), cmt.create_time));
        // The source line appears only when src_content is non-empty. It reads as src_nick, a
        // full-width colon, then src_content, for example "nick：text".
        if (TextUtils.isEmpty(cmt.src_content)) {
            source.setVisibility(GONE);
        } else {
            source.setVisibility(VISIBLE);
            StringBuilder sb = new StringBuilder(cmt.src_nick);
            sb.append("：").append(cmt.src_content);
            source.setText(sb);
        }

        // A pinned comment shows the top label in red in place of its floor number. Other comments
        // show their floor number formatted into the floor string, in the normal colour.
        if (cmt.top) {
            floor.setTextColor(getResources().getColor(R.color.cmt_floor_color_red));
            floor.setText(R.string.campus_comment_top);
        } else {
            floor.setTextColor(getResources().getColor(R.color.cmt_floor_color_normal));
            floor.setText(getResources().getString(R.string.campus_comment_floor, cmt.floor));
        }

        // role must be non-null, because a String switch throws NullPointerException on null.
        // Roles other than leader and manager clear the icon by setting resource 0.
        switch (cmt.role) {
            case "team_leader":
                role.setImageResource(R.drawable.campus_ic_leader);
                break;
            case "team_manager":
                role.setImageResource(R.drawable.campus_ic_manager);
                break;
            default:
                role.setImageResource(0);
        }
    }
}
