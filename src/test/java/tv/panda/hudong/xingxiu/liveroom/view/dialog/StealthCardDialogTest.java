package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.hudong.xingxiu.R;

import static org.junit.Assert.assertEquals;

/** The xingxiu room's stealth card: each toggle the server accepts shows the result of that toggle. */
@RunWith(RobolectricTestRunner.class)
public class StealthCardDialogTest {

    private AppServer server;

    @After
    public void stop() {
        StandInServer.stop(server);
    }

    @Test
    public void aSecondToggleShowsItsOwnResult() throws Exception {
        JsonObject answers = new JsonObject();
        answers.add("gift.live.videohost.example/parcel/getproptime", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":90000}"));
        answers.add("gift.live.videohost.example/parcel/propstatus", new JsonParser().parse("{\"errno\":0,\"errmsg\":\"\",\"data\":\"\"}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StealthCardDialog card = new StealthCardDialog(activity, "c1", "8001", "", 0);
        assertEquals(activity.getString(R.string.xx_stealth_card_stealth_result_enable), toggle(card));
        StandInServer.settle(server);
        assertEquals(activity.getString(R.string.xx_stealth_card_stealth_result_disable), toggle(card));
    }

    /** Shows the card, taps its stealth button and gives the text of the last result shown (it closes itself after 2 s). */
    private String toggle(StealthCardDialog card) throws Exception {
        card.refreshEffectiveTime();
        StandInServer.settle(server);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_stealth).performClick();
        StandInServer.settle(server);
        String shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.txt_message) != null) {
                shown = ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString();
            }
        }
        return shown;
    }
}
