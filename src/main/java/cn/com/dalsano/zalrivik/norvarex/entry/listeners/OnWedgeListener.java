/*
 * Callback that receives Wedge lists and a shutdown signal, without a chat-room URL.
 */
package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;

import java.util.List;

public interface OnWedgeListener {
	/**
	 * @param wedges 数据
	 */
	void onWedge(List<Wedge> wedges);

	/**
	 * 关闭指令
	 */
	void onShutDown();
}
