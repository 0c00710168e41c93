package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import appserver.AppServer;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.CraneLotteryTagView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.PicBaseTagView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.PicKnifeLightAnimationTagView;
import cn.com.dalsano.zalrivik.norvarex.view.txt.MoreChainLayout;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MangoTxtVoteScrollView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MangoTxtVoteTagView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.iwant.IWantTxtVoteParentView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.iwant.IWantVoteTimeCountView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.widget.magic.RadiisImageView;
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
    /** The platform user's login answer and the room's provider, which a test may change before start. */
    private String user = "{\"_id\":\"u7\",\"mobilePlat\":\"talmetro\",\"resource\":[\"plat_tag\"]}";
    private final Provider.Builder provider = new Provider.Builder().setPlatformId("plat1").setPlatformKey("room1")
            .setDirection(2).setVerticalSizeType(1);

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

    /** A vote that the user closes is no longer polled for its counts. */
    @Test
    public void closedVoteIsNoLongerPolled() throws Exception {
        start("{\"type\":\"showTag\",\"msg\":" + VOTE + "}");
        for (int i = 0; i < 100 && !server.requests().toString().contains("/api/v1/plat_tags/vote/v1"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ((IWantVoteTimeCountView) find(view, IWantVoteTimeCountView.class)).getCloseView().performClick();
        int polls = server.requests().toString().split("/api/v1/plat_tags/vote/v1").length;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(polls, server.requests().toString().split("/api/v1/plat_tags/vote/v1").length);
    }

    /** An ads answer that names a cdn file which cannot be loaded tells the wedge listener that there are no ads. */
    @Test
    public void adsFromAnUnloadableCdnFileAreNoAds() throws Exception {
        JsonParser parser = new JsonParser();
        JsonObject answers = new JsonObject();
        answers.add("api.example/api/v1/getUser", parser.parse("{\"_id\":\"u7\",\"mobilePlat\":\"talmetro\",\"resource\":[\"plat_tag\"]}"));
        answers.add("api.live.example/api/v1/adsTags", parser.parse("{\"cdn\":{\"url\":[\"http://cdn.live.example/ads/u7.json\"]}}"));
        server = StandInServer.start("stubs/appserver/data.json", answers);
        final AtomicBoolean noAds = new AtomicBoolean();
        final WedgeListener wedgeListener = (WedgeListener) Proxy.newProxyInstance(WedgeListener.class.getClassLoader(),
                new Class[]{WedgeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onNoAds")) {
                        noAds.set(true);
                    }
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoLiveView(activity);
        activity.setContentView(view);
        view.setVideoOSAdapter(new VideoOsAdapter() {
            @Override
            public Provider buildProvider() {
                return new Provider.Builder().setPlatformId("plat1").setPlatformKey("room1")
                        .setDirection(2).setVerticalSizeType(1).build();
            }

            @Override
            public WedgeListener buildWedgeListener() {
                return wedgeListener;
            }
        });
        view.start();
        for (int i = 0; i < 100 && !noAds.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(noAds.get());
    }

    /**
     * In landscape, on a device set to German, a Mango text vote first shows its tag; a tap opens the vote, and an
     * ended vote shows a result row for each option.
     */
    @Test
    public void endedMangoTextVoteOpensInAGermanLocale() throws Exception {
        RuntimeEnvironment.setQualifiers("+de-rDE-land");
        start("{\"type\":\"showTag\",\"msg\":" + VOTE.replace("{\"_id\":\"v1\",", "{\"_id\":\"v1\",\"isEnd\":true,")
                .replace("\"style\":0", "\"style\":102").replace("0}", "3}") + "}");
        View tag = null;
        for (int i = 0; i < 100 && tag == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            tag = find(view, MangoTxtVoteTagView.class);
            Thread.sleep(50);
        }
        assertNotNull(tag);
        View image = tag;
        while (!image.hasOnClickListeners()) {
            image = ((ViewGroup) image).getChildAt(0);
        }
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View vote = find(view, MangoTxtVoteScrollView.class);
        assertNotNull(vote);
        // the rows sit in the list inside the vote's scroll view
        ViewGroup scroll = (ViewGroup) ((ViewGroup) vote).getChildAt(0);
        assertEquals(2, ((ViewGroup) scroll.getChildAt(0)).getChildCount());
    }

    /** A tag-style text ad whose text list is empty is still shown as a tag. */
    @Test
    public void tagTextAdWithNoTextIsShown() throws Exception {
        start("{\"type\":\"showTag\",\"msg\":{\"_id\":\"t2\",\"android\":true,\"isDone\":true,\"ball\":{\"__t\":\"TextAds\","
                + "\"_id\":\"b3\",\"style\":1,\"textList\":[]}}}");
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = find(view, PicBaseTagView.class);
            Thread.sleep(50);
        }
        assertNotNull(found);
    }

    /** A crane lottery drawn by time counts down to its start on the server's clock, which runs an hour ahead. */
    @Test
    public void craneLotteryCountsDownOnTheServersClock() throws Exception {
        long now = System.currentTimeMillis() + 3600000;
        user = user.replace("{", "{\"current\":" + now + ",");
        start("{\"type\":\"lotteryMsg\",\"msg\":{\"_id\":\"lt1\",\"android\":true,\"action\":1,\"type\":\"Lottery\","
                + "\"release\":" + (now + 120000) + ",\"lotteryTime\":30000,\"dg\":{\"style\":1,\"voteAds\":{\"_id\":\"va1\"}}}}");
        View tag = await(CraneLotteryTagView.class);
        assertNotNull(tag);
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = (TextView) find(tag, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+s"));
        int seconds = Integer.parseInt(count.getText().toString().replace("s", ""));
        assertTrue(seconds + "s", seconds <= 90);
    }

    /** In landscape a lottery vote sits where its y puts it in the video: half way down for 0.5. */
    @Test
    public void lotteryVoteSitsAtItsPlaceInTheVideo() throws Exception {
        startInLandscape("{\"type\":\"lotteryMsg\",\"msg\":{\"_id\":\"lt2\",\"android\":true,\"type\":\"Vote\",\"x\":\"0.1\",\"y\":\"0.5\","
                + "\"dg\":{\"title\":\"Pick\",\"voteAds\":{\"_id\":\"va2\",\"qoptions\":[{\"_id\":\"o1\",\"title\":\"Yes\"}]}}}}");
        View vote = await(LotteryVoteView.class);
        assertNotNull(vote);
        assertEquals(360, ((ViewGroup.MarginLayoutParams) vote.getLayoutParams()).topMargin);
    }

    /** A knife-light tag on the left of the video moves its close button to its end, clear of the logo. */
    @Test
    public void knifeLightTagOnTheLeftHasItsCloseAtTheEnd() throws Exception {
        startInLandscape("{\"type\":\"showTag\",\"msg\":{\"_id\":\"t3\",\"android\":true,\"isDone\":true,\"animation\":6,\"x\":\"0\",\"y\":\"0.5\","
                + "\"ball\":{\"__t\":\"TextAds\",\"_id\":\"b4\",\"style\":1,\"textList\":[{\"_id\":\"x\",\"content\":\"Hello\",\"url\":\"\"}]}}}");
        ViewGroup tag = (ViewGroup) await(PicKnifeLightAnimationTagView.class);
        assertNotNull(tag);
        View close = null;
        for (int i = 0; i < tag.getChildCount(); i++) {
            View child = tag.getChildAt(i);
            if (child instanceof NorvarexImageView && !(child instanceof RadiisImageView)) {
                close = child;
            }
        }
        assertNotNull(close);
        assertEquals(Gravity.END, ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity);
    }

    /**
     * Serves the platform user's login and tags, with first the message that the broker sends on the user's topic
     * when the ad layer subscribes, and starts the ad layer of a room for that user.
     */
    private void start(String first) throws Exception {
        JsonParser parser = new JsonParser();
        JsonObject answers = new JsonObject();
        answers.add("api.example/api/v1/getUser", parser.parse(user));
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
                return provider.build();
            }
        });
        view.start();
    }

    /** Starts the ad layer as start does, in landscape over a 1280 x 720 video. */
    private void startInLandscape(String first) throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        provider.setLandscapeVideoWidth(1280).setLandscapeVideoHeight(720);
        start(first);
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

    /** The first view of the type in the ad layer, waiting for it as the stand-ins answer. */
    private View await(Class<? extends View> type) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = find(view, type);
            Thread.sleep(50);
        }
        return found;
    }

    private static View find(View v, Class<? extends View> type) {
        return find(v, type::isInstance);
    }

    private static View find(View v, Predicate<View> wanted) {
        if (wanted.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
