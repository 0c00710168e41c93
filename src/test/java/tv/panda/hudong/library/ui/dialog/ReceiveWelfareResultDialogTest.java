package tv.panda.hudong.library.ui.dialog;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import tv.panda.hudong.library.model.WelfareInfo;

import static org.junit.Assert.assertTrue;

/**
 * The welfare result dialog opens also when the server grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiveWelfareResultDialogTest {

    @Test
    public void anEmptyWelfareListStillShowsTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReceiveWelfareResultDialog dialog = new ReceiveWelfareResultDialog(activity, null);
        dialog.setWelfareInfo(Collections.<WelfareInfo>emptyList(), 0);

        dialog.show();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
