/*
 * Turns a list of column entries into pager pages. Only entries of type h5 are kept. Each kept
 * entry becomes a web view fragment loading its url, with its cname as the page title.
 * replaceItems fills the list both from the constructor and on later refreshes, and it notifies
 * the pager after each refill.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import tv.panda.hudong.library.view.WebViewFragment;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.ArrayList;
import java.util.List;

/**
 * pgc下嵌套的card/h5 adapter，目前只有h5生成页面
 */
public class PgcFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the filtered entries. Pager positions index into this list, not into the caller's
     * list.
     */
    private List<ColumnLiveItemInfoNew.Data> items;

    public PgcFragmentAdapter(FragmentManager fm, @NonNull List<ColumnLiveItemInfoNew.Data> list) {
        super(fm);
        // Must be allocated before replaceItems runs, because replaceItems does nothing while
        // items is null.
        items = new ArrayList<>(list.size());
        replaceItems(list);
    }


    public void replaceItems(@NonNull List<ColumnLiveItemInfoNew.Data> list) {
        if (items != null) {
            items.clear();
            if (list != null) {
                for (ColumnLiveItemInfoNew.Data data : list) {
                    // Null entries and any ctype other than h5 (case-insensitive) are
                    // dropped. Positions count only the kept entries.
                    if (data != null && isSupportedType(data.ctype)) {
                        items.add(data);
                    }
                }
            }
            // Runs even when nothing was kept, so the pager drops its old pages.
            notifyDataSetChanged();
        }
    }

    private boolean isSupportedType(String ctype) {
        return "h5".equalsIgnoreCase(ctype);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end fall back to the superclass title.
        return items != null && items.size() > position ? items.get(position).cname : super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (items != null && items.size() > position) {
            ColumnLiveItemInfoNew.Data data = items.get(position);
            // Every stored entry passes this test, since replaceItems keeps only h5 entries.
            if (data != null && !"card".equalsIgnoreCase(data.ctype) && "h5".equalsIgnoreCase(data.ctype)) {
                return WebViewFragment.newInstance(data.url);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
}
