package tv.panda.live.panda.stream.views.enterRoom.notifybean;

/**
 * 通知消息封装
 */

public class NotifyWrapper<T extends BaseNotifyBean> {

    /**
     * 类型
     */
    public int type;

    /**
     * 数据
     */
    public T bean;

}
