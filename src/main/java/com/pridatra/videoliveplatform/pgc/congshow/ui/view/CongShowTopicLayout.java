/*
 * A vertical LinearLayout that shows a topic title above a grid of topic gifts, and stays hidden
 * until setTopicInfo receives a topic with items. Tapping the switch or the collapsed pop view
 * swaps between the expanded container and the pop view. Gift taps from TopicAdapter are passed,
 * for a logged-in user, to the CongShowView given in setTopicInfo together with the current topic
 * id. updateTopicInfo merges counts and states from a later copy of the same topic into the stored
 * items.
 */
package com.pridatra.videoliveplatform.pgc.congshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.congshow.CongShowView;
import com.pridatra.videoliveplatform.pgc.congshow.model.TopicInfo;
import com.pridatra.videoliveplatform.pgc.congshow.ui.adapter.topic.TopicAdapter;

import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;
import tv.panda.videoliveplatform.account.LoginChecker;

public class CongShowTopicLayout extends LinearLayout implements View.OnClickListener, TopicAdapter.TopicAdapterListener {
    private AppContext app;
    private LoginChecker userManager;
    private View popView;
    private View container;
    private TextView titleText;
    private GridView gridView;
    private View bottomGap;

    /**
     * Tracks which of container and pop view toggleExpanded last showed. reset returns it to true.
     */
    public boolean expanded = true;
    private TopicAdapter adapter;
    private TopicInfo topicInfo;
    private Context context;
    private CongShowView operateListener;
    private String topicId;

    public CongShowTopicLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CongShowTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CongShowTopicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
        app = (AppContext) getContext().getApplicationContext();
        userManager = app.getLoginChecker();
        View.inflate(getContext(), R.layout.cong_show_topic_layout, this);
        titleText = (TextView) findViewById(R.id.title);
        findViewById(R.id.switch_click).setOnClickListener(this);
        container = findViewById(R.id.container);
        popView = findViewById(R.id.pop_view);
        popView.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        bottomGap = findViewById(R.id.bottom_gap);
    }

    public void hideBottomGap() {
        bottomGap.setVisibility(GONE);
    }

    public void showBottomGap() {
        bottomGap.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_click:
                toggleExpanded();
                break;
            case R.id.pop_view:
                toggleExpanded();
                break;
            default:
                break;

        }
    }

    /**
     * 点击话题中的某个礼物
     */
    @Override
    public void onGiftClick(String gid) {
        // When the user is not logged in, a toast is shown and nothing is sent.
        if (!userManager.isLogin()) {
            ToastUtil.show(context, R.string.live_notify_please_login);
            return;
        }
        if (operateListener != null) {
            operateListener.sendTopicGift(topicId, gid);
        }
    }

    private void toggleExpanded() {
        if (expanded) {
            container.setVisibility(GONE);
            popView.setVisibility(VISIBLE);
            expanded = false;
        } else {
            container.setVisibility(VISIBLE);
            popView.setVisibility(GONE);
            expanded = true;
        }
    }

    /**
     * Restores the expanded state and clears the title. The grid, the stored topic and the
     * layout's own visibility are left unchanged.
     */
    public void reset() {
        expanded = true;
        container.setVisibility(VISIBLE);
        popView.setVisibility(GONE);
        titleText.setText("");
    }

    public void setTopicInfo(TopicInfo info, CongShowView operationListener) {
        this.operateListener = operationListener;
        this.topicInfo = info;
        // Null or empty info hides the layout and stores that info, but keeps the previous
        // topicId.
        if (info != null && info.items != null && info.items.size() > 0) {
            topicId = info.id;
            titleText.setText(info.title);
            // One column per item keeps every gift on a single row. For example, 4 items give 4
            // columns. A new adapter is built on each call.
            int col = info.items.size();
            gridView.setNumColumns(col);
            adapter = new TopicAdapter(this.context, this);
            gridView.setAdapter(adapter);
            adapter.setData(info.items);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void updateTopicInfo(TopicInfo info) {
        // Merges only when the ids match and both lists have the same non-zero size. Items are
        // paired by index, and a pair with different ids is skipped. For example, if ids [a, b]
        // meet [a, c], only a gets the new count and state.
        if (topicInfo != null && info != null && info.id.equals(topicInfo.id) && topicInfo.items != null && topicInfo.items.size() > 0) {
            if (info.items != null && info.items.size() > 0 && info.items.size() == topicInfo.items.size()) {
                for (int x = 0; x < info.items.size(); x++) {
                    TopicInfo.TopicItem ti = info.items.get(x);
                    TopicInfo.TopicItem mti = topicInfo.items.get(x);
                    if (ti.id.equals(mti.id)) {
                        mti.count = ti.count;
                        mti.state = ti.state;
                    }
                }
                // Skipped after clearAdapter, so the merged data appears only once setTopicInfo
                // builds a new adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Detaches the adapter from the grid and drops the reference. The stored topic stays for later
     * calls.
     */
    public void clearAdapter() {
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (adapter != null) {
            adapter = null;
        }
    }

}
