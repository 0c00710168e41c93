package tv.panda.hudong.list.model;

/**
 * Four int stream fields; any that are not assigned keep Java's default of 0.
 */
public class StreamInfo {
    public int width;
    public int push_client_type;
    public int height;
    public int decode_type;
}
