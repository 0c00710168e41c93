package tv.panda.live.panda.pk.callback;

import android.support.v7.util.DiffUtil;

import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;

/**
 * Compares two PK user lists for DiffUtil: a row is the same user when fromRid and toRid match (RtcUser.equals),
 * and its content is unchanged while its connection state and remaining time are.
 */
public class PkDiffCallback extends DiffUtil.Callback {
    private final List<RtcUser> oldList;
    private final List<RtcUser> newList;

    public PkDiffCallback(List<RtcUser> oldList, List<RtcUser> newList) {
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
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        RtcUser oldUser = oldList.get(oldItemPosition);
        RtcUser newUser = newList.get(newItemPosition);
        return oldUser.newConnState == newUser.newConnState
                && android.text.TextUtils.equals(oldUser.newRemainderTimeStr, newUser.newRemainderTimeStr);
    }
}
