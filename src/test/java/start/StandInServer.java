package start;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import kd.push.PushClient;
import tv.panda.PandaSocket.SocketManager;
import tv.panda.Wukong.WukongManager;
import tv.panda.network.HostRedirect;
import tv.panda.venice.statistics.network.NatTypeDetector;

import static org.robolectric.Shadows.shadowOf;

/** What the start and the tests of the program's screens share: the stand-in server and the running of the main looper. */
public final class StandInServer {

    /** Robolectric's setting that binds the app's own services to the real ones. */
    public static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";
    /** The setting that names the broker of cn.com.norvarex.common.mqtt.MqttManager. */
    private static final String MQTT_SETTING = "norvarex.mqtt.uri";
    private static final Map<ComponentName, Service> services = new HashMap<>();
    private static Application servicesOf;

    private StandInServer() {
    }

    /**
     * Serves the data file and points the setting app.server at it, the interaction SDK's broker setting at its broker,
     * and the NAT test's setting at its STUN server.
     * The host binds the manifest's own services to their real onBind, as Android does (Robolectric's binder is otherwise
     * null).
     */
    public static AppServer start(String dataFile) throws Exception {
        AppServer server = AppServer.start(new File(dataFile), 0);
        System.setProperty(HostRedirect.SETTING, server.url());
        System.setProperty(MQTT_SETTING, "tcp://" + server.address("mqtt"));
        System.setProperty(NatTypeDetector.SETTING, server.address("stun"));
        System.setProperty(BIND_REAL_SERVICES, "true");
        return server;
    }

    /**
     * Serves the data file with the given answers added or put in place of its own (keys as in the file), from a file
     * beside it, where its include list and file answers are found.
     */
    public static AppServer start(String dataFile, JsonObject answers) throws Exception {
        JsonObject data;
        try (FileReader in = new FileReader(dataFile)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> answer : answers.entrySet()) {
            data.add(answer.getKey(), answer.getValue());
        }
        File file = File.createTempFile("data", ".json", new File(dataFile).getAbsoluteFile().getParentFile());
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return start(file.getPath());
    }

    /** The answers of the app's config request (ConfigManager) that serve conf, signed with its MD5 as the app checks. */
    public static JsonObject config(String conf) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("conf", conf);
        data.addProperty("sign", String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(conf.getBytes(StandardCharsets.UTF_8)))));
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", "0");
        answer.add("data", data);
        JsonObject answers = new JsonObject();
        answers.add("api.m.video.example/ajax_get_config", answer);
        return answers;
    }

    /**
     * Stops the server and clears its settings. The services that runServices ran end here, with the test's
     * Application, as they end with a process, and so do the process's push and message sockets that
     * tv.panda.component.PSService starts (their stop actions) and the danmu connections of the rooms that a test left
     * open (kd.push's clients, which keep trying): none of them reaches a later test's server.
     */
    public static void stop(AppServer server) {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        SocketManager.getInstance().stop();
        WukongManager.getInstance().stop();
        PushClient.stopAll();
        server.stop();
        System.clearProperty(HostRedirect.SETTING);
        System.clearProperty(BIND_REAL_SERVICES);
        System.clearProperty(MQTT_SETTING);
        System.clearProperty(NatTypeDetector.SETTING);
    }

    /**
     * Lets the server's answers reach the screen: runs the main looper, its clock moving on so that the frames that lay
     * out and draw them run, until no new request has come to the server (if any) for 1.5 s (at most 15 s).
     */
    public static void settle(AppServer server) throws InterruptedException {
        untilQuiet(server);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper, its clock moving with the time, until no new request has come to the server for 1.5 s (at most 15 s).
     * A round counts as at most 110 ms of quiet: on a busy machine (a collection that stops the JVM, few CPUs) the app's
     * workers get the same rounds as on a fast one before the quiet ends.
     */
    private static void untilQuiet(AppServer server) throws InterruptedException {
        long start = System.currentTimeMillis();
        long quiet = 0;
        int seen = server == null ? 0 : server.requests().size();
        while (quiet < 1500 && System.currentTimeMillis() - start < 15000) {
            long round = System.currentTimeMillis();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            quiet += Math.min(System.currentTimeMillis() - round, 110);
            int now = server == null ? 0 : server.requests().size();
            if (now != seen) {
                seen = now;
                quiet = 0;
            }
        }
    }

    /**
     * Runs the services that the app started and the manifest declares, as Android does, and lets their work reach the app (untilQuiet), as long
     * as the app starts more (5 rounds at most). A service that the app has bound gets its start commands on the bound
     * instance, and one that runs gets them on itself: one instance per service.
     */
    public static void runServices(AppServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesOf) {
            services.clear();
            servicesOf = app;
        }
        for (int round = 0; round < 5 && shadowOf(app).peekNextStartedService() != null; round++) {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                ComponentName name = next.getComponent();
                if (name != null && app.getPackageManager().resolveService(next, 0) != null) { // Android starts only what the manifest declares
                    shadowOf(Looper.getMainLooper()).idle(); // the host creates a bound service on the main looper
                    Service service = bound(name);
                    if (service == null && (service = services.get(name)) == null) {
                        service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class)).create().get();
                    }
                    services.put(name, service);
                    service.onStartCommand(next, 0, round);
                }
            }
            untilQuiet(server);
        }
    }

    /** The instance that the host created for the app's bindings of the service (robolectric.bindRealServices), or null. */
    private static Service bound(ComponentName name) {
        Object real = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Object record = ReflectionHelpers.<Map<ComponentName, ?>>getField(real, "records").get(name);
        return record == null ? null : ReflectionHelpers.<Service>getField(record, "service");
    }

    /** The texts of the visible text views under view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The last request the server received on path. */
    public static AppServer.Received sent(AppServer server, String path) {
        AppServer.Received last = null;
        for (AppServer.Received received : server.requests()) {
            if (received.path.equals(path)) {
                last = received;
            }
        }
        if (last == null) {
            throw new AssertionError(path + " not requested");
        }
        return last;
    }

    /** The text view under view that shows text, or null. */
    public static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
