/*
 * Fetches the red packet log list through RedPacketApi.getRedPacketLog and forwards each outcome
 * to the view given by setView. Every callback dereferences that view, so setView must be called
 * before requestRedPacketLog. Success passes the list on. API errors and other errors both end in
 * showErrorMessage.
 */
package tv.panda.hudong.library.biz.redpacket;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.biz.redpacket.bean.RedPacketLogInfo;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;

public class RedPacketLogPresenter {

    private final String TAG = "RedPacketLogPresenter";

    private RedPacketLogView mRedPacketLogView;

    @Inject
    public RedPacketLogPresenter(){

    }

    public void setView(RedPacketLogView mRedPacketLogView){
        this.mRedPacketLogView = mRedPacketLogView;
    }

    public void requestRedPacketLog(String hostid, String targetId){
        Api.getService(RedPacketApi.class).getRedPacketLog(hostid, targetId)
                .startSub(new XYObserver<List<RedPacketLogInfo>>() {
                    @Override
                    public void onSuccess(List<RedPacketLogInfo> data) {
                        // A null list causes no view call at all, so the view gets neither a list
                        // nor an error.
                        if(data != null){
                            mRedPacketLogView.showLogList(data);
                        }
                    }

                    @Override
                    public void onApiError(int status, String message, String path) {
                        super.onApiError(status, message, path);
                        mRedPacketLogView.showErrorMessage(message);
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        super.onOtherError(e);
                        // Logs the throwable's cause and message before sending the same message
                        // to the view.
                        HDLogger.e(e.getCause(),e.getMessage());
                        mRedPacketLogView.showErrorMessage(e.getMessage());
                    }
                });
    }

}
