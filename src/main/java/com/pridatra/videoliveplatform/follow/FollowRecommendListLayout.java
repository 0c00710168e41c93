/*
 * Custom LinearLayout that inflates a two-column grid with refresh, follow and skip controls. It
 * keeps the full recommendation list and shows a page of up to six items through the adapter,
 * which shares displayList. Refresh moves to the next six through
 * FollowRecommendManager.fillSubList, wrapping to the start of the list. Tapping an item toggles
 * its selected flag. Follow hands the current page to ActionCallback as a new FollowRecommendInfo.
 */
package com.pridatra.videoliveplatform.follow;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;

public class FollowRecommendListLayout extends LinearLayout implements View.OnClickListener, MultiTypeRecyclerAdapter.OnItemClickListener2 {

    private RecyclerView recyclerView;
    private MultiTypeRecyclerAdapter adapter;

    private View refreshView;
    private TextView followButton;
    private TextView skipButton;

    /**
     * Position in allRecommends where the next page begins, as returned by fillSubList.
     */
    private int currentIndex;
    private List<FollowRecommendInfo.RecommendItem> allRecommends;
    private List<FollowRecommendInfo.RecommendItem> displayList;

    private AppServices app;
    private ActionCallback actionCallback;

    public FollowRecommendListLayout(Context context) {
        super(context);
        initViews();
    }

    public FollowRecommendListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FollowRecommendListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        allRecommends = new ArrayList<>();
        // The same list object is handed to the adapter below, so pages are changed by clearing
        // and refilling it followed by notifyDataSetChanged; assigning a new list would detach it
        // from the grid.
        displayList = new ArrayList<>(6);
        // The cast requires the application class to implement AppServices.
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_follow_recommend, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_follow_recommend);
        refreshView = findViewById(R.id.ll_refresh);
        refreshView.setOnClickListener(this);

        followButton = (TextView) findViewById(R.id.tv_follow);
        followButton.setOnClickListener(this);
        skipButton = (TextView) findViewById(R.id.tv_skip);
        skipButton.setOnClickListener(this);

        adapter = new MultiTypeRecyclerAdapter<>(getContext(), app, 300);
        adapter.setItems(displayList);
        adapter.setOnItemClickListener(this);

        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Two columns, so a full page of six fills three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
    }

    public void setRecommendList(List<FollowRecommendInfo.RecommendItem> followRecommendList) {
        // Null or empty input keeps whatever list is already shown.
        if (followRecommendList == null || followRecommendList.isEmpty()) {
            return;
        }

        currentIndex = 0;
        allRecommends.clear();
        allRecommends.addAll(followRecommendList);

        displayList.clear();
        // With 10 items the first page is indexes 0 to 5, and currentIndex becomes 6.
        currentIndex = FollowRecommendManager.fillSubList(currentIndex, 6, allRecommends, displayList);
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        // With six or fewer items the whole list is already on screen, so refresh does nothing.
        if (allRecommends == null || allRecommends.size() <= 6) {
            return;
        }

        displayList.clear();
        // Continuing the 10-item example from index 6, this page holds 6 to 9 and then 0 to 1, and
        // currentIndex becomes 2.
        currentIndex = FollowRecommendManager.fillSubList(currentIndex, 6, allRecommends, displayList);
        adapter.notifyDataSetChanged();
    }

    public void setActionCallBack(ActionCallback callBack) {
        actionCallback = callBack;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_refresh:
                refreshList();
                if (actionCallback != null) {
                    actionCallback.onRefreshClick();
                }
                break;
            case R.id.tv_follow:
                FollowRecommendInfo subInfo = new FollowRecommendInfo();
                // Only the displayed page is passed, and the items are the same objects, so their
                // selected flags carry over; unselected items are filtered out later when the
                // follow URL is built.
                subInfo.items.addAll(displayList);
                if (actionCallback != null) {
                    actionCallback.onFollowClick(subInfo);
                }
                break;
            case R.id.tv_skip:
                if (actionCallback != null) {
                    actionCallback.onSkipClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        FollowRecommendInfo.RecommendItem model = (FollowRecommendInfo.RecommendItem)item;
        // The item object is shared with allRecommends, so its selection persists when the page
        // comes around again; notifyItemChanged rebinds the row with the new background.
        model.selected = !model.selected;
        adapter.notifyItemChanged(position);
    }

    public interface ActionCallback {
        void onRefreshClick();
        void onFollowClick(FollowRecommendInfo followInfo);
        void onSkipClick();
    }
}
