package tv.panda.hudong.library.biz.record.audio;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The model blacklist: a phone whose model names a listed maker is a black model (the recorder then
 * checks that recording really started), any other phone is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordCompatTest {

    @Test
    public void listedModelIsBlackAndOtherIsNot() {
        ShadowBuild.setModel("vivo X9");
        assertTrue(AudioRecordCompat.isBlackModel());
        ShadowBuild.setModel("Pixel 3");
        assertFalse(AudioRecordCompat.isBlackModel());
    }
}
