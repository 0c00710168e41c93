/*
 * Base for observers that must implement onSuccess; the HTTP, API and other error callbacks do
 * nothing unless overridden, and E types the error body given to onApiError.
 */
package tv.panda.xingyan.lib.net.rxjava.observer;

public abstract class XYErrorObserver<S, E> extends BaseObserver<S, E> {
    @Override
    public abstract void onSuccess(S result);

    @Override
    public void onHttpError(int code, String eCode, String message) {

    }

    @Override
    public void onOtherError(Throwable e) {

    }

    @Override
    public void onApiError(int code, String message, E errorResult) {

    }
}
