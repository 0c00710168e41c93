/*
 * Compares two RtcUser lists for DiffUtil so that only changed rows are updated. Search entries
 * match on searchRid and other entries on the fromRid/toRid pair. Contents compare the old user's
 * stored remaining time and connection state with the new user's current values. Each changed row
 * gets a Bundle that carries the new user.
 */
package tv.panda.live.panda.rtc.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;

public class RtcUserDiffCallback extends DiffUtil.Callback {

    private List<RtcUser> oldList;
    private List<RtcUser> newList;

    RtcUserDiffCallback(List<RtcUser> oldList, List<RtcUser> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as size 0, so DiffUtil asks for no positions in it.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        RtcUser oldUser = oldList.get(oldItemPosition);
        RtcUser newUser = newList.get(newItemPosition);
        // The mode comes from the old user alone. A null id on the old side gives false, so that
        // row is treated as removed and re-inserted.
        if (oldUser.isSearch) {
            return oldUser.searchRid != null && oldUser.searchRid.equals(newUser.searchRid);
        } else {
            return oldUser.fromRid != null && oldUser.toRid != null
                    && oldUser.fromRid.equals(newUser.fromRid)
                    && oldUser.toRid.equals(newUser.toRid);
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        RtcUser oldUser = oldList.get(oldItemPosition);
        RtcUser newUser = newList.get(newItemPosition);
        // Old fields are compared against new fields. For example, old "05:00" against new "04:59"
        // counts as changed, and so does a null old time string.
        return oldUser.oldRemainderTimeStr != null && oldUser.oldRemainderTimeStr.equals(newUser.newRemainderTimeStr) &&
                oldUser.oldConnState == newUser.newConnState;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        RtcUser newRtcUser = newList.get(newItemPosition);
        Bundle bundle = new Bundle();
        // The binder has to read the user back under this same "payload" key.
        bundle.putParcelable("payload", newRtcUser);
        return bundle;
    }
}
