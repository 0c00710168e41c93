/*
 * Owns a socket connection's four worker threads (reader, parser, writer and ack handler) and
 * routes work between them and the packet listener. Work reaches each thread as an
 * android.os.Message whose what code selects the task. Methods return true once a message is
 * queued, not once it is handled. Incoming batches return through dispatchPackets, which separates
 * acknowledgements from data, queues replies and hands everything else to the listener in one
 * call. The owner, the request feature and the packet listener are held weakly, so they must be
 * kept alive elsewhere.
 */
package tv.panda.connection;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketBody;
import tv.panda.PandaSocket.panda.packet.PacketBodyAck;
import tv.panda.PandaSocket.panda.packet.PacketIdGenerator;
import tv.panda.appinfo.request.BaseRequest;
import tv.panda.socket.callback.StateListener;
import tv.panda.util.FileLogger;

/**
 * WorkThread管理中介者
 */
public class WorkThreadHolder {

    /**
     * Weak, so this holder does not keep the client alive; getOwner returns null once the client
     * is collected.
     */
    private WeakReference<ConnectionClient> ownerRef = null;
    private ReadThread readerThread = null;
    private LooperThread parseThread = null;
    private LooperThread writeThread = null;
    private LooperThread ackThread = null;

    private WeakReference<PacketCallback> listenerRef = null;
    private StateListener callback = null;
    /**
     * Also weak; once it is collected, createWorkThreads only logs a failure, writeMessages packs
     * nothing and sendPing returns false.
     */
    private WeakReference<BaseRequest> featureRef = null;

    public WorkThreadHolder(ConnectionClient owner, BaseRequest proFeature) {
        ownerRef = new WeakReference<ConnectionClient>(owner);
        featureRef = new WeakReference<BaseRequest>(proFeature);
        createWorkThreads();
    }

    /**
     * Fills only null slots, so calling this again rebuilds just the missing threads. The parser
     * and the writer both receive the feature's class under cls_parser.
     */
    private synchronized void createWorkThreads() {
        if (featureRef.get() != null) {
            FileLogger.logWithTime("PandaSocket", "WorkThreadHolder | createWorkThreads | creating work threads ...");

            if (readerThread == null) {
                readerThread = new ReadThread(this, featureRef.get());
            }

            if (parseThread == null) {
                parseThread = new ParseThread(this, featureRef.get().getParamClass("cls_parser"));
            }

            if (writeThread == null) {
                writeThread = new PacketWriter(this, featureRef.get().getParamClass("cls_parser"));
            }

            if (ackThread == null) {
                ackThread = new PacketAckThread(this);
            }
        } else {
            FileLogger.logWithTime("PandaSocket", "WorkThreadHolder | createWorkThreads | creating work threads >>>Failed<<< cause no ProtocolFeature!!!");
        }
    }

    /**
     * 启动工作线程
     */
    public void startThreads() {
        // Works after stopThreads because release sets every thread field back to null.
        createWorkThreads();
    }

    /**
     * 关闭工作线程
     */
    public void stopThreads() {
        releaseWorkThreads();
    }

    /**
     * 销毁工作线程
     */
    protected synchronized void releaseWorkThreads() {
        FileLogger.logWithTime("PandaSocket", "WorkThreadHolder | releaseWorkThreads begin");

        // Each thread is stopped and its field cleared, so later parse, write and ack calls return
        // false until the threads are created again.
        if (readerThread != null) {
            readerThread.stop();
            readerThread = null;
        }

        if (parseThread != null) {
            parseThread.stop();
            parseThread = null;
        }

        if (writeThread != null) {
            writeThread.stop();
            writeThread = null;
        }

        if (ackThread != null) {
            ackThread.stop();
            ackThread = null;
        }
        FileLogger.logWithTime("PandaSocket", "WorkThreadHolder | releaseWorkThreads end");
    }

