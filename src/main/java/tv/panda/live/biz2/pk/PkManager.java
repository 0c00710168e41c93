/*
 * Singleton putting every PkService endpoint behind a method. open, close, random and check share
 * requestPk, which picks the endpoint from the request id the caller passes. The other methods
 * each hard-code their own id. Each method creates a fresh anonymous CallbackRequest, captures its
 * arguments as finals, builds the matching Retrofit call, and then executes it. All calls but
 * fetchState decode into PkCommonModel, while fetchState uses PkStateModel. The manager keeps no
 * state beyond its lazily created instance.
 */
package tv.panda.live.biz2.pk;

import android.arch.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.Pk.PkCommonModel;
import tv.panda.live.biz2.model.Pk.PkStateModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class PkManager {
    private static PkManager instance;

    /**
     * Lazily creates the shared instance, re-checking for null under the class lock.
     */
    public static PkManager getInstance() {
        if (instance == null) {
            synchronized (PkManager.class) {
                if (instance == null) {
                    instance = new PkManager();
                }
            }
        }
        return instance;
    }

    /**
     * requestId does double duty: it selects the endpoint in createCall and is reported unchanged
     * by getRequestId. For the four accepted ids, the reported id therefore matches the endpoint
     * chosen.
     */
    public void requestPk(LifecycleOwner lifecycleOwner, final String requestId, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                // call starts as null, so an id outside the four cases falls through and
                // createCall returns null instead of a call. For example, "0186" selects nothing
                // here, because cancelApply uses that id through its own method.
                Call<PkCommonModel> call = null;
                // A switch on a String compares with equals. A null requestId throws
                // NullPointerException before any case is tried.
                switch (requestId){
                    case "0183":
                        call = retrofit.create(PkService.class).open();
                        break;
                    case "0184":
                        call = retrofit.create(PkService.class).close();
                        break;
                    case "0185":
                        call = retrofit.create(PkService.class).random();
                        break;
                    case "0189":
                        call = retrofit.create(PkService.class).check();
                        break;
                }
                return call;
            }

            @Override
            protected String getRequestId() {
                return requestId;
            }
        }.execute();
    }

    /**
     * toRid goes out as the torid query parameter. apply sends the same parameter to a different
     * endpoint under id 0187.
     */
    public void cancelApply(LifecycleOwner lifecycleOwner, final String toRid, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).cancelApply(toRid);
            }

            @Override
            protected String getRequestId() {
                return "0186";
            }
        }.execute();
    }

    public void apply(LifecycleOwner lifecycleOwner, final String toRid, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).apply(toRid);
            }

            @Override
            protected String getRequestId() {
                return "0187";
            }
        }.execute();
    }

    /**
     * isAgree is an int sent as the isagree query parameter, and this method passes it through
     * untouched. responseAgain sends the same parameter without fromRid.
     */
    public void response(LifecycleOwner lifecycleOwner, final String fromRid, final int isAgree, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).response(fromRid, isAgree);
            }

            @Override
            protected String getRequestId() {
                return "0188";
            }
        }.execute();
    }

    /**
     * rid and isAuto map to the rid and is_auto query parameters.
     */
    public void quit(LifecycleOwner lifecycleOwner, final String rid, final int isAuto, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).quit(rid, isAuto);
            }

            @Override
            protected String getRequestId() {
                return "0180";
            }
        }.execute();
    }

    /**
     * status is forwarded as the status query parameter of the callback endpoint without
     * validation.
     */
    public void callback(LifecycleOwner lifecycleOwner, final int status, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).callback(status);
            }

            @Override
            protected String getRequestId() {
                return "0181";
            }
        }.execute();
    }

    /**
     * This is the only request here typed PkStateModel. rid is sent under the query name hostid,
     * not rid.
     */
    public void fetchState(LifecycleOwner lifecycleOwner, final String rid, RequestListener<PkStateModel> requestListener){
        new CallbackRequest<PkStateModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).state(rid);
            }

            @Override
            protected String getRequestId() {
                return "0182";
            }
        }.execute();
    }

    /**
     * log travels as a form-encoded field of a POST, which makes this the only PK call with a
     * request body.
     */
    public void mark(LifecycleOwner lifecycleOwner, final String log, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).mark(log);
            }

            @Override
            protected String getRequestId() {
                return "0190";
            }
        }.execute();
    }

    /**
     * Takes nothing beyond the owner and listener, so the endpoint receives no parameters.
     */
    public void applyAgain(LifecycleOwner lifecycleOwner, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).applyAgain();
            }

            @Override
            protected String getRequestId() {
                return "0191";
            }
        }.execute();
    }

    /**
     * Counterpart of response without fromRid: only isAgree is sent.
     */
    public void responseAgain(LifecycleOwner lifecycleOwner, final int isAgree, RequestListener<PkCommonModel> requestListener){
        new CallbackRequest<PkCommonModel>(lifecycleOwner, requestListener) {
            @Override
            public Call<PkCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(PkService.class).responseAgain(isAgree);
            }

            @Override
            protected String getRequestId() {
                return "0192";
            }
        }.execute();
    }
}
