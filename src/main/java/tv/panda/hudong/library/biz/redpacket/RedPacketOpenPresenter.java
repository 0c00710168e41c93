/*
 * Runs three network actions for red packets: opening a keyed red packet, opening a rank red
 * packet, and sending one rank gift. Each reads xy_time and xy_token from TokenDataPreferences at
 * the moment of the call and passes them with the request. Results go to the RedPacketOpenView set
 * through setView, so setView must come first. Server status codes are mapped to view actions: 200
 * leads to goLogin, 801 to refreshToken, and other codes to a key prompt, a toast or a generic
 * failure.
 */
package tv.panda.hudong.library.biz.redpacket;

import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.GiftpackResultInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.Md5Utils;

public class RedPacketOpenPresenter {

    private final String TAG = "RedPacketOpenPresenter";

    private RedPacketOpenView mFightRedPacketView;

    public RedPacketOpenPresenter() {

    }

    public void setView(RedPacketOpenView view){
        mFightRedPacketView = view;
    }

    public void openRedPacket(String id, String hostid, String skey){
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // The keyed open passes the packet id, host id and the secret key the user entered.
        Api.getService(RedPacketApi.class).fightRedPacket(xy_time, xy_token, id, hostid, skey).startSub(new XYObserver<GiftpackResultInfo>() {
            @Override
            public void onSuccess(GiftpackResultInfo data) {
                mFightRedPacketView.showOpenSuccessRedPacket(data);
            }

            @Override
            public void onApiError(int status, String message, String path) {
                super.onApiError(status, message, path);
                // Status 2012 hands the server message to showFailInputKey. Any status not listed
                // falls through to the generic failure display.
                if(status == 200){
                    mFightRedPacketView.goLogin();
                }else if( status == 801){
                    mFightRedPacketView.refreshToken(message);
                }else if(status == 2012){
                    mFightRedPacketView.showFailInputKey(message);
                }else{
                    mFightRedPacketView.showOpenFailRedPacket();
                }
            }

            @Override
            public void onHttpError(int httpStatus, String msg, String path) {
                super.onHttpError(httpStatus, msg, path);
                // HTTP-level errors give the generic failure without any server message.
                mFightRedPacketView.showOpenFailRedPacket();
            }
        });
    }

    public void openRankRedPacket(String id, String hostid) {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // The rank open sends no secret key, only the packet id and host id.
        Api.getService(RedPacketApi.class).openRankRedPacket(xy_time, xy_token, id, hostid).startSub(new XYObserver<GiftpackResultInfo>() {
            @Override
            public void onSuccess(GiftpackResultInfo data) {
                mFightRedPacketView.showOpenSuccessRedPacket(data);
            }

            @Override
            public void onApiError(int status, String message, String path) {
                super.onApiError(status, message, path);
                if(status == 200){
                    mFightRedPacketView.goLogin();
                }else if( status == 801){
                    mFightRedPacketView.refreshToken(message);
                }else if(status == 2012){
                    mFightRedPacketView.showFailInputKey(message);
                }else if(status == 3003){
                    mFightRedPacketView.showToast(message);
                }else{
                    mFightRedPacketView.showOpenFailRedPacket();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                mFightRedPacketView.showOpenFailRedPacket();
            }
        });
    }


    public void sendRankGift(final String roomId, final String giftId, final String targetId) {
        // The gift count is fixed at one, and it goes into both the signature and the request.
        int giftcount = 1;

        // The signature is computed before the request. roomId is used only in the signature, not
        // passed to requestGiftSend.
        String sign = generateSendGiftSign(roomId, giftId, targetId, giftcount);

        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        // The last two request arguments are passed as null and 0.
        Api.getService(GiftApi.class).requestGiftSend(xy_time, xy_token, giftId, targetId, giftcount, sign, null, 0)
                .startSub(new XYObserver<GiftSend>() {
                    @Override
                    public void onSuccess(GiftSend giftSend) {
                        mFightRedPacketView.showRankGift(giftSend);
                    }

                    @Override
                    public void onApiError(int status, String message, String path) {
                        super.onApiError(status, message, path);
                        if(status == 200){
                            mFightRedPacketView.goLogin();
                        }else if(status == 801){
                            mFightRedPacketView.refreshToken(message);
                        }else if(status == 30001){
                            mFightRedPacketView.showToast(message);
                        }else{
                            mFightRedPacketView.showToast(message);
                        }
                    }


                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        e.printStackTrace();
                        // On failure a fixed message is shown instead of the throwable's text.
                        mFightRedPacketView.showToast("赠送失败");
                    }
                });
    }

    private String generateSendGiftSign(String roomId, String giftId, String targetId, int giftcount) {
        String salt = "YOUR_GIFT_SIGN_SALT";
        // Joins the fields with "|" and adds the salt at the end before hashing. For example,
        // roomId "10", giftId "5", targetId "7" and count 1 give "10|5|7|1|" followed by the salt,
        // and the MD5 of that string is returned.
        String sbfSign = roomId + "|" + giftId + "|" + targetId + "|" + giftcount + "|" + salt;
        return Md5Utils.md5(sbfSign);
    }
}
