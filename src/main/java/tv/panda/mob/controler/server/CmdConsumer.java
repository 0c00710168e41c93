/*
 * Turns raw packets from an IServerConnector into commands and replies. The connector calls
 * onPackage, which hands each packet to a thread pool. There the bytes are decoded as JSON: a UDP
 * discovery probe is answered with the server's location, and anything else goes through handleCmd
 * against the registered CmdHandlers and is answered with a ResponseModel on the same transport.
 * The optional Verifier given to listen checks every parsed command, and connection events are
 * relayed to ControlerServer's listeners.
 */
package tv.panda.mob.controler.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.panda.mob.controler.base.XMBuilder;
import tv.panda.mob.controler.base.model.CmdModel;
import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.Message;
import tv.panda.mob.controler.base.model.ResponseModel;
import tv.panda.mob.controler.base.utils.DeviceUtil;
import tv.panda.mob.controler.base.utils.PandaLog;

public class CmdConsumer implements IServerConnector.ConnectorListener {
    private static final String TAG = "CmdConsumer";
    /**
     * Equals Integer.MIN_VALUE, so it can never be confused with the non-negative success count
     * handleCmd otherwise returns.
     */
    public static final int RESULT_CODE_VERIFY = 0x80000000;
    protected IServerConnector mConnector;
    protected ControlerServer mServer;
    private List<CmdHandler> mHandlers = new CopyOnWriteArrayList<>();
    private Verifier mVerifier;
    /**
     * One core thread, up to 500 threads, and a queue of 10: once ten packets are waiting, extra
     * threads start, and when 500 are busy and the queue is full, execute throws
     * RejectedExecutionException.
     */
    protected ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 500, 1, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10));

    CmdConsumer(ControlerServer server, IServerConnector connector) {
        mServer = server;
        mConnector = connector;
        // Registers this object as the connector's listener, so packets reach onPackage as soon as
        // the connector listens.
        mConnector.setup(this);
    }

    /**
     * Every handler gets to parse the same JSON, and each that parses it, passes its own verify
     * and returns true from doCmd adds one; e.g. two matching handlers where one doCmd fails give
     * 1. A parsed command failing the global verifier ends the loop with RESULT_CODE_VERIFY even
     * if earlier handlers already ran. Null JSON or no matching handler gives 0.
     */
    protected int handleCmd(ConnectionModel connection, String cmdJson) {
        int successCount = 0;

        if (cmdJson != null) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so handlers added or removed
            // meanwhile do not affect this pass.
            List<CmdHandler> handlers = Collections.unmodifiableList(mHandlers);
            for (CmdHandler handler : handlers) {
                CmdModel cmd = handler.parse(cmdJson);
                if (cmd != null) {
                    if (this.mVerifier != null && !this.mVerifier.verify(connection, cmd)) {
                        return RESULT_CODE_VERIFY;
                    }

                    if (handler.verify(connection, cmd)) {
                        // Listeners hear about the command before doCmd runs, whatever doCmd then
                        // returns.
                        mServer.onCmd(cmd);
                        if (handler.doCmd(connection, cmd))
                            successCount = successCount + 1;
                    }
                }
            }
        }
        return successCount;
    }

    public void listen(int localUPDPort, boolean tcpCanBeUse, int localTCPPort, Verifier verifier) {
        mConnector.listen(localUPDPort, tcpCanBeUse, localTCPPort);
        this.mVerifier = verifier;
    }

    public void close() {
        mConnector.stopListen();
        // Handlers are cleared as well, so they must be added again before a later listen.
        mHandlers.clear();
        mVerifier = null;
    }

    public void addCmdHandler(CmdHandler handler) {
        mHandlers.add(handler);
    }

    public List<CmdHandler> getCmdHandlers() {
        return Collections.unmodifiableList(mHandlers);
    }

    public void removeCmdHandler(CmdHandler handler) {
        mHandlers.remove(handler);
    }


    @Override
    public void onPackage(final Message message) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String jsonStr = new String(message.getData(), 0, message.getLength());
                PandaLog.i(TAG, message.getIp() + ":" + message.getPort() + ":" + jsonStr);
                ConnectionModel connection = null;
                // Type 1 is a TCP packet and type 2 a UDP datagram; any other type builds no
                // connection and gets no reply.
                if (message.getType() == 1)
                    connection = new ConnectionModel(message.getIp(), message.getPort(), ConnectionModel.SOCKETTYPE.TCP, false, null);
                if (message.getType() == 2) {
                    // A discovery probe is answered with the location JSON and reported through
                    // onScan, and is never handled as a command.
                    if (XMBuilder.BROADCAST_VERIFY.equals(jsonStr)) {
                        mConnector.send(new Message(
                                message.getIp(),
                                message.getPort(),
                                2,
                                createServerLoacationResult()
                                        .getBytes()));
                        PandaLog.i(TAG, message.getIp() + "扫描");
                        mServer.onScan(message.getIp(), message.getPort());
                        return;
                    }
                    connection = new ConnectionModel(message.getIp(), message.getPort(), ConnectionModel.SOCKETTYPE.UDP, false, null);
                }
                if (connection != null) {
                    int result = handleCmd(connection, jsonStr);
                    // The reply carries the result code with the original JSON and goes back to
                    // the sender's address over the same transport type.
                    String resultJson = createResult(result, jsonStr);
                    if (resultJson != null) {
                        mConnector.send(new Message(message.getIp(), message.getPort(), message.getType(), resultJson.getBytes()));
                    }
                }
            }
        });

    }

    /**
     * Advertises the TCP port when TCP is listening, otherwise the UDP port, with the IP left
     * null, a flag for whether a verifier is set, and the device ID.
     */
    private String createServerLoacationResult() {
        ConnectionModel connectionModel =
                new ConnectionModel(null,
                        this.mConnector.isTCPListening() ? this.mConnector.getTCPPort() : this.mConnector.getUDPPort(),
                        this.mConnector.isTCPListening() ? ConnectionModel.SOCKETTYPE.TCP : ConnectionModel.SOCKETTYPE.UDP,
                        this.mVerifier != null, null, DeviceUtil.getDeviceID());
        return new GsonBuilder().create().toJson(connectionModel);
    }

    private String createResult(int resultCode, String cmd) {
        return new Gson().toJson(new ResponseModel(resultCode, cmd));
    }

    @Override
    public void onSocketConnected(String fromIp, int fromPort) {

        PandaLog.i(TAG, "onSocketConnected " + fromIp + ":" + fromPort);
        this.mServer.onTcpConnect(fromIp, fromPort);
    }

    @Override
    public void onSocketClosed(String fromIp, int fromPort) {

        PandaLog.i(TAG, "onSocketClosed " + fromIp + ":" + fromPort);
        this.mServer.onTcpDisconnect(fromIp, fromPort);
    }

    @Override
    public void onTCPServerOn() {
        PandaLog.i(TAG, "onTCPServerOn ");
    }

    @Override
    public void onTCPServerOff() {
        PandaLog.i(TAG, "onTCPServerOff ");
    }

    @Override
    public void onUDPServerOn() {
        PandaLog.i(TAG, "onUDPServerOn ");
    }

    @Override
    public void onUDPServerOff() {
        PandaLog.i(TAG, "onUDPServerOff ");
    }

    @Override
    public void onMessageSended(Message message) {
        PandaLog.i(TAG, "onMessageSended " + new String(message.getData(), 0, message.getLength()));
    }
}
