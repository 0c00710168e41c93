/*
 * Binds a list of private chat conversations to rows, with one ChatItemViewHolder per ChatData,
 * and opens a SecretChatDetailDialog when a row or its send button is tapped. The list is set from
 * outside with setData and read back with getData. The adapter changes it only by marking items
 * read on tap and by removing a row after the server confirms a delete started from the long-press
 * menu. isAnchor and orientation pick the level badge, its size and the request role, and both are
 * passed on to the dialog.
 */
package tv.panda.hudong.library.ui.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.SecretChatDetailDialog;
import tv.panda.hudong.library.ui.span.XYEmotionSpanMatcher;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 私信列表Adapter，及其内部类
 */
public class ChatListAdapter extends RecyclerView.Adapter {
    /**
     * Used for the popup menu, the detail dialog, toasts, string and dimension resources, and
     * starting the login screen.
     */
    private Context context;    //Activity/Application Context
    private AppServices pandaApp;
    /**
     * True when the viewer is an anchor. It picks the level badge shown when orientation is not 1,
     * and the auth role sent with a delete.
     */
    private boolean isAnchor;

    private List<ChatData> dataList;

    /**
     * Only compared with 1, which the bind code treats as portrait with a wider badge; any other
     * value uses the compact badge layout.
     */
    private int orientation = 0;

    public ChatListAdapter(Context context, AppServices appServices) {
        this(context, appServices, false);
    }

    public ChatListAdapter(Context context, AppServices appServices, boolean isAnchor) {
        this.context = context;
        pandaApp = appServices;
        this.isAnchor = isAnchor;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_chat_list_item, null);
        RecyclerView.ViewHolder viewHolder = new ChatItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound until setData has supplied a list.
        if (null == holder || dataList == null) return;

        final ChatData data = dataList.get(position);
        ChatItemViewHolder itemHolder = (ChatItemViewHolder) holder;

        itemHolder.tvNickname.setText(data.getNick_name());
        SpannableStringBuilder builder = new SpannableStringBuilder(data.getText());
        XYEmotionSpanMatcher.loadGifSpan(context.getApplicationContext(), itemHolder.tvMessage, builder);
        itemHolder.tvMessage.setText(builder);
        //时间(MM/dd HH:mm)
        if (!TextUtils.isEmpty(data.getTimestamp())) {
            //时间
            SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA);
            // The timestamp is read as seconds and turned into milliseconds by appending three
            // zeros, so "1500000000" becomes 1500000000000 ms. It is then shown as month/day
            // hour:minute.
            String time = format.format(new Date(Long.parseLong(data.getTimestamp() + "000")));

