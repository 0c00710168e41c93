package tv.panda.hudong.library.eventbus;

/**
 * Adds no state; only the subclass type differs from MsgEvent.
 */
public class ConsumptionBarrageMsgEvent extends MsgEvent {

    public ConsumptionBarrageMsgEvent(int valueOne, String xid, String msgBody) {
        super(valueOne, xid, msgBody);
    }
}
