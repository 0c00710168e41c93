package tv.panda.hudong.library.net.exception;

import java.io.IOException;

/**
 * A response whose errno is not 0: it keeps the errno, errmsg, the raw JSON and the data field.
 */
public class ApiException extends IOException {
    private final int code;
    private final String json;
    private final Object data;

    public ApiException(int code, String message, String json, Object data) {
        super(message);
        this.code = code;
        this.json = json;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }

    public Object getData() {
        return data;
    }
}
