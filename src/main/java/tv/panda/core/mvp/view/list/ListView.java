package tv.panda.core.mvp.view.list;

/**
 * The same as {@link ListView2}.
 */
public interface ListView<T> extends ListView2<T> {
}
