/*
 * View that shows a PK billboard for a given type string.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import tv.panda.hudong.library.bean.PKBillBoard;

public interface PkBoardView {
    void showPkBillBoard(String type, PKBillBoard pkBillBoard);
}
