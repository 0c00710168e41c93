package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatActivity;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.EmotionSpanMatcher;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Lists private chats, one row per ChatData. setChatList and getChatList share the list by
 * reference and never notify, so callers must refresh after changing it.
 */
public class ChatListAdapter extends android.support.v7.widget.RecyclerView.Adapter{

    private List<ChatData> chatList;
    private String currentHostId;

    public void setCurrentHostId(String currentHostId) {
        this.currentHostId = currentHostId;
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_chat_list_item, parent, false);
        ChatViewHolder holder = new ChatViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final android.support.v7.widget.RecyclerView.ViewHolder holder, final int position) {
        // With no list set, nothing is bound.
        if (holder == null ||
                chatList == null) {
            return;
        }
        final ChatData chatData = chatList.get(position);
        final ChatViewHolder chatHolder = (ChatViewHolder) holder;
        chatHolder.nicknameView.setText(chatData.getNick_name());
        final SpannableStringBuilder messageSpanStr = new SpannableStringBuilder(chatData.getText());
        //转换表情文字
        EmotionSpanMatcher.applyEmotionSpans(chatHolder.messageView.getContext().getApplicationContext(),
                chatHolder.messageView,
                messageSpanStr);
        chatHolder.messageView.setText(messageSpanStr);
        if (!TextUtils.isEmpty(chatData.getTimestamp())) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA);
            // Timestamps are in seconds; appending "000" makes milliseconds, e.g. "1500000000"
            // becomes 1500000000000. A non-numeric value throws NumberFormatException. The time is
            // shown in the device's time zone.
            String timestamp = format.format(new Date(Long.parseLong(chatData.getTimestamp() + "000")));//补齐为毫秒
            chatHolder.timeView.setText(timestamp);
        }else {
            chatHolder.timeView.setText("");
        }
        if (!TextUtils.isEmpty(chatData.getPlaystatus())) {
            // A non-numeric playstatus throws here; only 1 shows the live icon.
            int status = Integer.parseInt(chatData.getPlaystatus());
            if (status == 1) {
                chatHolder.liveIcon.setVisibility(View.VISIBLE);
            }else {
                chatHolder.liveIcon.setVisibility(View.GONE);
            }
        }else {
            chatHolder.liveIcon.setVisibility(View.GONE);
        }
        String msgType = chatData.getMsg_type();
        // Reset on every bind because a recycled holder may still show the level icon from an
        // a2u/u2a row; it stays hidden for sys and other types.
        chatHolder.levelIcon.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(msgType)){
            if(msgType.equals("a2u")){
                chatHolder.tagIcon.setVisibility(View.GONE);
                chatHolder.levelIcon.setVisibility(View.VISIBLE);
                UserLevelController.loadAnchorLevel(chatHolder.levelIcon, chatData.getRoom_level_icon(), chatData.getLevel());
                chatHolder.nicknameView.setTextColor(Color.parseColor("#404040"));
                ImageHelper.loadCircleImage(chatHolder.headIcon, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, chatData.getAvatar());

            }else if(msgType.equals("u2a")){
                chatHolder.tagIcon.setVisibility(View.GONE);
                chatHolder.levelIcon.setVisibility(View.VISIBLE);
                UserLevelController.loadAnchorLevel(chatHolder.levelIcon, chatData.getRoom_level_icon(), chatData.getLevel());
                chatHolder.nicknameView.setTextColor(Color.parseColor("#404040"));
                ImageHelper.loadCircleImage(chatHolder.headIcon, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, chatData.getAvatar());

            }else if(msgType.equals("sys")){
                chatHolder.tagIcon.setVisibility(View.VISIBLE);
                chatHolder.tagIcon.setImageResource(R.drawable.xx_chat_guanfang);
                chatHolder.nicknameView.setTextColor(Color.parseColor("#1CD39B"));
                chatHolder.headIcon.setImageResource(R.drawable.xx_chat_default_icon);
                chatHolder.liveIcon.setVisibility(View.GONE);
            }
        }

        if (chatData.isSend()) {
            chatHolder.sendView.setVisibility(View.VISIBLE);
        } else {
            chatHolder.sendView.setVisibility(View.GONE);
        }

        if (chatData.isRead()) {
            chatHolder.dotIcon.setVisibility(View.GONE);
        } else {
            chatHolder.dotIcon.setVisibility(View.VISIBLE);
        }

        // Opening the chat marks this row read and redraws it at its current adapter position,
        // which hides the unread dot.
        chatHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(chatHolder.itemView.getContext(), ChatActivity.class);
                // If ChatActivity is already in the task, the activities above it are cleared and
                // that instance receives the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("xid", chatData.getXid());
                intent.putExtra("hostid", chatData.getHostid());
                intent.putExtra("hostNickname", chatData.getNick_name());
                intent.putExtra("hostAvatar", chatData.getAvatar());
                intent.putExtra("userRid", chatData.getRid());
                intent.putExtra("playStatus", chatData.getPlaystatus());
                intent.putExtra("msgId", chatData.getMsg_id());
                intent.putExtra("msgType", chatData.getMsg_type());
                intent.putExtra("xtype", chatData.getXtype());
                intent.putExtra("mCurrentHostid", currentHostId);
                chatHolder.itemView.getContext().startActivity(intent);
                chatData.setRead(true);
                int currentPosition = chatHolder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(currentPosition);
                }
            }
        });
        // The send label opens the same chat with the same extras as tapping the row.
        chatHolder.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(chatHolder.itemView.getContext(), ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("xid", chatData.getXid());
                intent.putExtra("hostid", chatData.getHostid());
                intent.putExtra("hostNickname", chatData.getNick_name());
                intent.putExtra("hostAvatar", chatData.getAvatar());
                intent.putExtra("userRid", chatData.getRid());
                intent.putExtra("playStatus", chatData.getPlaystatus());
                intent.putExtra("msgId", chatData.getMsg_id());
                intent.putExtra("msgType", chatData.getMsg_type());
                intent.putExtra("xtype", chatData.getXtype());
                intent.putExtra("mCurrentHostid", currentHostId);
                chatHolder.itemView.getContext().startActivity(intent);
                chatData.setRead(true);
                int currentPosition = chatHolder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(currentPosition);
                }
            }
        });
        // Returning true consumes the long press, so the click listener does not also open the
        // chat.
        chatHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteMenu(v, chatData);
                return true;
            }
        });
    }

    /**
     * No menu is shown for system messages or for a chat whose host is the current room's host.
     */
    private void showDeleteMenu(View v, final ChatData chatData) {
        if (v == null || chatData == null) {
            return;
        }
        final String hostId = chatData.getHostid();
        if ("sys".equals(chatData.getMsg_type())) {
            return;
        }
        if (chatData.getHostid().equals(RoomInfoHelper.getInstance().getCurrentHostId())) {
            return;
        }
        final PopupWindow menu = new PopupWindow(v.getContext());
        final Drawable drawable = v.getContext().getResources().getDrawable(R.color.white);
        menu.setBackgroundDrawable(drawable);
        // Sizes are given in dp and converted to pixels, so the popup is 150 × 40 dp.
        menu.setHeight(Utils.d2p(v.getContext(), 40f));
        menu.setWidth(Utils.d2p(v.getContext(), 150f));
        // Closes the popup window when touch outside.
        menu.setOutsideTouchable(true);
        menu.setTouchable(true);
        menu.setFocusable(true);

        // 菜单显示“删除”
        TextView deleteView = new TextView(v.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.d2p(v.getContext(), 20f));

        deleteView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Unlike the sizes above, this padding and the drop-down offset below are raw pixels.
        deleteView.setPadding(50, 0, 0, 0);
        deleteView.setLayoutParams(params);
        deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        deleteView.setText(R.string.xx_secret_chat_detail_menu_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                // 删除私聊
                deleteChatUser(v, hostId);
            }
        });
        menu.setContentView(deleteView);

        // Dims the activity window while the menu is shown.
        final Window window = ((Activity)v.getContext()).getWindow();
        // The same attributes object is changed here and in the dismiss listener, so any
        // dismissal, including an outside touch, restores dim and alpha to 1.0.
        final WindowManager.LayoutParams params1 = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params1.dimAmount = 0.7f;
        params1.alpha = 0.7f;
        window.setAttributes(params1);
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params1.dimAmount =1.0f;
                params1.alpha = 1.0f;
                window.setAttributes(params1);
            }
        });
        menu.showAsDropDown(v, 100, 0);
    }

    /**
     * Sends the host id as a one-element JSON array string, e.g. ["123"], with the "user" type and
     * the stored token pair.
     */
    private void deleteChatUser(final View v, final String hostId) {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(hostId);
        Api.getService(WhisperApi.class).requestDeleteListUser("user", xy_time, xy_token, jsonArray.toString()).startSub(new XYObserver<String>(){

            @Override
            public void onSuccess(String res) {
                removeChatItem(res);
            }

            private void removeChatItem(String res) {
                // The position is looked up again when the response arrives, since the list may
                // have changed while the request was pending.
                int positionByHostId = findPositionByHostId(hostId);
                if (chatList != null && positionByHostId >= 0 && chatList.size() > positionByHostId) {
                    chatList.remove(positionByHostId);
                    notifyItemRemoved(positionByHostId);
                }
            }

            @Override
            public void onApiError(int code, String message, String extra) {
                super.onApiError(code, message, extra);
                // 801 asks for a token refresh. 200 is handled here as a login failure: log out,
                // start login and prompt. Any other code shows the server message, or a generic
                // failure text when the message is empty.
                switch (code) {
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    case 200: {
                        // The application object must implement AppServices, otherwise this cast
                        // throws.
                        AppServices applicationContext = (AppServices) v.getContext().getApplicationContext();
                        PlayerService accountService = applicationContext.getAccountService();
                        if (accountService != null) {
                            accountService.logout();
                            accountService.startLogin(v.getContext());
                        }
                        ToastUtil.show(v.getContext(), "请重新登录");
                        break;
                    }
                    default:
                        if (TextUtils.isEmpty(message)) {
                            message = v.getContext().getString(R.string.xx_secret_chat_detail_delete_fail_unknown);
                        }
                        ToastUtil.show(v.getContext(), message);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtil.show(v.getContext(), R.string.xx_secret_chat_detail_delete_fail_unknown);
            }
        });
    }

    /**
     * Returns the index of the first row with this host id, or -1 when the list is missing or
     * empty, the id is empty, or nothing matches.
     */
    private int findPositionByHostId(String hostid) {
        if (chatList == null || chatList.size() <= 0 ||
                TextUtils.isEmpty(hostid)) {
            return -1;
        }
        int size = chatList.size();
        for (int i = 0; i < size; i++) {
            ChatData item = chatList.get(i);
            if (item.getHostid().equals(hostid)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        return chatList == null?0:chatList.size();
    }

    private static class ChatViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder{

        ImageView headIcon;
        ImageView dotIcon;
        TextView nicknameView;
        ImageView tagIcon;
        ImageView levelIcon;
        TextView messageView;
        TextView timeView;
        ImageView liveIcon;
        TextView sendView;
        View itemView;

        ChatViewHolder(View itemView) {
            super(itemView);

            this.headIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_head_icon);
            this.dotIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_dot_icon);
            this.nicknameView = (TextView) itemView.findViewById(R.id.tv_chat_item_nickname);
            this.tagIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_tag_icon);
            this.levelIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_level_icon);
            this.messageView = (TextView) itemView.findViewById(R.id.tv_chat_item_message);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_chat_item_time);
            this.liveIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_live_icon);
            this.sendView = (TextView) itemView.findViewById(R.id.tv_chat_item_send);
            this.itemView = itemView;

        }

    }

    public List<ChatData> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatData> chatList) {
        this.chatList = chatList;
    }

}
