package tv.panda.pay.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.pay.dialog.PayShareDialog;
import tv.panda.pay.model.RedBagConfig;
import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StandInServer.sent;

/** Recharging from the account drawer: the server's amounts, the first-charge gift, the order, and an Alipay payment the user cancels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayActivityTest {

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
    public void theDrawerOpensTheRechargeAndACancelledPaymentAddsNothing() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible().get();
        StandInServer.settle(server);
        main.findViewById(R.id.nav_view).findViewById(R.id.nav_charge).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().visible().get();
        StandInServer.settle(server);
        // the first-charge gift's title and coin text, in the gift's box, on screen
        assertEquals("Lucky star bag", ((TextView) pay.findViewById(R.id.tv_gift_title)).getText().toString());
        Rect shown = new Rect();
        View coins = pay.findViewById(R.id.tv_coin_intro);
        assertTrue(coins.getGlobalVisibleRect(shown) && shown.height() == coins.getHeight());

        GridView amounts = (GridView) pay.findViewById(R.id.grid_view);
        assertEquals(3, amounts.getAdapter().getCount());
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        Button payButton = (Button) pay.findViewById(R.id.pay_btn);
        assertTrue(payButton.getText().toString(), payButton.getText().toString().endsWith("  30元"));

        payButton.performClick();
        intent = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("30", intent.getStringExtra("charge_maobi"));
        PayConfirmActivity confirm = Robolectric.buildActivity(PayConfirmActivity.class, intent).setup().visible().get();
        confirm.findViewById(R.id.pay_btn).performClick();
        StandInServer.settle(server);

        assertEquals("30", sent(server, "/ajax_pay_order").params.get("money"));
        // The order went to Alipay, whose stand-in answers as a user who cancelled: nothing is paid or looked up.
        assertEquals(258, shadowOf(confirm).getResultCode());
        assertFalse(confirm.isFinishing());
        for (AppServer.Received received : server.requests()) {
            assertFalse(received.path.equals("/ajax_query_pay_order"));
        }
        assertEquals("58", ((AppServices) pay.getApplication()).getAccountService().getUserInfo().maobi);
    }

    @Test
    public void theShareDialogShowsTheHighlightThatEndsItsIntro() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        RedBagConfig config = new RedBagConfig();
        config.main.levelCoinIntro = "Share and get 5";
        config.main.highlight = "5";
        PayShareDialog dialog = new PayShareDialog(pay, config, "P1001", "");
        dialog.show();
        assertEquals("Share and get 5", ((TextView) dialog.findViewById(R.id.tv_get_share_desc)).getText().toString());
        dialog.dismiss();
    }
}
