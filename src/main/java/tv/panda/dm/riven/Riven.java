package tv.panda.dm.riven;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The riven message client: a TCP connection to one of the chat addresses ("host:port"), tried in
 * order. After connecting it sends one login line (a JSON object with the room, app and sign fields
 * it was initialised with), then reads the server's messages, one per line, and sends a ping line at
 * the ping interval. Events go to the RivenHandler: connectionEstablished, connectionFailed for an
 * address that could not be reached, messageArrived for each line, and connectionLost with a status
 * whose high 16 bits tell the cause (0xF201 time-out, 0xF203 I/O error, 0xF206 closed by the server,
 * 0 stopped). When the handler answers true, the client reconnects after the reconnect delay.
 */
public class Riven {
    private static final int STATUS_TIMEOUT = 0xF2010000;
    private static final int STATUS_IO = 0xF2030000;
    private static final int STATUS_CLOSED = 0xF2060000;

    private final RivenHandler handler;
    private String[] addresses = new String[0];
    private JSONObject login = new JSONObject();
    private int timeoutPing = 60;
    private float timeoutReconn = 8.0F;

    private volatile boolean running;
    private volatile Socket socket;
    private Thread worker;

    public Riven(RivenHandler handler) {
        this.handler = handler;
    }

    public void setTimeoutPing(int seconds) {
        timeoutPing = seconds;
    }

    public void setTimeoutReconn(float seconds) {
        timeoutReconn = seconds;
    }

    /** Keeps the connection settings; -1 when there is no address to connect to. */
    public int init(String roomKey, String appKey, String[] urls, String rid, String sign, String appId, String ts,
            String authType, String ext, String connectTimeout) {
        addresses = urls == null ? new String[0] : urls;
        login = new JSONObject();
        try {
            login.put("roomid", roomKey).put("app", appKey).put("rid", rid).put("sign", sign).put("appid", appId)
                    .put("ts", ts).put("authtype", authType).put("ext", ext);
        } catch (Exception ignored) {
        }
        return addresses.length == 0 ? -1 : 0;
    }

    public synchronized int start() {
        if (running || addresses.length == 0) {
            return -1;
        }
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "riven");
        worker.start();
        return 0;
    }

    public synchronized int stop() {
        running = false;
        closeSocket();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        return 0;
    }

    public String getAllIpString() {
        StringBuilder builder = new StringBuilder();
        for (String address : addresses) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(address);
        }
        return builder.toString();
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void loop() {
        int reconnects = 0;
        while (running) {
            for (String address : addresses) {
                if (!running) {
                    return;
                }
                Socket s;
                try {
                    s = open(address);
                } catch (IOException e) {
                    int status = e instanceof SocketTimeoutException ? STATUS_TIMEOUT : STATUS_IO;
                    if (!handler.connectionFailed(address, 0, status)) {
                        running = false;
                        return;
                    }
                    continue;
                }
                socket = s;
                handler.connectionEstablished(address, reconnects);
                int status = read(s, address);
                closeSocket();
                if (!running) {
                    return;
                }
                if (!handler.connectionLost(address, status, "")) {
                    running = false;
                    return;
                }
                break;
            }
            reconnects++;
            try {
                Thread.sleep((long) (timeoutReconn * 1000));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private Socket open(String address) throws IOException {
        int colon = address.lastIndexOf(':');
        if (colon <= 0) {
            throw new IOException("bad address " + address);
        }
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 10000);
            s.setSoTimeout(timeoutPing * 1000);
            OutputStream out = s.getOutputStream();
            out.write((login.toString() + "\n").getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return s;
    }

    /** Reads lines until the connection ends; returns the status of the end. */
    private int read(Socket s, String address) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            boolean pinged = false;
            while (running) {
                String line;
                try {
                    line = reader.readLine();
                } catch (SocketTimeoutException e) {
                    if (pinged) {
                        return STATUS_TIMEOUT;
                    }
                    s.getOutputStream().write("{\"type\":\"ping\"}\n".getBytes("UTF-8"));
                    pinged = true;
                    continue;
                }
                if (line == null) {
                    return STATUS_CLOSED;
                }
                pinged = false;
                if (!line.isEmpty()) {
                    handler.messageArrived(address, line.getBytes("UTF-8"));
                }
            }
            return 0;
        } catch (IOException e) {
            return running ? STATUS_IO : 0;
        }
    }
}
