/*
 * Carries one notification from the native publisher: a type code plus int, long and double
 * payload slots. Type codes 0 to 4 report status changes, and the negative codes report errors.
 * LiveRecorder switches on the type and reads only i32, which it uses as the new level for config
 * up and config down.
 */
package tv.panda.livesdk;

public class Event {

    public final static int PublisherStatusConnection = 0;
    public final static int PublisherStatusStartSending = 1;
    public final static int PublisherStatusDisconnection = 2;
    public final static int PublisherStatusConfigUp = 3;
    public final static int PublisherStatusConfigDown = 4;

    public final static int PublisherErrorUnknown = -1;
    public final static int PublisherErrorNetworkTimeout = -2;
    public final static int PublisherErrorNetworkTooSlow = -3;
    public final static int PublisherErrorInvalidUrl = -4;
    public final static int PublisherErrorInvalidAudioConfig = -5;
    public final static int PublisherErrorInvalidVideoConfig = -7;
    public final static int PublisherErrorInvalidVideoHeader = -8;
    public final static int PublisherErrorSocketBreakOff = -9;
    public final static int PublisherErrorFrameArriveTimeout = -10;
    public final static int PublisherErrorLoseSync = -11;

    /**
     * Holds one of the status or error constants above. The meaning of the payload slots depends
     * on it.
     */
    public final int type;
    public final int i32;
    public final long i64;
    public final double f64;

    public Event(int type, int i, long l, double d) {
        this.type = type;
        this.i32 = i;
        this.i64 = l;
        this.f64 = d;
    }

}
