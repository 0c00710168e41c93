package com.pridatra.videoliveplatform.pgc.common.view;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridatra.videoliveplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The web page tab of a PGC room. */
@RunWith(RobolectricTestRunner.class)
public class RoomWebViewFragmentTest {

    /** The page that the fragment was made for is loaded once its view is made. */
    @Test
    public void theRoomPageIsLoaded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomWebViewFragment fragment = RoomWebViewFragment.newInstance("https://www.video.example/rank");
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        WebView page = (WebView) ((ViewGroup) fragment.getView().findViewById(R.id.layout_webview)).getChildAt(0);
        assertEquals("https://www.video.example/rank", shadowOf(page).getLastLoadedUrl());
    }
}
