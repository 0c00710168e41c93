/*
 * Runs one Retrofit call asynchronously and ties it to an optional LifecycleOwner. The constructor
 * registers an observer, and on ON_DESTROY it calls the onDestroyed hook and cancels any in-flight
 * call. execute asks NetClient for a Retrofit instance, lets the subclass build the Call, and
 * enqueues it. Each outcome is sorted into success, E1 (network) or E2 (data) and then posted
 * through NetClient's main-thread Handler. So subclasses receive onSuccess and onError on the main
 * thread, and only while the owner is not destroyed.
 */
package tv.panda.live.net2;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class BaseRequest<Model extends BaseModel> {

    private Retrofit retrofit;
    private HashMap<String, String> universalParams;
    /**
     * Set by execute and read by the destroy observer. Before execute it is null, so a destroy
     * cancels nothing; if execute runs twice, only the latest call can be cancelled.
     */
    private Call<Model> call = null;
    private LifecycleOwner lifecycleOwner;
    private LifecycleObserver lifecycleObserver;



    public BaseRequest(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
        //添加生命周期监听
        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                onDestroyed();
                if (call != null) {
                    call.cancel();
                }
            }
        };
        // With a null owner there is no observer, so the request is never cancelled and its
        // results are always delivered.
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public void execute() {
        // isCancelOnDestroy() is passed as createRetrofit's isAutoAddParams argument, so by
        // default the common params are merged into the client's query interceptor.
        retrofit = NetClient.getInstance().createRetrofit(getBaseUrl(),isCancelOnDestroy(),universalParams);
        call = createCall(retrofit);
        call.enqueue(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                // This check runs on the callback thread before anything is posted. A destroy that
                // happens after the post still lets the runnable run, and CallbackRequest covers
                // that case by clearing its listener in onDestroyed.
                if(lifecycleOwner!=null&&lifecycleOwner.getLifecycle().getCurrentState()== Lifecycle.State.DESTROYED) {
                    //页面已经销毁了，取消回调
                    return;
                }
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                if(lifecycleOwner!=null&&lifecycleOwner.getLifecycle().getCurrentState()== Lifecycle.State.DESTROYED) {
                    //页面已经销毁了，取消回调
                    return;
                }
                // A cancel from the destroy observer arrives here as a failure and is dropped
                // instead of being reported as E1.
                if (call.isCanceled()) {
                    //取消了回调
                    return;
                }
                postError("E1", "网络异常");
            }
        });
    }

    /**
     * Sorts the outcome in order: a null response gives E2, a non-2xx status gives E1, a 2xx with
     * a null body gives E2, and anything else counts as success. By the time onSuccess runs, the
     * result is therefore never null.
     */
    private void handleResponse(Response<Model> response) {
        if (response == null) {
            postError("E2", "数据异常");
            return;
        }
        if (!response.isSuccessful()) {
            postError("E1", "网络异常");
            return;
        }
        final Model result = response.body();
        if (result == null) {
            postError("E2", "数据异常");
            return;
        } else {
            postSuccess(result);
        }
    }

    /**
     * Callbacks arrive on NetClient's executor threads, so results are posted to the main looper
     * before subclass code sees them.
     */
    private void postSuccess(final Model result) {
        NetClient.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    private void postError(final String code, final String msg) {
        NetClient.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onError(code, msg);
            }
        });
    }

    public String getBaseUrl() {
        return "";
    }

    public boolean isCancelOnDestroy(){
        return true;
    }

    public abstract Call<Model> createCall(Retrofit retrofit);

    public abstract void onSuccess(Model result);

    public abstract void onError(String code, String msg);

    /**
     * Hook invoked on ON_DESTROY before the call is cancelled; subclasses release their references
     * here.
     */
    protected void onDestroyed() {

    }

}
