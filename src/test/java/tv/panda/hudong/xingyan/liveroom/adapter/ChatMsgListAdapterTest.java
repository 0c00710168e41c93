package tv.panda.hudong.xingyan.liveroom.adapter;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.PandaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingyan.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Xingyan room's chat list: chat of the room arriving within half a second is shown as one block in
 * arrival order, below the pinned enter notice; chat of another room and an enter with a special entry
 * are not shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMsgListAdapterTest {

    private final List<Integer> unread = new ArrayList<>();

    @Test
    public void chatOfTheRoomIsShownInBlocksUnderTheEnterNotice() {
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        layout.setReverseLayout(true);
        ChatMsgListAdapter adapter = new ChatMsgListAdapter(layout, new ChatMsgListAdapter.ChatMsgListener() {
            public void onListCleared() { }
            public void onUnreadChanged(int count) { unread.add(count); }
            public void onAtMeMsg(XYMsg msg) { }
            public void onChatMsgShown(XYMsg msg, int count) { }
        });

        adapter.onRoomEnterMsg(new RoomMsgEvent("r1", "{\"type\":\"room\",\"data\":{\"action\":\"enter\"}}").getXyRoomMsg("r1"));
        adapter.onRoomEnterMsg(new RoomMsgEvent("r1", "{\"type\":\"room\",\"data\":{\"action\":\"enter\",\"special\":\"level\"}}").getXyRoomMsg("r1"));
        adapter.onChatMsgEvent(chat("r1", "alpha"), "r1");
        adapter.onChatMsgEvent(chat("r1", "beta"), "r1");
        adapter.onChatMsgEvent(chat("r2", "gamma"), "r1");
        assertEquals(0, adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        adapter.onChatMsgEvent(chat("r1", "delta"), "r1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        List<String> rows = rows(adapter, layout);
        assertEquals(rows.toString(), 4, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("delta") && rows.get(2).contains("alpha") && rows.get(3).contains("beta"));
        assertEquals(3, unread.size());
    }

    /** A chat that mentions a viewer keeps its mention when its row is bound again, e.g. after scrolling back. */
    @Test
    @Config(application = PandaApplication.class)
    public void aMentionStaysWhenTheRowIsBoundAgain() {
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        layout.setReverseLayout(true);
        ChatMsgListAdapter adapter = new ChatMsgListAdapter(layout, null);
        String body = "{\"type\":\"chat\",\"to\":\"r1\",\"data\":{\"text\":\"@Bob hi\",\"at\":{\"rid\":\"7\",\"nick\":\"Bob\"}}}";
        XYMsg<XYMsg.ChatMsg> msg = GsonUtil.fromJson(body, new TypeToken<XYMsg<XYMsg.ChatMsg>>() { }.getType());
        adapter.onChatMsgEvent(new ChatMsgEvent("r1", body, msg, 0), "r1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        List<String> shown = rows(adapter, layout);
        assertTrue(shown.toString(), shown.get(0).endsWith("@Bob hi"));
        assertEquals(shown, rows(adapter, new LinearLayoutManager(RuntimeEnvironment.getApplication())));
    }

    private static ChatMsgEvent chat(String room, String text) {
        String body = "{\"type\":\"chat\",\"to\":\"" + room + "\",\"data\":{\"text\":\"" + text + "\"}}";
        XYMsg<XYMsg.ChatMsg> msg = GsonUtil.fromJson(body, new TypeToken<XYMsg<XYMsg.ChatMsg>>() { }.getType());
        return new ChatMsgEvent(room, body, msg, 0);
    }

    /** The rows as the list shows them: each bound to a row view, its text read back. */
    private static List<String> rows(ChatMsgListAdapter adapter, LinearLayoutManager layout) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(layout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.msg_content_tv)).getText().toString());
        }
        return rows;
    }
}
