/*
 * Fills a RecyclerView with prize entries, one row per DigTreasureRecordItem, showing its gift
 * name and gift image. setItems keeps the given list by reference and redraws every row.
 * RecyclerView then asks for rows through onCreateViewHolder and onBindViewHolder, which forward
 * to createItemHolder and bindItem.
 */
package com.pridatra.videoliveplatform.room.view.topShow.digtreasure;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;

import java.util.ArrayList;
import java.util.List;

import tv.panda.imagelib.ImageHelper;

/**
 * 挖宝 我的奖品列表 adapter
 */
public class DigTreasureAwardAdapter extends RecyclerView.Adapter<DigTreasureAwardAdapter.AwardItemHolder> {
    /**
     * Starts empty; setItems may replace it with null, which getItemCount reports as zero rows.
     */
    List<DigTreasureRecordList.DigTreasureRecordItem> awardItems = new ArrayList<>();

    private Context context;

    public DigTreasureAwardAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DigTreasureRecordList.DigTreasureRecordItem> awardItems) {
        this.awardItems = awardItems;
        this.notifyDataSetChanged();
    }

    public AwardItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the row's layout params come from it.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_digtreasure_award_item, parent, false);
        return new AwardItemHolder(v);
    }

    public void bindItem(AwardItemHolder itemHolder, int position) {
        // A null context (adapter built with null) leaves the row showing whatever it held before.
        if (context == null || itemHolder == null) {
            return;
        }
        DigTreasureRecordList.DigTreasureRecordItem item = awardItems.get(position);
        // Null entries are skipped rather than cleared, so a recycled row keeps its previous gift
        // name and image.
        if (item != null) {
            itemHolder.giftName.setText(item.giftname);
            ImageHelper.loadPlainImage(itemHolder.giftImage, R.drawable.gift_list_default, R.drawable.gift_list_default, item.giftimg);
        }
    }

    @Override
    public void onBindViewHolder(AwardItemHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AwardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return awardItems != null ? awardItems.size() : 0;
    }

    /**
     * Looks up the gift image and name views once per row so binding does not search the view tree
     * again.
     */
    public class AwardItemHolder extends RecyclerView.ViewHolder {

        public ImageView giftImage;
        public TextView giftName;

        public AwardItemHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.iv_award_gift);
            giftName = (TextView) itemView.findViewById(R.id.txt_award_gift);
        }
    }
}
