/*
 * View that shows a PK board together with its timer text.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import tv.panda.hudong.library.bean.PKBillBoard;

public interface PkBillBoardView {
    void showPkBoard(PKBillBoard pkBillBoard, String timerText);
}
