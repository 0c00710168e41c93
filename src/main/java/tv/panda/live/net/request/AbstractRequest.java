/*
 * An abstract request base that adds an enabled flag, false by default, to BaseRequest.
 */
package tv.panda.live.net.request;

/**
 * <p>描述：请求类的基类</p>
 */
public abstract class AbstractRequest<R extends AbstractRequest> extends BaseRequest<R> {
    protected boolean enabled = false;

    public AbstractRequest(String url) {
        super(url);
    }
}
