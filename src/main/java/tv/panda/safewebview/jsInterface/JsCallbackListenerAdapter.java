/*
 * Gives every WebJsBridge callback it overrides an empty body, so a subclass only has to override
 * the callbacks it cares about. Void callbacks do nothing, and value-returning ones hand back a
 * fixed default ("", 0, false or null). JsCallbackResult passes that default straight back to the
 * page, since it runs these methods on behalf of the page's JavaScript. Callbacks that
 * JsCallbackResult also invokes, such as isNetConnected, isWifi, intoLoginView, close, openUrl,
 * newWebView, newGameWebView, toggleFullScreenState, toggleScreenOrientation and hideSkipBtn, get
 * no body here, so the class stays abstract.
 */
package tv.panda.safewebview.jsInterface;

/**
 * WebJsBridge 的默认空实现
 */
public abstract class JsCallbackListenerAdapter implements WebJsBridge {
    @Override
    public void registerSucc(String text) {
    }

    @Override
    public void intoLiveHouseView(String roomid) {
    }

    @Override
    public void intoLiveHouseView(String roomId, String type) {
    }

    @Override
    public void intoLiveHouseViewEx(String roomId,String displayType, String styleType) {
    }

    @Override
    public void intoLiveClassifyView(String cname, String ename) {
    }

    @Override
    public void intoMyInfoMationView() {
    }

    @Override
    public void intoMyTaskView() {
    }

    @Override
    public void intoScanQRcodeView() {
    }

    @Override
    public void intoChargeView() {
    }

    @Override
    public void updateBamboo() {
    }

    @Override
    public void updateMaobi() {
    }

    @Override
    public void clearHistory() {
    }

    @Override
    public void loginSucc(String text) {
    }

    @Override
    public void intoRegisterView() {
    }

    @Override
    public void otherLogin(String type) {

    }

    @Override
    public void bindPhoneSuccess(String phoneNum) {

    }

    @Override
    public void modifyNicknameSuccess(String nickName) {

    }

    @Override
    public void onPasswordModified() {

    }

    @Override
    public void otherBind(String type, String moblie, String regionId, String vcode) {
    }

    @Override
    public void PopupShareView(String text, String thumbnailbitmapurl, String navigateurl) {
    }

    @Override
    public void deleteAccount() {
    }

    @Override
    public String getBamboo() {
        // An empty string, not null, reaches the page through JsCallbackResult.getBamboo when a
        // subclass does not override this.
        return "";
    }

    @Override
    public String getMaobi() {
        // Same default as getBamboo: the page sees "" unless a subclass supplies a value.
        return "";
    }

    @Override
    public void loadComplete() {
    }

    @Override
    public void tcMobileBingSucc(boolean flag) {
    }

    @Override
    public void alertChargeView() {
    }

    @Override
    public void setInterceptTouchEvent(boolean flag) {
    }

    @Override
    public void onWebViewDot(String msgid, String location) {

    }

	@Override
	public void openPlayerView(String src) {
	}

	@Override
	public void intoAddressView() {}

	@Override
	public void registerMetaInfo(String json) {}

	@Override
	public void setCallbackUrl(String url) {}

	@Override
	public String getSpeedDotInfo() {return "";}

	@Override
	public void hideH5LoadingView() {}

    @Override
    public void intoCarTeamDetails(String groupid) {

    }

    @Override
    public void startCertification(String biz_no) {

    }

    @Override
    public void openAlipaysVerify(String url) {

    }

    @Override
    public void updateIdentifyState(String state) {

    }

    @Override
    public boolean hasalipays() {
        // JsCallbackResult.hasalipays also yields false when no listener is set, so the page gets
        // the same answer with or without this default.
        return false;
    }

    @Override
    public void verifyCodeResult(String resultCode) {

    }

	@Override
	public void pgcPopupShareImage() {

	}

	@Override
	public void openHostLive(int liveSwitch) {
	}

	@Override
	public void openHostAuth() {
	}

	@Override
	public int getDownloadState(String url) {
		// The page receives 0 from JsCallbackResult.getDownloadState for every URL unless a
		// subclass overrides this.
		return 0;
	}

	@Override
	public String getDownloadProgress(String url) {
		// Unlike the other string getters, this default is null rather than "", and it is returned
		// unchanged to the page.
		return null;
	}

	@Override
	public void startDownload(String url) {

	}

	@Override
	public void pauseDownload(String url) {

	}

    @Override
    public void installApp(String url) {

    }

    @Override
    public int isAppInstalled(String pkgName, int versionCode) {
        // Returns 0 for every package name and version code, and this value goes straight back to
        // the calling page.
        return 0;
    }

    @Override
    public void openApp(String pkgName) {

    }

    @Override
    public void disableSwipeBack() {

    }

    @Override
    public void onLoginSuccess(String code) {

    }

    @Override
    public void enablePullDownRefresh(boolean enable, int refreshType) {

    }

    @Override
    public void startPullDownRefresh() {

    }

    @Override
    public void stopPullDownRefresh() {

    }

    @Override
    public void cancelHeroAutoRenew() {
    }

	@Override
	public boolean deleteH5gid(String h5gid) {
		// Reports false, meaning nothing was deleted; JsCallbackResult.deleteH5gid also returns
		// false when no listener is set.
		return false;
	}

	@Override
	public void intoRegisterView(String biz) {

	}
}
