/*
 * Holds a single message id string, msg_id, which is null until assigned.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class SendAnchorResult {
    public String msg_id;
}
