/*
 * Process-wide singleton entry point for the command server. It owns one CmdConsumer wired to a
 * ServerConnector and forwards handler registration, open and close to it. It also passes command,
 * scan and TCP connect/disconnect events from the consumer to every registered ControlerListener.
 */
package tv.panda.mob.controler.server;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.panda.mob.controler.base.model.CmdModel;

/**
 * 服务端入口
 */
public class ControlerServer {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ControlerServer mServer = null;
    private List<ControlerListener> mListeners = new CopyOnWriteArrayList<>();
    private CmdConsumer mConsumer;
    public static final int SERVER_UDP_PORT = 24562;
    public static final int SERVER_TCP_PORT = 56124;

    public static ControlerServer getInstance() {
        if (mServer == null) {
            synchronized (ControlerServer.class) {
                if (mServer == null) {
                    mServer = new ControlerServer();
                }
            }
        }
        return mServer;
    }


    /**
     * Only drops the reference; the old instance is not closed, and the next getInstance builds a
     * new one with a fresh consumer.
     */
    public static void clearInstance() {
        mServer = null;
    }

    private ControlerServer() {
        mConsumer = new CmdConsumer(this, new ServerConnector());
    }

    public ControlerServer addCmdHandler(CmdHandler handler) {
        mConsumer.addCmdHandler(handler);
        return this;
    }

    public ControlerServer removeCmdHandler(CmdHandler handler) {
        mConsumer.removeCmdHandler(handler);
        return this;
    }

    public List<CmdHandler> getAllCmdHandler() {
        return mConsumer.getCmdHandlers();
    }

    public ControlerServer open() {
        open(null);
        return this;
    }

    public ControlerServer open(Verifier verifier) {
        // Defaults: UDP on SERVER_UDP_PORT, TCP enabled on a random port, no verifier when called
        // from open().
        open(SERVER_UDP_PORT, true, randomPort(), verifier);
        return this;
    }

    public ControlerServer open(int localUPDPort, boolean tcpCanBeUse, int localTCPPort, Verifier verifier) {
        mConsumer.listen(localUPDPort, tcpCanBeUse, localTCPPort, verifier);
        return this;
    }

    public ControlerServer close() {
        // Listeners are dropped along with the consumer's handlers, so both must be registered
        // again after reopening.
        mListeners.clear();
        mConsumer.close();
        return this;
    }

    public ControlerServer addControlerListener(ControlerListener l) {
        mListeners.add(l);
        return this;
    }

    public ControlerServer removeControlerListener(ControlerListener l) {
        mListeners.remove(l);
        return this;
    }

    /**
     * Called from CmdConsumer's worker threads; the copy-on-write list lets listeners be added or
     * removed while dispatch is running.
     */
    void onCmd(CmdModel cmdModel) {
        for (ControlerListener l : mListeners) {
            l.onCmdArrived(cmdModel);
        }
    }

    void onScan(String fromIP, int fromPort) {
        for (ControlerListener l : mListeners) {
            l.onScanned(fromIP, fromPort);
        }
    }

    void onTcpConnect(String fromIP, int fromPort) {
        for (ControlerListener l : mListeners) {
            l.onTcpConnect(fromIP,fromPort);
        }
    }

    void onTcpDisconnect(String fromIP, int fromPort) {
        for (ControlerListener l : mListeners) {
            l.onTcpDisconnect(fromIP,fromPort);
        }
    }


    private int randomPort() {

        int minPort = 8000;
        int maxPort = 56124;
        // nextInt(56124) gives 0..56123, which is taken mod 48125 and shifted by 8000, so results
        // lie in 8000..56124; e.g. 50000 gives 1875 + 8000 = 9875.
        int modPort = maxPort - minPort + 1;
        Random r = new Random();
        return r.nextInt(maxPort) % modPort + minPort;
    }


}
