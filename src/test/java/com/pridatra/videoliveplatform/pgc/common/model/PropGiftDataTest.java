package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The PGC room's gift list as the server sends it. */
@RunWith(RobolectricTestRunner.class)
public class PropGiftDataTest {

    /** Guards the mend of PropGiftData: a gift with an empty (null) field leaves the gifts after it in the list. */
    @Test
    public void aGiftWithANullFieldLeavesTheNextGiftsInTheList() {
        PropGiftData data = new Gson().fromJson("{\"items\":[{\"id\":\"1\",\"name\":\"Rose\",\"desc\":null},"
                + "{\"id\":\"2\",\"name\":\"Star\",\"price\":\"10\"}],\"count\":2}", PropGiftData.class);
        assertEquals(1, data.allData.size());
        assertEquals("Star", data.allData.get(0).name);
    }
}
