package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.recycler.adapter.ChatListAdapter;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.injection.ChatListDialogComponentImpl;
import tv.panda.hudong.xingyan.liveroom.support.WhisperPresenter;
import tv.panda.videoliveplatform.AppServices;

/**
 * 私聊会话列表 of the viewer's room, shown as a bottom dialog over it. Each show loads the sessions
 * again through the injected WhisperPresenter, which reports back with updateChatList or
 * showLoadFail.
 */
public class ChatListDialog {

    @Inject
    WhisperPresenter service;

    private final Context context;
    private final DialogView dialogView;
    private final ChatListAdapter adapter;
    private final View loadFailLayout;
    private final TextView ignoreUnreadView;
    private RoomBaseInfo roomBaseInfo;

    public ChatListDialog(Context context, AppServices appServices) {
        this.context = context;
        ChatListDialogComponentImpl.builder().build().inject(this);
        service.setChatView(this);
        View content = LayoutInflater.from(context).inflate(R.layout.xx_dialog_chat_list, null);
        loadFailLayout = content.findViewById(R.id.rl_chat_load_fail);
        ignoreUnreadView = (TextView) content.findViewById(R.id.tv_chat_ignore_unread);
        ignoreUnreadView.setOnClickListener(v -> markAllRead());
        content.findViewById(R.id.tv_reload).setOnClickListener(ChatListClickListener.create(this));
        content.findViewById(R.id.txt_back).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.rv_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ChatListAdapter(context, appServices);
        recyclerView.setAdapter(adapter);
        dialogView = new DialogView(context, content);
        dialogView.setCanceledOnTouchOutside(true);
    }

    /**
     * Newest first; null entries and empty timestamps go to the front.
     */
    static int compareByTimestamp(ChatData o1, ChatData o2) {
        if (o1 == null) {
            return o2 == null ? 0 : -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (TextUtils.isEmpty(o1.getTimestamp())) {
            return TextUtils.isEmpty(o2.getTimestamp()) ? 0 : -1;
        }
        if (TextUtils.isEmpty(o2.getTimestamp())) {
            return 1;
        }
        long timestamp1 = Long.parseLong(o1.getTimestamp());
        long timestamp2 = Long.parseLong(o2.getTimestamp());
        return Long.compare(timestamp2, timestamp1);
    }

    static void onReloadClick(ChatListDialog dialog, View v) {
        dialog.showLoadFail(false);
        dialog.service.loadChatList(dialog.context, true);
    }

    public void setRoomInfo(RoomBaseInfo roomBaseInfo) {
        this.roomBaseInfo = roomBaseInfo;
    }

    public void show() {
        dialogView.setGravity(Gravity.BOTTOM);
        dialogView.setFullWidth(true);
        dialogView.setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        dialogView.showDialog();
        showLoadFail(false);
        service.loadChatList(context, true);
    }

    public boolean isShowing() {
        return dialogView.isShowing();
    }

    public void dismiss() {
        dialogView.dismissDialog();
    }

    public void release() {
        dismiss();
        service.setChatView(null);
    }

    /**
     * A refresh replaces the list; otherwise the sessions are added to it.
     */
    @SuppressWarnings("unchecked")
    public void updateChatList(boolean isRefresh, List<ChatData> chats) {
        List<ChatData> list = new ArrayList<>();
        if (!isRefresh && adapter.getData() != null) {
            list.addAll(adapter.getData());
        }
        if (chats != null) {
            list.addAll(chats);
        }
        Collections.sort(list, ChatDataComparator.getInstance());
        boolean unread = false;
        for (ChatData chat : list) {
            unread |= chat != null && !chat.isRead();
        }
        ignoreUnreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
        showLoadFail(false);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    public void showLoadFail(boolean isFetchFail) {
        loadFailLayout.setVisibility(isFetchFail ? View.VISIBLE : View.GONE);
        if (isFetchFail) {
            ignoreUnreadView.setVisibility(View.GONE);
        }
    }

    private void markAllRead() {
        ignoreUnreadView.setVisibility(View.GONE);
        List<ChatData> list = adapter.getData();
        if (list != null) {
            for (ChatData chat : list) {
                chat.setRead(true);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
