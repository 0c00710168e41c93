/*
 * Holds one completion threshold and the ad tag it may bind to; toString prints all three fields
 * on one line.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class MissionIntervalCompleteBean {
    public int completeNum;//任务完成数
    public boolean isBindAdsTag;//是否绑定adsTag
    public String adsTag;//对应广告的adsTag

    @Override
    public String toString() {
        return " intervalComplete {  completeNum :  " + completeNum + ", isBindAdsTag : " + isBindAdsTag + ", adsTag : " + adsTag + "}";
    }
}
