/*
 * Wraps a single int count, number, which defaults to 0.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class SendConMsg {
    public int number;
}
