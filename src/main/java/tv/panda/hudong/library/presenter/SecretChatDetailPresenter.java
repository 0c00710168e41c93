/*
 * Connects a whisper screen to the WhisperApi and ReportApi endpoints and reports each outcome to
 * the SecretChatDetailView given through setView. Each whisper call reads the stored token pair
 * from TokenDataPreferences and passes it with the request. It then subscribes an XYObserver whose
 * callbacks drive the view: results go to a history or send-success method. Server codes 200 and
 * 801 lead either to login or to a send-failure notice plus a RefreshTokenEvent on the shared
 * XYEventBus. The presenter keeps only the view reference and holds no request state between
 * calls.
 */
package tv.panda.hudong.library.presenter;

import java.util.List;

import tv.panda.hudong.library.bean.SendAnchorResult;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ReportApi;
import tv.panda.hudong.library.net.api.WhisperApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.SecretChatDetailView;
import tv.panda.hudong.library.utils.TokenDataPreferences;

public class SecretChatDetailPresenter {

    /**
     * setView must run before any request, because onSuccess and onApiError call the view without
     * a null check; only the onComplete callbacks tolerate a null view.
     */
    private SecretChatDetailView mView;
    /**
     * Sent as the limit argument of both history requests; the two send requests and the report
     * request do not use it.
     */
    private static final int LIMIT_PER_PAGE = 20;

    public void setView(SecretChatDetailView view) {
        mView = view;
    }

    /**
     * Loads one page of user-side history, with startId and lastTime passed through unchanged as
     * paging arguments. The token pair is read fresh on every call, so a token stored after a
     * RefreshTokenEvent is picked up by the next request.
     */
    public void requestUserMessageHistory(String confId, String roomId, String startId, String lastTime) {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(WhisperApi.class).requestUserMessageHistory(xyTime, xyToken, confId, roomId, startId, lastTime, LIMIT_PER_PAGE)
                .startSub(new XYObserver<List<ChatData>>() {
                    @Override
                    public void onSuccess(List<ChatData> chatData) {
                        mView.getChatHistory(chatData);
                    }

                    @Override
                    public void onApiError(int resultCode, String msg, String ext) {
                        super.onApiError(resultCode, msg, ext);
                        // Codes are checked one by one: 200 opens login; 801 shows a send failure
                        // and posts RefreshTokenEvent for any listener that renews the token; 1000
                        // shows msg as a low-level tip. Any other code gets only the base
                        // XYObserver handling.
                        if (resultCode == 200) {
                            mView.goLogin();
                        }
                        if (resultCode == 801) {
                            mView.showSendFail();
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        }
                        if (resultCode == 1000) {
                            mView.showLowLevelTip(msg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Hides the message loading indicator when the request stream completes;
                        // the null check covers a view that was cleared with setView(null).
                        if (mView != null) {
                            mView.goneMessageLoading();
                        }
                    }
                });

    }

    /**
     * Anchor-side counterpart of requestUserMessageHistory, with the same token, paging arguments
     * and limit. Results go to getAnchorHistory instead, and code 1000 has no branch here, so it
     * falls to the base observer only.
     */
    public void requestAnchorMessageHistory(String confId, String roomId, String startId, String lastTime) {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(WhisperApi.class).requestAnchorMessageHistory(xyTime, xyToken, confId, roomId, startId, lastTime, LIMIT_PER_PAGE)
                .startSub(new XYObserver<List<ChatData>>() {
                    @Override
                    public void onSuccess(List<ChatData> chatDataBean) {
                        mView.getAnchorHistory(chatDataBean);
                    }

                    @Override
                    public void onApiError(int resultCode, String msg, String ext) {
                        super.onApiError(resultCode, msg, ext);
                        if (resultCode == 200) {
                            mView.goLogin();
                        }
                        if (resultCode == 801) {
                            mView.showSendFail();
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (mView != null) {
                            mView.goneMessageLoading();
                        }
                    }
                });
    }

    /**
     * Sends one whisper from the user side. The API takes roomId before whisperContent, unlike
     * this method's parameter order, and there is no onComplete override, so no loading indicator
     * is hidden here.
     */
    public void requestSendUser(String whisperContent, String confId, String roomId, String cid) {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(WhisperApi.class).requestSendUser(xyTime, xyToken, roomId, whisperContent, confId, cid)
                .startSub(new XYObserver<SendAnchorResult>() {
                    @Override
                    public void onSuccess(SendAnchorResult result) {
                        mView.showSendSuccuess(result);
                    }

                    @Override
                    public void onApiError(int resultCode, String msg, String ext) {
                        super.onApiError(resultCode, msg, ext);
                        if (resultCode == 200) {
                            mView.goLogin();
                        }
                        if (resultCode == 801) {
                            mView.showSendFail();
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        }
                        // For code 1000 a send only reports failure, whereas the user history call
                        // shows msg as a tip for the same code.
                        if (resultCode == 1000) {
                            mView.showSendFail();
                        }
                    }
                });
    }

    /**
     * Same flow as requestSendUser but against the anchor send endpoint; both report success
     * through showSendSuccuess with the SendAnchorResult.
     */
    public void requestSendAnchor(String whisperContent, String confId, String roomId, String cid) {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(WhisperApi.class).requestSendAnchor(xyTime, xyToken, roomId, whisperContent, confId, cid)
                .startSub(new XYObserver<SendAnchorResult>() {
                    @Override
                    public void onSuccess(SendAnchorResult sendAnchorData) {
                        mView.showSendSuccuess(sendAnchorData);
                    }

                    @Override
                    public void onApiError(int resultCode, String msg, String ext) {
                        super.onApiError(resultCode, msg, ext);
                        if (resultCode == 200) {
                            mView.goLogin();
                        }
                        if (resultCode == 801) {
                            mView.showSendFail();
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        }
                        if (resultCode == 1000) {
                            mView.showSendFail();
                        }
                    }
                });
    }

    /**
     * Fetches a report URL for xid without the token pair. Both outcomes end in showReport:
     * success passes the returned string, and an API error passes ext, so the view gets a value
     * either way.
     */
    public void requestIndexReport(String xid) {
        Api.getService(ReportApi.class).requestReport(xid)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String atUrl) {
                        mView.showReport(atUrl);
                    }

                    @Override
                    public void onApiError(int resultCode, String msg, String ext) {
                        super.onApiError(resultCode, msg, ext);
                        mView.showReport(ext);
                    }
                });
    }

}
