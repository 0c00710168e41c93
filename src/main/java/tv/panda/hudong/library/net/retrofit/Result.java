package tv.panda.hudong.library.net.retrofit;

/**
 * The envelope of every response: errno, errmsg and data.
 */
public class Result<T> {
    private int errno;
    private String errmsg;
    private T data;
    private transient String json;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
