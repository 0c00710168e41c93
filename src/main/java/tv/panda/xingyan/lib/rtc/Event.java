/*
 * Defines the integer codes carried by RTC events: stream status, playback notifications, general
 * errors, and publisher status and errors. It also defines an immutable Event value holding a type
 * with one int, one long and one double payload, and a listener interface that receives such
 * events.
 */
package tv.panda.xingyan.lib.rtc;

public class Event {
    /// stream status
    public static final int EventError = -1;
    /**
     * Stream status codes are not contiguous: 0, 1, 3, 4 and 5 are used and 2 is absent, so
     * compare against the constants rather than ranges.
     */
    public static final int EventRunning = 0;
    public static final int EventStopped =1;
    public static final int EventBuffering = 5;
    public static final int EventPausing = 3;
    public static final int EventSeeking=  4;
    public static final int EventNumber=1000;

    /**
     * Notification codes start at 100, above the status range, so the two sets never collide in
     * the type field.
     */
    public static final int EventDuration = 100;
    public static final int EventUpdateTime = 101;
    public static final int EventVideoDisplay  = 102;
    public static final int EventVideoSurfaceDestroyed  = 103;

    /// error code
    public static final int ErrorSystemCalls = -10001;
    public static final int ErrorMemory=-10002;
    public static final int ErrorParam=-10003;
    public static final int ErrorTimeout=-10004;
    public static final int ErrorTryAgain=-10005;

    /// publisher status
    public static final int PublisherStatusConnection = 0;
    public static final int PublisherStatusStartSending = 1;
    public static final int PublisherStatusDisconnection = 2;
    public static final int PublisherStatusConfigUp=3;
    public static final int PublisherStatusConfigDown=4;

    /// publisher error
    public static final int PublisherErrorUnknown = -1;
    public static final int PublisherErrorNetworkTimeout = -2;
    public static final int PublisherErrorNetworkTooSlow = -3;
    public static final int PublisherErrorInvalidUrl=-4;
    public static final int PublisherErrorInvalidAudioConfig=-5;
    public static final int PublisherErrorInvalidVideoConfig=-7;
    public static final int PublisherErrorInvalidVideoHeader=-8;
    public static final int PublisherErrorSocketBreakOff=-9;
    public static final int PublisherErrorFrameArriveTimeout=-10;
    public static final int PublisherErrorLoseSync=-11;


    /**
     * event type
     */
    public final int type;

    /**
     * int32 value for event
     */
    public final int i32;

    /**
     * int64 value for event
     */
    public final long i64;

    /**
     * double64 value for event
     */
    public final double f64;

    /**
     * Construct event
     * @param type - Event type
     * @param i32 - int32 value
     * @param i64 - int64 value
     * @param f64 - double64 value
     */
    public Event(int type, int i32, long i64, double f64)
    {
        // All four payload fields are final, so an Event cannot change after construction; which
        // payload is meaningful depends on type.
        this.type = type;
        this.i32 = i32;
        this.i64 = i64;
        this.f64 = f64;
    }

    /**
     * Receives each Event whole; implementations read type first to decide which payload field to
     * use.
     */
    public interface OnEventListener
    {
        /**
         * callback on status changed
         * @param event: event
         */
        public void onStatusChanged(Event event);
    }
}
