package tv.panda.core.mvp.model;

/**
 * The same as {@link ListModel2}.
 */
public interface ListDataModel<T> extends ListModel2<T> {
}
