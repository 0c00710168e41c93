package com.pridatra.videoliveplatform.model.room;

import android.app.Application;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.converter.gson.GsonConverterFactory;
import tv.panda.core.data.fetcher.FetcherResponse;

import static org.junit.Assert.assertEquals;

/** The cannon PK info (ajax_gamepk_info), read as the room's Retrofit reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CannonPkInfoDataTest {

    /** A side without an avatar (null) still leaves the PK info and the other side readable. */
    @Test
    public void aSideWithoutAvatarKeepsTheRestOfTheInfo() throws Exception {
        String json = "{\"errno\": 0, \"errmsg\": \"\", \"data\": {\"secKill\": 5, \"startTime\": 1765770040,"
                + " \"fInfo\": {\"rank\": 1, \"avatar\": null, \"nickName\": \"Ann\", \"score\": 30},"
                + " \"tInfo\": {\"rank\": 2, \"avatar\": \"\", \"nickName\": \"Lee\", \"score\": 20}, \"pkType\": 1}}";

        @SuppressWarnings("unchecked")
        FetcherResponse<CannonPkInfoData> response = (FetcherResponse<CannonPkInfoData>) GsonConverterFactory.create()
                .responseBodyConverter(new TypeToken<FetcherResponse<CannonPkInfoData>>() {}.getType(), new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));

        assertEquals(0, response.errno);
        assertEquals(5L, response.data.secKill);
        assertEquals(1765770040L, response.data.startTime);
        assertEquals(1, response.data.fInfo.rank);
        assertEquals("Lee", response.data.tInfo.nickName);
        assertEquals(20L, response.data.tInfo.score);
        assertEquals(1, response.data.pkType);
    }
}
