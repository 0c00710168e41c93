package tv.panda.live.webview.jsinterface;

/**
 * What the page's script asks the app to do, through the objects that InjdectJs adds.
 */
public interface JsListener {

    void onRegisterSuccess(String userId);

    void onLoginView();

    void onLiveHouseView(String roomId);

    void onLiveClassifyView(String cName, String eName);

    void onMyInfoView();

    void onMyTaskView();

    void onScanQRcodeView();

    void onChargeView();

    void onClose();

    void onUpdateBamboo();

    void onUpdateMaobi();

    void onNewWebView(String url);

    void onRegisterView();

    void onLoginSucc(String uid);

    void onModifyNicknameSuccess(String cName);

    void onOpenUrl(String url);
}
