/*
 * An eagerly created, process-wide singleton that holds the current room and user state. This
 * covers the caller's MyInfo, location, xid, room id, host id and nickname, screen metrics,
 * display switches, guard values and share messages. Most members are plain getters and setters
 * over this shared, mutable state, with no synchronization, so the last value set is the one every
 * reader sees. It also keeps fixed arrays of drawable ids used as animation frames. Two members do
 * more: setClearMode posts a ClearModeChangeEvent on XYEventBus, and getAppShareMsg falls back to
 * a string-array resource when no share messages are stored.
 */
package tv.panda.hudong.library.biz.helper;

import android.content.Context;
import android.location.Location;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.utils.CommonUtil;

public class RoomInfoHelper {
    /**
     * The instance is built when the class is initialized, so getInstance never returns null and
     * needs no lazy check.
     */
    private static RoomInfoHelper ourInstance = new RoomInfoHelper();

    /**
     * This stays null until setMineInfo is called; getMineRoomRole and isUnBindPhone both treat
     * null as "no information" and do not throw.
     */
    private MyInfo mineInfo;
    private Location location;
    private String currentXid;
    private String currentHostId;
    private String currentHostNickname;
    private GiftInfo bambooGiftInfo;
    /**
     * Screen height and width start at 0 until a setter stores real values, so readers must expect
     * 0 early on.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * getDensity returns 3.0 until setDensity replaces it, so any scaling done before then uses
     * that factor, for example 10 times 3.0 gives 30.
     */
    private float density = 3.0F;    //密度
    /**
     * This is changed only through setClearMode, which also notifies subscribers; there is no way
     * to change it without posting the event.
     */
    private boolean isClearMode;
    private boolean toXingYanList;
    /**
     * Holds 23 drawable ids ordered by the number in their names; getLoading_res hands out this
     * array itself.
     */
    private int[] loading_res = new int[]{
            R.drawable.xy_loading1,
            R.drawable.xy_loading2,
            R.drawable.xy_loading3,
            R.drawable.xy_loading4,
            R.drawable.xy_loading5,
            R.drawable.xy_loading6,
            R.drawable.xy_loading7,
            R.drawable.xy_loading8,
            R.drawable.xy_loading9,
            R.drawable.xy_loading10,
            R.drawable.xy_loading11,
            R.drawable.xy_loading12,
            R.drawable.xy_loading13,
            R.drawable.xy_loading14,
            R.drawable.xy_loading15,
            R.drawable.xy_loading16,
            R.drawable.xy_loading17,
            R.drawable.xy_loading18,
            R.drawable.xy_loading19,
            R.drawable.xy_loading20,
            R.drawable.xy_loading21,
            R.drawable.xy_loading22,
            R.drawable.xy_loading23};
    /**
     * A plain flag stored through setFollow; nothing in this class derives it from other state.
     */
    private boolean isFollow;
    /**
     * Holds 37 drawable ids ordered by the number in their names, returned as-is by
     * getLuckpack_res.
     */
    private int[] luckpack_res = new int[]{
            R.drawable.xy_luckpack_star1,
            R.drawable.xy_luckpack_star2,
            R.drawable.xy_luckpack_star3,
            R.drawable.xy_luckpack_star4,
            R.drawable.xy_luckpack_star5,
            R.drawable.xy_luckpack_star6,
            R.drawable.xy_luckpack_star7,
            R.drawable.xy_luckpack_star8,
            R.drawable.xy_luckpack_star9,
            R.drawable.xy_luckpack_star10,
            R.drawable.xy_luckpack_star11,
            R.drawable.xy_luckpack_star12,
            R.drawable.xy_luckpack_star13,
            R.drawable.xy_luckpack_star14,
            R.drawable.xy_luckpack_star15,
            R.drawable.xy_luckpack_star16,
            R.drawable.xy_luckpack_star17,
            R.drawable.xy_luckpack_star18,
            R.drawable.xy_luckpack_star19,
            R.drawable.xy_luckpack_star20,
            R.drawable.xy_luckpack_star21,
            R.drawable.xy_luckpack_star22,
            R.drawable.xy_luckpack_star23,
            R.drawable.xy_luckpack_star24,
            R.drawable.xy_luckpack_star25,
            R.drawable.xy_luckpack_star26,
            R.drawable.xy_luckpack_star27,
            R.drawable.xy_luckpack_star28,
            R.drawable.xy_luckpack_star29,
            R.drawable.xy_luckpack_star30,
            R.drawable.xy_luckpack_star31,
            R.drawable.xy_luckpack_star32,
            R.drawable.xy_luckpack_star33,
            R.drawable.xy_luckpack_star34,
            R.drawable.xy_luckpack_star35,
            R.drawable.xy_luckpack_star36,
            R.drawable.xy_luckpack_star37
    };

