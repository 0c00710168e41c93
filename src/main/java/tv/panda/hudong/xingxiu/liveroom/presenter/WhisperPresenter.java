/*
 * Backs the private-message (whisper) chat: it loads message history, sends a message, and reports
 * a user, delivering every result to a ChatSendView. The view comes from setView rather than the
 * injected constructor, so it must be set before any request completes. History and send read the
 * xy_time/xy_token pair from TokenDataPreferences; the report request sends only the user id.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.SendAnchorResult;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ReportApi;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.liveroom.view.ChatSendView;

public class WhisperPresenter {

    /**
     * Null until setView is called; every observer below dereferences it.
     */
    private ChatSendView view;//聊天记录视图

    @Inject
    public WhisperPresenter(){}

    public void setView(ChatSendView view) {
        this.view = view;
    }

    public void loadMessageHistory(String anchorUserId,String hostId,String jid){
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        // Passes a fixed "1" and the number 20 after the ids.
        Api.getService(WhisperApi.class).requestUserMessageHistory(xyTime, xyToken, anchorUserId, hostId, jid, "1", 20)
        .startSub(new XYObserver<List<ChatData>>(){
            @Override
            public void onSuccess(List<ChatData> entity) {
                view.showChatHistory(entity);
            }

            @Override
            public void onApiError(int errno, String error, String response) {
                super.onApiError(errno, error, response);
                // The codes are checked in independent ifs: 200 clears the messages, 801 calls
                // onSendStart and posts a token refresh, and 1000 shows the server's error text.
                if (errno == 200) {
                    //需要重新登录
                    view.clearMessages();
                }
                if (errno == 801) {
                    //token失效
                    view.onSendStart();
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                }
                if (errno == 1000) {
                    view.showToast(error);
                }
            }
        });
    }

    public void sendAnchorMessage(String userId,String content,String otherId){
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        // Passes the fixed value "1" ahead of the sender id, content and other id.
        Api.getService(WhisperApi.class).requestSendAnchor(xyTime, xyToken, "1", userId, content, otherId)
        .startSub(new XYObserver<SendAnchorResult>() {
            public void onSuccess(SendAnchorResult entity) {
                view.showSendResult(entity);
            }

            @Override
            public void onApiError(int errno, String error, String response) {
                super.onApiError(errno, error, response);
                if (errno == 200) {
                    //需要重新登录
                    view.clearMessages();
                }
                if (errno == 801) {
                    //token失效
                    view.onSendStart();
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                }
                // In the send path, 1000 only calls onSendStart, whereas in history loading it
                // shows the error text.
                if (errno == 1000) {
                    view.onSendStart();
                }
            }
        });
    }

    /**
     * Both outcomes go to showError: the success body string, or the raw response text on an API
     * error.
     */
    public void reportUser(String userId){
        Api.getService(ReportApi.class).requestReport(userId)
        .startSub(new XYObserver<String>() {
            public void onSuccess(String entity) {
                view.showError(entity);
            }

            @Override
            public void onApiError(int errno, String error, String response) {
                super.onApiError(errno, error, response);
                view.showError(response);
            }
        });
    }

}
