/*
 * Immutable result of one lookup: either the payload or an error, tagged with the source MEMORY,
 * DISK or NETWORK.
 */
package tv.panda.core.data.repository;

public final class DataItem<V> {

    // Constants

    public static final int MEMORY = 0;
    public static final int DISK = 1;
    public static final int NETWORK = 2;

    // Members

    public final int source;
    public final V data;
    public final Throwable error;

    // Init

    public DataItem(int source, V data, Throwable error) {
        this.source = source;
        this.data = data;
        this.error = error;
    }

}
