package tv.panda.core.mvp.model;

/**
 * A page of rows with the server's total; the same as {@link ListModel}.
 */
public class ListModel3<T> extends ListModel<T> {
}
