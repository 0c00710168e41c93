package tv.panda.videoliveplatform.model.wk;

/**
 * A parsed notice as the listeners get it: the packet's type and the data its handler built.
 */
public class WukongMessage {
    public int type;
    public WKNoticeData data;
}
