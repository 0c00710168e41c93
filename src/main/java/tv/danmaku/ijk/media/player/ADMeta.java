/*
 * Holds a pair of long timestamps, pts and sts, set together at construction.
 */
package tv.danmaku.ijk.media.player;

public class ADMeta {

    public long pts;

    public long sts;

    public ADMeta(long pts, long sts) {
        this.pts = pts;
        this.sts = sts;
    }
}
