/*
 * Notice banner with a single text line and a close icon. The icon hides the whole banner with
 * GONE, and setText replaces the text at any time.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class CampusNotifyBannerLayout extends FrameLayout {
    private String text = "";
    private TextView contentView;

    public CampusNotifyBannerLayout(Context context) {
        super(context);
        initView();
    }

    public CampusNotifyBannerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_campus_notify_banner, this);
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
        contentView = (TextView) findViewById(R.id.tv_content);
        // A TextView only runs a marquee ellipsize while selected, so this keeps such text
        // scrolling if the layout sets one.
        contentView.setSelected(true);
        contentView.setText(text);
    }

    /**
     * Does not change visibility, so a banner closed by the icon stays hidden.
     */
    public void setText(String text) {
        this.text = text;
        if (contentView != null) {
            contentView.setText(this.text);
        }
    }
}
