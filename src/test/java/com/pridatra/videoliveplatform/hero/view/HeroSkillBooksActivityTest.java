package com.pridatra.videoliveplatform.hero.view;

import android.content.Intent;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import start.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hero membership from the room's hero rank: the occupations on offer, their price for a month, and the order of one. */
@RunWith(RobolectricTestRunner.class)
public class HeroSkillBooksActivityTest {

    private AppServer server;

    @After
    public void stop() throws Exception {
        StandInServer.stop(server);
    }

    @Test
    public void anOccupationIsPricedAndOrdered() throws Exception {
        server = StandInServer.start("stubs/appserver/data.json");
        LiveRoomStart.signIn();
        LiveRoomActivity room = LiveRoomStart.open(server);
        View become = room.getWindow().getDecorView().findViewById(R.id.btn_become_hero);
        // the room's hero rank shows the button once the server has answered it
        assertTrue(become.isShown());
        become.performClick();
        Intent started = shadowOf(room).getNextStartedActivity();
        HeroSkillBooksActivity books = Robolectric.buildActivity(HeroSkillBooksActivity.class, started).setup().visible().get();
        StandInServer.settle(server);
        View decor = books.getWindow().getDecorView();
        List<String> texts = StandInServer.texts(decor);
        assertTrue(texts.toString(), texts.contains("Knight") && texts.contains("Mage") && texts.contains("Shield")
                && texts.contains("Hero price type blank: 30"));

        decor.findViewById(R.id.btn_pay).performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/hero/costlist", "profession", "knight", "proflevel", "1", "rid", "7001"));
        HeroPayActivity pay = Robolectric.buildActivity(HeroPayActivity.class, shadowOf(books).getNextStartedActivity()).setup().visible().get();
        decor = pay.getWindow().getDecorView();
        assertTrue(StandInServer.texts(decor).contains("Hero pay cost: 30"));
        decor.findViewById(R.id.btn_pay).performClick();
        StandInServer.settle(server);
        assertTrue(LiveRoomStart.requested(server, "/hero/charge", "profession", "knight", "days", "30", "amount", "30", "room_id", "10001"));
    }
}
