package com.pridatra.videoliveplatform.mainpage.search.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.i.b.SearchHistory;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchBeforeLayout;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchEditTextView;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchResultLayout;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchSuggestLayout;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.utils.KeyboardUtils;

/**
 * The main page's search: before typing it shows the history and hot words (SearchBeforeLayout),
 * while typing the suggestions for the text (SearchSuggestLayout), and after a search the result
 * tabs (SearchResultLayout). Each searched keyword goes into the history.
 */
public class SearchActivity extends BaseActivity {

    /**
     * What the search views ask of the screen.
     */
    public interface SearchHighlightListener {
        /** The text typed so far, which the suggestions highlight. */
        String getSearchKeyword();

        /** The keyword last searched, which the result tabs load. */
        String getKeyword();

        void onSearch(String keyword);

        /** The suggestion list's current filter key. */
        void onFilteredKey(String key);

        /** true shows the history and hot words page. */
        void setBeforeLayoutActive(boolean active);

        SearchHistory getHistoryHelper();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    private SearchEditTextView editText;
    private SearchBeforeLayout beforeLayout;
    private SearchSuggestLayout suggestLayout;
    private SearchResultLayout resultLayout;
    private SearchHistory history;
    private String typedKey = "";
    private String keyword = "";
    /** Set while the search writes the keyword into the box, so no suggestions are asked for it. */
    private boolean settingText;

    private final SearchHighlightListener listener = new SearchHighlightListener() {
        @Override
        public String getSearchKeyword() {
            return typedKey;
        }

        @Override
        public String getKeyword() {
            return keyword;
        }

        @Override
        public void onSearch(String key) {
            search(key);
        }

        @Override
        public void onFilteredKey(String key) {
            typedKey = key == null ? "" : key;
        }

        @Override
        public void setBeforeLayoutActive(boolean active) {
            showPage(active ? beforeLayout : resultLayout);
        }

        @Override
        public SearchHistory getHistoryHelper() {
            return history;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        history = new SearchHistory(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search);
        editText = (SearchEditTextView) findViewById(R.id.search_edit_text);
        beforeLayout = (SearchBeforeLayout) findViewById(R.id.search_before_layout);
        suggestLayout = (SearchSuggestLayout) findViewById(R.id.search_suggest_layout);
        resultLayout = (SearchResultLayout) findViewById(R.id.search_result_layout);
        beforeLayout.setEventListener(listener);
        suggestLayout.setEventListener(listener);
        resultLayout.setEventListener(listener);

        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftKeyboard(SearchActivity.this);
                finish();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(editText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingText) {
                    return;
                }
                typedKey = s.toString().trim();
                if (TextUtils.isEmpty(typedKey)) {
                    suggestLayout.setEmptyData();
                    showPage(beforeLayout);
                } else {
                    showPage(suggestLayout);
                    suggestLayout.setKeyBoardStatus(true);
                    suggestLayout.loadSuggestions(typedKey);
                }
            }
        });
    }

    /**
     * An empty keyword searches nothing.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        keyword = key;
        typedKey = key;
        history.addKeyword(key);
        settingText = true;
        editText.setText(key);
        editText.setSelection(key.length());
        settingText = false;
        editText.setEditTextCursorVisible(false);
        KeyboardUtils.hideSoftKeyboard(this);
        resultLayout.showResults(key);
        showPage(resultLayout);
    }

    private void showPage(View page) {
        beforeLayout.setVisibility(page == beforeLayout ? View.VISIBLE : View.GONE);
        suggestLayout.setVisibility(page == suggestLayout ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(page == resultLayout ? View.VISIBLE : View.GONE);
    }
}
