package cn.com.dalsano.zalrivik.norvarex.controller;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.RequestCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The anchor's token is asked with the platform's secret, over TLS only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenControllerTest {

    @Test
    public void theSecretGoesOverHttps() {
        LocationHelper location = new LocationHelper();
        location.setSecret("s1");
        location.setPlatformId("p1");
        location.platformUserId = "u1";
        final List<HttpRequest> sent = new ArrayList<>();
        new TokenController(null, null, location) {
            @Override
            protected void loadData(HttpRequest request, RequestCallback callback) {
                sent.add(request);
            }
        }.loadData();

        assertEquals("s1", sent.get(0).params.get("secret"));
        assertTrue(sent.get(0).url, sent.get(0).url.startsWith("https://"));
    }
}
