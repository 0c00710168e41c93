package tv.panda.hudong.library.net.rxjava.observer;

/**
 * An XYErrorObserver whose API error payload is the data field as a String.
 */
public abstract class XYObserver<S> extends XYErrorObserver<S, String> {

    @Override
    public void onApiError(int code, String message, String errorResult) {

    }
}
