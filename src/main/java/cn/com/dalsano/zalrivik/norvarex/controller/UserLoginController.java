/*
 * Logs a third-party user in against the getUser endpoint and fills the shared LocationHelper with
 * the session data that comes back. Call setUserInfo before loadData; loadData returns without any
 * request if either id is empty. When the reply parses and its resource list is non-empty, the
 * code stores the server–client clock difference (also saved to preferences), the streamer id, the
 * user id, the mobile platform and the webview flag in the LocationHelper, and then gives the list
 * to mLoadSuccessListener. An empty list calls the empty listener instead.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.http.RequestFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.UserInfoBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUserInfoUtil;
import cn.com.norvarex.common.interfaces.EmptyListener;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceDateUtil;

import java.util.HashMap;
import java.util.List;

public class UserLoginController extends BaseLoadController<List<String>> {

    private static String reportTag = UserLoginController.class.getSimpleName();
    /**
     * 三方平台Id
     */
    private String mPlatFormId;
    /**
     * 三方平台的UserId
     */
    private String mUserId;
    /**
     * live官方地址栏的model
     */
    private LocationHelper mLocationModel;
    /**
     * 返回的资源为空时的回调
     */
    private EmptyListener mWidgetEmptyListener;

    /**
     * The helper must be non-null: loadData reads its category, and the callback writes the
     * results into it.
     */
    public UserLoginController(LocationHelper liveOsWebviewParam) {
        this.mLocationModel = liveOsWebviewParam;
    }

    public void setWidgetEmptyListener(EmptyListener widgetEmptyListener) {
        this.mWidgetEmptyListener = widgetEmptyListener;
    }

    public void setUserInfo(@NonNull String userId, @NonNull String platformId) {
        this.mUserId = userId;
        this.mPlatFormId = platformId;
    }

    /**
     * 用户登陆入口
     * <p/>
     * 初始化平台ID,用户ID
     * <p/>
     * 并拿到服务器返回的json数据和当前服务器时间，解析成UserInfoBean对象
     */
    @Override
    public void loadData() {
        if (TextUtils.isEmpty(mPlatFormId) || TextUtils.isEmpty(mUserId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("platformId", mPlatFormId);
        params.put("platformUserId", mUserId);
        // The category is sent only when it is non-empty.
        if (!TextUtils.isEmpty(mLocationModel.mCate)) {
            params.put("cate", mLocationModel.mCate);
        }
        HttpRequest request = RequestFactory.get("http://api.example/api/v1/getUser", params);
        request.setRetryCount(3);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (response.isSuccessful()) {
                    try {
                        String message = response.getMessage();
                        UserInfoBean userInfoBean = ParseUserInfoUtil.parseData(message);
                        // A null parse result ends here silently, with neither listener called.
                        if (userInfoBean != null) {
                            List<String> mResources = userInfoBean.resource;
                            // A null resource list throws at this call, ending in the catch block
                            // below.
                            if (!mResources.isEmpty()) {
                                //服务器时间与客户端时间的差值
                                mLocationModel.mDifferentTime = userInfoBean.current - System.currentTimeMillis();
                                // Example: a server current of 10,500 and a local clock of 10,000
                                // give +500, meaning the server is 500 ahead. The value is kept in
                                // memory and also saved through PreferenceDateUtil.
                                PreferenceDateUtil.saveDiffTime(LiveOsManager.sLivePlatform.getContext(), mLocationModel.mDifferentTime);

                                mLocationModel.mStreamerId = userInfoBean.streamer_id;
                                mLocationModel.setUserId(userInfoBean._id);
                                mLocationModel.mobilePlat = userInfoBean.mobilePlat;

                                UserInfoBean.MobileConfBean mobileConfBean = userInfoBean.mobileConf;
                                // A missing mobileConf turns the webview flag off.
                                mLocationModel.liveOSWebView = mobileConfBean == null ? false : mobileConfBean.liveOSWebView;

                                //获取到数据
                                if (mLoadSuccessListener != null) {
                                    // The listener runs only after every LocationHelper field
                                    // above is filled, so it can read them.
                                    mLoadSuccessListener.loadSuccess(mResources);
                                }
                            }else {
                                //拿不到数据
                                if (mWidgetEmptyListener != null) {
                                    mWidgetEmptyListener.onEmpty();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse or field errors are both reported and logged; no listener is
                        // called.
                        LiveOsManager.sLivePlatform.getReport().reportError(reportTag, e);
                        NorvarexLog.error(" error = " + e.toString());
                    }
                }
            }
        });
    }
}
