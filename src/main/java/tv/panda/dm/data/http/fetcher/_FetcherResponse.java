package tv.panda.dm.data.http.fetcher;

/**
 * The server's reply envelope: errno 0 with data, or an error number and message.
 */
public class _FetcherResponse<T> {
    public int errno;
    public String errmsg;
    public T data;
}
