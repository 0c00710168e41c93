/*
 * Stand-in for the Xunlei/Onething live P2P SDK (not served by any registry): a() starts the engine, a local HTTP
 * proxy on 127.0.0.1, and b() stops it; a(url) rewrites a play URL to the proxy's address (while the engine runs),
 * and the proxy serves the stream fetched from that URL; with no peers every byte comes from the source, which c()
 * reports as CDN traffic (JSON).
 */
package com.onething.xylive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicLong;

public class XYLiveSDK {
    private static ServerSocket engine;
    private static final AtomicLong cdnBytes = new AtomicLong();

    public static synchronized String a(String url) {
        try {
            return engine == null ? url : "http://127.0.0.1:" + engine.getLocalPort() + "/live?url=" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public static synchronized int a() {
        try {
            if (engine == null) {
                final ServerSocket server = engine = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                Thread accept = new Thread(() -> {
                    while (!server.isClosed()) {
                        try {
                            Socket client = server.accept();
                            new Thread(() -> serve(client)).start();
                        } catch (IOException e) {
                            // closed by b()
                        }
                    }
                });
                accept.setDaemon(true);
                accept.start();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int b() {
        try {
            if (engine != null) engine.close();
        } catch (IOException e) {
            // already closed
        }
        engine = null;
        return 0;
    }

    public static String c() {
        return "{\"cdn_bytes_count\":\"" + cdnBytes.get() + "\",\"p2sp_bytes_count\":\"0\"}";
    }

    private static void serve(Socket client) {
        try (Socket c = client; OutputStream out = c.getOutputStream()) {
            String line = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
            String path = line == null ? "" : line.split(" ")[1];
            InputStream source;
            try {
                source = new URL(URLDecoder.decode(path.substring(path.indexOf("url=") + 4), "UTF-8")).openStream();
            } catch (IOException | RuntimeException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            try (InputStream s = source) {
                out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                byte[] buffer = new byte[8192];
                for (int n; (n = s.read(buffer)) > 0; cdnBytes.addAndGet(n)) out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            // the player went away
        }
    }
}
