/*
 * Shows how many players cleared the game and lists them in a horizontal RecyclerView. The layout
 * is inflated lazily the first time a non-null result is shown, and later calls reuse the same
 * views and adapter.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.chat.WinnerResultAdapter;
import com.pridatra.videoliveplatform.hq.data.model.WinnerInfo;
import tv.panda.videoliveplatform.AppServices;

public class HQWinnerResultLayout extends FrameLayout {
    private View resultView = null;
    private TextView winnerNumText;
    private RecyclerView resultList;
    private WinnerResultAdapter resultAdapter;
    private AppServices appContext;

    public HQWinnerResultLayout(@NonNull Context context) {
        super(context);
        appContext = (AppServices) context.getApplicationContext();
    }

    public HQWinnerResultLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        appContext = (AppServices) context.getApplicationContext();
    }

    public HQWinnerResultLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = (AppServices) context.getApplicationContext();
    }

    /**
     * Returns false and leaves visibility unchanged for a null result; otherwise fills the view,
     * makes it visible and returns true.
     */
    public boolean showWinnerResult(WinnerInfo winnerInfo) {
        boolean hasWinner = false;
        if (winnerInfo != null) {
            inflateResultView();
            // The total is joined directly with the fixed Chinese suffix, for example 12 gives
            // "12人通关".
            winnerNumText.setText(winnerInfo.total + "人通关");
            resultAdapter.setData(winnerInfo.users);
            setVisibility(View.VISIBLE);
            hasWinner = true;
        }
        return hasWinner;
    }

    private void inflateResultView() {
        // Guards against inflating a second copy into this layout; inflate with this as root
        // returns this layout, so the lookups search its children.
        if (resultView == null) {
            resultView = inflate(getContext(), R.layout.layout_hq_winner_result, this);
            winnerNumText = (TextView) resultView.findViewById(R.id.winner_num);
            resultList = (RecyclerView) resultView.findViewById(R.id.rv);
            resultAdapter = new WinnerResultAdapter(getContext(), appContext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            resultList.setLayoutManager(layoutManager);
            resultList.setAdapter(resultAdapter);
        }
    }
}
