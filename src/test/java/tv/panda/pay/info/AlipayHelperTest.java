package tv.panda.pay.info;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alipay recharge: without a payment the helper never reports paid; only status 9000 counts as paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayHelperTest {

    @Test
    public void anUnpaidAnswerIsNeverReportedAsPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        new AlipayHelper(activity, results::add, "1.00", "order1", "sign", "body", "bamboo", "", "1", false).pay();

        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.toString(), results.isEmpty());

        assertEquals("6001", new PayResult(new com.alipay.sdk.app.PayTask(activity).pay("", false)).getResultStatus());
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
    }
}
