/*
 * Groups the live-stream contracts: a callback type that adds nothing to PlaybackEvents, a
 * provider of a StreamConfig and a URL, a sticker type that combines five callback interfaces, and
 * a plain mutable configuration holder.
 */
package tv.panda;

import tv.panda.callback.ChatRoom;
import tv.panda.callback.FloatValueListener;
import tv.panda.callback.FrameSink;
import tv.panda.callback.StringListener;
import tv.panda.callback.VideoDecoder;
import tv.panda.listener.PlaybackEvents;

/**
 * Live Stream Contracts
 */
public interface StreamContracts {

    interface StreamCallback extends PlaybackEvents {}

    interface StreamInfoProvider {
        StreamConfig getConfig();

        String getUrl();
    }

    interface Sticker2 extends ChatRoom,
            VideoDecoder, FrameSink, FloatValueListener, StringListener {

    }

    /**
     * Plain public fields with no validation; unset fields keep Java defaults of null, 0 and
     * false.
     */
    class StreamConfig {

        public String address;
        public int port;

        public boolean audioEnabled;
        public boolean videoEnabled;
        public boolean muted;

        public boolean hwEncode;
        public boolean mirrored;

        public int bitrate;
    }
}
