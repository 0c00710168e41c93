package tv.panda.hudong.xingyan.liveroom.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.PandaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertSame;

/** The score rank's pages: a page that the pager destroyed is back in the pager when the pager creates it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class ScoreRankPagerAdapterTest {

    @Test
    public void aDestroyedDayPageIsShownAgainWhenCreatedAgain() {
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        ScoreRankPagerAdapter adapter = new ScoreRankPagerAdapter((AppServices) RuntimeEnvironment.getApplication(), "8001", false);
        Object day = adapter.instantiateItem(pager, 0);
        adapter.destroyItem(pager, 0, day);
        assertSame(day, adapter.instantiateItem(pager, 0));
        assertSame(pager, ((View) day).getParent());
    }
}
