package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import appserver.AppServer;
import cn.com.dalsano.zalrivik.norvarex.view.txt.MoreChainLayout;
import cn.com.dalsano.zalrivik.norvarex.view.votes.iwant.IWantTxtVoteParentView;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.live.VideoLiveView;
import start.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's ad layer on the stand-ins: start logs the platform user in (getUser, adsTags on the app server), subscribes
 * to the user's MQTT topics on the stand-in's broker, which sends the message the data lists for the user's topic, and
 * a text ad pushed there is shown as a MoreChainLayout; a delete message that the platform publishes takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveOsAdMessageTest {

    private static final String TOPIC = "liveos/u7";

    private static final String TEXT_AD = "{\"_id\":\"t1\",\"android\":true,\"isDone\":true,%s:{\"__t\":\"TextAds\","
            + "\"_id\":\"b1\",\"style\":0,\"textList\":[{\"_id\":\"x\",\"content\":\"Hello\",\"url\":\"\"}]}}";

    private static final String SHOW_TEXT_AD = "{\"type\":\"showTag\",\"msg\":" + String.format(TEXT_AD, "\"ball\"") + "}";

    private static final String VOTE = "{\"_id\":\"v1\",\"ball\":{\"__t\":\"VoteAds\",\"_id\":\"b2\",\"style\":0,"
            + "\"title\":\"Which?\"},\"qoptions\":[{\"_id\":\"o1\",\"title\":\"Yes\",\"count\":0},{\"_id\":\"o2\",\"title\":\"No\",\"count\":0}]}";

    private AppServer server;
    private VideoLiveView view;

    @After
    public void tearDown() {
        view.stop();
        StandInServer.stop(server);
    }

    @Test
    public void textAdPushedToTheUserIsShownAndDeleted() throws Exception {
        start(SHOW_TEXT_AD);
        assertNotNull("sent on the user's topic " + TOPIC, await(true));
        Map<String, String> login = StandInServer.sent(server, "/api/v1/getUser").params;
        assertEquals("plat1", login.get("platformId"));
        assertEquals("room1", login.get("platformUserId"));
        publish("{\"type\":\"deleteTag\",\"msg\":{\"_id\":\"t1\"}}");
        assertNull(await(false));
    }

    /** An ads tag for Android that is done is read with the ads parser (its "ads" ball and android flag). */
    @Test
    public void adsTagForAndroidIsShown() throws Exception {
        start("{\"type\":\"adsTag\",\"msg\":" + String.format(TEXT_AD, "\"ads\"") + "}");
        assertNotNull(await(true));
    }

    /** A vote pushed to the room shows its text vote and asks the server for the vote's counts. */
    @Test
    public void votePushedToTheRoomIsShownAndPolled() throws Exception {
        start("{\"type\":\"showTag\",\"msg\":" + VOTE + "}");
        for (int i = 0; i < 100 && !server.requests().toString().contains("/api/v1/plat_tags/vote/v1"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(find(view, IWantTxtVoteParentView.class));
        StandInServer.sent(server, "/api/v1/plat_tags/vote/v1");
    }

    /** While the room is paused the ad layer is hidden and drops what arrives; after resume it shows ads again. */
    @Test
    public void adArrivingWhilePausedIsDropped() throws Exception {
        start(SHOW_TEXT_AD);
        assertNotNull(await(true));
        publish("{\"type\":\"deleteTag\",\"msg\":{\"_id\":\"t1\"}}");
        assertNull(await(false));
        view.pause();
        publish(SHOW_TEXT_AD);
        assertNull(await(true));
        assertEquals(View.GONE, view.getVisibility());
        view.resume();
        publish(SHOW_TEXT_AD);
        assertNotNull(await(true));
    }

    /**
     * Serves the platform user's login and tags, with first the message that the broker sends on the user's topic
     * when the ad layer subscribes, and starts the ad layer of a room for that user.
     */
    private void start(String first) throws Exception {
        JsonParser parser = new JsonParser();
        JsonObject answers = new JsonObject();
        answers.add("api.example/api/v1/getUser", parser.parse("{\"_id\":\"u7\",\"mobilePlat\":\"talmetro\",\"resource\":[\"plat_tag\"]}"));
        answers.add("api.live.example/api/v1/adsTags", new JsonArray());
        answers.add("api.live.example/api/v1/plat_tags/vote/v1", parser.parse(VOTE.replace("0}", "3}")));
        JsonArray messages = new JsonArray();
        messages.add(parser.parse(first));
        answers.add("mqtt:" + TOPIC, messages);
        server = StandInServer.start("stubs/appserver/data.json", answers);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoLiveView(activity);
        activity.setContentView(view);
        view.setVideoOSAdapter(new VideoOsAdapter() {
            @Override
            public Provider buildProvider() {
                return new Provider.Builder().setPlatformId("plat1").setPlatformKey("room1")
                        .setDirection(2).setVerticalSizeType(1).build();
            }
        });
        view.start();
    }

    /** Publishes on the user's topic, as the platform does, through the stand-in's broker. */
    private void publish(String message) throws Exception {
        MqttClient platform = new MqttClient("tcp://" + server.address("mqtt"), "platform", new MemoryPersistence());
        platform.connect();
        platform.publish(TOPIC, message.getBytes(StandardCharsets.UTF_8), 0, false);
        platform.disconnect();
        platform.close();
    }

    private View await(boolean present) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = find(view, MoreChainLayout.class);
            if ((found != null) == present) {
                break;
            }
            Thread.sleep(50);
        }
        return found;
    }

    private static View find(View v, Class<? extends View> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
