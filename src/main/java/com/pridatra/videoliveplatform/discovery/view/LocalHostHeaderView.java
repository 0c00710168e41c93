/*
 * Header holding only a list title row, inflated into this vertical layout on construction.
 * setCardTitle fills the row and shows it, while setCardTitleVisible toggles it without changing
 * the text.
 */
package com.pridatra.videoliveplatform.discovery.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * 本地主播 分类Header
 */
public class LocalHostHeaderView extends LinearLayout {

    private View titleLayout;
    private TextView titleView;

    public LocalHostHeaderView(Context context) {
        super(context);
        initViews();
    }

    public LocalHostHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocalHostHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with this as root lets the findViewById calls below find the title views among
        // this view's children.
        inflate(getContext(), R.layout.layout_local_host_header_internal, this);
        titleLayout = findViewById(R.id.layout_list_title);
        titleView = (TextView) findViewById(R.id.tv_list_title);
    }

    /**
     * Showing the row is part of setting a title, so a header hidden with
     * setCardTitleVisible(false) reappears on the next setCardTitle.
     */
    public void setCardTitle(String title) {
        titleLayout.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setCardTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? VISIBLE : GONE);
    }

}
