/*
 * Renders one group notification row: an icon, a title built from who acted and how many, an
 * optional quoted topic line and a relative time. Tapping the row opens the matching detail
 * screen. bind first sets a click listener tied to the given message, then picks icon and title
 * strings from the message's biz and type. Every branch ends in setTimeAndReadState, which writes
 * the time and disables title and reference for messages already read. The presenter passed to
 * bind is used only on tap, to mark an unread message as read.
 */
package com.pridatra.videoliveplatform.group.view.layout.row;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.view.activity.AlbumDetailActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetTopicDetailActivity;
import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.group.data.model.GroupMessage;
import com.pridatra.videoliveplatform.group.presenter.ReadMessagePresenter;
import com.pridatra.videoliveplatform.timeline.view.activity.HostDynamicDetailActivity;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class RowGroupMessageLayout extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private TextView reference;
    private TextView time;
    private AppServices app;

    public RowGroupMessageLayout(Context context) {
        super(context);
        init();
    }

    public RowGroupMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RowGroupMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RowGroupMessageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_message_item, this);
        // The application context is cast to AppServices; the click handler uses it to send a
        // statistics event.
        app = (AppServices) getContext().getApplicationContext();
        icon = (ImageView) findViewById(R.id.message_icon);
        title = (TextView) findViewById(R.id.message_title);
        reference = (TextView) findViewById(R.id.message_reference);
        time = (TextView) findViewById(R.id.message_time);
    }

    /**
     * Both switches branch on messageData.biz, and a switch on a null String throws
     * NullPointerException, so biz must be set. A biz value that is not listed falls to the campus
     * branch in both switches. The listener is replaced on every call, so a reused row always acts
     * on the message bound last.
     */
    public void bind(final ReadMessagePresenter presenter, final GroupMessage groupMessage) {
        final GroupMessage.DataBean messageData = groupMessage.data;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是未读状态
                if (groupMessage.state == 0) {
                    // The read request goes out before navigating, and only when state is 0; a
                    // message already read sends nothing.
                    presenter.requestRead(new MessageRequest(Long.valueOf(groupMessage.id), 4));
                }
                // Each biz opens its own detail screen with the group or poster id and the topic
                // id turned into strings. "triton" also sends a statistics event first. "campus"
                // and any unknown biz only show a toast and do not navigate.
                switch (messageData.biz) {
                    case "eris":
                        FleetTopicDetailActivity.start(getContext(), messageData.group_id + "", messageData.topic_id + "", "2");
                        break;
                    case "triton":
                        app.getStatisticService().sendEvent(app, "-1", "10205", "2", "");
                        HostDynamicDetailActivity.start(getContext(), messageData.group_id + "", messageData.topic_id + "");
                        break;
                    case "photo":
                        AlbumDetailActivity.startWithTopic(getContext(), messageData.poster_rid + "", messageData.topic_id + "");
                        break;
                    case "campus":
                    default:
                        ToastUtil.show(getContext(), R.string.campus_offline);
                        break;
                }
            }
        });
        // plural picks the templates that also take the count. For example, from_count 3 with
        // first sender "A" formats the plural template with ("A", 3), while from_count 1 uses the
        // singular template with "A" alone. participatorName stays an empty string when froms is
        // null or empty.
        boolean plural = messageData.from_count > 1;
        String participatorName = "";
        if (messageData.froms != null && messageData.froms.size() > 0) {
            participatorName = messageData.froms.get(0).name;
        }
        // titleRes stays 0 when no shared template applies. The titleRes > 0 checks below then
        // skip the shared setText, which keeps the text the "topic_hot" branch wrote. Resource ids
        // are positive, so 0 works as "none".
        @StringRes int titleRes = 0;
        switch (messageData.biz) {
            // Photo titles use their own templates, and the reply templates also take poster_name.
            // The quoted-topic line is hidden for photos and shown for every other biz. For a
            // photo type other than "comment" or "comment_reply", the title keeps its earlier
            // text.
            case "photo":
                if ("comment".equals(messageData.type)) {
                    title.setText(plural ? getContext().getString(R.string.message_comments_album, participatorName, messageData.from_count) : getContext().getString(R.string.message_comment_album, participatorName));
                } else if ("comment_reply".equals(messageData.type)) {
                    title.setText(plural ? getContext().getString(R.string.message_comment_replays_album, participatorName, messageData.from_count, messageData.poster_name) : getContext().getString(R.string.message_comment_replay_album, participatorName, messageData.poster_name));
                }
                icon.setImageResource(R.drawable.album_message_remain_icon);
                reference.setVisibility(GONE);
                setTimeAndReadState(groupMessage);
                break;
            // Uses the same campus singular and plural template pairs as the default branch, but a
            // "comment" gets the fleet icon instead of the topic icon.
            case "eris":
                if ("comment".equals(messageData.type)) {
                    titleRes = plural ? R.string.campus_message_comments_title : R.string.campus_message_comment_title;
                    icon.setImageResource(R.drawable.fleet_message_remain_icon);
                } else if ("like".equals(messageData.type)) {
                    titleRes = plural ? R.string.campus_message_likes_title : R.string.campus_message_like_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_like);
                } else if ("comment_reply".equals(messageData.type)) {
                    titleRes = plural ? R.string.campus_message_comments_replies_title : R.string.campus_message_comment_reply_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_comment);
                } else if ("topic_hot".equals(messageData.type)) {
                    icon.setImageResource(R.drawable.campus_message_type_icon_newpost);
                    // "topic_hot" titles take the current user's campus group name from the
                    // account service instead of a sender name, so that user info and its
                    // campusInfo must be present.
                    title.setText(getContext().getString(R.string.campus_message_newpost_title, ((AppServices) getContext().getApplicationContext()).getAccountService().getUserInfo().campusInfo.groupName));
                }
                if (titleRes > 0) {
                    title.setText(plural ? getContext().getString(titleRes, participatorName, messageData.from_count) : getContext().getString(titleRes, participatorName));
                }
                reference.setVisibility(VISIBLE);
                reference.setText(messageData.topic);
                setTimeAndReadState(groupMessage);
                break;
            // Follows the same flow as the "eris" branch, with timeline templates and the topic
            // icon for comments.
            case "triton":
                if ("comment".equals(messageData.type)) {
                    titleRes = plural ? R.string.timeline_message_comments_title : R.string.timeline_message_comment_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_topic);
                } else if ("like".equals(messageData.type)) {
                    titleRes = plural ? R.string.timeline_message_likes_title : R.string.timeline_message_like_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_like);
                } else if ("comment_reply".equals(messageData.type)) {
                    titleRes = plural ? R.string.timeline_message_comments_replies_title : R.string.timeline_message_comment_reply_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_comment);
                } else if ("topic_hot".equals(messageData.type)) {
                    icon.setImageResource(R.drawable.campus_message_type_icon_newpost);
                    title.setText(getContext().getString(R.string.timeline_message_newpost_title, ((AppServices) getContext().getApplicationContext()).getAccountService().getUserInfo().campusInfo.groupName));
                }
                if (titleRes > 0) {
                    title.setText(plural ? getContext().getString(titleRes, participatorName, messageData.from_count) : getContext().getString(titleRes, participatorName));
                }
                reference.setVisibility(VISIBLE);
                reference.setText(messageData.topic);
                setTimeAndReadState(groupMessage);
                break;
            // Also handles any unlisted biz. It uses the campus templates with the same
            // type-to-icon mapping as "triton".
            case "campus":
            default:
                if ("comment".equals(messageData.type)) {
                    titleRes = plural ? R.string.campus_message_comments_title : R.string.campus_message_comment_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_topic);
                } else if ("like".equals(messageData.type)) {
                    titleRes = plural ? R.string.campus_message_likes_title : R.string.campus_message_like_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_like);
                } else if ("comment_reply".equals(messageData.type)) {
                    titleRes = plural ? R.string.campus_message_comments_replies_title : R.string.campus_message_comment_reply_title;
                    icon.setImageResource(R.drawable.campus_message_type_icon_comment);
                } else if ("topic_hot".equals(messageData.type)) {
                    icon.setImageResource(R.drawable.campus_message_type_icon_newpost);
                    title.setText(getContext().getString(R.string.campus_message_newpost_title, ((AppServices) getContext().getApplicationContext()).getAccountService().getUserInfo().campusInfo.groupName));
                }
                if (titleRes > 0) {
                    title.setText(plural ? getContext().getString(titleRes, participatorName, messageData.from_count) : getContext().getString(titleRes, participatorName));
                }
                reference.setVisibility(VISIBLE);
                reference.setText(messageData.topic);
                setTimeAndReadState(groupMessage);
                break;
        }
    }

    /**
     * Sets the relative time from ctime. Title and reference are enabled only for state 0, so the
     * enabled state marks a row as unread; any other state counts as read.
     */
    private void setTimeAndReadState(GroupMessage groupMessage ){
        time.setText(TimeFormatter.formatRelativeTime(getContext(), groupMessage.ctime));
        if (groupMessage.state == 0) {
            title.setEnabled(true);
            reference.setEnabled(true);
        } else {
            title.setEnabled(false);
            reference.setEnabled(false);
        }
    }
}
