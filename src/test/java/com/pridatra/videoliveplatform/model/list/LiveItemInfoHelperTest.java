package com.pridatra.videoliveplatform.model.list;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.model.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A live list answer turned into the list wrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveItemInfoHelperTest {

    /** The answer's data object gives the wrapper its items and total; its error fields are kept. */
    @Test
    public void aListAnswerGivesItsItemsAndTotal() {
        Result<LiveItemInfo.Data> answer = new Gson().fromJson("{\"errno\": 0, \"errmsg\": \"\", \"authseq\": \"a1\","
                + " \"data\": {\"total\": \"12\", \"items\": [{\"id\": \"10001\", \"name\": \"Evening chess match\"}]}}",
                new TypeToken<Result<LiveItemInfo.Data>>() {}.getType());

        Result<ListItemsWrapper> wrapper = LiveItemInfoHelper.convert2ListItemsWrapper(answer);

        assertEquals(12L, wrapper.data.total);
        assertEquals("Evening chess match", ((LiveItemInfo) wrapper.data.items.get(0)).name);
        assertEquals("a1", wrapper.authseq);
    }
}
