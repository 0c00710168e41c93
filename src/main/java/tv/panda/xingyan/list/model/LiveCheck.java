/*
 * Carries the single status integer returned by the live-status check.
 */
package tv.panda.xingyan.list.model;

public class LiveCheck {
    public int status;
}
