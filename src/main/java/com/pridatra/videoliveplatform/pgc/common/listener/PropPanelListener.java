package com.pridatra.videoliveplatform.pgc.common.listener;

public interface PropPanelListener {

    /**
     * isVoteMode separates vote sends from gift sends, as in BasePropPresenter.
     */
    boolean onGiftSent(String gid, String hostid,boolean isVoteMode);

    void onPropPageChanged(int selectedPosition);
}
