/*
 * Holds a room's guard state: the total, a topmost flag that decides whether the guard URL and
 * room icon are shown, and that URL and icon.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Describe:守护状态
 */
public class GuardState {
    private int total;		//守护总人数
    /**
     * An int and not a boolean, so check it against 1 rather than treating any non-zero value as
     * shown.
     */
    private int topmost;	//顶部守护展示1：展示，0：不展示，当topmost为1时，guard_url和room_icon才会显示
    private String guard_url;//守护页url，激活当role为空时，显示前往守护按钮
    private String room_icon;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getRoom_icon() {
		return room_icon;
	}
	public void setRoom_icon(String room_icon){
		this.room_icon = room_icon;
	}
	public void setGuard_url(String guard_url){
		this.guard_url = guard_url;
	}
	public String getGuard_url(){
		return this.guard_url;
	}
	public int getTopmost() {
		return topmost;
	}
	public void setTopmost(int topmost) {
		this.topmost = topmost;
	}


	/**
	 * Known room_icon values; they are strings, so compare them with equals.
	 */
	public static final String ROOM_ICON_GUARD_ROOM_1 = "guardroom1";
	public static final String ROOM_ICON_GUARD_ROOM_2 = "guardroom2";
	public static final String ROOM_ICON_GUARD_ROOM_3 = "guardroom3";

}
