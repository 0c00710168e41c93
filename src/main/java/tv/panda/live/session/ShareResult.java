/*
 * Bundles a share type with two flags, fromShare and shareSuccess, set in the constructor but
 * publicly writable.
 */
package tv.panda.live.session;

public class ShareResult {
    public int shareType;
    public boolean fromShare;
    /**
     * true:分享成功, false:分享失败
     */
    public boolean shareSuccess;

    public ShareResult(int shareType, boolean fromShare, boolean shareSuccess) {
        this.shareType = shareType;
        this.fromShare = fromShare;
        this.shareSuccess = shareSuccess;
    }
}
