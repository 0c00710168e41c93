package tv.panda.dm.logic.entity;

/**
 * One danmu message: its wire type and time, the basic class that the parser files it under, and
 * the parsed data. parsedType is 1 when the parser did not know the type.
 */
public class DMMessage {
    public String time;
    public int type;
    public int basicType;
    public int parsedType;
    public DMData data;
    /** The raw message, kept for the types that the page asked to receive as JSON. */
    public String rawjson;

    public DMMessage(String time, int type) {
        this.time = time;
        this.type = type;
    }

    /** A copy that shares the data object of the original. */
    public DMMessage(DMMessage other) {
        this.time = other.time;
        this.type = other.type;
        this.basicType = other.basicType;
        this.parsedType = other.parsedType;
        this.data = other.data;
        this.rawjson = other.rawjson;
    }
}
