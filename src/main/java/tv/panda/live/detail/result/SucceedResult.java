/*
 * Wraps a single public integer outcome value passed to its constructor.
 */
package tv.panda.live.detail.result;

public class SucceedResult {
    public int succeed;

    public SucceedResult(int isSucceed){
        succeed = isSucceed;
    }
}
