package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Gifts in the room: the gift button opens the panel with the server's gifts; a chosen gift is sent to the host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text lines as high as on Android and the start (the legacy mode's fill the panel, leaving its pager nothing)
public class VerticalGiftListWithPackLayoutTest {

    private static AppServer server;

    /**
     * The server is up before the app starts, as with the start: the sign-in that the app begins as it starts reaches it
     * (begun before, it goes nowhere, and a sign-in asked while it runs is dropped).
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("stubs/appserver/signed-in.json");
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop(server);
    }

    @Test
    public void theGiftPanelShowsTheRoomsGiftsAndSendsTheChosenOne() throws Exception {
        LiveRoomActivity room = LiveRoomStart.open(server);
        room.findViewById(R.id.gift_btn).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(room.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Rose") && texts.contains("Cake"));
        // the chosen tab's mark lies under that tab alone
        View tab = room.findViewById(R.id.tv_gift_tab);
        View mark = room.findViewById(R.id.tv_tab_header_gift);
        assertEquals(tab.getLeft() + "-" + tab.getRight(), mark.getLeft() + "-" + mark.getRight());

        click(room.getWindow().getDecorView(), "Rose");
        room.findViewById(R.id.tv_send_gift).performClick();
        StandInServer.settle(server);
        AppServer.Received sent = null;
        for (AppServer.Received request : server.requests()) {
            if ("prop.sendprop".equals(request.params.get("method"))) {
                sent = request;
            }
        }
        assertEquals("g101", sent.params.get("gid"));
        assertEquals("5001", sent.params.get("to"));
        // the success is the last word: the send refreshes the balances without signing in again
        assertEquals(room.getString(R.string.notify_text_send_gift_sucess), ShadowToast.getTextOfLatestToast());
    }

    /** Guards the mend of VerticalGiftListWithPackLayout: once the last goods are used up, the package tab shows its empty state. */
    @Test
    public void anEmptiedPackageShowsTheEmptyState() throws Exception {
        LiveRoomActivity room = LiveRoomStart.open(server);
        room.findViewById(R.id.gift_btn).performClick();
        StandInServer.settle(server);
        room.findViewById(R.id.tv_package_tab).performClick();
        StandInServer.settle(server);
        View panel = room.findViewById(R.id.giftViewPager);
        while (!(panel instanceof VerticalGiftListWithPackLayout)) {
            panel = (View) panel.getParent();
        }
        ((VerticalGiftListWithPackLayout) panel).showPackageGoods(new ArrayList<PackageGoodsInfo.PackageGoods>());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_date_empty).getVisibility());
        assertEquals(0, ((ViewPager) panel.findViewById(R.id.giftViewPager)).getAdapter().getCount());
    }

    /** Taps the item that shows the text: the nearest clickable view around it. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
