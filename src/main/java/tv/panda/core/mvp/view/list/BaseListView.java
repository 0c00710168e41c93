package tv.panda.core.mvp.view.list;

/**
 * The same as {@link ListView2}.
 */
public interface BaseListView<T> extends ListView2<T> {
}
