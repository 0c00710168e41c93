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

/**
 * The main search screen. Before a search it shows the history and the hot words; while typing,
 * the keyword suggestions; after a search (the IME action, a suggestion, a history tag or a hot
 * word), the result pages for the keyword, which also goes into the history.
 */
public class SearchActivity extends BaseActivity {

    private SearchEditTextView searchEdit;
    private SearchBeforeLayout beforeLayout;
    private SearchSuggestLayout suggestLayout;
    private SearchResultLayout resultLayout;
    private SearchHistory history;
    private String keyword = "";
    /** Set while the edit text is filled with a searched keyword, so it asks for no suggestions. */
    private boolean settingKeyword;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** What the search screen's parts ask of it. */
    public interface SearchHighlightListener {
        String getKeyword();

        void onSearch(String keyword);

        void onFilteredKey(String key);

        void setBeforeLayoutActive(boolean active);

        SearchHistory getHistoryHelper();
    }

    private final SearchHighlightListener listener = new SearchHighlightListener() {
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
            suggestLayout.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void setBeforeLayoutActive(boolean active) {
            if (active) {
                beforeLayout.setHistory(history.getKeywords());
            }
            beforeLayout.setVisibility(active ? View.VISIBLE : View.GONE);
            resultLayout.setVisibility(active ? View.GONE : View.VISIBLE);
        }

        @Override
        public SearchHistory getHistoryHelper() {
            return history;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search);
        history = new SearchHistory(this);
        searchEdit = (SearchEditTextView) findViewById(R.id.et_search);
        beforeLayout = (SearchBeforeLayout) findViewById(R.id.layout_search_before);
        suggestLayout = (SearchSuggestLayout) findViewById(R.id.layout_search_suggest);
        resultLayout = (SearchResultLayout) findViewById(R.id.layout_search_result);
        beforeLayout.setEventListener(listener);
        suggestLayout.setEventListener(listener);
        resultLayout.setEventListener(listener);
        beforeLayout.setHistory(history.getKeywords());

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingKeyword) {
                    return;
                }
                searchEdit.setEditTextCursorVisible(true);
                String text = s.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    suggestLayout.setVisibility(View.GONE);
                    listener.setBeforeLayoutActive(true);
                } else {
                    suggestLayout.loadSuggestions(text);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        keyword = key;
        history.addKeyword(key);
        settingKeyword = true;
        searchEdit.setText(key);
        searchEdit.setSelection(key.length());
        settingKeyword = false;
        searchEdit.setEditTextCursorVisible(false);
        suggestLayout.setVisibility(View.GONE);
        resultLayout.showResults(key);
    }
}
