/*
 * Shows recommended items in a three-column grid and toggles each item's isDefault flag on tap,
 * allowing at most nine selected. selectedCount tracks the selection, starting from the
 * preselected items counted in setInfo. Crossing the limit flips every model's selected flag and
 * refreshes the grid. Submit and skip taps go to the OnActionListener, which gets the same
 * RecommendInfo object the taps changed.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class OnBoardRecommendLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private MultiTypeRecyclerAdapter adapter;
    private View skipView;
    private View submitView;
    private AppServices app;
    private OnActionListener actionListener;
    private RecommendInfo info;
    /**
     * setInfo adds to this without resetting it, and each tap adjusts it by one.
     */
    private AtomicInteger selectedCount = new AtomicInteger();

    public OnBoardRecommendLayout(Context context) {
        super(context);
        initViews();
    }

    public OnBoardRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OnBoardRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_onboard_recommend, this);
        setBackgroundColor(Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new MultiTypeRecyclerAdapter<>(getContext(), app, 301);
        adapter.setOnItemClickListener(new MultiTypeRecyclerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                RecommendInfo.RecommendItem model = (RecommendInfo.RecommendItem) item;
                // Deselecting is always allowed; selecting needs fewer than nine, e.g. with nine
                // selected, tapping an unselected item only shows the toast.
                if (model.isDefault() || selectedCount.get() < 9) {
                    model.setIsDefault(!model.isDefault());
                    if (model.isDefault()) {
                        // Colors the tapped view right away; the later notifyDataSetChanged in
                        // setLimitReached rebinds every row.
                        view.setBackgroundResource(R.drawable.select_green_bg);
                        selectedCount.incrementAndGet();
                    } else {
                        view.setBackgroundResource(R.drawable.unselect_bg);
                        selectedCount.decrementAndGet();
                    }
                    // Reaching nine sets every model's selected flag to true, and dropping to
                    // eight clears it. A selection that moves from seven to eight also clears it
                    // again, which leaves it unchanged.
                    if (selectedCount.get() == 9) {
                        setLimitReached(info, true);
                    } else if (selectedCount.get() == 8) {
                        setLimitReached(info, false);
                    }
                } else {
                    ToastUtil.show(getContext(), R.string.onboard_recommend_over_selected_item_toast_msg);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSubmit(info);
                }
            }
        });

        skipView = findViewById(R.id.tv_skip);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSkip();
                }
            }
        });
    }

    private void setLimitReached(RecommendInfo info, boolean ove9) {
        if (info != null) {
            for (RecommendInfo.RecommendItem model : info.models) {
                model.selected = ove9;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * info must be non-null, because adapter.setItems reads info.models even though
     * countPreselected checks for null.
     */
    public void setInfo(RecommendInfo info) {
        this.info = info;
        countPreselected(info);
        adapter.setItems(info.models);
    }

    private void countPreselected(RecommendInfo info) {
        if (info != null) {
            for (RecommendInfo.RecommendItem model : info.models) {
                if (model.isDefault()) {
                    selectedCount.incrementAndGet();
                }
            }
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.actionListener = onActionListener;
    }

    public interface OnActionListener {
        public void onSubmit(RecommendInfo info);
        public void onSkip();
    }
}
