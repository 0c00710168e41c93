/*
 * Like the typed-error observer, but the error body handed to onApiError is a String; only
 * onSuccess is required and the three error callbacks are empty by default.
 */
package tv.panda.xingyan.lib.net.rxjava.observer;

public abstract class XYObserver<S> extends BaseObserver<S, String> {
    @Override
    public abstract void onSuccess(S result);

    @Override
    public void onHttpError(int code, String eCode, String message) {

    }

    @Override
    public void onOtherError(Throwable e) {

    }

    @Override
    public void onApiError(int code, String message, String errorResult) {

    }
}
