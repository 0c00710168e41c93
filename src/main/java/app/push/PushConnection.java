/*
 * Runs one TCP session with a push server: connect opens a socket, wraps its streams in a
 * MessageReader and MessageWriter, and writes a handshake whose fields depend on protocolVersion.
 * After that, receive reads messages with a per-call timeout, while sendAck and sendPing write
 * control messages under a lock on this. connect reports failure as false instead of throwing, and
 * calling it again first closes the previous socket.
 */
package app.push;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.UUID;

import app.push.message.Message2;
import app.push.message.MessageReader;
import app.push.message.MessageWriter;
import app.push.util.KeyedCipher;
import app.push.util.RsaUtil;
import app.push.util.SignUtil;

public class PushConnection {

    /**
     * Null until the first connect, so receive, sendAck and sendPing need a successful connect
     * beforehand.
     */
    private Socket socket;
    private MessageReader reader;
    private MessageWriter writer;

    private String bindId;
    private int keepaliveTimeout;
    private short protocolVersion;

    /**
     * Only the version 6 handshake reads these; the three-argument constructor leaves them null.
     */
    private String timestamp;
    private String sign;
    private String authType;
    private String pdft;
    private String version;
    private String plat;
    private String network;

    public PushConnection(short miopVersion, int keepaliveTimeout, String bindId) {
        this.protocolVersion = miopVersion;
        this.keepaliveTimeout = keepaliveTimeout;
        this.bindId = bindId;
    }

    public PushConnection(short miopVersion, int keepaliveTimeout, String bindId, String timestampIn, String sign,
                          String authType, String pdft, String version, String plat, String network) {
        this.protocolVersion = miopVersion;
        this.keepaliveTimeout = keepaliveTimeout;
        this.bindId = bindId;
        this.timestamp = timestampIn;
        this.sign = sign;
        this.authType = authType;
        this.pdft = pdft;
        this.version = version;
        this.plat = plat;
        this.network = network;
    }


    /**
     * "example.org:5222" splits into host and port; a bare host, or one with more than one colon,
     * is used whole with port 80. A non-numeric port, a connect taking over 10 seconds or any
     * error while building or writing the handshake returns false.
     */
    protected boolean connect(String address) {
        boolean retval;
        try {
            String host;
            String port;
            String[] ip_port = address.split(":");
            if (ip_port.length == 2) {
                host = ip_port[0];
                port = ip_port[1];
            } else {
                host = address;
                port = "80";
            }

            // Closes any socket left from an earlier connect before the fields are replaced.
            close();
            socket = new Socket();
            SocketAddress socAddress = new InetSocketAddress(host, Integer.parseInt(port));
            socket.connect(socAddress, 10 * 1000);
            InputStream is = socket.getInputStream();
            reader = new MessageReader(is);

            OutputStream os = socket.getOutputStream();
            writer = new MessageWriter(os);

            Message2 connectMessage = new Message2(this.protocolVersion);
            String t = Integer.toString(this.keepaliveTimeout);
            String ts = Long.toString(System.currentTimeMillis());
            // Versions other than 2 to 6 write a message with none of these fields.
            switch (this.protocolVersion) {
                case 3:
                    connectMessage.put("t", t);
                    connectMessage.put("u", this.bindId);
                    connectMessage.put("ts", ts);
                    break;
                case 2:
                case 4:
                    // Versions 2 and 4 send a random nonce, an 8-character random key encrypted by
                    // RsaUtil, and the user string encrypted with that key; the line breaks that
                    // Base64.DEFAULT inserts are stripped.
                    String n = UUID.randomUUID().toString();
					String priDes = UUID.randomUUID().toString().substring(0, 8);
					byte[] rsa = RsaUtil.encryptRsa(priDes.getBytes());
					String rkey = new String(Base64.encode(rsa, Base64.DEFAULT));
					rkey = rkey.replace("\n", "");
					// Names and values join without separators: n "abc", t "300" and ts "1700"
					// give "nabct300ts1700".
					StringBuilder signEntity = new StringBuilder().append("n").append(n).append("t").append(t)
							.append("ts").append(ts);
					// This local hides the sign field, which only version 6 sends.
					String sign = SignUtil.sign(signEntity.toString());
					StringBuilder originalUserMsg = new StringBuilder().append("user=").append(bindId).append("&sign=")
							.append(sign);
					byte[] content = KeyedCipher.encrypt(originalUserMsg.toString().getBytes(), priDes.getBytes());
					String signid = new String(Base64.encode(content, Base64.DEFAULT));
					signid = signid.replace("\n", "");
                    connectMessage.put("t", t);
                    connectMessage.put("n", n);
                    connectMessage.put("ts", ts);
                    connectMessage.put("s", signid);
                    connectMessage.put("r", rkey);
                    break;
                case 5:
                    connectMessage.put("u", this.bindId);
                    connectMessage.put("ts", ts);
                    connectMessage.put("t", t);
                    connectMessage.put("op", String.valueOf(2));
                    break;
                case 6:
                    connectMessage.put("u", this.bindId);
                    // Unlike the other versions, ts here is the timestamp given to the
                    // constructor, not the current time.
                    connectMessage.put("ts", this.timestamp);
                    connectMessage.put("t", t);
                    connectMessage.put("sign", this.sign);
                    connectMessage.put("authtype", this.authType);
                    connectMessage.put("plat", this.plat);
                    connectMessage.put("version", this.version);
                    // TextUtils.isEmpty is true for null or empty, and pdft is then left out.
                    if (!TextUtils.isEmpty(pdft)) {
                        connectMessage.put("pdft", this.pdft);
                    }
                    connectMessage.put("network", this.network);
                    connectMessage.put("op", String.valueOf(2));
                    break;
            }
            writer.writeMessage(connectMessage);
            retval = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            retval = false;
        }
        return retval;
    }

    /**
     * An IOException on close is ignored, and the socket field stays set.
     */
    protected void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Timeout is in seconds: 30 becomes 30000 ms, a longer wait throws SocketTimeoutException and
     * 0 waits without limit. This method takes no lock, so one thread can block here while others
     * send.
     */
    protected Message2 receive(int timeout) throws IOException {
        this.socket.setSoTimeout(timeout * 1000);
        Message2 dataMessage = reader.readMessage();
        return dataMessage;
    }

    protected void sendAck(String ackId) throws IOException {
        // The lock keeps an ack from interleaving with a concurrent ping on the shared writer.
        synchronized (this) {
            Message2 ackMessage = new Message2(this.protocolVersion);
            ackMessage.put("ack", ackId);
            ackMessage.put("op", String.valueOf(4));
            writer.writeMessage(ackMessage);
        }
    }

    protected void sendPing() throws IOException {
        synchronized (this) {
            Message2 pingMessage = new Message2(this.protocolVersion);
            pingMessage.put("op", String.valueOf(0));
            writer.writeMessage(pingMessage);
        }
    }


}
