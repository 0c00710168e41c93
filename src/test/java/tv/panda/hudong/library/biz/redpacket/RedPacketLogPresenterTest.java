package tv.panda.hudong.library.biz.redpacket;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.panda.hudong.library.biz.redpacket.bean.RedPacketLogInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A red packet's log: a request that cannot reach the server ends in the view, so its refresh stops. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketLogPresenterTest {

    @Test
    public void aFailedRequestReachesTheView() throws Exception {
        final List<String> shown = new ArrayList<>();
        RedPacketLogPresenter presenter = new RedPacketLogPresenter();
        presenter.setView(new RedPacketLogView() {
            @Override
            public void showLogList(List<RedPacketLogInfo> logInfoList) {
                shown.add("list");
            }

            @Override
            public void showErrorMessage(String errorMsg) {
                shown.add("error");
            }
        });
        // no server here answers the log's host
        presenter.requestRedPacketLog("5001", "55");
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("[error]", shown.toString());
    }
}
