/*
 * Three int fields grouped as an entry's tempstatus, each 0 unless assigned.
 */
package tv.panda.hudong.list.model;

public class TempStatus {
    public int pk;
    public int mic;
    public int redpack;
}
