/*
 * Carries ids for the room, host, user and a message, plus two flags, as public fields set in one
 * constructor.
 */
package tv.panda.hudong.library.eventbus;

public class SecretChatDetailDialogVisibleChangeEvent {
    public String mXid;
    public String mHostId;
    public String mUserId;
    public String msgId;
    public boolean mVisible;//显示详情界面
    public boolean mCloseChatListDialog;//是否关闭私聊列表dialog

    /**
     * msgId comes fourth, before the two booleans; visible precedes closeChatListDialog.
     */
    public SecretChatDetailDialogVisibleChangeEvent(String xid, String hostId, String userId, String msgId, boolean visible, boolean closeChatListDialog) {
        mXid = xid;
        mHostId = hostId;
        mUserId = userId;
        mVisible = visible;
        this.msgId = msgId;
        this.mCloseChatListDialog = closeChatListDialog;
    }
}
