package tv.panda.hudong.library.ui.festival;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.panda.hudong.library.R;

import static org.junit.Assert.assertEquals;

/**
 * The champion card's countdown shows the whole remaining time in minutes and seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YearEndFestivalOscarChampionLayoutTest {

    @Test
    public void aCountdownOfOverAnHourShowsAllItsMinutes() {
        YearEndFestivalOscarChampionLayout champion = new YearEndFestivalOscarChampionLayout(RuntimeEnvironment.getApplication());

        champion.setCutDown(3725);

        assertEquals("62:05", ((TextView) champion.findViewById(R.id.layout_alw_year_end_festival_oscar_cut_down)).getText().toString());
    }
}
