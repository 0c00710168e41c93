/*
 * Exposes two private strings, status and old, through getters; nothing in the class itself
 * assigns them.
 */
package tv.panda.xingyan.anchor.model;

public class CoverStatus {

    private String status;
    private String old;

    public String getStatus() {
        return status;
    }

    public String getOld() {
        return old;
    }
}
