package tv.panda.dm.data.repository;

/**
 * A fetched item with where it came from (state) and the error, if the fetch failed.
 */
public class _DataItem<T> {
    public final int state;
    public final T data;
    public final Throwable error;

    public _DataItem(int state, T data, Throwable error) {
        this.state = state;
        this.data = data;
        this.error = error;
    }
}
