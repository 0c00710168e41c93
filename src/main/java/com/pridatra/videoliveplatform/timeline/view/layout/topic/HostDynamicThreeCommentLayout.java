/*
 * Renders a topic's preview comments as a vertical stack of text lines, each clipped to two lines
 * and starting with the author nick and a colon in grey. bindComments first empties the stack,
 * then rebuilds it from topic.threecontent. It shows a more-comments line carrying
 * topic.comment_total_str only when comment_total exceeds 3.
 */
package com.pridatra.videoliveplatform.timeline.view.layout.topic;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Topic;

public class HostDynamicThreeCommentLayout extends LinearLayout {
    private LinearLayout commentContainer;
    private TextView moreCommentView;

    public HostDynamicThreeCommentLayout(Context context) {
        super(context);
        initView();
    }

    public HostDynamicThreeCommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HostDynamicThreeCommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs this; inflating with this as the root attaches the layout's children,
     * so both findViewById lookups resolve here.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.layout_host_topic_three_comment, this);
        commentContainer = (LinearLayout) findViewById(R.id.comment_container);
        moreCommentView = (TextView) findViewById(R.id.more_comment);
    }

    public void bindComments(Topic topic) {
        if (commentContainer.getChildCount() > 0) {
            commentContainer.removeAllViews();
        }
        // For a null topic or an empty list the stack stays empty, but moreCommentView keeps
        // whatever visibility the previous bind left.
        if (topic != null && topic.threecontent.size() > 0) {
            TextView commentView;
            for (Topic.TopicComment comment : topic.threecontent) {
                SpannableString spe = new SpannableString(comment.src_nick + ": " + comment.src_content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
                // The grey span covers the nick plus the colon: for nick "abc" the text is "abc:
                // hi", and the span runs from 0 to 4, coloring "abc:"; the rest uses the #333333
                // text color.
                spe.setSpan(colorSpan, 0, 0 + comment.src_nick.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                commentView = new TextView(getContext());
                commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                commentView.setText(spe);
                // The top padding of 2 is in raw pixels, not dp.
                commentView.setPadding(0, 2, 0, 0);
                commentView.setMaxLines(2);
                commentView.setEllipsize(TextUtils.TruncateAt.END);
                commentView.setLineSpacing(0, 1.6F);
                commentView.setTextColor(Color.parseColor("#333333"));
                // -1 is MATCH_PARENT, so each line spans the container width.
                commentContainer.addView(commentView, new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (topic.comment_total > 3) {
                String moreCommentText = String.format(getResources().getString(R.string.timeline_more_comment), topic.comment_total_str);
                moreCommentView.setText(moreCommentText);
                moreCommentView.setVisibility(VISIBLE);
            } else {
                moreCommentView.setVisibility(GONE);
            }
        }
    }
}
