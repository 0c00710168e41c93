/*
 * Acts as the RankView that receives gift-ranking data and shows it inside an inherited
 * GiftRankLayout, whose views and load-panel helpers it uses. showRankList fills the weekly list
 * and showRankMore fills the total list. Each one treats a null list as an error and an empty list
 * as the empty state. Otherwise it drops null entries and binds an adapter that is created once
 * and then reused.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.gift.GiftRankAdapter;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;
import com.pridatra.videoliveplatform.pgc.common.contract.RankContract;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.room.view.extend.rank.GiftRankLayout;

import java.util.ArrayList;
import java.util.List;

public class PGCGiftRankLayout extends GiftRankLayout implements RankContract.RankView {

    protected GiftRankAdapter weeklyAdapter;
    protected GiftRankAdapter totalAdapter;

    public PGCGiftRankLayout(Context context) {
        super(context);
    }

    public PGCGiftRankLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCGiftRankLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the weekly title changes; the null check skips the call when the superclass has not
     * bound that view.
     */
    @Override
    public void setRankTitle(String rankTitle) {
        if (weekTitleText != null) {
            weekTitleText.setText(rankTitle);
        }
    }

    @Override
    public void showRankList(List<RankUser> weeklyRankData) {
        if (weeklyRankData != null) {
            // The adapter is created on the first call and kept afterwards. The list is handed the
            // adapter again on every non-empty update, which also covers the first time.
            if (weeklyAdapter == null) {
                weeklyAdapter = new GiftRankAdapter(getContext());
            }
            if (weeklyRankData.size() > 0) {
                hideWeekLoadView();
                weeklyAdapter.setRankData(convertRankList(weeklyRankData));
                weekRankList.setAdapter(weeklyAdapter);
                weekRankList.setVisibility(View.VISIBLE);
            } else {
                showWeekEmpty();
            }
        } else {
            showWeekError();
        }
    }

    @Override
    public void showRankMore(List<RankUser> totalRankData) {
        if (totalRankData != null) {
            if (totalAdapter == null) {
                totalAdapter = new GiftRankAdapter(getContext());
            }
            if (totalRankData.size() > 0) {
                hideTotalLoadView();
                totalAdapter.setRankData(convertRankList(totalRankData));
                totalRankList.setAdapter(totalAdapter);
                totalRankList.setVisibility(View.VISIBLE);
            } else {
                showTotalEmpty();
            }
        } else {
            showTotalError();
        }
    }

    /**
     * Keeps the non-null entries in their original order, so [a, null, b] becomes [a, b]; the
     * input must not be null, and both callers make sure of this.
     */
    private List<GiftRankItem> convertRankList(List<RankUser> pgcGiftRankItem) {
        List<GiftRankItem> rankList = new ArrayList<>(pgcGiftRankItem.size());
        for (RankUser item : pgcGiftRankItem) {
            if (item != null) {
                rankList.add(item);
            }
        }
        return rankList;
    }
}
