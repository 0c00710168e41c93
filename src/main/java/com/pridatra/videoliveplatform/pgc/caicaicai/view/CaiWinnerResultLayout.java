/*
 * Shows a winner count and a horizontal list of winners inside a FrameLayout. bindWinnerInfo is
 * the single entry point: on the first non-null call it inflates the layout into this view and
 * wires a WinnerResultAdapter. Every later call reuses those views, only replacing the number and
 * the list and making the layout visible.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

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
import com.pridatra.videoliveplatform.pgc.caicaicai.chat.WinnerResultAdapter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiWinnerInfo;

import tv.panda.videoliveplatform.AppServices;

public class CaiWinnerResultLayout extends FrameLayout {

    private View contentView = null;
    private TextView winnerNumView;
    private RecyclerView recyclerView;
    private WinnerResultAdapter adapter;
    private AppServices app;

    public CaiWinnerResultLayout(@NonNull Context context) {
        super(context);
        // Each constructor casts the application context to AppServices, so the app's Application
        // class must implement it or construction throws ClassCastException.
        app = (AppServices) context.getApplicationContext();
    }

    public CaiWinnerResultLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        app = (AppServices) context.getApplicationContext();
    }

    public CaiWinnerResultLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        app = (AppServices) context.getApplicationContext();
    }

    /**
     * Null returns false and leaves visibility as it was, so hiding is up to the caller; a
     * non-null result always ends VISIBLE and returns true.
     */
    public boolean bindWinnerInfo(CaiWinnerInfo winnerInfo) {
        if (winnerInfo != null) {
            initViews();
            winnerNumView.setText(winnerInfo.total+"");
            adapter.setData(winnerInfo.winnerList);
            setVisibility(VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    private void initViews() {
        // The null check makes inflation happen once; inflating with this as root attaches the
        // layout to this view, so findViewById searches the attached content.
        if (contentView == null) {
            contentView = inflate(getContext(), R.layout.layout_cai_winner_result, this);
            winnerNumView = contentView.findViewById(R.id.winner_num);
            recyclerView = contentView.findViewById(R.id.rv);
            adapter = new WinnerResultAdapter(getContext(), app);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }
}
