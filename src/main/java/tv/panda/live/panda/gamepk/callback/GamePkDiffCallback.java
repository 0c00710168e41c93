/*
 * Compares two GamePKUserInfo lists for DiffUtil, with a null list counted as empty. Each row
 * whose contents differ gets a Bundle holding the new object under "payload", which
 * GamePkRequestAdapter reads to rebind that row.
 */
package tv.panda.live.panda.gamepk.callback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;

/**
 * pk匹配列表刷新的回调
 */
public class GamePkDiffCallback extends DiffUtil.Callback {

    private List<GamePKUserInfo> oldList;
    private List<GamePKUserInfo> newList;

    public GamePkDiffCallback(List<GamePKUserInfo> oldList, List<GamePKUserInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        //搜索出的条目按rid匹配, 其他条目按fromRid和toRid匹配
        boolean b = false;
        final GamePKUserInfo oldData = oldList.get(oldItemPosition);
        final GamePKUserInfo newData = newList.get(newItemPosition);
        // The old item's isSearch chooses the rule. A null rid on the old item never matches, and
        // a non-search item with either id null never matches.
        if (oldData.isSearch) {
            if (oldData.userinfo.rid != null) {
                b = oldData.userinfo.rid.equals(newData.userinfo.rid);
            } else {
                b = false;
            }
        } else {
            if (oldData.fromRid != null && oldData.toRid != null && oldData.fromRid.equals(newData.fromRid) && oldData.toRid.equals(newData.toRid)) {
                b = true;
            }
        }
        return b;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final GamePKUserInfo oldData = oldList.get(oldItemPosition);
        final GamePKUserInfo newData = newList.get(newItemPosition);
        // Contents count as unchanged only when the old item's oldRemainderTimeStr equals the new
        // item's newRemainderTimeStr and its oldConnState equals the new newConnState. A null
        // oldRemainderTimeStr always reports a change. Example: "10" against "09" reports a
        // change, so a payload rebind follows.
        return oldData.oldRemainderTimeStr != null && oldData.oldRemainderTimeStr.equals(newData.newRemainderTimeStr)
                && oldData.oldConnState == newData.newConnState;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The Bundle carries the whole new item rather than only the changed fields, so the
        // adapter rebinds every view in the row.
        final GamePKUserInfo newData = newList.get(newItemPosition);
        Bundle diffBundle = new Bundle();
        diffBundle.putParcelable("payload", newData);
        return diffBundle;
    }
}
