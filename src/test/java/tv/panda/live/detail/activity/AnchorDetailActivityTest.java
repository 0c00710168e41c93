package tv.panda.live.detail.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.live.detail.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.drawnAtTheCentre;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.next;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheBroadcastEntry;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openFromTheMoreMenu;

/** The anchor's profile and room info, from the prepare screen's "more" menu; a new room name reaches the prepare screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnchorDetailActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/anchor.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theRoomRenamedInTheProfileShowsOnThePrepareScreen() throws Exception {
        Activity prepare = openFromTheBroadcastEntry(server, 0);
        Activity detail = openFromTheMoreMenu(server, prepare, "Prepare more item anchor info");
        assertTrue(detail instanceof AnchorDetailActivity);
        View avatar = detail.findViewById(R.id.sdv_avator);
        assertEquals("the avatar at its dimen", avatar.getResources().getDimensionPixelSize(R.dimen.pl_libdetail_my_detail_icon_height), avatar.getHeight());
        assertEquals("the avatar drawn", 0xFF1E88E5, drawnAtTheCentre(avatar));
        detail.findViewById(R.id.rl_my_info).performClick();
        Activity edit = next(server, detail);
        assertTrue(edit instanceof AnchorDetailEditActivity);
        List<String> texts = StandInServer.texts(edit.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("20001", "Chess with Ann")));

        edit.findViewById(R.id.rl_room_name).performClick();
        AnchorDetailRenameRoomActivity rename = (AnchorDetailRenameRoomActivity) next(server, edit);
        assertEquals("the name shown", "Chess with Ann", ((EditText) rename.findViewById(R.id.et_room_name)).getText().toString());
        ((EditText) rename.findViewById(R.id.et_room_name)).setText("Midnight blitz");
        rename.getToolbarSubTitle().performClick();
        StandInServer.settle(server);
        assertTrue(rename.isFinishing());
        EditText roomName = (EditText) prepare.findViewById(tv.panda.live.panda.R.id.et_prepare_rename_room_name);
        assertEquals("Midnight blitz", roomName.getText().toString());
        int renames = 0;
        for (AppServer.Received request : server.requests()) {
            renames += request.path.contains("modify_hostinfo") ? 1 : 0;
        }
        assertEquals("the new name is sent once", 1, renames);
    }
}
