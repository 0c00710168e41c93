/*
 * Validates chat text typed into a ChatView, sends it through RoomBiz.sendGroupMessage with the
 * room id and rid from LiveStreamManager, then closes the input UI. The view forwards send,
 * input-change and close events here, and the presenter drives the view's tips, send button and
 * close steps in return.
 */
package tv.panda.live.panda.chat;

import android.app.Activity;
import android.text.TextUtils;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.view.ViewProxy;
import tv.panda.stream.LiveStreamManager;

public class ChatPresenterImpl implements ChatContract.ChatPresenter {

    private static final String TAG = ChatPresenterImpl.class.getSimpleName();
    private ChatContract.ChatView view;
    private Activity activity;
    private String sendingMessage;

    public ChatPresenterImpl(ChatContract.ChatView view, Activity context) throws Exception {
        // setPresenter is called on the object returned by ViewProxy.create, and that same object
        // is the one kept; any exception from construction propagates to the caller.
        this.view = (ChatContract.ChatView) ViewProxy.create(view, context);
        this.view.setPresenter(this);
        this.activity = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void sendMessage() {
        if (view != null) {
            sendingMessage = view.getSendMessage();
            if (TextUtils.isEmpty(sendingMessage)) {
                view.showEmptyTip();
            } else if (sendingMessage.length() > 50) {
                view.showMsgOverTip();
            } else {
                sendChatMessage(sendingMessage);
            }
        }
    }

    @Override
    public void resetAndClose() {
        // Reports the statistic with the stream's rid, then runs the same four close steps used
        // after a send.
        StatisticsReporter.report("PANDA_SEND_CHAT", null, LiveStreamManager.getInstance().getStreamInfo().rid);
        view.onLoginRequired();
        view.clearInput();
        view.hideChatView();
        view.hidePanel();
    }


    @Override
    public void onInputChanged(final boolean isEmpty) {
        view.updateSendButton(!isEmpty);
    }

    private void sendChatMessage(String msg) {
        String nickName = LiveStreamManager.getInstance().getStreamInfo().nickName;
        RoomBiz.getInstance().sendGroupMessage(
                activity,
                "PANDA_SEND_CHAT",
                LiveStreamManager.getInstance().getRoomId(),
                LiveStreamManager.getInstance().getStreamInfo().rid,
                msg, new RoomBiz.SendMsgCallback() {
                    @Override
                    public void onSent() {
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        view.showSendError(msg, code);
                    }
            }
        );
        // These run right after the send is started, not from onSent, so the message is echoed and
        // the UI closed before the result arrives; only a later failure shows anything.
        view.notifyMessageSent(msg);
        view.onLoginRequired();
        view.clearInput();
        view.hideChatView();
        view.hidePanel();
    }
}
