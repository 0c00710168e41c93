package com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The PGC tab's pages: one web page for each h5 entry of the server's tab list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PgcFragmentAdapterTest {

    /** A card entry in the tab list gets no page, and the h5 page after it opens. */
    @Test
    public void aCardEntryBeforeAnH5EntryGivesOnlyTheH5Page() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        PgcFragmentAdapter adapter = new PgcFragmentAdapter(activity.getSupportFragmentManager(),
                Arrays.asList(entry("Cards", "card", ""), entry("Schedule", "h5", "https://www.video.example/schedule")));

        adapter.startUpdate(pager);
        assertNotNull(adapter.instantiateItem(pager, 0));
        assertEquals(1, adapter.getCount());
        assertEquals("Schedule", adapter.getPageTitle(0));
    }

    private static ColumnLiveItemInfoNew.Data entry(String cname, String ctype, String url) {
        ColumnLiveItemInfoNew.Data data = new ColumnLiveItemInfoNew.Data();
        data.cname = cname;
        data.ctype = ctype;
        data.url = url;
        return data;
    }
}
