package tv.panda.live.panda.giftPk.callback;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import java.util.List;

import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;

/** Compares two gift-PK record lists for DiffUtil: a row is the same room (rid) with the same state (stat). */
public class GiftPkRecordDiffCallback extends DiffUtil.Callback {
    private final List<GiftPkRecordModel.Item> oldList;
    private final List<GiftPkRecordModel.Item> newList;

    public GiftPkRecordDiffCallback(List<GiftPkRecordModel.Item> oldList, List<GiftPkRecordModel.Item> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldList.get(oldItemPosition).rid, newList.get(newItemPosition).rid);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldList.get(oldItemPosition).stat, newList.get(newItemPosition).stat);
    }
}
