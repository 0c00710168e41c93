/*
 * Reacts to ActiveProcessChangeEvent while the NationalDayActiveLayout reports a status other than
 * 0. The event body is parsed into a NationalDayBean, and only a bean whose act is "guoqing" is
 * passed to updateStatus. Empty bodies, a missing view and other act values change nothing, and
 * parse errors are logged.
 */
package tv.panda.hudong.library.presenter;

import android.text.TextUtils;
import android.util.Log;

import tv.panda.hudong.library.eventbus.ActiveProcessChangeEvent;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.ui.NationalDayActiveLayout;
import tv.panda.hudong.library.utils.GsonUtil;

public class WorldCupActivePresenter {
    private static final String TAG = "WorldCupActivePresenter";
    private final NationalDayActiveLayout mView;

    public WorldCupActivePresenter(NationalDayActiveLayout view) {
        mView = view;
    }

    public final void onEventMainThread(ActiveProcessChangeEvent event) {
        if (event == null || TextUtils.isEmpty(event.msgBody) || mView == null || mView.getStatus() == 0) {
            return;
        }
        try {
            NationalDayBean bean = GsonUtil.fromJson(event.msgBody, NationalDayBean.class);
            if (bean != null && !TextUtils.isEmpty(bean.getAct())) {
                if (bean.getAct().equals("guoqing")) {
                    // The bean's status is overwritten with 1 before it is handed over, whatever
                    // value the body held.
                    bean.setStatus(1);
                    mView.updateStatus(bean);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onEventMainThread: ", e);
            e.printStackTrace();
        }
    }

}
