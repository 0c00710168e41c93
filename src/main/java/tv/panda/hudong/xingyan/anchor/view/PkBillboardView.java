/*
 * View contract for the PK billboard: shows a PKBillBoard for an int type, toggles loading, and
 * sets the blue and red follow visibility.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;

import tv.panda.hudong.library.bean.PKBillBoard;

/**
 * PK排行榜
 */
public interface PkBillboardView {
    void showBillboard(PKBillBoard billBoard, int type);

    void showBillboardLoading();

    void hideBillboardLoading();

    void setBlueFollowVisibility(int visibility);

    void setRedFollowVisibility(int visibility);

    Context getViewContext();
}
