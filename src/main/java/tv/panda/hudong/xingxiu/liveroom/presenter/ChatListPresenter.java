/*
 * Loads the chat history with one partner through WhisperApi and pushes it into a ChatView.
 * setView must be called before loadChatList, because the response callbacks use the view field
 * directly and the injected constructor leaves it unset.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.liveroom.view.ChatView;

public class ChatListPresenter {
    private ChatView view;
    private String TAG = "ChatListPresenter";

    @Inject
    public ChatListPresenter() {
    }

    public void setView(ChatView view) {
        this.view = view;
    }

    /**
     * 更新聊天记录
     */
    public void loadChatList(final String partnerid) {
        // Time and token are read from TokenDataPreferences on every call, so a token stored after
        // a RefreshTokenEvent is used by the next load.
        String xytime = TokenDataPreferences.getInstance().getXy_time();
        String xytoken = TokenDataPreferences.getInstance().getXy_token();
        WhisperApi whisperApi = Api.getService(WhisperApi.class);
        whisperApi.requestChatList(xytime, xytoken, partnerid, "1").startSub(new XYObserver() {
            @Override
            public void onSuccess(Object response) {
                onChatsLoaded((List<ChatData>) response);
            }

            void onChatsLoaded(List<ChatData> chatDatas) {
                view.showChats(chatDatas);
            }

            @Override
            public void onApiError(int code, String msg, String content) {
                // The superclass handler runs first. Then code 200 empties the chat view and code
                // 801 posts a RefreshTokenEvent on the shared bus, while any other code gets only
                // the superclass handling.
                super.onApiError(code, msg, content);
                if (code == 200) {
                    view.clearChat();
                } else if (code == 801) {
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                }
            }
        });
    }
}
