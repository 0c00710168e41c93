/*
 * Shows a host info row with a title, a description and one of two alternate views chosen by
 * whether group info exists. Every constructor inflates the layout into this view, so the setters
 * can be called right after construction.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class HostInfoCommonItem extends LinearLayout {

    private TextView titleText;
    private TextView descText;
    private View groupInfoView;
    private View noGroupInfoView;

    public HostInfoCommonItem(Context context) {
        super(context);

        init();
    }

    public HostInfoCommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public HostInfoCommonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_host_info_common_item, this);

        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_desc);

        groupInfoView = findViewById(R.id.ll_with_group_info);
        noGroupInfoView = findViewById(R.id.tv_without_group_info);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDesc(CharSequence desc) {
        descText.setText(desc);
    }

    /**
     * Keeps exactly one of the two views visible: the group-info view when has is true, the
     * no-group-info view otherwise.
     */
    public void setHasGroupInfo(boolean has) {
        groupInfoView.setVisibility(has ? VISIBLE : GONE);
        noGroupInfoView.setVisibility(has ? GONE : VISIBLE);
    }
}
