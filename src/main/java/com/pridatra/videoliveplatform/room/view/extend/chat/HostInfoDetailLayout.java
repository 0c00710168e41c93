/*
 * Shows a host description that starts flattened to one line and expands to the full text when the
 * layout is tapped. setText stores the text and, after a delay, keeps tapping enabled only if the
 * text overflows; each tap switches between full and one-line display.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.utils.DisplayUtils;

public class HostInfoDetailLayout extends LinearLayout {

    private EllipsizeTextView descText;
    private View toggleView;

    /**
     * True means the next tap expands: it starts true because setText shows the collapsed text,
     * and onClick flips it after each switch.
     */
    private AtomicBoolean expanded = new AtomicBoolean(true);
    private String fullText;
    private OnClickListener toggleListener;

    public HostInfoDetailLayout(Context context) {
        super(context);

        init();
    }

    public HostInfoDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public HostInfoDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.room_layout_host_info_detail, this);
        setOrientation(HORIZONTAL);

        descText = findViewById(R.id.tv_desc);
        toggleView = findViewById(R.id.tv_toggle);

        setOnClickListener(toggleListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows every line and hides the toggle view; collapsing goes back to
                // single-line flattened text and shows the toggle again.
                if (expanded.get()) {
                    descText.setText(fullText);
                    descText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    descText.setText(flattenNewlines(fullText));
                    descText.setMaxLines(1);
                }
                toggleView.setVisibility(expanded.get() ? GONE : VISIBLE);
                expanded.set(!expanded.get());
            }
        });
    }

    /**
     * Replaces each newline with a space, so "a\nb" becomes "a b" and the one-line view runs all
     * paragraphs together.
     */
    private String flattenNewlines(String src) {
        return src.replaceAll("\\n", " ");
    }

    public void setText(String desc) {
        fullText = desc;
        if (descText != null) {
            descText.setText(flattenNewlines(fullText));

            // The 500 ms delay lets the text lay out before the overflow check against a 46 dp
            // limit. If it fits, the toggle is hidden and the click listener is removed, so taps
            // no longer switch states; if it overflows, the toggle shows and the listener is set again.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!descText.isOverflowing(DisplayUtils.dpToPx(getContext(), 46.0F))) {
                        toggleView.setVisibility(GONE);
                        setOnClickListener(null);
                    } else {
                        toggleView.setVisibility(VISIBLE);
                        setOnClickListener(toggleListener);
                    }
                }
            }, 500);
        }
    }
}
