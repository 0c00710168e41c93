package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers (the HTTP API under the hosts that tv.panda.network.DomainConfig
 * and the URL classes name), which cannot be had. The setting of tv.panda.network.HostRedirect sends
 * the app's requests here as /HOST/PATH?QUERY. The server keeps every request that the app sends
 * ({@link #requests()}) and answers from its data file: a JSON object whose keys are "HOST/PATH",
 * optionally followed by "?k=v&..." parameters that the request must carry, and whose values are
 * the bodies the app's parsers read (a string "file:NAME" serves the bytes of the file NAME beside
 * the data file, such as an image). Of the keys that fit a request, the one with the most
 * parameters answers; a request that none fits gets 404. A key "{CLASS}/PATH" stands for the host of the BASE_URL
 * constant of the app's class CLASS, where the data file is not to name that host itself. A list "include" names data files
 * beside this one whose answers count, in its order, where this one gives none for the key.
 * The app's socket servers (chat, push, messages, the NAT test's STUN server) run beside it on this machine ({@link #attach}): in an answer, the
 * text "{{NAME}}" stands for the address 127.0.0.1:PORT of the one attached as NAME, and "{{NAME.port}}" for its port;
 * "{{request}}" stands for the number of the request in {@link #requests()} (8 hex digits), the ticket by which a
 * socket server finds the request that gave a client its address.
 * A string "Set-Cookie" in the data file is the session cookie of the user whose session the server keeps: every answer
 * sets it, and the app sends it back (kept as each request's cookie).
 */
public class AppServer implements HttpHandler {

    /** One request as the app sent it. */
    public static class Received {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        /** The request's Cookie header ("" without one). */
        public final String cookie;

        Received(String method, String host, String path, Map<String, String> params, String body, String cookie) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
            this.cookie = cookie == null ? "" : cookie;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params + (body.isEmpty() ? "" : " body=" + body);
        }
    }

    private final JsonObject data;
    private final File dir;
    private final HttpServer server;
    /** Runs each exchange on a thread of its own, as a real server does: a client that never ends its request holds up no other. */
    private final ExecutorService exchanges = Executors.newCachedThreadPool();
    private final List<Received> requests = new ArrayList<>();
    private final Map<String, Integer> ports = new LinkedHashMap<>();
    private final List<Closeable> sockets = new ArrayList<>();
    /** The danmu server beside this one, attached as "danmu" (tests send its rooms messages). */
    public final DanmuServer danmu;

    private AppServer(JsonObject data, File dir, int port) throws IOException {
        this.data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            this.data.add(resolve(entry.getKey()), entry.getValue());
        }
        this.dir = dir;
        PacketServer.attach(this, this.data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(exchanges);
        server.start();
        danmu = DanmuServer.start(this, this.data);
        MiopServer miop = new MiopServer(this.data);
        attach("miop", miop.port(), miop);
        MqttBroker mqtt = new MqttBroker(this.data);
        attach("mqtt", mqtt.port(), mqtt);
        StunServer stun = new StunServer();
        attach("stun", stun.port(), stun);
    }

    /**
     * Serves the data file on this machine's loopback address (port 0: a free one).
     */
    public static AppServer start(File dataFile, int port) throws IOException {
        File dir = dataFile.getAbsoluteFile().getParentFile();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(in).getAsJsonObject();
            for (JsonElement name : data.has("include") ? data.remove("include").getAsJsonArray() : new JsonArray()) {
                try (InputStreamReader base = new InputStreamReader(new FileInputStream(new File(dir, name.getAsString())), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(base).getAsJsonObject().entrySet()) {
                        if (!data.has(entry.getKey())) {
                            data.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            return new AppServer(data, dir, port);
        }
    }

    /** The address to set as the setting, http://127.0.0.1:PORT. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Received> requests() {
        return new ArrayList<>(requests);
    }

    /** Runs a socket server beside this one, under the name that the answers give its address by; stop() closes it. */
    public synchronized void attach(String name, int port, Closeable socketServer) {
        ports.put(name, port);
        sockets.add(socketServer);
    }

    /** The address 127.0.0.1:PORT of the socket server attached as name. */
    public String address(String name) {
        return addresses("{{" + name + "}}");
    }

    /** The socket server attached as name. */
    public synchronized Closeable attached(String name) {
        return sockets.get(new ArrayList<>(ports.keySet()).indexOf(name));
    }

    public void stop() {
        server.stop(0);
        exchanges.shutdown();
        for (Closeable socketServer : sockets) {
            try {
                socketServer.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawPath();
        int slash = raw.indexOf('/', 1);
        String host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
        String path = slash < 0 ? "/" : raw.substring(slash);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(body));
        }
        Received received = new Received(exchange.getRequestMethod(), host, path, params, body,
                exchange.getRequestHeaders().getFirst("Cookie"));
        int number;
        synchronized (this) {
            requests.add(received);
            number = requests.size() - 1;
        }
        System.out.println("app server: " + received);

        JsonElement answer = answer(host + path, params);
        File file = answer != null && answer.isJsonPrimitive() && answer.getAsString().startsWith("file:")
                ? new File(dir, answer.getAsString().substring(5)) : null;
        byte[] out = answer == null ? new byte[0] : file != null ? Files.readAllBytes(file.toPath())
                : addresses(answer.toString()).replace("{{request}}", String.format("%08x", number)).getBytes(StandardCharsets.UTF_8);
        if (data.has("Set-Cookie")) {
            exchange.getResponseHeaders().set("Set-Cookie", data.get("Set-Cookie").getAsString());
        }
        exchange.getResponseHeaders().set("Content-Type", file != null ? URLConnection.guessContentTypeFromName(file.getName())
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(String key, Map<String, String> params) throws IOException {
        JsonElement best = null;
        int bestCount = -1;
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            String name = entry.getKey();
            int q = name.indexOf('?');
            if (!(q < 0 ? name : name.substring(0, q)).equals(key)) {
                continue;
            }
            Map<String, String> wanted = q < 0 ? new LinkedHashMap<String, String>() : parse(name.substring(q + 1));
            boolean fits = true;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                fits &= w.getValue().equals(params.get(w.getKey()));
            }
            if (fits && wanted.size() > bestCount) {
                best = entry.getValue();
                bestCount = wanted.size();
            }
        }
        return best;
    }

    /** The text with the attached socket servers' addresses in place of their "{{NAME}}" and "{{NAME.port}}". */
    private synchronized String addresses(String text) {
        for (Map.Entry<String, Integer> port : ports.entrySet()) {
            text = text.replace("{{" + port.getKey() + "}}", "127.0.0.1:" + port.getValue())
                    .replace("{{" + port.getKey() + ".port}}", String.valueOf(port.getValue()));
        }
        return text;
    }

    /** The key with the host of the class's BASE_URL in place of a leading "{CLASS}". */
    private static String resolve(String key) {
        int end = key.indexOf('}');
        if (!key.startsWith("{") || end < 0) {
            return key;
        }
        try {
            String base = (String) Class.forName(key.substring(1, end)).getField("BASE_URL").get(null);
            return URI.create(base).getHost() + key.substring(end + 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no BASE_URL for the key " + key, e);
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
