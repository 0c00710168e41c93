package tv.panda.live.panda.stream;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import imaging.view.IMGStickerTextView;
import imaging.view.IMGView;
import start.StandInServer;
import tv.panda.live.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.openTheStreamScreen;
import static tv.panda.live.panda.prepare.LivePrepareActivityTest.requested;

/** The camera live screen's "more" panel and what its entries open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandaStreamActivityTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("src/test/resources/tv/panda/live/panda/prepare/anchor.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void aTextStickerGoesOnTheStream() throws Exception {
        Activity stream = openTheStreamScreen(server);
        stream.findViewById(R.id.btn_more).performClick();
        View panel = stream.findViewById(R.id.view_control);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.fl_sticker).performClick();
        StandInServer.settle(server);
        Dialog entry = ShadowDialog.getLatestDialog();
        entry.findViewById(R.id.btn_sticker_text).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_text_input)).setText("Good luck");
        text.findViewById(R.id.btn_finish).performClick();
        StandInServer.settle(server);
        assertTrue("the text the server checked", requested(server, "content=Good luck"));
        IMGView canvas = (IMGView) stream.findViewById(R.id.img_sticker_view);
        assertEquals(1, canvas.getChildCount());
        assertEquals("Good luck", ((IMGStickerTextView) canvas.getChildAt(0)).getText().f());
    }
}
