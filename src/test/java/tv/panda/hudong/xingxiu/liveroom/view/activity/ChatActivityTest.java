package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user opens a host's private chat from the session list and sends a message, which shows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void aMessageSentToTheHostShowsInTheChat() throws Exception {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().visible().get();
        StandInServer.settle(server);
        RecyclerView sessions = (RecyclerView) list.getWindow().getDecorView().findViewById(R.id.rv_chat_list);
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9101", open.getStringExtra("hostid"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().visible().get();
        StandInServer.settle(server);
        EditText input = (EditText) chat.getWindow().getDecorView().findViewById(R.id.edt_input_content);
        input.setText("See you tonight");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        StandInServer.settle(server);

        List<String> texts = StandInServer.texts(chat.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Thanks for the gift!") && texts.contains("See you tonight"));
        boolean sent = false;
        for (AppServer.Received request : server.requests()) {
            sent |= request.path.equals("/send/anchor") && "See you tonight".equals(request.params.get("text"))
                    && "9101".equals(request.params.get("hostid"));
        }
        assertTrue(sent);
    }
}
