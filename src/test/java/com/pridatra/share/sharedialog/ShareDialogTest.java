package com.pridatra.share.sharedialog;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the room: the player's "more" menu opens the share dialog with its channels, named and with their icons. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private LiveRoomStart.DanmuServer danmu;
    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
        danmu.stop();
    }

    @Test
    public void theMoreMenusShareOpensTheChannels() throws Exception {
        danmu = new LiveRoomStart.DanmuServer();
        server = LiveRoomStart.serve(danmu);
        LiveRoomActivity room = LiveRoomStart.open(server);
        room.getWindow().getDecorView().findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share).performClick();
        StandInServer.settle(server);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        GridView grid = dialog.findViewById(R.id.gridview);
        List<String> texts = StandInServer.texts(grid);
        assertEquals(5, texts.size());
        assertTrue(texts.toString(), texts.contains(room.getString(R.string.share_to_name_qq)));
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.share_icon)).getDrawable());
    }
}
