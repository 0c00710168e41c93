/*
 * A concrete AbstractRequest whose chained setters return DefaultRequest; it adds nothing.
 */
package tv.panda.live.net.request;

/**
 * <p>描述：默认的请求类</p>
 */
public class DefaultRequest extends AbstractRequest<DefaultRequest> {

    public DefaultRequest(String url) {
        super(url);
    }
}
