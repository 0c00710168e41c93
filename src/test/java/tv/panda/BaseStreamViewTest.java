package tv.panda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The push view's base: a view that no one paused is ready. */
@RunWith(RobolectricTestRunner.class)
public class BaseStreamViewTest {

    @Test
    public void aStreamViewThatIsNotPausedIsReady() {
        assertTrue(new BaseStreamView(RuntimeEnvironment.getApplication()).isReady());
    }
}
