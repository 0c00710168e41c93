/*
 * Dagger factory that makes a new ListItemHolder on every get; create returns one shared factory,
 * and DaggerListComponent wraps it to cache the holder.
 */
package tv.panda.hudong.xingxiu.list.presenter;

import dagger.internal.Factory;

public final class ListItemHolderFactory implements Factory<ListItemHolder> {
  private static final ListItemHolderFactory INSTANCE = new ListItemHolderFactory();

  @Override
  public ListItemHolder get() {
    return newInstance();
  }

  public ListItemHolder newInstance() {
    return new ListItemHolder();
  }

  public static Factory<ListItemHolder> create() {
    return INSTANCE;
  }
}
