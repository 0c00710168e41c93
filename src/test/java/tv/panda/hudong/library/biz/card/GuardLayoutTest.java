package tv.panda.hudong.library.biz.card;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;

import static org.junit.Assert.assertEquals;

/**
 * The guard layout builds its own icon, and a tap on it reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardLayoutTest {

    @Test
    public void aLayoutBuiltInCodeHandsTheIconTapToItsListener() {
        GuardLayout guard = new GuardLayout(RuntimeEnvironment.getApplication());
        List<GuardLayout> clicked = new ArrayList<>();
        guard.setDatas(RuntimeEnvironment.getApplication(), "1", "2", false, clicked::add);

        guard.findViewById(R.id.img_guard).performClick();

        assertEquals(1, clicked.size());
    }
}
