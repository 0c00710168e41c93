/*
 * Shows a closable panel with a title and a message, inflated from its own layout. setContent
 * fills both texts, and setShown reveals or hides the panel. Hiding also runs from the close
 * button and clears both texts, so hasContent reports false until new content is set.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class LiveDanmuLayout extends RelativeLayout {
    private TextView titleView;
    private TextView contentView;


    public LiveDanmuLayout(Context context) {
        super(context);
        init();
    }

    public LiveDanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor runs this, so the child views exist before any public method is called.
     */
    private void init() {
        inflate(getContext(), R.layout.room_layout_live_danmu, this);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.contents);
        findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Clearing the texts along with setting GONE lets hasContent show whether the panel was
     * dismissed.
     */
    private void hide() {
        setVisibility(GONE);
        titleView.setText(null);
        contentView.setText(null);
    }

    /**
     * Does not change visibility; call setShown(true) to display the panel.
     */
    public void setContent(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
    }

    public void setShown(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
        } else {
            hide();
        }
    }

    /**
     * Checks only the message text, so a title alone counts as no content.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(contentView.getText());
    }
}
