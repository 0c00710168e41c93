package tv.panda.hudong.xingyan.liveroom.view.listener;

import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomStatus;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.model.DebugInfo;

/**
 * @info 房间消息回调集合
 */
public interface RoomViewCallback {


	/**
	 * @param blessingBagData
	 */
	void showBlessingBagGift(BlessingBagData blessingBagData);


	/**
	 * 登录异常
	 */
	void OnRefreshToken();

	void followAnchor();

	void showToast(String message);

	/**
	 * 房间状态提示
	 */
	void showRoomStatusError();

	/**
	 * 房间基础信息
	 *
	 * @param info
	 */
	void setRoomBaseInfo(RoomBaseInfo info);

	/**
	 * 房间临时信息
	 *
	 * @param info
	 */
	void setRoomTempStatus(RoomTempStatusInfo info);

	/**
	 * 房间状态处理
	 *
	 * @param response
	 */
	void showRoomStatus(RoomStatus response);

	/**
	 * @param fbRooms
	 */
	void onRemoveFeform(String fbRooms);

	/**
	 * 显示状态码信息
	 *
	 * @param code
	 */
	void showPayStatus(int code);

	/**
	 * Hands debug details to the view for display.
	 */
	void showDebugInfo(DebugInfo debugInfo);

}
