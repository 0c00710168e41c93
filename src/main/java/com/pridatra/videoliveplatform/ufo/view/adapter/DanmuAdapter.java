package com.pridatra.videoliveplatform.ufo.view.adapter;

import android.content.Context;

import com.pridatra.videoliveplatform.hq.chat.ChatMessageAdapter;
import com.pridatra.videoliveplatform.model.chat.Message;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.emoticon.EmoticonBean;

/**
 * The claw machine room's chat rows. Rows are appended; only the newest 200 are kept.
 */
public class DanmuAdapter extends ChatMessageAdapter {

    private static final int MAX_ROWS = 200;

    private final List<EmoticonBean> emoticons;
    private String roomId;

    public DanmuAdapter(Context context, List<Message> messages, List<EmoticonBean> emoticons, String roomId) {
        super(context, messages != null ? messages : new ArrayList<Message>());
        this.emoticons = emoticons;
        this.roomId = roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void addMessages(List<Message> messageList) {
        List<Message> rows = getMessages();
        rows.addAll(messageList);
        if (rows.size() > MAX_ROWS) {
            setMessages(new ArrayList<>(rows.subList(rows.size() - MAX_ROWS, rows.size())));
        }
    }
}
