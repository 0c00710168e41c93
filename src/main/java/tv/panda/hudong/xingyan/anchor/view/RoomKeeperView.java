/*
 * View contract for the room keeper list: loading and empty states, showing or appending keeper
 * lists, an error message, a count update taking a size and a tag number, and panel and dialog
 * control.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.bean.RoomKeeper;

public interface RoomKeeperView {
    void showLoading();

    void showKeepers(List<RoomKeeper.RoomKeeperInfo> list);

    void updateCount(int size, int tagNum);

    void hideLoading();

    void appendKeepers(List<RoomKeeper.RoomKeeperInfo> list);

    void showKeeperError(String errMsg);

    void showEmpty();

    void hideEmpty();

    void clearKeepers();

    void refreshKeepers();

    void showKeeperPanel();

    void hideKeeperPanel();

    Context getContext();

    void dismissKeeperDialog();
}
