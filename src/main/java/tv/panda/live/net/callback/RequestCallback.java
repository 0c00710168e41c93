package tv.panda.live.net.callback;

import retrofit2.Callback;

/**
 * A Retrofit callback that is told the handle of its request.
 */
public interface RequestCallback<T> extends Callback<T> {

    void setCallHandle(CallHandle handle);
}
