/*
 * Fetches the PK contribution billboard for a user and room, then pushes the result to whichever
 * of two optional views has been attached. Callers attach views through the setters before
 * loading. The xy_time and xy_token pair is read from stored preferences on each load, and the
 * success callback casts the payload to PKBillBoard and hands it to both views.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.PKApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.liveroom.view.PkBillBoardView;
import tv.panda.hudong.xingxiu.liveroom.view.PkBoardView;

/**
 * 排行榜数据加载
 * 加载到数据后,更新view
 */
public class ContributeListLoader {
    private PkBillBoardView contributeView;
    private PkBoardView boardView;

    public void setContributeView(PkBillBoardView contributeView) {
        this.contributeView = contributeView;
    }

    public void setBoardView(PkBoardView boardView) {
        this.boardView = boardView;
    }

    public void loadContributeList(String userId, String roomId) {
        // Delegates with an empty string as key; the key reaches only the board view.
        loadContributeList("", userId, roomId);
    }

    public void loadContributeList(String key, String userId, String roomId) {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        PKApi pkApi = Api.getService(PKApi.class);
        pkApi.getContributeList(userId, roomId, xy_time, xy_token).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object data) {
                handleBoard((PKBillBoard) data);
            }

            public void handleBoard(PKBillBoard data) {
                // Each view is null-checked separately, so loading with neither view attached
                // still makes the request but updates nothing.
                if (boardView != null)
                    boardView.showPkBillBoard(key, data);
                if (contributeView != null) {
                    contributeView.showPkBoard(data, roomId);
                }
            }
        });
    }
}
