/*
 * A RecyclerView adapter that shows a private chat as left and right bubbles, backed by the list
 * mChatDatas. getItemViewType picks a bubble side for each row from its msg_type and the isAnchor
 * flag. onBindViewHolder fills the time, avatar and emotion-span text, and wires up link clicks,
 * item clicks, resend clicks and a long-press copy/delete menu. Delete sends a request through
 * WhisperApi and removes the row only when the server reports success. The insert and removeItem
 * methods change the list without notifying the adapter, so callers must send the matching notify
 * call themselves.
 */
package tv.panda.hudong.library.ui.recycler.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.span.XYEmotionSpanMatcher;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class SecretChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; TYPE_MESSAGE_LEFT is also the fallback when a side
     * cannot be decided.
     */
    private static final int TYPE_MESSAGE_LEFT = 0;
    private static final int TYPE_MESSAGE_RIGHT = 1;

    /**
     * Sentinel returned by getItemPosition when the list is empty or no row has the id; the delete
     * success callback checks for it before removing a row.
     */
    public static final int NOT_EXIST = -1;

    private Context mContext;
    private AppServices mPandaApp;
    /**
     * Backing rows in display order; entries may be null, which binding skips and getItemViewType
     * puts on the left.
     */
    private List<ChatData> mChatDatas = new ArrayList<>();
    private OnMessageItemOperateListener mOnMessageItemOperateListener;
    /**
     * Read once in the constructor; if it is null, every row is laid out on the left and no own
     * avatar is loaded.
     */
    private PlayerService mAccountService;

    /**
     * Formats to minute precision; it is used only from onBindViewHolder, after the seconds-based
     * timestamp has been turned into milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Decides which side "a2u" messages go to, and whether delete requests are sent as "anchor" or
     * "user".
     */
    private boolean isAnchor;

    public SecretChatMessageAdapter(Context context, AppServices pandaApp, OnMessageItemOperateListener onMessageItemOperateListener, boolean isAnchor) {
        this.mContext = context;
        this.mPandaApp = pandaApp;
        this.mOnMessageItemOperateListener = onMessageItemOperateListener;
        // pandaApp must be non-null here, or construction throws NullPointerException.
        mAccountService = mPandaApp.getAccountService();
        this.isAnchor = isAnchor;
    }

    /**
     * Inserts at index with List.addAll semantics, so an index outside 0..size throws
     * IndexOutOfBoundsException; no notify is sent.
     */
    public void addChatDatas(int index, List<ChatData> addChatDatas) {
        mChatDatas.addAll(index, addChatDatas);
    }

    /**
     * Single-row insert with the same index rule and no notify.
     */
    public void addChatDatas(int index, ChatData addChatData) {
        mChatDatas.add(index, addChatData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown viewType, but getItemViewType only ever returns the two
        // handled types.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_MESSAGE_LEFT: {
                View chatMsgLeftView = LayoutInflater.from(mContext).inflate(R.layout.xy_secret_chat_detail_message_left_item, parent, false);
                holder = new MessageLeftViewHolder(chatMsgLeftView);
                break;
            }
            case TYPE_MESSAGE_RIGHT: {
                View chatMsgRightView = LayoutInflater.from(mContext).inflate(R.layout.xy_secret_chat_detail_message_right_item, parent, false);
                holder = new MessageRightViewHolder(chatMsgRightView);
                break;
            }
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against an empty list; a null row leaves the recycled holder untouched.
        if (!CommonUtil.isEmptyList(mChatDatas)) {
            final ChatData chatData = mChatDatas.get(position);
            if (chatData != null) {
                String roomInfo = chatData.getText();
                // The same builder is passed to the emotion matcher and then set as text, so any
                // spans the matcher adds are shown.
                final SpannableStringBuilder spanBuilder = new SpannableStringBuilder(roomInfo);
                switch (getItemViewType(position)) {
                    case TYPE_MESSAGE_LEFT: {
                        final MessageLeftViewHolder leftViewHolder = (MessageLeftViewHolder) holder;
                        leftViewHolder.lltParentLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnMessageItemOperateListener != null) {
                                    mOnMessageItemOperateListener.onItemClick(chatData);
                                }
                            }
                        });
                        // The timestamp is a string of seconds; if it cannot be parsed it stays 0,
                        // and the time shown is the epoch in the device time zone.
                        long timestamp = 0;
                        try {
                            timestamp = Long.parseLong(chatData.getTimestamp());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Seconds are converted to milliseconds, e.g. "60" becomes 60000 ms before
                        // formatting.
                        String time = sdf.format(new Date(timestamp * 1000));
                        leftViewHolder.txtTimeLeft.setText(time);

                        // Left rows show the sender avatar from the row data, with the default
                        // avatar as placeholder and error image.
                        ImageHelper.loadCircleImage(leftViewHolder.imgAvatarLeft, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, chatData.getAvatar());
                        XYEmotionSpanMatcher.loadGifSpan(leftViewHolder.txtMessageLeft.getContext().getApplicationContext(), leftViewHolder.txtMessageLeft, spanBuilder);
                        leftViewHolder.txtMessageLeft.setText(spanBuilder);

                        // Holders are recycled, so both branches must reset the link marker and
                        // the bubble listener, or an old link would stay clickable on a plain
                        // message.
                        if (!TextUtils.isEmpty(chatData.getLink())) {
                            leftViewHolder.txtLinkLeft.setVisibility(View.VISIBLE);
                            leftViewHolder.lltMessageLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A link_type of "browser" opens the system web view; any
                                    // other value, including null, opens the in-app web view.
                                    if ("browser".equals(chatData.getLink_type())) {
                                        WebViewUtil.openSystemWebViewActivity(mContext, chatData.getLink());
                                    } else {
                                        WebViewUtil.openPandaWebViewActivity(mContext, chatData.getLink());
                                    }
                                }
                            });
                        } else {
                            leftViewHolder.txtLinkLeft.setVisibility(View.GONE);
                            leftViewHolder.lltMessageLeft.setOnClickListener(null);
                        }
                        // Returns true to consume the long press, so the bubble click does not
                        // also fire when the menu opens.
                        leftViewHolder.lltMessageLeft.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showPopupMenu(leftViewHolder.lltMessageLeft, chatData);
                                return true;
                            }
                        });
                        break;
                    }
                    case TYPE_MESSAGE_RIGHT: {
                        final MessageRightViewHolder rightViewHolder = (MessageRightViewHolder) holder;
                        rightViewHolder.lltParentRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnMessageItemOperateListener != null) {
                                    mOnMessageItemOperateListener.onItemClick(chatData);
                                }
                            }
                        });
                        // Same seconds-to-milliseconds handling as the left branch, including the
                        // fallback to 0.
                        long timestamp = 0;
                        try {
                            timestamp = Long.parseLong(chatData.getTimestamp());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        String time = sdf.format(new Date(timestamp * 1000));
                        rightViewHolder.txtTimeRight.setText(time);

                        // Right rows show the logged-in user's avatar rather than the avatar
                        // stored on the row; nothing is loaded when no one is logged in.
                        UserInfo2 userInfo2 = getLoginUserInfo();
                        if (userInfo2 != null) {
                            ImageHelper.loadCircleImage(rightViewHolder.imgAvatarRight, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, userInfo2.avatar);
                        }
                        XYEmotionSpanMatcher.loadGifSpan(rightViewHolder.txtMessageRight.getContext().getApplicationContext(), rightViewHolder.txtMessageRight, spanBuilder);
                        rightViewHolder.txtMessageRight.setText(spanBuilder);

                        // On the right, the link click is attached to the message text view, not a
                        // bubble container, and no link marker is toggled.
                        if (!TextUtils.isEmpty(chatData.getLink())) {
                            rightViewHolder.txtMessageRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("browser".equals(chatData.getLink_type())) {
                                        WebViewUtil.openSystemWebViewActivity(mContext, chatData.getLink());
                                    } else {
                                        WebViewUtil.openPandaWebViewActivity(mContext, chatData.getLink());
                                    }
                                }
                            });
                        } else {
                            rightViewHolder.txtMessageRight.setOnClickListener(null);
                        }
                        // Long-pressing the message text opens the copy/delete menu for this row.
                        rightViewHolder.txtMessageRight.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showPopupMenu(rightViewHolder.txtMessageRight, chatData);
                                return true;
                            }
                        });
                        // A failed send shows two controls, the inline fail text and the bottom
                        // resend bar; both hand the same row to onItemResendClick.
                        rightViewHolder.txtSendFailRight.setVisibility(chatData.isSendFail() ? View.VISIBLE : View.GONE);
                        rightViewHolder.txtSendFailRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnMessageItemOperateListener != null) {
                                    mOnMessageItemOperateListener.onItemResendClick(chatData);
                                }
                            }
                        });
                        rightViewHolder.lltBottomSendFailRight.setVisibility(chatData.isSendFail() ? View.VISIBLE : View.GONE);
                        rightViewHolder.txtResendRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnMessageItemOperateListener != null) {
                                    mOnMessageItemOperateListener.onItemResendClick(chatData);
                                }
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 for an empty list; it does not skip null rows, which bind as blank recycled
        // holders.
        return CommonUtil.isEmptyList(mChatDatas) ? 0 : mChatDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Side rules, traced: for the anchor, "a2u" goes right and any other type goes left; for a
        // user, "a2u" or "sys" goes left and any other non-empty type goes right. An empty
        // msg_type or a missing account service gives left on both sides.
        int viewType = TYPE_MESSAGE_LEFT;
        if (!CommonUtil.isEmptyList(mChatDatas)) {
            ChatData chatData = mChatDatas.get(position);
            if (chatData != null && mAccountService != null) {
                String msgType = chatData.getMsg_type();
                if (!TextUtils.isEmpty(msgType)) {
                    // 主播端, 左边为用户, 右边为主播
                    // 用户端, 左边为主播和系统消息, 右边为用户
                    if (isAnchor) {
                        viewType = msgType.equals("a2u")
                                ? TYPE_MESSAGE_RIGHT
                                : TYPE_MESSAGE_LEFT;
                    } else {
                        viewType = msgType.equals("a2u") || msgType.equals("sys")
                                ? TYPE_MESSAGE_LEFT
                                : TYPE_MESSAGE_RIGHT;
                    }
                }
            }
        }
        return viewType;
    }

    /**
     * 获取第一条聊天数据
     */
    public ChatData getFirstItem() {
        // Returns null when the list is empty, and may also return a null entry.
        return CommonUtil.isEmptyList(mChatDatas) ? null : mChatDatas.get(0);
    }

    /**
     * 获取最后一条聊天数据
     */
    public ChatData getLastItem() {
        // Same null rules as getFirstItem, applied to index size - 1.
        return CommonUtil.isEmptyList(mChatDatas) ? null : mChatDatas.get(mChatDatas.size() - 1);
    }

    /**
     * 获取消息id所在位置
     */
    public int getItemPosition(String msgId) {
        // An empty msgId returns the last index instead of NOT_EXIST, e.g. 4 for a list of 5;
        // otherwise the first row with an equal msg_id wins.
        int position = NOT_EXIST;
        if (CommonUtil.isEmptyList(mChatDatas)) {
            position = NOT_EXIST;
        } else if (TextUtils.isEmpty(msgId)) {
            position = mChatDatas.size() - 1;
        } else {
            for (int i = 0; i < mChatDatas.size(); i++) {
                ChatData chatData = mChatDatas.get(i);
                if (chatData != null && msgId.equals(chatData.getMsg_id())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 删除消息Item
     */
    public boolean removeItem(String msgId) {
        // Returns false for an empty list, an empty id or no match; it removes only the first
        // matching row and does not notify the adapter.
        boolean remove = false;
        if (CommonUtil.isEmptyList(mChatDatas)) {
            remove = false;
        } else if (TextUtils.isEmpty(msgId)) {
            remove = false;
        } else {
            for (ChatData chatData : mChatDatas) {
                if (chatData != null && msgId.equals(chatData.getMsg_id())) {
                    // The break right after the removal ends the for-each before the iterator runs
                    // again, which avoids a ConcurrentModificationException.
                    remove = mChatDatas.remove(chatData);
                    break;
                }
            }
        }
        return remove;
    }

    private UserInfo2 getLoginUserInfo() {
        // Yields null when there is no account service or no one is logged in.
        return mAccountService != null && mAccountService.isLogin() ? mAccountService.getUserInfo() : null;
    }

    private String getLoginUserRid() {
        UserInfo2 userInfo2 = getLoginUserInfo();
        // Yields the rid as a decimal string, or null when no one is logged in.
        return userInfo2 == null ? null : String.valueOf(userInfo2.rid);
    }

    private void showPopupMenu(View view, final ChatData chatData) {
        // Nothing is shown without both an anchor view and a row.
        if (view == null || chatData == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_secret_chat_detail, popupMenu.getMenu());
        // Finds the second menu entry by position, so this depends on the item order in
        // menu_secret_chat_detail. It is hidden for "sys" messages and for the row whose msg_id is
        // "anchor_guide_msg".
        popupMenu.getMenu().getItem(1).setVisible(!"sys".equals(chatData.getMsg_type()) && !"anchor_guide_msg".equals(chatData.getMsg_id()));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.itm_copy) {
                    // Copy uses the row's raw text, before any emotion spans are added.
                    copy(chatData.getText());
                } else if (id == R.id.itm_delete) {
                    delete(chatData.getMsg_id());
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void copy(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // Uses the android.content ClipboardManager, which accepts plain text through setText.
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
    }

    private void delete(String msgId) {
        // A row with an empty id never triggers a server request.
        if (!TextUtils.isEmpty(msgId)) {
            requestDelete(msgId);
        }
    }

    private void requestDelete(final String msgId) {
        // The time and token are read from preferences on each request, so a refreshed token is
        // picked up without rebuilding the adapter.
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        // The single id is sent as a JSON array string, e.g. msgId abc becomes ["abc"].
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(msgId);
        String userType = isAnchor ? "anchor" : "user";
        Api.getService(WhisperApi.class).requestDeleteUser(userType, xyTime, xyToken, jsonArray.toString())
                .startSub(new XYObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The position is looked up again when the response arrives, since rows
                        // may have been inserted or removed while the request was in flight.
                        int position = getItemPosition(msgId);
                        if (position == NOT_EXIST) {
                            return;
                        }
                        // Removing the row and calling notifyItemRemoved together keeps the list
                        // and the RecyclerView in step.
                        mChatDatas.remove(position);
                        notifyItemRemoved(position);
                    }

                    @Override
                    public void onApiError(int code, String message, String error) {
                        // The base handler runs first, then this switch adds handling for specific
                        // codes.
                        super.onApiError(code, message, error);
                        switch (code) {
                            // Code 200 forces the user to log out and log back in, then shows a
                            // prompt to log in again.
                            case 200: {
                                if (mAccountService != null) {
                                    mAccountService.logout();
                                    mAccountService.login(mContext);
                                }
                                ToastUtil.show(mContext, "请重新登录");
                                break;
                            }
                            // Code 801 posts a RefreshTokenEvent on the event bus; no toast is
                            // shown.
                            case 801: {
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            }
                            default: {
                                // Any other code shows the server message, or a generic
                                // delete-failed string when the message is empty.
                                if (TextUtils.isEmpty(message)) {
                                    message = mContext.getString(R.string.xy_secret_chat_detail_delete_fail_unknown);
                                }
                                ToastUtil.show(mContext, message);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // On a transport or parse failure, after the base handling, the generic
                        // delete-failed toast is shown.
                        ToastUtil.show(mContext, R.string.xy_secret_chat_detail_delete_fail_unknown);
                    }
                });
    }

    /**
     * Caches the views of the left layout; onBindViewHolder rewires every listener on each bind,
     * because holders are reused.
     */
    public class MessageLeftViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lltParentLeft;
        public TextView txtTimeLeft;
        public ImageView imgAvatarLeft;
        public LinearLayout lltMessageLeft;
        public TextView txtMessageLeft;
        public TextView txtLinkLeft;

        public MessageLeftViewHolder(View itemView) {
            super(itemView);
            lltParentLeft = (LinearLayout) itemView.findViewById(R.id.llt_parent_left);
            txtTimeLeft = (TextView) itemView.findViewById(R.id.txt_time_left);
            imgAvatarLeft = (ImageView) itemView.findViewById(R.id.img_avatar_left);
            lltMessageLeft = (LinearLayout) itemView.findViewById(R.id.llt_message_left);
            txtMessageLeft = (TextView) itemView.findViewById(R.id.txt_message_left);
            txtLinkLeft = (TextView) itemView.findViewById(R.id.txt_link_left);
        }
    }

    /**
     * Caches the views of the right layout, including the two send-failure controls whose
     * visibility follows isSendFail.
     */
    public class MessageRightViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lltParentRight;
        public TextView txtTimeRight;
        public ImageView imgAvatarRight;
        public TextView txtMessageRight;
        public TextView txtSendFailRight;
        public LinearLayout lltBottomSendFailRight;
        public TextView txtResendRight;

        public MessageRightViewHolder(View itemView) {
            super(itemView);
            lltParentRight = (LinearLayout) itemView.findViewById(R.id.llt_parent_right);
            txtTimeRight = (TextView) itemView.findViewById(R.id.txt_time_right);
            imgAvatarRight = (ImageView) itemView.findViewById(R.id.img_avatar_right);
            txtMessageRight = (TextView) itemView.findViewById(R.id.txt_message_right);
            txtSendFailRight = (TextView) itemView.findViewById(R.id.txt_send_fail_right);
            lltBottomSendFailRight = (LinearLayout) itemView.findViewById(R.id.llt_bottom_send_fail_right);
            txtResendRight = (TextView) itemView.findViewById(R.id.txt_resend_right);
        }
    }

    /**
     * Callbacks to the screen that owns the chat; a null listener is allowed and simply ignores
     * clicks.
     */
    public interface OnMessageItemOperateListener {

        /**
         * Fired when the outer row container is tapped, on either side.
         */
        void onItemClick(ChatData chatData);

        /**
         * Fired from both the inline fail text and the bottom resend button of a right-side row.
         */
        void onItemResendClick(ChatData chatData);
    }
}
