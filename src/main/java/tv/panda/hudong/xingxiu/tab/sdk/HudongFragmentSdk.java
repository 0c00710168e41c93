package tv.panda.hudong.xingxiu.tab.sdk;

/**
 * desc : 互动首页Fragment功能接口
 */

public interface HudongFragmentSdk {

	/**
	 * 切换互动首页指定Tab
	 * @param tabType   Tab类型
	 */
	public void switchTab(String tabType);

	/**
	 * 刷新部分动态  or  请求数据
	 */
	public void refresh();
}
