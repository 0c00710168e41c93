package tv.panda.hudong.library.net.rxjava.observer;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.HttpException;
import tv.panda.hudong.library.net.exception.ApiException;
import tv.panda.hudong.library.net.okhttp.GsonManager;

/**
 * The callbacks of one request. An errno other than 0 comes to onApiError with the data field
 * read as the error type E; an HTTP status error comes to onHttpError and any other error to
 * onOtherError. Unless overridden, those two hand the error on to onFailure.
 */
public abstract class XYErrorObserver<S, E> {
    private Type errorType = String.class;
    private Throwable currentError;

    public void setErrorType(Type errorType) {
        this.errorType = errorType;
    }

    public abstract void onSuccess(S result);

    public void onApiError(int code, String message, E errorResult) {

    }

    public void onHttpError(int code, String message, String data) {
        onFailure(currentError);
    }

    public void onOtherError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {

    }

    public void onComplete() {

    }

    void dispatchError(Throwable e) {
        currentError = e;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onApiError(apiException.getCode(), apiException.getMessage(), readErrorData(apiException));
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            String body = null;
            try {
                if (httpException.response() != null && httpException.response().errorBody() != null) {
                    body = httpException.response().errorBody().string();
                }
            } catch (IOException ignored) {
            }
            onHttpError(httpException.code(), httpException.message(), body);
        } else {
            onOtherError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private E readErrorData(ApiException e) {
        Object data = e.getData();
        if (data == null) {
            return null;
        }
        Gson gson = GsonManager.defaultGson();
        if (errorType == String.class) {
            return (E) (data instanceof String ? data : gson.toJson(data));
        }
        try {
            return gson.fromJson(gson.toJson(data), errorType);
        } catch (RuntimeException parseError) {
            return null;
        }
    }
}
