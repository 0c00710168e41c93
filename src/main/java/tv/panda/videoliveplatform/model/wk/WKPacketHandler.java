package tv.panda.videoliveplatform.model.wk;

/**
 * Decides which notices a listener takes and builds their data. A handler overrides one of the
 * four tests (they ask the same question) and parse.
 */
public abstract class WKPacketHandler {

    public boolean canParse(WKNoticeMessagePacket packet) {
        return canHandle(packet);
    }

    public boolean canHandle(WKNoticeMessagePacket packet) {
        return accept(packet);
    }

    public boolean accept(WKNoticeMessagePacket packet) {
        return filter(packet);
    }

    public boolean filter(WKNoticeMessagePacket packet) {
        return false;
    }

    public abstract WKNoticeData parse(WKNoticeMessagePacket packet);
}
