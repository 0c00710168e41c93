package tv.panda.live.util;

/**
 * Presenter contract with a single start hook.
 */
public interface BasePresenter {
  void start();
}
