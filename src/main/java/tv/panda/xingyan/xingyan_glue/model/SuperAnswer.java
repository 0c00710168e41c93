/*
 * status is a String, so compare it with equals against STATUS_CORRECT "1" or STATUS_WRONG "0",
 * never as an int.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class SuperAnswer {
    public static final String STATUS_CORRECT = "1";
    public static final String STATUS_WRONG = "0";
    public String status;
    public String msg;
}
