/*
 * Shows search suggestions, given as plain strings, in tv_title and highlights the keyword
 * supplied by a SearchHighlightListener. The listener is optional: without one titles appear
 * unhighlighted. It is read at bind time, so rows bound after setEventListener use the new keyword
 * source.
 */
package com.pridatra.videoliveplatform.mainpage.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.mainpage.search.view.activity.SearchActivity;

public class SearchSuggestRecyclerViewAdapter extends BaseQuickAdapter {
    private SearchActivity.SearchHighlightListener eventListener;

    public SearchSuggestRecyclerViewAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setEventListener(SearchActivity.SearchHighlightListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertTitle(helper, (String) item);
    }

    protected void convertTitle(BaseViewHolder helper, String title) {
        // Stays the plain title unless a listener is set.
        CharSequence csTitle = title;
        if (eventListener != null) {
            csTitle = StringFormatter.highlightKeyword(title, eventListener.getKeyword());
        }
        helper.setText(R.id.tv_title, csTitle);
    }
}
