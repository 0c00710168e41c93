/*
 * Callback for the result of receiving bamboo: gift and image ids on success, or an error message
 * and busy flag on failure.
 */
package tv.panda.hudong.library.biz.bamboo;

import android.content.Context;

/**
 * 领竹子回调
 */
public interface OnBambooReceiveListener {

    void onBambooReceiveSuccess(Context context, String giftId, String imageId);

    void onBambooReceiveFail(Context context, String giftId, String errmsg, boolean isbusy);
}