    /**
     * Drawable ids for the large star images of the blessing-bag gift dialog, returned as-is by
     * getLuckpack_big_res.
     */
    private int[] luckpack_big_res = new int[]{
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star1,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star2,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star3,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star4,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star5,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star6,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star7,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star8,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star9,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star10,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star11,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star12,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star13,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star14,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star15,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star16,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star17,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star18,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star19,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star20,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star21,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star22,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star23,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star24,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star25,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star26,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star27,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star28,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star29,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star30,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star31,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star32,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star33,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star34,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star35,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star36,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star37,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star38,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star39,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star40,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star41,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star42,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star43,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star44,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star45,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star46,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star47,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star48,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star49,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star50,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star61,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star62,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star63,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star64,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star65,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star66,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star67,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star68,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star69,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star70,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star71,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star72,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star73,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star74,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star75,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star76,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star77,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star78,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star79,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star80,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star81,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star82,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star83,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star84,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star85,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star86,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star87,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star88,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star89,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star90,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star91,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star92,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star93,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star94,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star95,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star96,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star97,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star98,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star99,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star100,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star101,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star102,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star103,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star104,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star105,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star106,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star107,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star108,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star109,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star110,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star111,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star112,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star113,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star114,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star115,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star116,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star117,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star118,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star119,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star120,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star121,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star122,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star123,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star124,
            R.drawable.xy_blessing_bag_get_gift_dialog_big_star125
    };

    /**
     * danmuSwitch starts at 0 and decodeType at 2; this class only stores and returns them and
     * never checks their range.
     */
    private int danmuSwitch= 0;
    private int decodeType = 2;

    /**
     * The guard values are only stored and returned here, and no method combines them with other
     * state.
     */
    private int mTopMost;
    private String mGuardUrl;
    /**
     * Cached share messages, filled either by setAppShareMsg or lazily from resources in
     * getAppShareMsg.
     */
    private String[] mAppShareMsg;

    private String currentRoomid;

    public static RoomInfoHelper getInstance() {
        return ourInstance;
    }

    /**
     * The constructor is private, so getInstance is the only way to reach the shared state.
     */
    private RoomInfoHelper() {
    }

    public RoomRole getMineRoomRole() {
        // Without a stored MyInfo there is no role to report, so null is returned instead of
        // throwing.
        if (mineInfo != null){
            return mineInfo.getRole();
        }
        return null;
    }

    public MyInfo getMineInfo() {
        return mineInfo;
    }

    /**
     * Replacing MyInfo also changes the results of getMineRoomRole and isUnBindPhone, because both
     * read through this field on every call.
     */
    public void setMineInfo(MyInfo mineInfo) {
        this.mineInfo = mineInfo;
    }

    public boolean isClearMode(){
        return isClearMode;
    }

    public void setClearMode(boolean clearMode){
        // The field is updated before the post, so a subscriber that calls isClearMode during
        // delivery sees the new value.
        isClearMode = clearMode;
        // The event carries no data and is posted even when the value did not change, so listeners
        // must read the current mode themselves.
        XYEventBus.getEventBus().post(new ClearModeChangeEvent());
    }

