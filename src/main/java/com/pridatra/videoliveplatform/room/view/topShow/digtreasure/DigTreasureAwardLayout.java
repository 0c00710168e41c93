/*
 * Shows the user's prize list as a five-column grid with a close button, plus a prompt when the
 * list is empty. The child views are looked up in onFinishInflate, so the layout must be inflated
 * from XML that contains them before showAwards is called. showAwards makes the panel visible and
 * hands the list to a DigTreasureAwardAdapter, and the close button hides the panel again.
 */
package com.pridatra.videoliveplatform.room.view.topShow.digtreasure;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;

/**
 * 挖宝 我的奖品列表
 */
public class DigTreasureAwardLayout extends FrameLayout implements View.OnClickListener {

    private ImageView closeButton;

    private RecyclerView awardList;

    private DigTreasureAwardAdapter adapter;

    private TextView noPrizeView;

    public DigTreasureAwardLayout(Context context) {
        super(context);
    }

    public DigTreasureAwardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigTreasureAwardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_award_close);
        closeButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.iv_award_close);
        noPrizeView = (TextView) findViewById(R.id.iv_no_prize_prompts);

        awardList = (RecyclerView) findViewById(R.id.rv_digtreasure_award_list);
        adapter = new DigTreasureAwardAdapter(getContext());
        // Five prizes per row.
        awardList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        awardList.setAdapter(adapter);
    }

    public void showAwards(DigTreasureRecordList list) {
        setVisibility(View.VISIBLE);
        // The prompt is hidden first so a prompt left from an earlier empty list does not stay
        // over new prizes.
        noPrizeView.setVisibility(GONE);

        // list.list must be non-null here, since its size is read just below.
        adapter.setItems(list.list);

        if (list.list.size() <= 0) {
            noPrizeView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_award_close:
                // The panel is only hidden; the adapter keeps its items until the next showAwards.
                setVisibility(View.GONE);
                break;
        }
    }

}
