/*
 * Forwards every editor action from a TextView to SearchActivity.onEditorAction and returns the
 * activity's result unchanged, so the activity alone decides whether the action counts as handled;
 * instances come only from create().
 */
package tv.panda.hudong.list.search.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Describe: 搜索按钮监听器
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final SearchActivity activity;

    private SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(SearchActivity activity){
        return new SearchEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return activity.onEditorAction(v, actionId, event);
    }
}
