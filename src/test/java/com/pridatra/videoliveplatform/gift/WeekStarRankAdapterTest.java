package com.pridatra.videoliveplatform.gift;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.model.room.WeekStarRankItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The room's week star rank: its rows and their avatars. */
@RunWith(RobolectricTestRunner.class)
public class WeekStarRankAdapterTest {

    /** Guards the mend of WeekStarRankAdapter: a row that was an entrant's and now is an empty place opens no room. */
    @Test
    public void anEmptyPlaceOpensNoRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekStarRankAdapter adapter = new WeekStarRankAdapter(activity, ((AppServices) activity.getApplicationContext()).getImageService());
        FrameLayout parent = new FrameLayout(activity);

        WeekStarRankInfo ranked = new WeekStarRankInfo();
        ranked.hostInfo.anchroid = 5001;
        WeekStarRankItem entrant = new WeekStarRankItem();
        entrant.rankid = 1;
        entrant.rid = 7001;
        entrant.roomid = "10001";
        entrant.nickName = "Lee";
        entrant.style_type = "1";
        ranked.weekStarRankItems.add(entrant);
        adapter.setRankInfo(ranked);
        View row = adapter.getView(0, null, parent);

        WeekStarRankInfo empty = new WeekStarRankInfo();
        empty.hostInfo.anchroid = 5001;
        adapter.setRankInfo(empty);
        row = adapter.getView(0, row, parent);
        row.findViewById(R.id.rl_avatar).performClick();

        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            assertNotEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
