package tv.panda.xingyan.xingyan_glue.eventbus;

/**
 * 用于refreshToken的通知
 * */
public class RefreshTokenEvent {
}