            itemHolder.tvTime.setText(time);
        } else {
            //空时间
            itemHolder.tvTime.setText("");
        }
        //直播状态
        if (!TextUtils.isEmpty(data.getPlaystatus())) {
            // Only a status of 1 shows the live icon; any other number, or an empty value, hides
            // it.
            int playStatus = Integer.parseInt(data.getPlaystatus());
            if (playStatus == 1) {
                itemHolder.ivLiveIcon.setVisibility(View.VISIBLE);

            } else {
                itemHolder.ivLiveIcon.setVisibility(View.GONE);
            }
        } else {
            itemHolder.ivLiveIcon.setVisibility(View.GONE);
        }
        //消息图标/头像/昵称的颜色
        String msgType = data.getMsg_type();
        if (!TextUtils.isEmpty(msgType)) {
            // The message type decides the badge, the nickname color and the avatar, and a2u, u2a
            // and sys are the only types handled. In orientation 1 the badge is first widened to
            // the Utils.d2p value for 35.
            if (orientation == 1) {
                //竖屏（较大的空间来显示等级）
                ((RelativeLayout.LayoutParams) itemHolder.ivTagIcon.getLayoutParams()).width = Utils.d2p(itemHolder.ivTagIcon.getContext(), 35);
                if (msgType.equals("a2u")) {
                    //主播发给用户
                    itemHolder.ivTagIcon.setVisibility(View.VISIBLE);
                    UserLevelController.loadSiteLevel((AppServices) itemHolder.ivTagIcon.getContext().getApplicationContext(), itemHolder.ivTagIcon, data.getLevel());
                    itemHolder.tvNickname.setTextColor(Color.parseColor("#404040"));
                    //加载圆形头像
                    ImageHelper.loadCircleImage(itemHolder.ivIcon, R.drawable.xy_user_info_user_default_avatar,
                            R.drawable.xy_user_info_user_default_avatar, data.getAvatar());
                } else if (msgType.equals("u2a")) {
                    //用户发给主播
                    itemHolder.ivTagIcon.setVisibility(View.GONE);
                    // For u2a the badge is hidden, but the level image is still loaded into it.
                    UserLevelController.loadSiteLevel((AppServices) itemHolder.ivTagIcon.getContext().getApplicationContext(), itemHolder.ivTagIcon, data.getLevel());
                    itemHolder.tvNickname.setTextColor(Color.parseColor("#404040"));
                    //加载圆形头像
                    ImageHelper.loadCircleImage(itemHolder.ivIcon, R.drawable.xy_user_info_user_default_avatar,
                            R.drawable.xy_user_info_user_default_avatar, data.getAvatar());
                } else if (msgType.equals("sys")) {
                    // System messages get the official tag, a green nickname and a fixed icon
                    // instead of an avatar, and they hide the live icon.
                    itemHolder.ivTagIcon.setVisibility(View.VISIBLE);
                    itemHolder.ivTagIcon.setImageResource(R.drawable.xx_chat_guanfang);
                    itemHolder.tvNickname.setTextColor(Color.parseColor("#1CD39B"));
                    itemHolder.ivIcon.setImageResource(R.drawable.xx_chat_default_icon);
                    itemHolder.ivLiveIcon.setVisibility(View.GONE);
                }
            } else {
                if (msgType.equals("a2u") || msgType.equals("u2a")) {
                    //等级作为tag显示

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.ivTagIcon.getLayoutParams();
                    // An anchor viewer sees the other side's site level at site-level size. A user
                    // viewer sees the badge loadAnchorLevel builds from level_icon and level, at
                    // the dimensions named for user level.
                    if (isAnchor) {
                        params.width = context.getResources().getDimensionPixelSize(R.dimen.xy_site_level_width);
                        params.height = context.getResources().getDimensionPixelSize(R.dimen.xy_site_level_height);
                        itemHolder.ivTagIcon.setLayoutParams(params);
                        UserLevelController.loadSiteLevel((AppServices) itemHolder.ivTagIcon.getContext().getApplicationContext(), itemHolder.ivTagIcon, data.getSitelevel());
                    } else {
                        params.width = context.getResources().getDimensionPixelSize(R.dimen.xy_user_level_width);
                        params.height = context.getResources().getDimensionPixelSize(R.dimen.xy_user_level_height);
                        itemHolder.ivTagIcon.setLayoutParams(params);
                        UserLevelController.loadAnchorLevel(itemHolder.ivTagIcon, data.getLevel_icon(), data.getLevel());
                    }
                    itemHolder.tvNickname.setTextColor(Color.parseColor("#404040"));
                    //加载圆形头像
                    ImageHelper.loadCircleImage(itemHolder.ivIcon, R.drawable.xy_user_info_user_default_avatar,
                            R.drawable.xy_user_info_user_default_avatar, data.getAvatar());
                } else if (msgType.equals("sys")) {
                    // The same system row as in orientation 1, but with a pink nickname and the
                    // xy_ drawables.
                    itemHolder.ivTagIcon.setImageResource(R.drawable.xy_chat_guanfang);
                    itemHolder.tvNickname.setTextColor(Color.parseColor("#FF6E8B"));
                    itemHolder.ivIcon.setImageResource(R.drawable.xy_chat_default_icon);
                    itemHolder.ivLiveIcon.setVisibility(View.GONE);
                }
            }
        }
        //设置“SEND按钮”显示，及“新消息提示点”的显示与隐藏
        //1） 设置“SEND按钮”显示
        if (data.isSend()) {
            // The send button and the unread dot are each set in both branches because holders are
            // recycled, and a row must not keep the state of an earlier item.
            itemHolder.tvSend.setVisibility(View.VISIBLE);
        } else {
            itemHolder.tvSend.setVisibility(View.GONE);
        }
        //2) 设置“新消息提示点”的显示与隐藏
        if (data.isRead()) {
            itemHolder.ivDotIcon.setVisibility(View.GONE);
        } else {
            itemHolder.ivDotIcon.setVisibility(View.VISIBLE);
        }

        //3. RecyclerView点击事件
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SecretChatDetailDialog(context, pandaApp, data.getXid(), data.getHostid(),
                        data.getNick_name(), data.getAvatar(), data.getRid(), data.getPlaystatus(),
                        data.getMsg_id(), data.getMsg_type(), data.getXtype(), isAnchor, orientation).show();
                // Marking the item read and refreshing every row hides the unread dot on the next
                // bind.
                data.setRead(true);
                notifyDataSetChanged();
            }
        });
        //4. “发送”按钮的单击事件
        itemHolder.tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The send button opens the same dialog and marks the item read, just like a tap
                // on the row.
                new SecretChatDetailDialog(context, pandaApp, data.getXid(), data.getHostid(),
                        data.getNick_name(), data.getAvatar(), data.getRid(), data.getPlaystatus(),
                        data.getMsg_id(), data.getMsg_type(), data.getXtype(), isAnchor, orientation).show();
                data.setRead(true);
                notifyDataSetChanged();
            }
        });
        //5. RecyclerView的长按事件（删除聊天列表项）
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, data);
                // Returning true consumes the long press, so the row's click listener does not
                // also open the dialog.
                return true;
            }
        });
    }

    private void showPopupMenu(View itemView, final ChatData chatData) {
        if (itemView != null && chatData != null) {
            // The delete menu appears only for non-system conversations whose host is not the host
            // of the room currently open.
            if (!"sys".equals(chatData.getMsg_type()) && !chatData.getHostid().equals(RoomInfoHelper.getInstance().getCurrentHostId())) {
                PopupMenu popupMenu = new PopupMenu(context, itemView);
                popupMenu.getMenuInflater().inflate(R.menu.menu_chat_list_item, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.itm_delete) {
                            // Deletion is keyed on host id, not on the adapter position the menu
                            // was opened at.
                            delete(chatData.getHostid());
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
        }
    }

    /**
     * Sends the host id as a one-element JSON array, for example ["123"], with the stored time and
     * token and the role anchor or user.
     */
    private void delete(final String hostid) {
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(hostid);
        String auth = isAnchor ? "anchor" : "user";
        Api.getService(WhisperApi.class).requestDeleteListUser(auth, time, token, jsonArray.toString()).startSub(new XYObserver<String>() {

            @Override
            public void onSuccess(String s) {
                // The position is looked up again when the reply arrives, because rows may have
                // moved or been removed since the menu was shown; -1 or an out-of-range index
                // leaves the list untouched.
                int currentItemPosition = getItemPosition(hostid);
                if (null != dataList && currentItemPosition >= 0 && dataList.size() > currentItemPosition) {
                    dataList.remove(currentItemPosition);
                    // notifyItemRemoved, rather than a full refresh, lets the RecyclerView animate
                    // just this row away.
                    notifyItemRemoved(currentItemPosition);
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                switch (code) {
                    // Code 200 is treated as an expired login. If the account service is present,
                    // its login data is cleared and the login screen is opened; the prompt to log
                    // in again is shown either way.
                    case 200:
                        final PlayerService accountCtl = pandaApp.getAccountService();
                        if (null != accountCtl) {
                            //登录超时
                            accountCtl.clearLoginInfo();
                            accountCtl.startLoginActivity(context);
                        }
                        ToastUtil.show(context, "请重新登录");
                        break;
                    // Code 801 only asks for a token refresh through the event bus; the delete is
                    // not retried here.
                    case 801:
                        //更新 token
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        // Any other code shows the server message, or a generic delete-failed
                        // string when that message is empty.
                        msg = TextUtils.isEmpty(msg) ? context.getString(R.string.xy_secret_chat_detail_delete_fail_unknown) : msg;
                        ToastUtil.show(context, msg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Transport failures show the generic delete-failed string.
                ToastUtil.show(context, R.string.xy_secret_chat_detail_delete_fail_unknown);
            }
        });
    }

    private int getItemPosition(String hostid) {
        // Linear scan that returns the first row with the given host id, or -1 for a null or empty
        // list, an empty id, or no match.
        if (null != dataList && dataList.size() > 0 && !TextUtils.isEmpty(hostid)) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                if (dataList.get(i).getHostid().equals(hostid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches the early return in onBindViewHolder.
        return null == dataList ? 0 : dataList.size();
    }

    public List<ChatData> getData() {
        // Returns the same list the adapter reads from and removes from, not a copy.
        return dataList;
    }

    public void setData(List<ChatData> data) {
        // Stores the caller's list by reference and does not notify, so the caller must call a
        // notify method to redraw; later removals by delete change that same list.
        this.dataList = data;
    }

    /**
     * Looks up every row view once at creation, so binding only has to set values.
     */
    private static class ChatItemViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        ImageView ivDotIcon;
        TextView tvNickname;
        ImageView ivTagIcon;
        TextView tvMessage;
        TextView tvTime;
        ImageView ivLiveIcon;
        TextView tvSend;

        View itemView;

        ChatItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_head_icon);
            ivDotIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_dot_icon);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_chat_item_nickname);
            ivTagIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_tag_icon);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_chat_item_message);
            tvTime = (TextView) itemView.findViewById(R.id.tv_chat_item_time);
            ivLiveIcon = (ImageView) itemView.findViewById(R.id.iv_chat_item_live_icon);
            tvSend = (TextView) itemView.findViewById(R.id.tv_chat_item_send);

            this.itemView = itemView;
        }
    }

}
