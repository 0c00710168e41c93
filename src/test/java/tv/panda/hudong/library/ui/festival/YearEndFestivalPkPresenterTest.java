package tv.panda.hudong.library.ui.festival;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.panda.hudong.library.eventbus.FestivalPKEvent;

import static org.junit.Assert.assertEquals;

/**
 * A PK start message only shows the panel within the PK's time window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YearEndFestivalPkPresenterTest {

    @Test
    public void aStartMessageBeforeTheStartTimeLeavesThePanelHidden() {
        YearEndFestivalPkLayout pk = new YearEndFestivalPkLayout(RuntimeEnvironment.getApplication());
        YearEndFestivalPkPresenter presenter = new YearEndFestivalPkPresenter(pk);
        String body = "{\"host_a\":{\"rid\":\"1\",\"nickName\":\"A\",\"score\":3},"
                + "\"host_b\":{\"rid\":\"2\",\"nickName\":\"B\",\"score\":4},"
                + "\"s_starttime\":100,\"s_nowtime\":50,\"pk_end_time\":150,\"s_endtime\":200}";

        presenter.onEventMainThread(new FestivalPKEvent(0, "1", body, FestivalPKEvent.TYPE_START));

        assertEquals(View.GONE, pk.getVisibility());
    }
}
