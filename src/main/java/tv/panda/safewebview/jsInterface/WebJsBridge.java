package tv.panda.safewebview.jsInterface;

/**
 * What the pages' JavaScript may ask the app for (JsCallbackResult is the object the page sees and
 * forwards each call here); the web activities implement it, JsCallbackListenerAdapter gives empty
 * answers to override.
 */
public interface WebJsBridge {
    void registerSucc(String text);
    void intoLiveHouseView(String roomid);
    void intoLiveHouseView(String roomId, String type);
    void intoLiveHouseViewEx(String roomId, String displayType, String styleType);
    void intoLiveClassifyView(String cname, String ename);
    void intoMyInfoMationView();
    void intoMyTaskView();
    void intoScanQRcodeView();
    void intoChargeView();
    void updateBamboo();
    void updateMaobi();
    void clearHistory();
    void loginSucc(String text);
    void intoRegisterView();
    void otherLogin(String type);
    void bindPhoneSuccess(String phoneNum);
    void modifyNicknameSuccess(String nickName);
    void onPasswordModified();
    void otherBind(String type, String moblie, String regionId, String vcode);
    void PopupShareView(String text, String thumbnailbitmapurl, String navigateurl);
    void deleteAccount();
    String getBamboo();
    String getMaobi();
    void loadComplete();
    void tcMobileBingSucc(boolean flag);
    void alertChargeView();
    void setInterceptTouchEvent(boolean flag);
    void onWebViewDot(String msgid, String location);
    void openPlayerView(String src);
    void intoAddressView();
    void registerMetaInfo(String json);
    void setCallbackUrl(String url);
    String getSpeedDotInfo();
    void hideH5LoadingView();
    void intoCarTeamDetails(String groupid);
    void startCertification(String biz_no);
    void openAlipaysVerify(String url);
    void updateIdentifyState(String state);
    boolean hasalipays();
    void verifyCodeResult(String resultCode);
    void pgcPopupShareImage();
    void openHostLive(int liveSwitch);
    void openHostAuth();
    int getDownloadState(String url);
    String getDownloadProgress(String url);
    void startDownload(String url);
    void pauseDownload(String url);
    void installApp(String url);
    int isAppInstalled(String pkgName, int versionCode);
    void openApp(String pkgName);
    void disableSwipeBack();
    void onLoginSuccess(String code);
    void enablePullDownRefresh(boolean enable, int refreshType);
    void startPullDownRefresh();
    void stopPullDownRefresh();
    void cancelHeroAutoRenew();
    boolean deleteH5gid(String h5gid);
    void intoRegisterView(String biz);
    boolean isNetConnected();
    boolean isWifi();
    void intoLoginView();
    void intoLoginView(String biz);
    void close();
    void newWebView(String url);
    void newWebView(String url, String title);
    void newGameWebView(String url, String title);
    void openUrl(String url);
    void toggleFullScreenState(boolean isFullScreen);
    void toggleScreenOrientation(boolean isLandscape);
    void hideSkipBtn(boolean isHide);
}
