/*
 * A DiffUtil callback over two lists that treats items as the same, and as unchanged, only when
 * both positions hold the very same object. A new object with equal fields therefore shows as a
 * removal plus an insertion, and an object changed in place shows as unchanged. Null lists count
 * as empty, and both lists stay empty until setLists is called.
 */
package tv.panda.live.util;

import android.support.v7.util.DiffUtil;

import java.util.Collections;
import java.util.List;

public class ListDiffCallback<T> extends DiffUtil.Callback {

  private List<T> oldList = Collections.EMPTY_LIST;
  private List<T> newList = Collections.EMPTY_LIST;

  public ListDiffCallback() {
  }

  public ListDiffCallback(List<T> mOldData, List<T> mNewData) {
    this.setLists(mOldData, mNewData);
  }

  public void setLists(List<T> mOldData, List<T> mNewData) {
    this.oldList = mOldData;
    this.newList = mNewData;
  }

  @Override
  public int getOldListSize() {
    return oldList == null ? 0 : oldList.size();
  }

  @Override
  public int getNewListSize() {
    return newList == null ? 0 : newList.size();
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    return oldList.get(oldItemPosition) == newList.get(newItemPosition);
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    return oldList.get(oldItemPosition) == newList.get(newItemPosition);
  }
}
