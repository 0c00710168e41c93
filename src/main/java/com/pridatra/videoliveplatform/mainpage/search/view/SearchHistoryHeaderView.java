/*
 * Header shown above the hot-word grid. It lists past search keywords as tags in a flow layout and
 * offers a button to clear them. setHistory stores the full keys and gives the adapter a copy in
 * which each key is cut to a display width of 12 units, where wide and CJK characters count as 2.
 * Tapping a tag searches the full key at the same position through the listener. Clearing asks for
 * confirmation in a dialog; if the history helper reports success, the tags are refreshed and the
 * section is hidden. The listener must be set before a tag is tapped or a clear is confirmed.
 */
package com.pridatra.videoliveplatform.mainpage.search.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.search.view.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.uikit.views.flowlayout.FlowAdapter;
import tv.panda.uikit.views.flowlayout.FlowLayout;
import tv.panda.uikit.views.flowlayout.TagFlowLayout;

public class SearchHistoryHeaderView extends LinearLayout {
    private TagFlowLayout tagLayout;

    private View headerParent;
    private View hotTitleView;

    private FlowAdapter<String> tagAdapter;
    /**
     * Full keys from the last setHistory call. Tag positions index into this list, not into the
     * truncated copy.
     */
    private List<String> historyKeys;

    private SearchActivity.SearchHighlightListener listener;

    /**
     * Kept so the dismiss callback can read which button was pressed, and so a dialog still open
     * when the view detaches can be dismissed.
     */
    private AlertDialog clearDialog;

    public SearchHistoryHeaderView(Context context) {
        super(context);
        initViews();
    }

    public SearchHistoryHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchHistoryHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_search_history_header, this);
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        tagLayout = (TagFlowLayout) findViewById(R.id.tag_flow_layout);
        headerParent = findViewById(R.id.rl_header_parent);
        hotTitleView = findViewById(R.id.tv_hot_title);

        // Each tag is a new TextView inflated from its layout without being attached, because the
        // flow layout adds it itself.
        tagAdapter = new FlowAdapter<String>() {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.layout_search_history_tag,
                        tagLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Uses the last position the set yields. An empty set leaves pos at -1, so nothing
                // is searched.
                int pos = -1;
                for (Integer position : selectPosSet) {
                    pos = position;
                }
                if (historyKeys != null && pos >= 0 && pos < historyKeys.size()) {
                    listener.onSearch(historyKeys.get(pos));
                }
            }
        });

        findViewById(R.id.tv_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's default button is the "no" option.
                clearDialog = new AlertDialog(getContext(),
                        getResources().getString(R.string.search_history_clear_all),
                        getResources().getString(R.string.search_history_clear_yes),
                        getResources().getString(R.string.search_history_clear_no),
                        AlertDialog.DEFAULT_BTN.DEFAULT_NO);
                clearDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only the continue button clears the history; dismissing the dialog any
                        // other way leaves it unchanged.
                        if (clearDialog != null && R.id.button_continue == clearDialog.getClickedButtonId()) {
                            // Tags and section visibility change only when clearHistory returns
                            // true, so a failed clear leaves them on screen.
                            if (listener.getHistoryHelper().clearHistory()) {
                                tagAdapter.notifyChanged();
                                setContentVisible(false);
                            }
                        }
                    }
                });
                clearDialog.show();
            }
        });
    }

    /**
     * keys must not be null, because isEmpty is called on it. The section is shown for a non-empty
     * list and hidden for an empty one.
     */
    public void setHistory(List<String> keys) {
        this.historyKeys = keys;
        tagAdapter.setDatas(truncateAll(keys));
        if (!keys.isEmpty()) {
            setContentVisible(true);
        } else {
            setContentVisible(false);
        }
    }

    private List<String> getTestData() {
        List<String> list = new ArrayList<>();
        list.add("\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53\uff53");
        list.add("ssssssssssssssssssssss");
        list.add("\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c");
        list.add(",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,");
        list.add("\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c");
        list.add("\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c\uff0c");
        list.add("中文全角，中文全角，中文全角，");
        list.add("英文半角,英文半角,英文半角,英文半角,英文半角,");
        list.add("英文全角，英文全角，英文全角，英文全角，英文全角，");
        return list;
    }

    /**
     * True for char codes 0x4E00 to 0x9FA5 inclusive, which lie in the CJK Unified Ideographs
     * block.
     */
    private boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Null and empty entries are dropped, so the result can be shorter than the input. A null or
     * empty list gives an empty list.
     */
    private List<String> truncateAll(List<String> keyList) {
        List<String> newList = new ArrayList<>();
        if (keyList != null && keyList.size() > 0) {
            String oneString;
            for (int i = 0, size = keyList.size(); i < size; i++) {
                oneString = keyList.get(i);
                if (!TextUtils.isEmpty(oneString)) {
                    oneString = truncateText(oneString);
                    newList.add(oneString);
                }
            }
        }
        return newList;
    }

    /**
     * Both bounds are exclusive, so codes 65280 and 65375 themselves count as single width.
     */
    private boolean isFullWidthChar(char strCode) {
        if ((strCode > 65280 && strCode < 65375) || (strCode == 12288)) {
            return true;
        }
        return false;
    }

    /**
     * Adds up a display width per character and stops at the first character that would go past
     * the limit. For example, seven CJK characters reach 12 after six; the seventh brings the
     * count to 14, so the result is six characters plus "...". Thirteen ASCII letters give twelve
     * plus "...", and exactly twelve come back unchanged.
     */
    private String truncateText(String orignal) {
        if (!TextUtils.isEmpty(orignal)) {
            // Width budget in display units: an ordinary character costs 1, and a full-width or
            // CJK character costs 2.
            int oneTextMaxLength = 12;
            int counts = 0;
            char[] array = orignal.toCharArray();
            if (array.length > 0) {
                StringBuilder sb = new StringBuilder(oneTextMaxLength);
                for (char oneChar : array) {
                    if (isFullWidthChar(oneChar)) {
                        counts += 2;
                    } else if (isChineseChar(oneChar)) {
                        counts += 2;
                    } else {
                        counts += 1;
                    }
                    // The check runs before appending, so the character that overflows is left
                    // out. The "..." is added on top of the budget.
                    if (counts > oneTextMaxLength) {
                        sb.append("...");
                        return sb.toString();
                    }
                    sb.append(oneChar);
                }
                return sb.toString();
            }
        }
        // Null or empty input returns an empty string.
        return "";
    }

    /**
     * The tags and their title row hide and show together. The hot title is handled separately.
     */
    public void setContentVisible(boolean visible) {
        tagLayout.setVisibility(visible ? VISIBLE : GONE);
        headerParent.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHotTitleVisible(boolean visible) {
        hotTitleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEventListener(SearchActivity.SearchHighlightListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses a clear dialog that is still open so it does not outlive the view's window, then
     * drops the reference.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clearDialog != null) {
            clearDialog.dismiss();
            clearDialog = null;
        }
    }
}
