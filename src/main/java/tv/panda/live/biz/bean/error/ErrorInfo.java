/*
 * Error holder whose code and message start as PandaBiz.Error.UNKNOWN until they are overwritten.
 */
package tv.panda.live.biz.bean.error;

import tv.panda.live.biz.PandaBiz;

public class ErrorInfo {
    public String code = PandaBiz.Error.UNKNOWN.code(); // 通用错误码
    public String message = PandaBiz.Error.UNKNOWN.msg(); // 通用错误消息
    public String detail; // 详细错误码
    public String tip; // 业务提示消息
    public boolean dismissed = false;
}