    /**
     * Returns the same field as isClearMode; the two are interchangeable.
     */
    public boolean getClearMode(){
        return isClearMode;
    }

    public GiftInfo getBambooGiftInfo() {
        return bambooGiftInfo;
    }

    public void setBambooGiftInfo(GiftInfo bambooGiftInfo) {
        this.bambooGiftInfo = bambooGiftInfo;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getDensity() {
        return density;
    }

    /**
     * Any float is accepted as is, including 0 or a negative value.
     */
    public void setDensity(float density) {
        this.density = density;
    }

    public String getCurrentXid() {
        return currentXid;
    }

    /**
     * Stored separately from currentRoomid and currentHostId; setting one never updates the
     * others.
     */
    public void setCurrentXid(String currentXid) {
        this.currentXid = currentXid;
    }

    public String getCurrentHostId() {
        return currentHostId;
    }

    public void setCurrentHostId(String currentHostId) {
        this.currentHostId = currentHostId;
    }

    public String getCurrentHostNickname() {
        return currentHostNickname;
    }

    public void setCurrentHostNickname(String currentHostNickname) {
        this.currentHostNickname = currentHostNickname;
    }

    /**
     * Returns the backing array, not a copy, so writing into it changes the frames that every
     * later caller sees.
     */
    public int[] getLoading_res() {
        return loading_res;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * May be set to null, and getLocation then returns null.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public void setToXingYanList(boolean toXingYanList) {
        this.toXingYanList = toXingYanList;
    }

    public boolean isToXingYanList() {
        return toXingYanList;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int[] getLuckpack_res() {
        return luckpack_res;
    }

    public int[] getLuckpack_big_res() {
        return luckpack_big_res;
    }

    public int getDecodeType(){
        return decodeType;
    }

    public void setDecodeType(int decodeType){
        this.decodeType = decodeType;
    }

    public int getDanmuSwitch() { return danmuSwitch; }

    public void setDanmuSwitch(int danmuSwitch) {
        this.danmuSwitch = danmuSwitch;
    }

    public int getGuardTopMost() {
        return mTopMost;
    }

    public void setGuardTopMost(int topMost) {
        this.mTopMost = topMost;
    }

    public String getGuardUrl() {
        return mGuardUrl;
    }

    public void setGuardUrl(String url) {
        this.mGuardUrl = url;
    }

    /**
     * The resource array is read only while the cached array counts as empty by
     * CommonUtil.isEmptyStringArray, and is then kept for later calls. The context is used only in
     * that case.
     */
    public String[] getAppShareMsg(Context context) {
        if (CommonUtil.isEmptyStringArray(mAppShareMsg)) {
            // 取应用分享列表的 xml 值
            mAppShareMsg = context.getResources().getStringArray(R.array.xy_share_msg_array);
        }
        return mAppShareMsg;
    }

    public void setAppShareMsg(String[] appShareMsg) {
        // An empty array is ignored, so this setter never clears a list that was stored earlier or
        // loaded from resources.
        if (!CommonUtil.isEmptyStringArray(appShareMsg)) {
            mAppShareMsg = appShareMsg;
        }
    }

    /**
     * 是否未绑定手机
     * @return true: 未绑定手机
     */
    public static boolean isUnBindPhone(){
        // Walks from MyInfo to its user and then to the mobile field; a null anywhere along the
        // way leaves isBindPhone null.
        UserInfo userInfo = null;
        MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
        if (myInfo != null){
            userInfo = myInfo.getUser();
        }
        String isBindPhone = null;
        if (userInfo != null){
            isBindPhone = userInfo.mobile;
        }
        // Returns true only when mobile is exactly the string "0"; a null anywhere along the way,
        // or any other value, returns false.
        return isBindPhone != null
                && "0".equals(isBindPhone); //0:未绑定手机
    }

    /**
     * Stored separately from currentXid; this setter does not touch it.
     */
    public void setCurrentRoomid(String currentRoomid) {
        this.currentRoomid = currentRoomid;
    }

    public String getCurrentRoomid() {
        return currentRoomid;
    }
}
