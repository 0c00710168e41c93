package tv.panda.hudong.xingyan.liveroom.view;

import tv.panda.hudong.library.bean.PKBillBoard;

/**
 * Receives PK billboard updates and tip text; implementers must handle both callbacks.
 */
public interface PkListener {
    void onBillBoard(PKBillBoard mBillBoard);

    void onTip(String s);
}
