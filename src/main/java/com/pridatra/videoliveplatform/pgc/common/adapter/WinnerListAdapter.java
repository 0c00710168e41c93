/*
 * Keeps the list of winner names, starting with the placeholder row "等待揭晓". The first addWinner
 * drops the placeholder, and reset puts it back. Rows alternate between two reds by data position,
 * and the placeholder is drawn in a gold text colour.
 */
package com.pridatra.videoliveplatform.pgc.common.adapter;

import android.content.Context;
import android.graphics.Color;

import com.pridatra.videoliveplatform.R;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;

/**
 * 中奖者列表
 */
public class WinnerListAdapter extends BaseRecyclerAdapter<String, BaseViewHolder2> {
    /**
     * The same list instance is handed to setNewData after every change.
     */
    private List<String> items = new ArrayList<>();
    private Context context;
    private boolean isEmptyState = true;//中奖者列表为空

    public WinnerListAdapter(Context context) {
        super(R.layout.lotte_winner_list_item, null);
        this.context = context;
        items.add("等待揭晓");
        setNewData(items);
    }

    public void addWinner(String name) {
        // For example, ["等待揭晓"] after addWinner("A") becomes ["A"], and a following addWinner("B")
        // gives ["A","B"].
        if (isEmptyState) {//第一次中奖跟之前数据就移除了
            items.clear();
        }
        items.add(name);
        isEmptyState = false;
        setNewData(items);
    }

    public void reset() {
        items.clear();
        items.add("等待揭晓");
        isEmptyState = true;
        setNewData(items);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, String item) {
        int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
        // Even data positions get #f12e33 and odd positions #ff5357, counted after headers are
        // removed.
        helper.setBackgroundColor(R.id.item_layout, pos % 2 == 0? Color.parseColor
                ("#f12e33"):Color.parseColor("#ff5357"));
        helper.setText(R.id.winner_name, item);
        // isEmptyState applies to every row, so the gold colour shows only while the placeholder
        // is the sole item.
        helper.setTextColor(R.id.winner_name, isEmptyState?Color.parseColor("#ffd08e"):context.getResources().getColor(R.color.white));
    }
}
