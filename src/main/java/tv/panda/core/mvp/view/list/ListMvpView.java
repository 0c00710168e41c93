package tv.panda.core.mvp.view.list;

/**
 * The same as {@link MvpListView}.
 */
public interface ListMvpView<T> extends MvpListView<T> {
}
