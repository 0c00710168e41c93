/*
 * Builds a vertical discovery header with a title, a "more" link and two activity entry slots, and
 * fills it from a DiscoveryItemList. The views are inflated and looked up once at construction, so
 * bindData can be called again on the same instance. bindData shows the title only when the list
 * has items, then binds the first one or two activities, revealing the second slot and its shadow
 * only when there are at least two. The more link opens the activities list screen.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemList;

public class DiscoveryHeaderLayout extends LinearLayout implements View.OnClickListener {
    private TextView moreButton;
    private TextView titleView;
    private DiscoveryActItemEntryLayout firstEntry;
    private DiscoveryActItemEntryLayout secondEntry;
    private View firstShadow;
    private View secondShadow;

    public DiscoveryHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public DiscoveryHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscoveryHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Every constructor calls this. The inflate call must come before the lookups, because
     * findViewById only finds the children once they are inflated into this layout.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_discovery_header_internal2, this);
        moreButton = (TextView) findViewById(R.id.tv_act_more);
        titleView = (TextView) findViewById(R.id.tv_discovery_title);
        firstEntry = (DiscoveryActItemEntryLayout) findViewById(R.id.layout_discovery_act_entry0);
        secondEntry = (DiscoveryActItemEntryLayout) findViewById(R.id.layout_discovery_act_entry1);
        firstShadow = findViewById(R.id.iv_act_shadow0);
        secondShadow = findViewById(R.id.iv_act_shadow1);
        moreButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_act_more:
                ActivitiesListActivity.start(getContext());
                break;
        }
    }

    /**
     * Expects non-null items and activities lists. Title visibility depends only on items, while
     * the entries depend only on activities. If there are no activities, the method returns before
     * touching the entries, so they keep whatever the previous bind set. With three activities,
     * indexes 0 and 1 are bound and the third is ignored.
     */
    public void bindData(Category category, DiscoveryItemList data) {
        titleView.setVisibility(data.items.size()==0?GONE:VISIBLE);
        if (data.activities.size() == 0) {
            return;
        }

        if (data.activities.size() >= 2) {
            secondEntry.setVisibility(VISIBLE);
            secondShadow.setVisibility(VISIBLE);
            firstEntry.bind(category, data.activities.get(0));
            secondEntry.bind(category, data.activities.get(1));
        } else {
            // With a single activity the shadow goes INVISIBLE, so it still takes up its space,
            // while the second entry goes GONE and takes up none.
            secondShadow.setVisibility(INVISIBLE);
            firstEntry.bind(category, data.activities.get(0));
            secondEntry.setVisibility(GONE);
        }
    }
}
