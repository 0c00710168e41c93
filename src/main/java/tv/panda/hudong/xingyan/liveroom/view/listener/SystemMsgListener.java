/*
 * Single no-argument callback, notifySystemMsg, for system message prompts.
 */
package tv.panda.hudong.xingyan.liveroom.view.listener;

/**
 * @info 系统消息提示
 */
public interface SystemMsgListener {
	public void notifySystemMsg();
}
