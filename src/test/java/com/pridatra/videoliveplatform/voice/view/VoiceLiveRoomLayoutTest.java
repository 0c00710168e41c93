package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.LiveRoomStart;
import com.pridatra.videoliveplatform.room.RoomLink;
import com.pridatra.videoliveplatform.voice.engine.VoiceManager;
import com.pridatra.videoliveplatform.voice.view.dialog.BirthdayDialog;
import com.pridatra.videoliveplatform.voice.view.dialog.SexSelectDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice room: its link asks a signed-in user without gender and birthday for both, then opens the room,
 * joins its voice channel with the server's token, with its chat and input on screen, whose people count lists its users
 * and whose gift button shows the served gifts; its more menu shows a listener Quit and Report, not the host's encryption,
 * and the host of a room its managers and its lock, whose four digit boxes are wide enough to read and after which the
 * title shows the lock mark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceLiveRoomLayoutTest {

    private AppServer server;

    @After
    public void stop() {
        System.clearProperty("robolectric.windowManager.useRequestedSize");
        StandInServer.stop(server);
    }

    @Test
    public void aUserGivesGenderAndBirthdayThenEntersTheRoom() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "talmetro://openvoicechat/9001");
        Dialog gender = ShadowDialog.getLatestDialog();
        assertEquals(SexSelectDialog.class, gender.getClass());
        gender.findViewById(R.id.iv_male).performClick();
        gender.findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);
        assertEquals("1", StandInServer.sent(server, "/user/update").params.get("gender"));

        Dialog birthday = ShadowDialog.getLatestDialog();
        assertEquals(BirthdayDialog.class, birthday.getClass());
        ((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(2001, 4, 9);
        birthday.findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);
        assertEquals("2001-05-09", StandInServer.sent(server, "/user/update").params.get("birthday"));

        // the room the server gives: its title, notice, id and count, the seated users and the free seat (the third)
        assertEquals("9001", StandInServer.sent(server, "/room/get").params.get("roomid"));
        // the room asks the server the voice token of its channel and joins with it, no error shown
        assertEquals("c9001", StandInServer.sent(server, "/token/get").params.get("channelName"));
        assertFalse(ShadowToast.showedToast(room.getString(R.string.voice_interface_def_error)));
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Night talk", "Be kind", "9001", "42", "Nora", "Finn", "3号麦")));
        // the chat (its first row, the room's notice) and its input are on screen: the room's layers open on taps
        Rect shown = new Rect();
        assertTrue(StandInServer.textView(room.getWindow().getDecorView(), room.getString(R.string.chat_text_green_notify)).getGlobalVisibleRect(shown));
        assertTrue(room.findViewById(R.id.tv_input_outer).getGlobalVisibleRect(shown));

        // the people count opens the list of the room's users
        room.findViewById(R.id.ll_voice_people_number).performClick();
        StandInServer.settle(server);
        texts = StandInServer.texts(room.findViewById(R.id.fl_voice_user_list_root));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Nora", "Lou", "May")));

        // the gift button opens the panel with the gifts the server lists, its Send wholly on screen
        room.findViewById(R.id.btn_voice_gift).performClick();
        StandInServer.settle(server);
        texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mic rose", "Star song")));
        View send = room.findViewById(R.id.tv_send_gift);
        assertTrue(send.getGlobalVisibleRect(shown) && shown.height() == send.getHeight());

        // the more menu of a listener: Report opens the room's report page, Quit leaves the room
        room.findViewById(R.id.iv_voice_more).performClick();
        StandInServer.settle(server);
        assertFalse(room.findViewById(R.id.tv_encrypt).isShown());
        assertTrue(room.findViewById(R.id.ll_voice_report).getGlobalVisibleRect(shown));
        room.findViewById(R.id.ll_voice_report).performClick();
        assertEquals("https://m.live.example/voice/report?roomid=9001", shadowOf(room).getNextStartedActivity().getStringExtra("link"));
        room.findViewById(R.id.iv_voice_more).performClick();
        StandInServer.settle(server);
        assertTrue(room.findViewById(R.id.ll_voice_quit_room).getGlobalVisibleRect(shown));
        room.findViewById(R.id.ll_voice_quit_room).performClick();
        assertTrue(room.isFinishing());

        // in the room the user hosts, the more menu's Managers shows the room's managers
        Activity own = RoomLink.follow(server, "talmetro://openvoicechat/7001");
        own.findViewById(R.id.iv_voice_more).performClick();
        StandInServer.settle(server);
        own.findViewById(R.id.ll_voice_manager).performClick();
        StandInServer.settle(server);
        texts = StandInServer.texts(own.findViewById(R.id.view_manager_list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Opal", "Quinn", "房间管家 (2/5)")));

        // its more menu's lock asks four digits in boxes that the start's window layout leaves wide enough to read, and sends them
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        own.findViewById(R.id.iv_voice_more).performClick();
        own.findViewById(R.id.ll_voice_encryption).performClick();
        StandInServer.settle(server);
        Dialog lock = ShadowDialog.getLatestDialog();
        EditText digits = (EditText) lock.findViewById(R.id.input_box);
        assertTrue("box width " + digits.getWidth() / 4, digits.getWidth() / 4 >= 48);
        digits.setText("2580");
        lock.findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);
        assertEquals("2580", StandInServer.sent(server, "/room/password").params.get("password"));
        // the locked room's title shows the lock mark
        View mark = own.findViewById(R.id.iv_voice_encrypt_people);
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
    }

    /** Back closes the gift panel, not the chat input that is not open; a sent line hides the face page
     * with the input bar, and Back with the face page open closes it with the bar: the listener stays in the room. */
    @Test
    public void aSentLineHidesTheFacePageAndBackKeepsTheRoom() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "talmetro://openvoicechat/9001");
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.iv_male).performClick();
        gender.findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);

        room.findViewById(R.id.btn_voice_gift).performClick();
        StandInServer.settle(server);
        View gifts = StandInServer.textView(room.getWindow().getDecorView(), "Mic rose");
        assertTrue(gifts.isShown());
        back(room);
        assertFalse(gifts.isShown());

        room.findViewById(R.id.tv_input_outer).performClick();
        room.findViewById(R.id.faceButton).performClick();
        StandInServer.settle(server);
        View facePage = room.findViewById(R.id.faceViewPager);
        assertTrue(facePage.isShown());
        GridView faces = (GridView) ((ViewPager) facePage).getChildAt(0);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        room.findViewById(R.id.btnSend).performClick();
        StandInServer.settle(server);
        assertEquals("9001", StandInServer.sent(server, "/ajax_send_chatbox_msg").params.get("chatroom_id"));
        assertFalse(facePage.isShown());

        room.findViewById(R.id.tv_input_outer).performClick();
        room.findViewById(R.id.faceButton).performClick();
        assertTrue(facePage.isShown());
        back(room);
        assertFalse(facePage.isShown());
        assertFalse(room.isFinishing());
    }

    /** A second line sent within the 3 s the room waits between lines is not sent, so it does not show in the chat either. */
    @Test
    public void aLineTheRoomDoesNotSendStaysOutOfTheChat() throws Exception {
        Activity room = enter();
        say(room, "Hello all");
        say(room, "Hello again");
        StandInServer.settle(server);
        assertEquals("Hello all", StandInServer.sent(server, "/ajax_send_chatbox_msg").params.get("content"));
        String chat = StandInServer.texts(room.getWindow().getDecorView()).toString();
        assertTrue(chat, chat.contains("Hello all"));
        assertFalse(chat, chat.contains("Hello again"));
    }

    /** When the voice engine loses its connection, the room's toast says so in words. */
    @Test
    public void aLostVoiceConnectionIsToldInWords() throws Exception {
        Activity room = enter();
        VoiceLiveRoomLayout layout = null;
        for (View view = room.findViewById(R.id.btn_voice_gift); layout == null; view = (View) view.getParent()) {
            if (view instanceof VoiceLiveRoomLayout) {
                layout = (VoiceLiveRoomLayout) view;
            }
        }
        VoiceManager engine = ReflectionHelpers.getField(layout, "voiceEngine");
        engine.worker.getEventDispatcher().getEngineEventHandler().onConnectionLost();
        assertEquals(room.getString(R.string.voice_disconnect), ShadowToast.getTextOfLatestToast());
    }

    /** Signs in, follows the room link and answers the gender and birthday questions. */
    private Activity enter() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        Activity room = RoomLink.follow(server, "talmetro://openvoicechat/9001");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_male).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        StandInServer.settle(server);
        return room;
    }

    private static void say(Activity room, String line) {
        room.findViewById(R.id.tv_input_outer).performClick();
        ((EditText) room.findViewById(R.id.editText)).setText(line);
        room.findViewById(R.id.btnSend).performClick();
    }

    private static void back(Activity room) {
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
