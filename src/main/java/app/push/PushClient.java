/*
 * Keeps a long-lived push connection to a list of server addresses and reports events through a
 * weakly held PushCallback. connectLoop runs on its own thread and tries each address in turn. It
 * runs receiveLoop on the first address that accepts; otherwise it merges any fallback addresses,
 * waits two seconds and reports a retry. receiveLoop reads messages, acknowledges delivered
 * batches, handles bind acknowledgements and sends a ping after a read timeout. stop clears the
 * active flag and the callback, which ends both loops at their next check.
 */
package app.push;

import android.content.Context;

import app.push.message.Message2;
import app.push.message.MessageData;
import app.push.util.DeviceIds;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.List;

public class PushClient {
    private final String logTag = PushClient.class.getSimpleName();
    private PushConnection connection;
    private boolean started;

    /**
     * Extra addresses that mergeFallbackIps appends to roomIps when ipsChanged is set; cleared
     * after each merge.
     */
    private String[] fallbackIps = null;
    /**
     * Read timeout passed to the connection and used for normal receives; after a ping,
     * receiveLoop waits with a shorter value instead.
     */
    private int timeout = 300;

    private short protocolVersion = 6;
    private String tokenId;

    private boolean active = true;
    private volatile Boolean ipsChanged = false;

    /**
     * Held weakly, so the client does not keep the listener alive; the caller must keep its own
     * reference or events are dropped, which is why every use checks get() for null.
     */
    private WeakReference<PushCallback> callback;

    private String userId;
    private String appId;
    private String[] roomIps;
    private String timestamp;
    private String sign;
    private String authType;
    private String pdft;
    private String version;
    private String plat;
    private String network;

    public PushClient(Context context, String userId, String appId, String[] roomIp, String tsIn, String sign, String authType, String pdft, String version, String plat, String network, PushCallback callback) {
        this.callback = new WeakReference<PushCallback>(callback);

        this.userId = userId;
        this.appId = appId;
        this.roomIps = roomIp;
        this.timestamp = tsIn;
        this.sign = sign;
        this.authType = authType;
        this.pdft = pdft;
        this.version = version;
        this.plat = plat;
        this.network = network;

        this.tokenId = buildTokenId(context);
    }

    /**
     * Joins roomIps under the instance lock, inserting the separator string before every entry
     * after the first; with no addresses the result is an empty string.
     */
    public String getRoomIps() {
        String result = "";
        synchronized (this) {
            if (this.roomIps != null) {
                for (int i = 0; i < roomIps.length; i++) {
                    if (i != 0) {
                        result += "";
                    }
                    result += roomIps[i];
                }
            }
        }
        return result;
    }

    /**
     * Uses the user id when it is non-empty, otherwise the device id, then appends the separator
     * and appId; for example user "u1" yields "u1" followed by the separator and the app id.
     */
    private String  buildTokenId(Context context) {
        String tokenId;
        if(this.userId != null && !this.userId.isEmpty()){
            tokenId = this.userId;
        }else {
            tokenId = DeviceIds.getDeviceId(context);
        }
        return tokenId + "" + this.appId;
    }

    protected String[] getAddresses() {
        return this.roomIps;
    }

    /**
     * Clearing the callback stops event delivery at once, although the loops only see active=false
     * at their next check, so a receive blocked on the socket first runs out its timeout.
     */
    protected void stop() {
        synchronized (this) {
            this.active = false;
        }
        if (callback != null) {
            callback.clear();
        }
    }

    /**
     * Blocks the calling thread until stop or a bind rejection; the started flag makes a second
     * concurrent call return at once, and it is reset on exit so the client can be started again.
     */
    protected void connectLoop() {

        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }

        // Created once and reused by every reconnect attempt.
        if (connection == null) {
            connection = new PushConnection(protocolVersion, timeout, tokenId, timestamp, sign, authType, pdft, version, plat, network);
        }

        //迭代链接
        while (active) {
            // receiveLoop returns only when the link fails or active is cleared, and continue
            // re-checks active before reconnecting.
            if (this.tryConnect()) {
                //离开的时候可能active已经为false了
                this.receiveLoop();
                continue;
            }
            // Merging before the pause lets the next tryConnect also try any newly supplied
            // fallback addresses.
            mergeFallbackIps();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (callback != null && callback.get() != null) {
                callback.get().onRetry();
            }
        }
        connection.close();

