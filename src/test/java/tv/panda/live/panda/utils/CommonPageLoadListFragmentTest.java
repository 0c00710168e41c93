package tv.panda.live.panda.utils;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.panda.live.panda.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonPageLoadListFragmentTest {

    /** A pager of one list, built anew with each screen, as the welfare records build theirs. */
    public static class PagerActivity extends FragmentActivity {
        static int pagesAsked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Fragment list = CommonPageLoadListFragment.newInstance(
                    new CommonPageLoadListFragment.ListViewFactory<String>(R.layout.pl_libpanda_item_welfare_record) {
                        @Override
                        protected void bindItem(String item, BaseViewHolder2 holder) {
                        }
                    },
                    new CommonPageLoadListFragment.PageDataProvider<String>() {
                        @Override
                        public void loadPage(PageDataCallback<String> callback, int pageNo, int pageSize) {
                            pagesAsked++;
                        }

                        @Override
                        public int count() {
                            return 0;
                        }
                    });
            ViewPager pager = new ViewPager(this);
            pager.setId(R.id.fvp_welfare_record_viewpager);
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return list;
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });
            setContentView(pager);
        }
    }

    @Test
    public void aRecreatedScreenShowsTheListThatItsPagerBuilds() {
        ActivityController<PagerActivity> controller = Robolectric.buildActivity(PagerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PagerActivity.pagesAsked = 0;
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the new screen's list asks for its first page", 1, PagerActivity.pagesAsked);
    }
}
