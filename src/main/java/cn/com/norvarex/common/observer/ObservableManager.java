package cn.com.norvarex.common.observer;

/**
 * The process-wide {@link Observable} through which the SDK's parts talk to each other.
 */
public class ObservableManager {

    private static final Observable DEFAULT = new Observable();

    public static Observable getDefaultObservable() {
        return DEFAULT;
    }
}
