/*
 * Generic view contract that links a view to its presenter of type T.
 */
package tv.panda.live.util;

public interface BaseView<T> {
  void setPresenter(T presenter);
}
