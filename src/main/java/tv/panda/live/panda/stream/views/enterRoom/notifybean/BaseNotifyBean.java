package tv.panda.live.panda.stream.views.enterRoom.notifybean;

/**
 * 动画View缓冲通知bean
 */
public abstract class BaseNotifyBean {

}