        synchronized (this) {
            started = false;
        }
    }

    /**
     * Rejects the bind when the result property differs, ignoring case, from the expected value;
     * receiveLoop turns the exception into onError and a permanent stop. On success the listener
     * gets onBind with the token id.
     */
    void handleBindAck(Message2 message) throws MiopBindException {
        String bindAckR = message.getProperty("");
        if (!"".equalsIgnoreCase(bindAckR)) {
            String exception = "";
            exception = exception + bindAckR;
            MiopBindException miopBindException = new MiopBindException(exception, bindAckR);
            throw miopBindException;
        }
        if (callback.get() != null) {
            callback.get().onBind(tokenId);
        }
    }

    /**
     * A read timeout is treated as idle: the first one sends a ping and arms pingFlag, so the next
     * read uses the short timeout of 30; a second timeout with no message in between ends the
     * connection and reports the error.
     */
    private void receiveLoop() {
        boolean pingFlag = false;
        boolean isConnected = true;
        while (active && isConnected) {
            try {
                int timeout = pingFlag ? 30 : this.timeout;
                Message2 message = connection.receive(timeout);
                // Any message, not only a ping reply, proves the link is alive and disarms the
                // ping.
                pingFlag = false;
                // MessageReader stores the opcode as a property; opcodes other than 3 and 6 are
                // read and ignored.
                int opCode = Integer.parseInt(message.getProperty(""));
                switch (opCode) {
                    case 3:
                        List<MessageData> messageDataList = message.getMessages();
                        if (callback.get() != null) {
                            callback.get().onMessages(tokenId, messageDataList);
                        }
                        // The acknowledgement follows delivery and uses the id carried in the
                        // message's properties.
                        String ackId = message.getProperty("");
                        connection.sendAck(ackId);
                        break;
                    case 6:
                        handleBindAck(message);
                        break;
                }
            } catch (SocketTimeoutException ste) {
                //开始心跳检查
                ste.printStackTrace();
                if (pingFlag) {
                    isConnected = false;
                    if (callback.get() != null) {
                        callback.get().onError(tokenId, ste);
                    }
                } else {
                    try {
                        connection.sendPing();
                        pingFlag = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        isConnected = false;
                        if (callback.get() != null) {
                            callback.get().onError(tokenId, e);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                isConnected = false;
                if (callback.get() != null) {
                    callback.get().onError(tokenId, e);
                }
            } catch (MiopBindException e) {
                if (callback.get() != null) {
                    callback.get().onError(tokenId, e);
                }
                isConnected = false;
                // Clearing active makes connectLoop exit and close instead of retrying after a
                // rejected bind.
                active = false;
            }
        }
    }

    /**
     * Tries addresses in array order and stops at the first successful connect; returns false when
     * the list is null or empty.
     */
    private boolean tryConnect() {
        String[] address = getAddresses();
        if (address != null && address.length != 0) {
            for (String addr : address) {
                if (connection.connect(addr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs only while ipsChanged is set and then resets it. It builds a new array with fallbackIps
     * after roomIps; for example 2 room and 3 fallback addresses give 5 entries, with the
     * fallbacks at indexes 2 to 4. An empty fallback array only clears the pending state.
     */
    private void mergeFallbackIps() {
        //合并
        synchronized (ipsChanged) {
            if (ipsChanged) {
                if (fallbackIps != null) {
                    if (fallbackIps.length > 0) {
                        int len = 0;
                        int offset = 0;
                        if (roomIps != null) {
                            len = fallbackIps.length + roomIps.length;
                            offset = roomIps.length;
                        } else {
                            len = fallbackIps.length;
                        }
                        String[] tempRoomIp = new String[len];
                        if (roomIps != null) {
                            for (int i = 0; i < roomIps.length; i++) {
                                tempRoomIp[i] = roomIps[i];
                            }
                        }
                        for (int i = 0; i < fallbackIps.length; i++) {
                            tempRoomIp[i + offset] = fallbackIps[i];
                        }
                        roomIps = tempRoomIp.clone();
                    }
                    fallbackIps = null;
                }
                ipsChanged = false;
            }
        }
    }
}
