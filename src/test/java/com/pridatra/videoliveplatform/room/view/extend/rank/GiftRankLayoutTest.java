package com.pridatra.videoliveplatform.room.view.extend.rank;

import android.support.v4.view.ViewPager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.pay.activity.PayActivity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's side tabs: the rank tab lists the users of the server's week and total gift ranks in their order. */
@RunWith(RobolectricTestRunner.class)
public class GiftRankLayoutTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void theRankTabListsTheServersWeekAndTotalRanks() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomActivity room = LiveRoomStart.open(server);
        ViewPager pager = room.getWindow().getDecorView().findViewById(R.id.pager);
        pager.setCurrentItem(2);
        StandInServer.settle(server);
        GiftRankLayout rank = rank(pager);
        List<String> texts = StandInServer.texts(rank.findViewById(R.id.gift_rank_week_layout));
        assertTrue(texts.toString(), texts.indexOf("Lee") >= 0 && texts.indexOf("Lee") < texts.indexOf("Mia"));
        rank.findViewById(R.id.gift_rank_btn_total).performClick();
        StandInServer.settle(server);
        texts = StandInServer.texts(rank.findViewById(R.id.gift_rank_total_layout));
        assertTrue(texts.toString(), texts.indexOf("Mia") >= 0 && texts.indexOf("Mia") < texts.indexOf("Lee"));
    }

    /** The pay page refreshes the account, on which the room asks its ranks again, the day rank among them. */
    @Test
    public void afterThePayPageTheDayTabListsTheServersDayRank() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        room.findViewById(R.id.gift_btn).performClick();
        StandInServer.settle(server);
        room.findViewById(R.id.charge_maobi_btn).performClick();
        Robolectric.buildActivity(PayActivity.class, shadowOf(room).getNextStartedActivity()).setup().visible();
        StandInServer.settle(server);
        assertNull(ShadowToast.getTextOfLatestToast());
        ViewPager pager = room.getWindow().getDecorView().findViewById(R.id.pager);
        pager.setCurrentItem(2);
        GiftRankLayout rank = rank(pager);
        rank.findViewById(R.id.gift_rank_btn_day).performClick();
        StandInServer.settle(server);
        List<String> texts = StandInServer.texts(rank.findViewById(R.id.gift_rank_day_layout));
        assertTrue(texts.toString(), texts.indexOf("Oz") >= 0 && texts.indexOf("Oz") < texts.indexOf("Lee"));
    }

    /** A week rank with no entries shows the empty message. */
    @Test
    public void anEmptyWeekRankShowsTheEmptyMessage() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomActivity room = LiveRoomStart.open(server);
        ViewPager pager = room.getWindow().getDecorView().findViewById(R.id.pager);
        pager.setCurrentItem(2);
        StandInServer.settle(server);
        GiftRankLayout rank = rank(pager);
        rank.addGiftRank(new GiftRankInfo());
        List<String> texts = StandInServer.texts(rank.findViewById(R.id.gift_rank_week_layout));
        assertTrue(texts.toString(), texts.contains("Load empty"));
    }

    private static GiftRankLayout rank(ViewPager pager) {
        GiftRankLayout rank = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GiftRankLayout) {
                rank = (GiftRankLayout) pager.getChildAt(i);
            }
        }
        return rank;
    }
}
