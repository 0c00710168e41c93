/*
 * Loads the whisper chat list for the chat-list dialog and hands back either the list or a failure
 * state. setChatView must be called before a reply arrives, as every result path uses chatView.
 * API errors go through handleError and network failures through handleFailure.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import android.content.Context;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.liveroom.dialog.ChatListDialog;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class WhisperPresenter {

    private ChatListDialog chatView;

    public void setChatView(ChatListDialog view){
        this.chatView = view;
    }

    @Inject
    public WhisperPresenter(){

    }

    /**
     * 加载小窗聊天列表
     * @param context
     * @param isRefresh 是否在上拉刷新数据
     */
    public void loadChatList(final Context context, final boolean isRefresh) {
        //request chats from net
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // The list is requested with the fixed arguments "user" and "2" plus the current token
        // pair.
        Api.getService(WhisperApi.class)
                .requestChatList(xy_time, xy_token, "user", "2")
                .startSub(new XYObserver<List<ChatData>>() {
                    @Override
                    public void onSuccess(final List<ChatData> chats) {
                        // isRefresh is passed on unchanged with the list.
                        chatView.updateChatList(isRefresh, chats);
                    }

                    @Override
                    public void onApiError(int errno, String errmsg, String data) {
                        handleError(errno, errmsg, context);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        handleFailure(throwable);
                    }
                });
    }

    private void handleError(int errno, String errmsg, Context context) {
        switch (errno) {
            // 200 closes the dialog first, then logs out, starts a new login and asks the user to
            // sign in again.
            case 200:
                chatView.dismiss();
                PlayerService service = ((AppServices) context.getApplicationContext()).getAccountService();
                if (service != null) {
                    service.logout();
                    service.login(context);
                }
                ToastUtil.show(context, "请重新登录");
                break;

            // 801 shows the failure state and posts a RefreshTokenEvent; the list is not requested
            // again here.
            case 801:
                chatView.showLoadFail(true);
                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                break;

            default:
                chatView.showLoadFail(true);
                break;
        }
    }

    /**
     * The throwable is not inspected; every network failure shows the same failure state.
     */
    private void handleFailure(Throwable throwable) {
        chatView.showLoadFail(true);
    }
}
