/*
 * Holds a room xid, a step string, an int queue and a public gift_id. The step and the queue can
 * be replaced after construction. The xid can only be tested through isCurrentRoom and is never
 * returned.
 */
package tv.panda.hudong.library.eventbus;

public class BlessingBagGetGiftEvent {

    public BlessingBagGetGiftEvent(String xid, String step, int queue, String gift_id) {
        this.mXid = xid;
        this.mStep = step;
        this.queue = queue;
        this.gift_id = gift_id;
    }

    private String mXid;
    private String mStep;
    private int queue;
    public String gift_id;

    public void setStep(String step) {
        mStep = step;
    }

    public String getStep() {
        return mStep;
    }

    public int getQueue() {
        return queue;
    }

    public void setQueue(int queue) {
        this.queue = queue;
    }

    /**
     * A null stored xid gives false, and a null argument fails equals. Unlike the TextUtils checks
     * in the other events, an empty stored xid matches an empty argument.
     */
    public boolean isCurrentRoom(String xid) {
        return mXid != null && mXid.equals(xid);
    }
}
