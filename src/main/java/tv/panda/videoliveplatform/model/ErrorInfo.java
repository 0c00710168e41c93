/*
 * Holds an error code, its message text and an optional data string returned with an error.
 */
package tv.panda.videoliveplatform.model;

public class ErrorInfo {
    public int errno;// 错误码
    public String errmsg;// 错误信息描述
    public String data;

    public ErrorInfo(int errno, String errmsg, String data) {
        this.errmsg = errmsg;
        this.errno = errno;
        this.data = data;
    }

}
