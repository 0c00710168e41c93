package com.pridatra.videoliveplatform.model.xingyan;

import android.app.Application;

import com.google.gson.stream.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;

/** A horizontal xingyan live item read from the list's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalXingyanItemInfoTest {

    /** The item's distance reads the same through the horizontal item as through its base. */
    @Test
    public void theDistanceIsReadIntoTheHorizontalItem() throws Exception {
        HorizontalXingyanItemInfo item = new HorizontalXingyanItemInfo();
        item.read(new JsonReader(new StringReader("{\"rid\": \"8001\", \"nickName\": \"Mia\", \"distance\": \"1.2km\"}")));

        assertEquals("Mia", item.nickName);
        assertEquals("1.2km", item.distance);
    }
}
