/*
 * Refreshes the token through the XingYanApi service and reports the result to a caller's
 * callback. The instance from getSingleton starts one request per setRefreshToken call; a
 * successful response stores xy_time and xy_token in TokenDataPreferences before calling
 * onTokenRefreshed. API errors with status 200 or 201 reach onTokenError, while other statuses and
 * transport failures go only to XYObserver's own handling. The callback may be null, in which case
 * results are only stored.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;

public class RefreshToken {

    /**
     * Created eagerly at class load, so getSingleton never returns null.
     */
    private static RefreshToken token = new RefreshToken();

    private RefreshToken() {
    }

    public static RefreshToken getSingleton() {

        return token;
    }

    public interface TokenCallback {
        void onTokenRefreshed(String xy_time, String xy_token);

        void onTokenError(int errno, String errmsg);
    }

    public void setRefreshToken(final TokenCallback callback) {

        Api.getService(XingYanApi.class).refreshToken()
                .startSub(new XYObserver() {

                    @Override
                    public void onApiError(int status, String message, String response) {
                        super.onApiError(status, message, response);
                        if (status == 200 || status == 201) {
                            if (callback != null) {
                                callback.onTokenError(status, message);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The data is cast to TokenData; a null payload stores nothing and calls
                        // no callback.
                        handleTokenData((TokenData) data);

                    }

                    public void handleTokenData(TokenData tokenData) {
                        if (tokenData != null) {
                            // Stored before the callback runs, so code reading
                            // TokenDataPreferences from the callback sees the new values.
                            TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
                            TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
                            if (callback != null) {
                                callback.onTokenRefreshed(tokenData.getXy_time(), tokenData.getXy_token());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
    }

}
