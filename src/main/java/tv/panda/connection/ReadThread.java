/*
 * Polls the connection of the host's ConnectionClient in a loop and forwards each chunk it reads
 * to the host as message 16, the code ParseThread decodes. It sleeps readIntervalMs while the
 * connection is disabled or frozen, and idleIntervalMs when a read returns nothing. The loop ends
 * when stop clears reading or interrupts the thread. Client and connection are looked up afresh
 * through the weakly held host on every pass, so a connection replaced by the client is picked up
 * on the next iteration.
 */
package tv.panda.connection;

import android.os.Message;

import java.lang.ref.WeakReference;

import tv.panda.appinfo.request.BaseRequest;
import tv.panda.util.FileLogger;

/**
 * 从连接读取数据的线程
 */
public class ReadThread extends WorkerThread {
    private WeakReference<WorkThreadHolder> hostRef = null;
    private long readIntervalMs = 1000L;
    private long idleIntervalMs = 10 * 1000L;
    private boolean reading = true;
    private WeakReference<BaseRequest> protocolRef;

    /**
     * Export scenes poll every 500 ms instead of 1 and 10 seconds; with a null request the lookup
     * throws and the defaults stay.
     */
    public ReadThread(WorkThreadHolder host, BaseRequest customize) {
        super();
        hostRef = new WeakReference<>(host);
        protocolRef = new WeakReference<>(customize);
        try {
            String prop = protocolRef.get().getHeader("prop_product_scenes");
            if ("export".equals(prop)) {
                idleIntervalMs = 500;
                readIntervalMs = 500;
            }
        }catch (Exception ex){

        }
        start();
    }

    /**
     * 循环读取服务器数据
     */
    private boolean notifyStarted() {
        FileLogger.logWithTime("PandaSocket", "ReadThread readRawDataProc | begin loop");
        while (reading && !Thread.currentThread().isInterrupted()) {
            try {
                boolean canRead = canRead();
                FileLogger.logWithTime("PandaSocket", "ReadThread | can read ? " + canRead);
                if (!canRead) {
                    Thread.sleep(readIntervalMs);
                    continue;
                }
                byte[] data = null;
                if (getConnection() != null) {
                    FileLogger.logWithTime("PandaSocket", "ReadThread | try to read from connection ...");
                    // A null result is treated as nothing to read and leads to the idle sleep
                    // below.
                    data = getConnection().read4();
                    if (data != null) {
                        // Data read while the host has no owning client is dropped.
                        if (getClient() != null) {
                            if (hostRef != null && hostRef.get() != null) {
                                Message msg = new Message();
                                msg.what = 16;
                                msg.obj = new PacketData(data);
                                FileLogger.logWithTime("PandaSocket", "ReadThread | send to parse ...");
                                hostRef.get().parseMessage(msg);
                            }
                        }
                    } else {
                        Thread.sleep(idleIntervalMs);
                    }
                }
            } catch (InterruptedException e) {
                // Interrupting a sleep is how stop breaks out promptly; other exceptions are
                // logged and the loop goes on.
                FileLogger.logWithTime("PandaSocket", "ReadThread readRawDataProc | InterruptedException , break");
                break;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        FileLogger.logWithTime("PandaSocket", "ReadThread readRawDataProc | end loop | mReadingFlag:" + reading + "  isInterrupted:" + Thread.currentThread().isInterrupted());
        return false;
    }

    private ConnectionClient getClient(){
        try{
            if(hostRef != null){
                return hostRef.get().getOwner();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private TcpConnection getConnection(){
        TcpConnection connection = null;
        try{
            connection = hostRef.get().getOwner().getConnection();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return connection;
    }

    private boolean canRead() {
        TcpConnection sock = getConnection();
        return sock != null && sock.isEnabled() && !sock.shouldFreeze();
    }

    /**
     * Runs the read loop on this thread and returns only when the loop ends.
     */
    @Override
    protected void process() {
        notifyStarted();
    }

    /**
     * 强制结束循环读取
     */
    public void stop() {
        // The interrupt wakes any sleep so the loop exits at once, and clearing reading stops it
        // at the next check even if the interrupt is missed.
        if (thread != null) {
            try {
                FileLogger.logWithTime("PandaSocket", "ReadThread stop | mReadingFlag = false");
                thread.interrupt();
                reading = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
