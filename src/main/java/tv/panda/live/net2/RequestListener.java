/*
 * Callback pair that CallbackRequest invokes on the main thread, passing the request id.
 */
package tv.panda.live.net2;

public interface RequestListener<Model extends BaseModel> {

    public void onSuccess(String callId, Model data);

    public void onFailure(String callId, String errno, String msg);

}
