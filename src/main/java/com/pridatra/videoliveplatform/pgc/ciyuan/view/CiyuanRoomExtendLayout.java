/*
 * Room extension panel whose pager pages 1 and 2 hold gift-rank fragments. It passes room info to
 * both fragments on every update. A refresh request is held in the inherited needRefresh flag
 * until page 1 or 2 is selected. Each selection of those pages either uses up that pending flag or
 * pushes the private-room flag and host id into the fragment. All pager access is wrapped in catch
 * blocks, so failures leave the panel as it was.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.ciyuan.contract.GiftRankContract;
import com.pridatra.videoliveplatform.pgc.common.view.PGCRoomExtendLayout;

public class CiyuanRoomExtendLayout extends PGCRoomExtendLayout{
    /**
     * Read only when a rank page is selected, so setPrivateRoom must be called before that to take
     * effect.
     */
    private boolean privateRoom = false;
    public void setPrivateRoom(boolean privateRoom) {
        this.privateRoom = privateRoom;
    }

    public CiyuanRoomExtendLayout(Context context) {
        super(context);
    }

    public CiyuanRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiyuanRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CiyuanRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected Fragment getRankFragment() {
        return CiyuanGiftRankFragment.newInstance();
    }

    @Override
    public void updateRoomInfo(EnterRoomState roomInfo, boolean isFirstEnter, boolean isRecoverRoom) {
        super.updateRoomInfo(roomInfo, isFirstEnter, isRecoverRoom);
        try {
            // Page indexes 1 and 2 are fixed here. Fragments that are not CiyuanGiftRankFragment,
            // or are not yet created, are skipped.
            Fragment gfmtb = pagerAdapter.getFragment(1);
            if (gfmtb != null && gfmtb instanceof CiyuanGiftRankFragment) {
                ((GiftRankContract.Presenter) ((CiyuanGiftRankFragment) gfmtb).getPresenter()).setRoomInfo(roomInfo, isFirstEnter, isRecoverRoom);
            }

            Fragment gftr = pagerAdapter.getFragment(2);
            if (gftr != null && gftr instanceof CiyuanGiftRankFragment) {
                ((GiftRankContract.Presenter) ((CiyuanGiftRankFragment) gftr).getPresenter()).setRoomInfo(roomInfo, isFirstEnter, isRecoverRoom);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void handlePageChanged(int position) {
        super.handlePageChanged(position);
        try {
            // Other positions get only the parent's handling.
            if (1 == position) {
                Fragment gfmtb = pagerAdapter.getFragment(1);
                applyRankFragmentState(gfmtb);
            } else if (2 == position) {
                Fragment gftr = pagerAdapter.getFragment(2);
                applyRankFragmentState(gftr);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void requestRankRefresh() {
        try {
            // The flag is set before the fragments are marked, so the next selection of page 1 or
            // 2 sees a refresh as pending even if marking fails.
            needRefresh = true;
            Fragment gfmtb = pagerAdapter.getFragment(1);
            if (gfmtb != null && gfmtb instanceof CiyuanGiftRankFragment) {
                ((CiyuanGiftRankFragment) gfmtb).markPendingRefresh();
            }

            Fragment gftr = pagerAdapter.getFragment(2);
            if (gftr != null && gftr instanceof CiyuanGiftRankFragment) {
                ((CiyuanGiftRankFragment) gftr).markPendingRefresh();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is used once. For example, after a refresh request, selecting page 2 marks it and
     * clears the flag. A later selection of page 1 then takes the else branch and gets privateRoom
     * and the host id. On the selection that uses the flag, the private flag and host id are not
     * pushed.
     */
    private void applyRankFragmentState(Fragment fragment) {
        if (fragment != null && (fragment instanceof CiyuanGiftRankFragment)) {
            if (needRefresh) {
                ((CiyuanGiftRankFragment) fragment).markPendingRefresh();
                needRefresh = false;
            } else {
                ((CiyuanGiftRankFragment) fragment).setPrivateRoom(privateRoom);
                ((CiyuanGiftRankFragment) fragment).setHostId(roomState.getHostId());
            }
        }
    }

}
