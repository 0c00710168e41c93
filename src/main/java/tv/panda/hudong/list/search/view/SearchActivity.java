/*
 * Runs the search screen: a search box, a cancel button and a tabbed ViewPager whose pages, page
 * count and titles all come from the SearchManager obtained for the launch keyword. onCreate must
 * call initSearchKeyword before the pager adapter is set, because every adapter callback reads the
 * presenter field that method assigns. A non-empty query submitted from the keyboard goes to the
 * presenter through updateKeyword. The launch and each page change are recorded through DotUtil.
 * onDestroy detaches the adapter and then releases the presenter.
 */
package tv.panda.hudong.list.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.SlidingTabLayout;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.list.search.SearchManager;
import tv.panda.hudong.xingxiu.R;
import tv.panda.utils.ToastUtil;
import ui.system.bar.tint.StatusBarTintHelper;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private EditText searchEdit;
    private SlidingTabLayout tabLayout;
    private SearchManager presenter;

    /**
     * The keyword travels under the "Key" extra, which initSearchKeyword reads back, and a DotUtil
     * event is recorded before the activity starts.
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("Key", key);
        DotUtil.dot(context, "ss0002");
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_list_search_layout);
        // The status bar is tinted white.
        StatusBarTintHelper tint = new StatusBarTintHelper(this);
        tint.setTintEnabled(true);
        tint.setTintColor(Color.WHITE);
        searchEdit = (EditText) findViewById(R.id.et_search);
        // Must run before setAdapter below, since getItem, getCount and getPageTitle all
        // dereference presenter.
        initSearchKeyword();
        Utils.hideSoftInput(searchEdit);
        searchEdit.setOnEditorActionListener(SearchEditorActionListener.create(this));
        TextView cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_search);
        cancelButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager_search);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return presenter.getFragment(position);
            }

            @Override
            public int getCount() {
                return presenter.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return presenter.getTitle(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the tab indicator in step with the swipe; positionOffset is the fraction,
                // from 0 to 1, of the next page that has scrolled in.
                tabLayout.redrawIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 records "ss0003", position 1 records "ss0004", and every later
                // position records "ss0005"; the live, room and game fragments record these same
                // three ids when a row is clicked.
                String id;
                if (position == 0) {
                    id = "ss0003";
                } else if (position == 1) {
                    id = "ss0004";
                } else {
                    id = "ss0005";
                }
                DotUtil.dot(SearchActivity.this, id, 0);
            }
        });
        tabLayout.setTabVisibleCount(2);
        tabLayout.setSlideIcon(R.drawable.hd_search_tab_indicator);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Editor-action handler for the search box. Only IME_ACTION_SEARCH is acted on, and it always
     * returns true, so every action is consumed. For the input "  abc " the trimmed "abc" is
     * passed to updateKeyword and the keyboard is hidden. Blank input shows a toast asking for a
     * keyword and leaves the presenter unchanged.
     */
    final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String searchText = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(searchText)) {
                    ToastUtil.show(v.getContext(), "请输入关键字");
                    break;
                }
                presenter.updateKeyword(searchText);
                Utils.hideSoftInput(searchEdit);
                break;
        }
        return true;
    }

    private void initSearchKeyword() {
        // presenter comes from SearchManager.getInstance for this keyword, and the cursor is
        // placed after the last character so typing appends to it.
        String keyword = getIntent().getStringExtra("Key");
        presenter = SearchManager.getInstance(keyword);
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) {
            Utils.hideSoftInput(searchEdit);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is detached first, and any exception from that is only logged, so release
        // below still runs.
        try {
            if (viewPager != null) {
                viewPager.setAdapter(null);
            }
        } catch (Exception e) {
            Log.e("SearchActivity", "onDestroy: ", e);
        }
        presenter.release();
    }
}
