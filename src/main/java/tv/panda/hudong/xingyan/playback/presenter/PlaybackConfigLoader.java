/*
 * Loads two pieces of playback configuration into app-wide holders: share texts into
 * ShareMessageCache and bamboo gift info into RoomInfoHelper. The gift info needs a fresh token,
 * so refreshToken10 first stores the new time and token and then requests the bamboo config with
 * them. Only success callbacks are overridden; on failure nothing is stored, so earlier values
 * stay in place.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooConf;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.playback.api.XingYanApi;
import tv.panda.hudong.xingyan.playback.cache.ShareMessageCache;

/**
 * @description 加载回放所需的分享文案与竹子礼物配置
 */
public class PlaybackConfigLoader {

    /**
     * 请求分享的文案
     */
    public void loadShareMessage() {
        Api.getService(XingYanApi.class).requestVideoShareMsg()
                .startSub(new XYObserver<String[]>() {
                    @Override
                    public void onSuccess(String[] messages) {
                        handleShareMessages(messages);
                    }
                });
    }

    private void handleShareMessages(String[] messages) {
        saveShareMessage(messages);
    }

    private void saveShareMessage(String[] messages) {
        // Null or empty arrays are not saved, so the cache keeps whatever it held before.
        if (!CommonUtil.isEmptyStringArray(messages)) {
            ShareMessageCache.getInstance().setShareMessages(messages);
        }
    }

    /**
     * 刷新token，成功后请求礼物信息
     */
    public void refreshToken10() {
        Api.getService(tv.panda.hudong.library.net.api.XingYanApi.class)
                .refreshToken()
                .startSub(new XYObserver<TokenData>() {
                    @Override
                    public void onSuccess(TokenData tokenData) {
                        handleToken(tokenData);
                    }
                });
    }

    private void handleToken(TokenData tokenData) {
        // A null token stops the chain: nothing is stored and no gift request is made.
        if (tokenData != null) {
            TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
            TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
            // The request uses the values just stored, so later reads from TokenDataPreferences
            // match the token it sent.
            loadBambooConfig(tokenData.getXy_time(), tokenData.getXy_token());
        }
    }

    /**
     * 请求礼物信息
     */
    private void loadBambooConfig(String xy_time, String xy_token) {
        Api.getService(BambooApi.class).requestBambooConf(xy_time, xy_token)
                .startSub(new XYObserver<BambooConf>() {
                    @Override
                    public void onSuccess(BambooConf bambooConf) {
                        handleBambooConf(bambooConf);
                    }
                });
    }

    private void handleBambooConf(BambooConf bambooConf) {
        if (null != bambooConf) {
            // The gift info is replaced only when both the config and its converted GiftInfo are
            // non-null.
            GiftInfo giftInfo = bambooConf.toGiftInfo();
            if (giftInfo != null) {
                RoomInfoHelper.getInstance().setBambooGiftInfo(giftInfo);
            }
        }
    }

}
