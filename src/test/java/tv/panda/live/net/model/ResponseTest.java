package tv.panda.live.net.model;

import org.junit.Test;

import okhttp3.Protocol;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A parsed body is wrapped together with the HTTP answer it came from, whose code and headers it reports. */
public class ResponseTest {

    @Test
    public void successWrapsTheHttpAnswerAndItsBody() {
        okhttp3.Response http = new okhttp3.Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/room").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").header("X-Room", "8001").build();
        Response<String> response = Response.success("body", http);
        assertSame(http, response.raw());
        assertTrue(response.isSuccessful());
        assertEquals(200, response.code());
        assertEquals("OK", response.message());
        assertEquals("8001", response.headers().get("X-Room"));
        assertEquals("body", response.body());
    }
}
