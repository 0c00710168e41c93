package tv.panda.core.mvp.view;

/**
 * The view side of a presenter: an activity, fragment or layout that a presenter drives.
 */
public interface MvpView {
}
