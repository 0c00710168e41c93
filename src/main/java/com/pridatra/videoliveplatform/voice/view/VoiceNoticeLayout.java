/*
 * Shows a notice as a vertically scrolling set of lines in a VoiceVerticalTextView, with a close
 * button that hides the layout and stores that choice through ConfigStore. setContent splits the
 * text into lines that fit the screen width, hands them to the text view and restarts the scroll.
 * startScroll and stopScroll pass straight through to the text view.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config2.ConfigStore;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;

/**
 * 语聊房消息滚动通知布局
 */
public class VoiceNoticeLayout extends FrameLayout {

    private VoiceVerticalTextView textView;
    /**
     * Line buffer reused across setContent calls and handed to the text view.
     */
    private ArrayList<String> contentList = new ArrayList<>();

    public VoiceNoticeLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceNoticeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceNoticeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.layout_voice_list_notice_view, this);
        findViewById(R.id.iv_voice_list_notice_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigStore.setVoiceChatNoticeVisible(false);
                setVisibility(GONE);
            }
        });
        textView = (VoiceVerticalTextView) findViewById(R.id.tv_voice_list_notice_content);
        textView.setTextStillTime(2000);
        textView.setText(12, 1, Color.parseColor("#FFA312"));
    }

    public void setContent(String content) {
        // Empty text leaves the current lines as they are, and null throws. Otherwise the old
        // lines are cleared before splitting.
        if (!content.isEmpty()) {
            if (!contentList.isEmpty()) {
                contentList.clear();
            }
            splitContent(contentList, content);
            textView.setTextList(contentList);
            textView.startScroll();
        }
    }

    // Splits the content into lines that fit the available width
    private void splitContent(List<String> contentList, String content) {
        // A view from makeView supplies a Paint that matches how the lines will be drawn.
        TextView textView = (TextView) this.textView.makeView();
        Paint paint = textView.getPaint();
        // The first two characters are measured as a prefix width and taken off the line width, so
        // content needs at least two characters.
        String emoticonText = content.substring(0, 2);
        int emoticonWidth = (int) paint.measureText(emoticonText);
        // Line width is the screen width minus 80dp minus that prefix.
        int viewExpectedWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), 80) - emoticonWidth;
        int contentExpectedWidth = (int) paint.measureText(content);
        // Only text strictly narrower than the limit goes on a single line.
        if (contentExpectedWidth < viewExpectedWidth) {
            contentList.add(content);
        } else {
            int startIndex = 0;
            // Greedy split: a piece grows one character at a time; once it is wider than the limit
            // it is closed without that last character, which starts the next piece. Once the
            // remaining text fits, it becomes the last line and the method returns.
            for (int i = 1; i <= content.length(); i++) {
                // Example with a 100px limit, 30px characters and 8 characters: at i=4 the piece
                // is 120px, so characters 0-2 become a line. The rest (150px) does not fit, so at
                // i=7 characters 3-5 become a line, and the last two (60px) are added as the final
                // line.
                String item = content.substring(startIndex, i);
                int itemExpectedWidth = (int) paint.measureText(item);
                if (itemExpectedWidth > viewExpectedWidth) {
                    contentList.add(content.substring(startIndex, i - 1));
                    startIndex = i - 1;
                    item = content.substring(i - 1, content.length());
                    itemExpectedWidth = (int) paint.measureText(item);
                    if (itemExpectedWidth < viewExpectedWidth) {
                        contentList.add(item);
                        return;
                    }
                }
            }
        }
    }

    public void startScroll() {
        textView.startScroll();
    }

    public void stopScroll() {
        textView.stopScroll();
    }
}
