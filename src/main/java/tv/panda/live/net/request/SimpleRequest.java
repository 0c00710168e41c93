/*
 * A concrete BaseRequest, without the enabled flag, whose chained setters return SimpleRequest.
 */
package tv.panda.live.net.request;

/**
 * <p>简单请求实现类</p>
 */
public class SimpleRequest extends BaseRequest<SimpleRequest> {

    public SimpleRequest(String url) {
        super(url);
    }

}
