package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;

import java.util.List;

/**
 * Like OnWedgeListener, but also passes the chat room url with the wedges.
 */
public interface OnWedgeConCatListener {
	/**
	 * @param wedges 数据
	 * @param chatRoomUrl 聊天室的url
	 */
	void onWedgeConcat(List<Wedge> wedges, String chatRoomUrl);

	/**
	 * 关闭指令
	 */
	void onShutDown();
}
