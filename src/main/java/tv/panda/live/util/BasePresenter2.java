package tv.panda.live.util;

/**
 * Presenter contract with a single start hook.
 */
public interface BasePresenter2 {
  void start();
}
