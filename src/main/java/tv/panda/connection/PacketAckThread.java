/*
 * Tracks packets that expect a reply and reports each outcome to the host's sendPacket: 0 when a
 * matching reply arrives, 1 when told directly, and 2 after 25 seconds without a reply. All
 * changes to state happen in handleMessage2 on this thread's looper, so the pending list needs no
 * lock.
 */
package tv.panda.connection;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.PandaSocket.panda.packet.Packet;

/**
 * 负责处理需要应答的包
 */
public class PacketAckThread extends LooperThread {
    private List<PendingPacket> pending = new ArrayList<>();
    private WeakReference<WorkThreadHolder> hostRef = null;

    public PacketAckThread(WorkThreadHolder host) {
        super();
        hostRef = new WeakReference<>(host);
        start();
    }

    private void deliverPacket(final Packet pk, int result) {
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().sendPacket(pk, result);
        }
    }

    @Override
    protected boolean handleMessage2(Message msg) {
        switch (msg.what) {
            // Queues the packet with the current time, which is the moment this message is
            // handled.
            case 48: {
                if (msg.obj instanceof Packet) {
                    pending.add(new PendingPacket((Packet) msg.obj));
                }
            }
            break;

            case 49: {
                try {
                    if (msg.obj instanceof Packet) {
                        Packet packet = (Packet) msg.obj;
                        PendingPacket ack = null;
                        if (!pending.isEmpty()) {
                            // Matches by packet id; if several pending packets share an id, the
                            // last one wins and only that one is removed.
                            for (PendingPacket pkt : pending) {
                                if (pkt.packet.id == packet.id) {
                                    ack = pkt;
                                }
                            }
                        }

                        if (ack != null) {
                            deliverPacket(ack.packet, 0);
                            pending.remove(ack);
                        }
                    }
                } catch (Exception ex) {
                }
            }
            break;

            case 50:
                if (msg.obj instanceof Packet) {
                    deliverPacket((Packet) msg.obj, 1);
                }
                break;

            case 51: {
                // 检查超过25秒仍未应答的包
                try {
                    if (!pending.isEmpty()) {
                        // Timed-out entries are collected first and removed afterwards, because
                        // removing from pending inside its own for-each loop would throw
                        // ConcurrentModificationException.
                        List<PendingPacket> timeout = new ArrayList<>();
                        for (PendingPacket pkt : pending) {
                            if (pkt != null && System.currentTimeMillis() - pkt.sentTime >= 25000L) {
                                timeout.add(pkt);
                            }
                        }

                        if (!timeout.isEmpty()) {
                            for (PendingPacket to : timeout) {
                                deliverPacket(to.packet, 2);
                                pending.remove(to);
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // The sweep reschedules itself every 6 seconds once a first message 51 has been
                // sent. A packet can therefore be reported as timed out anywhere from 25 to about
                // 31 seconds after it was queued.
                sendMessageDelayed(51, 6000L);
            }
            break;
        }
        // Always false, so the default Handler handling also runs for every message.
        return false;
    }

    class PendingPacket {
        public long sentTime;
        public Packet packet;

        public PendingPacket(Packet data) {
            packet = data;
            sentTime = System.currentTimeMillis();
        }
    }
}
