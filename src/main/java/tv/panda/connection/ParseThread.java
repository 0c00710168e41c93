/*
 * Turns byte chunks read from the socket into decoded packets on its own looper thread. Any
 * incomplete tail is kept in remaining and prepended to the next chunk. The codec class comes from
 * the caller and is instantiated lazily by reflection, and decoded packets go to the host's
 * dispatchPackets.
 */
package tv.panda.connection;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.appinfo.request.ByteCodec;
import tv.panda.util.FileLogger;

/**
 * 负责数据包的解析
 */
public class ParseThread<P extends ByteCodec> extends LooperThread {
    private Class<P> parserClass;
    private P parser = null;
    private byte[] remaining = null;
    private WeakReference<WorkThreadHolder> hostRef = null;

    public ParseThread(WorkThreadHolder host, Class<P> pClass) {
        super();
        hostRef = new WeakReference<>(host);
        parserClass = pClass;
        start();
    }

    /**
     * Needs a public no-argument constructor; if instantiation fails, parser stays null, nothing
     * is decoded, and every chunk piles up in remaining.
     */
    private P waitForStart() {
        if (parser == null) {
            try {
                parser = parserClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return parser;
    }

    @Override
    protected boolean handleMessage2(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 16: {
                byte[] data = null;
                int size = 0;
                PacketData raw = (PacketData) msg.obj;
                if (remaining != null && remaining.length > 0) {
                    int srcLen = remaining.length;
                    size = srcLen + raw.data.length;
                    byte[] tmp = new byte[size];
                    System.arraycopy(remaining, 0, tmp, 0, srcLen);
                    System.arraycopy(raw.data, 0, tmp, srcLen, raw.data.length);
                    data = tmp;
                } else {
                    size = raw.data.length;
                    data = raw.data.clone();
                }

                // used is the byte count the codec reports as consumed; WukongPacketCodec returns
                // the end of the last complete packet.
                int used = 0;
                List<Object> packets = new ArrayList<>();
                if (waitForStart() != null) {
                    if (waitForStart() instanceof ByteCodec) {
                        used = ((ByteCodec) waitForStart()).decodeBytes(data, packets);
                    }
                }
                if(packets!=null && !packets.isEmpty()) {
                    FileLogger.logWithTime("PandaSocket", "ParseThread | "+used+" bytes used | "+packets.size()+" packet(s) parsed");
                    if (hostRef != null && hostRef.get() != null) {
                        hostRef.get().dispatchPackets(packets);
                    }
                }

                //保存剩余的字节
                if (used < size) {
                    // Example: 4 leftover bytes plus a 20-byte chunk gives 24; if the codec
                    // consumes 15, the last 9 become the new remaining.
                    int left = size - used;
                    byte[] mem = new byte[left];
                    System.arraycopy(data, used, mem, 0, left);
                    remaining = mem.clone();
                } else {
                    remaining = null;
                }
                // Only message 16 counts as handled; other messages fall through to the default
                // handler.
                handled = true;
            }
            break;
        }
        return handled;
    }
}
