/*
 * Keeps PK challenge search keywords as one preference string joined by SPLIT, newest first and at
 * most eight entries. Each operation loads the whole list, changes it and writes it back;
 * showHistory passes the loaded list to the dialog set by setHistoryView.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeSearchDialog;
import tv.panda.utils.PreferenceUtils2;

public class SearchHistoryPresenter {

  private static final String SEARCH_HISTORY = "Search_History";
  /**
   * Separator between stored keywords; a keyword containing it is split into several entries on
   * load.
   */
  private static final String SPLIT = "&_#_&";

  private PkChallengeSearchDialog historyView;

  @Inject public SearchHistoryPresenter() {}

  public void setHistoryView(PkChallengeSearchDialog historyView) {
    this.historyView = historyView;
  }

  public void showHistory(Context context) {
    LinkedList<String> list = loadHistory(context);
    historyView.showHistory(list);
  }

  public boolean removeHistory(Context context, String remove) {
    LinkedList<String> history = loadHistory(context);
    // Removes the first match only; the list is saved even when nothing matched.
    boolean result = history.remove(remove);
    saveHistory(context, history);
    return result;
  }

  public void clearHistory(Context context) {
    PreferenceUtils2.putConfString(context, SEARCH_HISTORY, "");
  }

  @NonNull private LinkedList<String> loadHistory(Context context) {
    String history = PreferenceUtils2.getDefaultString(context, SEARCH_HISTORY, "");
    String[] s;
    // An empty or missing string, as written by clearHistory, yields an empty list rather than one
    // empty keyword.
    if (TextUtils.isEmpty(history)) {
      s = new String[0];
    } else {
      s = history.split(SPLIT);
    }
    return new LinkedList<>(Arrays.asList(s));
  }

  public void saveHistory(Context context, List<String> history) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < history.size(); i++) {
      sb.append(history.get(i));
      if (i != history.size() - 1) {
        sb.append(SPLIT);
      }
    }
    PreferenceUtils2.putConfString(context, SEARCH_HISTORY, sb.toString());
  }

  public void addHistory(Context context, String keyword) {
    LinkedList<String> history = loadHistory(context);

    int index = history.size();
    // Trims to seven entries before inserting, so eight stored keywords become seven plus the new
    // one; a keyword already among the kept seven moves to the front, and the list ends at seven.
    if (index >= 8) {
      int removeSize = index - 8 + 1;
      for (int i = 0; i < removeSize; i++) {
        history.pollLast(); // 移除最后一条
      }
    }

    if (history.contains(keyword)) {
      history.remove(keyword);
    }
    history.addFirst(keyword); // 移到第一条

    saveHistory(context, history);
  }
}