    /**
     * 将数据包回调给业务层
     */
    public void sendPacket(Packet packet, int packetType) {
        // Dropped silently when no listener has been set or it has been collected.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onMessage(packet, packetType);
        }
    }

    /**
     * 设置业务层回调接口（非数据包）
     */
    public void setCallback(StateListener listener) {
        this.callback = listener;
    }

    /**
     * 设置业务层回调接口（数据包）
     */
    public void setPacketCallback(PacketCallback listener) {
        listenerRef = new WeakReference<PacketCallback>(listener);
    }

    protected boolean parseMessage(Message rawMsg) {
        boolean bSucc = false;
        // The raw message is passed on unchanged; gives false if it is null or the parser is gone.
        if (rawMsg != null && parseThread != null) {
            try {
                parseThread.sendMessage(rawMsg);
                bSucc = true;
            } catch (Exception e) {
                FileLogger.logWithTime("PandaSocket", "WorkThreadHolder.parseMessage | Exception >>> " + e.toString());
                e.printStackTrace();
            }
        }

        return bSucc;
    }

    /**
     * 数据包的序列化写发送入口
     */
    public boolean writeMessage(Object message) {
        boolean bSucc = false;
        if (message != null && writeThread != null) {
            try {
                Message msg = new Message();
                // Code 32 on the writer; the object is passed as it is.
                msg.what = 32;
                msg.obj = message;
                writeThread.sendMessage(msg);
                bSucc = true;
            } catch (Exception e) {
                FileLogger.logWithTime("PandaSocket", "WorkThreadHolder.writeMessage | Exception >>> " + e.toString());
                e.printStackTrace();
            }
        }

        return bSucc;
    }

    /**
     * 同时发送多个数据包中介
     */
    public boolean writeMessages(List<Object> packets) {
        // Each item is packed by the feature's packer; items that pack to null, or arrive when
        // there is no packer, are skipped. The result is false in every case, and an exception
        // on one item is logged and the remaining items are still sent.
        if (packets != null && !packets.isEmpty()) {
            for (Object item : packets) {
                try {
                    Object packet;
                    if (featureRef != null && featureRef.get() != null && featureRef.get().getPacker() != null) {
                        packet = featureRef.get().getPacker().parsePacket(item);
                    } else {
                        packet = null;
                    }

                    if (packet != null) {
                        writeMessage(packet);
                    }
                } catch (Exception e) {
                    FileLogger.logWithTime("PandaSocket", "WorkThreadHolder.writeMessages | Exception >>> " + e.toString());
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    protected boolean onConnected(BaseRequest request) {
        boolean bSucc = true;
        if (writeThread != null) {
            // Posts code 241 to the writer with no delay; the result is true even when there is no
            // writer.
            writeThread.sendMessageDelayed(241, 0L);
        }
        return bSucc;
    }

    protected boolean onDisconnected(BaseRequest cause, Throwable reason) {
        boolean bSucc = true;
        if (writeThread != null) {
            // Posts code 242 to the writer with no delay; the result is true even when there is no
            // writer.
            writeThread.sendMessageDelayed(242, 0L);
        }
        return bSucc;
    }

    public void onReady() {

    }


    /**
     * Example: a batch holding an ack packet, a data packet that needs an ack and a non-Packet
     * object sends the first to ackPacket. It writes one reply and passes a list of two to the
     * listener.
     */
    protected void dispatchPackets(List<Object> packets) {
        List<Object> listenPackets = new ArrayList<Object>();//回调通知
        List<Object> sendPackets = new ArrayList<Object>();//立即回复包

        for (Object packet : packets) {
            if (packet instanceof Packet) {
                Packet p = (Packet) packet;
                // 应答包
                if (p.command == Integer.MIN_VALUE) {
                    // Acknowledgements go to the ack path only and never reach the listener.
                    ackPacket(p);
                } else {
                    listenPackets.add(packet);
                    if (p.isNeedAck()) {
                        sendPackets.add(packet);
                    }
                }
            } else {
                listenPackets.add(packet);
            }
        }

        // Replies are queued before the listener is called.
        if (sendPackets != null && !sendPackets.isEmpty()) {
            //将需要立即回复的包封装后发送
            writeMessages(sendPackets);
        }

        if (listenPackets != null && !listenPackets.isEmpty()) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onPackets(listenPackets);
            }
        }
    }


    public boolean ackMessage(Object message) {
        boolean bSucc = false;
        if (message != null && ackThread != null) {
            try {
                Message msg = new Message();
                // Codes 48 here, 50 in dispatchAck and 49 in ackPacket let the ack thread tell the
                // three requests apart.
                msg.what = 48;
                msg.obj = message;
                ackThread.sendMessage(msg);
                bSucc = true;
            } catch (Exception e) {
                FileLogger.logWithTime("PandaSocket", "WorkThreadHolder.ackMessage | Exception >>> " + e.toString());
                e.printStackTrace();
            }
        }

        return bSucc;
    }

    public boolean dispatchAck(Object ackPacket) {
        boolean bSucc = false;
        if (ackPacket != null && ackThread != null) {
            try {
                Message msg = new Message();
                msg.what = 50;
                msg.obj = ackPacket;
                ackThread.sendMessage(msg);
                bSucc = true;
            } catch (Exception e) {
                FileLogger.logWithTime("PandaSocket", "WorkThreadHolder.ackMessage | Exception >>> " + e.toString());
                e.printStackTrace();
            }
        }

        return bSucc;
    }

    public ConnectionClient getOwner() {
        return this.ownerRef != null ? this.ownerRef.get() : null;
    }

    public boolean ackPacket(Object ackPacket) {
        boolean bSucc = false;
        if (ackPacket != null && ackThread != null) {
            try {
                //同步包ID
                if (ackPacket instanceof Packet) {
                    PacketBody body = ((Packet) ackPacket).getPacketBody();
                    if (body != null && body instanceof PacketBodyAck) {
                        PacketBodyAck ack = (PacketBodyAck) body;
                        // The id generator is synced from the ack's id before code 33 is posted to
                        // the writer. A body that is not an ack skips both steps, and only message
                        // 49 is queued.
                        PacketIdGenerator.syncFromServer(ack.getByteID());
                        if (writeThread != null) {
                            writeThread.sendMessageDelayed(33, 0L);
                        }
                    }
                }

                Message msg = new Message();
                msg.what = 49;
                msg.obj = ackPacket;
                ackThread.sendMessage(msg);
                bSucc = true;
            } catch (Exception e) {
                FileLogger.logWithTime("PandaSocket", "WorkThreadHolder.ackMessage | Exception >>> " + e.toString());
                e.printStackTrace();
            }
        }

        return bSucc;
    }

    /**
     * A collected feature, a missing packer or a failing createPacket all end in the catch and give
     * false. Otherwise the result is writeMessage's.
     */
    protected boolean sendPing() {
        boolean bSucc = true;
        try {
            Object ping = featureRef.get().getPacker().createPacket();
            bSucc = writeMessage(ping);
        } catch (Exception e) {
            FileLogger.logWithTime("PandaSocket", "WorkThreadHolder.sendPing | Exception >>> " + e.toString());
            bSucc = false;
        }

        return bSucc;
    }


}
