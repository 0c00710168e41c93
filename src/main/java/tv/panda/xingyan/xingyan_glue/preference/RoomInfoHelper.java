/*
 * Holds, in one process-wide object, the state shared across a live room screen: the signed-in
 * user's info, the current room and host ids, screen metrics, clear-screen mode, guard and share
 * settings, and fixed tables of animation frame ids. Callers reach it through getInstance() and
 * read or overwrite fields with plain getters and setters, so a value is whatever the last caller
 * stored. Two paths do more than store. setClearMode hands a ClearModeEvent to the event bus after
 * updating its flag, and getAppShareMsg loads the share texts from app resources when nothing is
 * cached. The static isUnBindPhone reads the singleton's user info to test the phone field.
 */
package tv.panda.xingyan.xingyan_glue.preference;

import android.content.Context;
import android.location.Location;

import tv.panda.xingyan.lib.utils.CommonUtil;
import tv.panda.xingyan.xingyan_glue.XyResources;
import tv.panda.xingyan.xingyan_glue.eventbus.ClearModeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.giftanimlib.model.GiftInfo;
import tv.panda.xingyan.xingyan_glue.model.MyInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomRole;
import tv.panda.xingyan.xingyan_glue.model.UserInfo;

/**
 * 单例，保存当前房间及当前用户的共享状态
 */
public class RoomInfoHelper {
    /**
     * Created eagerly when the class is first loaded, so getInstance() never returns null and
     * needs no lazy-init check.
     */
    private static RoomInfoHelper ourInstance = new RoomInfoHelper();

    public static RoomInfoHelper getInstance() {
        return ourInstance;
    }

    /**
     * Private so that no code outside this class can make a second instance.
     */
    private RoomInfoHelper() {
    }

    /**
     * Null until setMineInfo is called; getMineRoomRole and isUnBindPhone both treat null as no
     * user.
     */
    private MyInfo mineInfo;
    private boolean isClearMode;
    /**
     * Set and read only through its accessors here; null until setBambooGiftInfo is called.
     */
    private GiftInfo bambooGiftInfo;

    /**
     * Both dimensions start at 0 and stay 0 until a caller stores real values, so code that
     * divides by them must run after they are set.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Defaults to 3.0f rather than 0, so size math done before setDensity still yields non-zero
     * results.
     */
    private float density = 3.0f;

    /**
     * The current room's id, host id and host nickname are three separate fields with no link
     * between them; switching rooms means calling all three setters.
     */
    private String currentXid;
    private String currentHostId;
    private String currentHostNickname;

    /**
     * Starts at 0 and is only stored and returned here; the meaning of its values is decided by
     * callers.
     */
    private int danmuSwitch = 0;

    /**
     * Starts at 2 and, like danmuSwitch, is only stored and returned by this class.
     */
    private int decodeType = 2;

    /**
     * Drawable ids for the loading animation, in frame order 1 to 23; the index of an entry is the
     * frame's position in the sequence.
     */
    private int[] loading_res = {XyResources.Drawable2.xy_loading1,XyResources.Drawable2.xy_loading2,XyResources.Drawable2.xy_loading3,
                                XyResources.Drawable2.xy_loading4,XyResources.Drawable2.xy_loading5,XyResources.Drawable2.xy_loading6,
                                XyResources.Drawable2.xy_loading7,XyResources.Drawable2.xy_loading8,XyResources.Drawable2.xy_loading9,
                                XyResources.Drawable2.xy_loading10,XyResources.Drawable2.xy_loading11,XyResources.Drawable2.xy_loading12,
                                XyResources.Drawable2.xy_loading13,XyResources.Drawable2.xy_loading14,XyResources.Drawable2.xy_loading15,
                                XyResources.Drawable2.xy_loading16,XyResources.Drawable2.xy_loading17,XyResources.Drawable2.xy_loading18,
                                XyResources.Drawable2.xy_loading19,XyResources.Drawable2.xy_loading20,XyResources.Drawable2.xy_loading21,
                                XyResources.Drawable2.xy_loading22,XyResources.Drawable2.xy_loading23};

    /**
     * Null until setLocation is called.
     */
    private Location location; //当前定位
    /**
     * A flag set by setToXingYanList and read back with isToXingYanList; nothing here resets it.
     */
    private boolean toXingYanList;
    private boolean isFollow;
    /**
     * Thirty-seven star frame ids for the small lucky-pack animation, listed in frame order.
     */
    private int[] luckpack_res = {
            XyResources.Drawable2.xy_luckpack_star1,XyResources.Drawable2.xy_luckpack_star2,XyResources.Drawable2.xy_luckpack_star3,
            XyResources.Drawable2.xy_luckpack_star4,XyResources.Drawable2.xy_luckpack_star5,XyResources.Drawable2.xy_luckpack_star6,
            XyResources.Drawable2.xy_luckpack_star7,XyResources.Drawable2.xy_luckpack_star8,XyResources.Drawable2.xy_luckpack_star9,
            XyResources.Drawable2.xy_luckpack_star10,XyResources.Drawable2.xy_luckpack_star11,XyResources.Drawable2.xy_luckpack_star12,
            XyResources.Drawable2.xy_luckpack_star13,XyResources.Drawable2.xy_luckpack_star14,XyResources.Drawable2.xy_luckpack_star15,
            XyResources.Drawable2.xy_luckpack_star16,XyResources.Drawable2.xy_luckpack_star17,XyResources.Drawable2.xy_luckpack_star18,
            XyResources.Drawable2.xy_luckpack_star19,XyResources.Drawable2.xy_luckpack_star20,XyResources.Drawable2.xy_luckpack_star21,
            XyResources.Drawable2.xy_luckpack_star22,XyResources.Drawable2.xy_luckpack_star23,XyResources.Drawable2.xy_luckpack_star24,
            XyResources.Drawable2.xy_luckpack_star25,XyResources.Drawable2.xy_luckpack_star26,XyResources.Drawable2.xy_luckpack_star27,
            XyResources.Drawable2.xy_luckpack_star28,XyResources.Drawable2.xy_luckpack_star29,XyResources.Drawable2.xy_luckpack_star30,
            XyResources.Drawable2.xy_luckpack_star31,XyResources.Drawable2.xy_luckpack_star32,XyResources.Drawable2.xy_luckpack_star33,
            XyResources.Drawable2.xy_luckpack_star34,XyResources.Drawable2.xy_luckpack_star35,XyResources.Drawable2.xy_luckpack_star36,
            XyResources.Drawable2.xy_luckpack_star37
    };

    /**
     * Frame ids for the large star animation in the blessing-bag gift dialog, listed in the order
     * they are to be played.
     */
    private int[] luckpack_big_res = {
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star1,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star2,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star3,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star4,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star5,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star6,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star7,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star8,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star9,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star10,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star11,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star12,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star13,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star14,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star15,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star16,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star17,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star18,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star19,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star20,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star21,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star22,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star23,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star24,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star25,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star26,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star27,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star28,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star29,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star30,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star31,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star32,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star33,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star34,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star35,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star36,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star37,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star38,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star39,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star40,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star41,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star42,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star43,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star44,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star45,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star46,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star47,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star48,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star49,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star50,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star61,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star62,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star63,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star64,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star65,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star66,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star67,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star68,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star69,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star70,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star71,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star72,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star73,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star74,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star75,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star76,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star77,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star78,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star79,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star80,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star81,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star82,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star83,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star84,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star85,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star86,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star87,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star88,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star89,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star90,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star91,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star92,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star93,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star94,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star95,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star96,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star97,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star98,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star99,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star100,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star101,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star102,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star103,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star104,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star105,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star106,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star107,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star108,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star109,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star110,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star111,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star112,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star113,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star114,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star115,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star116,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star117,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star118,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star119,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star120,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star121,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star122,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star123,XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star124,
            XyResources.Drawable2.xy_blessing_bag_get_gift_dialog_big_star125
    };

    /**
     * Returns null both when no user info has been stored and when the stored info's getRole()
     * returns null, so callers can't tell these cases apart.
     */
    public RoomRole getMineRoomRole() {
        return mineInfo != null ? mineInfo.getRole() : null;
    }

    public MyInfo getMineInfo() {
        return mineInfo;
    }

    /**
     * Replaces the reference outright; passing null clears the user, after which getMineRoomRole
     * returns null and isUnBindPhone returns false.
     */
    public void setMineInfo(MyInfo mineInfo) {
        this.mineInfo = mineInfo;
    }

    /**
     * Has the same result as getClearMode; both read the one isClearMode field.
     */
    public boolean isClearMode() {
        return isClearMode;
    }
    //清屏模式的设置
    public void setClearMode(boolean clearMode) {
        // The flag is stored before the event is created and passed on, so any code reached from
        // that call that reads isClearMode() sees the new value.
        isClearMode = clearMode;
        // Runs on every call, even when the new value equals the old one, so a repeated
        // setClearMode(true) still sends a fresh ClearModeEvent.
        XYEventBus.getEventBus().d(new ClearModeEvent());

    }
    //清屏模式的获取
    public boolean getClearMode(){
        // Kept next to isClearMode; either accessor may be used.
        return isClearMode;
    }


    public GiftInfo getBambooGiftInfo() {
        return bambooGiftInfo;
    }

    /**
     * Stores the given reference itself; later changes to that GiftInfo object are visible through
     * getBambooGiftInfo.
     */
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

    /**
     * Returns 3.0f until setDensity replaces it.
     */
    public float getDensity() {
        return density;
    }

    /**
     * Not checked; a 0 stored here would make any later division by getDensity() fail or give
     * infinity.
     */
    public void setDensity(float density) {
        this.density = density;
    }

    public String getCurrentXid() {
        return currentXid;
    }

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
     * Returns the field itself, not a copy, so writing into the returned array changes the frames
     * every other caller sees.
     */
    public int[] getLoading_res() {
        return loading_res;
    }

    /**
     * May return null when no location has been stored yet.
     */
    public Location getLocation() {
        return location;
    }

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

    /**
     * Overwrites the single follow flag; it is not keyed by room, so it must be set again when
     * currentHostId changes.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    /**
     * Returns the shared array instance, the same as getLoading_res.
     */
    public int[] getLuckpack_res() {
        return luckpack_res;
    }

    /**
     * Also the shared instance; callers should only read from it.
     */
    public int[] getLuckpack_big_res() {
        return luckpack_big_res;
    }

    public int getDecodeType() {
        return decodeType;
    }

    /**
     * Accepts any int without range checks.
     */
    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }
    public int getDanmuSwitch() {
        return danmuSwitch;
    }
    /**
     * Accepts any int; the default of 0 is only restored by an explicit setDanmuSwitch(0).
     */
    public void setDanmuSwitch(int danmuSwitch) {
        this.danmuSwitch = danmuSwitch;
    }

    /**
     * Guard URL and top-most value are stored side by side but set separately; until set, they are
     * null and 0.
     */
    private String mGuardUrl;
    private int mTopMost;

    /**
     * Accessor names use GuardTopMost while the field is mTopMost; both refer to the same value.
     */
    public int getGuardTopMost() {
        return mTopMost;
    }

    public void setGuardTopMost(int topMost) {
        this.mTopMost = topMost;
    }

    public String getGuardUrl() {
        return mGuardUrl;
    }

    /**
     * Stores the string as given, including null.
     */
    public void setGuardUrl(String url) {
        this.mGuardUrl = url;
    }

    /**
     * Cache for the share message texts; filled either by setAppShareMsg or lazily by
     * getAppShareMsg from resources.
     */
    private String[] mAppShareMsg;

    /**
     * The context is used only when the cache is empty, yet it must still be non-null whenever
     * that can happen, such as on the first call.
     */
    public String[] getAppShareMsg(Context context) {
        // Loading is driven by CommonUtil.isEmptyStringArray, so each call made while the cache
        // still counts as empty reads the resource again.
        if (CommonUtil.isEmptyStringArray(mAppShareMsg)) {
            // Once this runs, the resource texts stay cached until setAppShareMsg stores a
            // non-empty array.
            mAppShareMsg = context.getResources().getStringArray(XyResources.StringArrayRes.xy_share_msg_array);
        }
        // Returns the cached array itself, so changes a caller makes to its elements persist for
        // later callers.
        return mAppShareMsg;
    }

    /**
     * Inputs that isEmptyStringArray reports as empty are ignored, so the previous texts stay and
     * this setter can't clear the cache.
     */
    public void setAppShareMsg(String[] msg) {
        // For example, after getAppShareMsg has loaded the resource texts, calling setAppShareMsg
        // with an empty array leaves those texts in place.
        if (!CommonUtil.isEmptyStringArray(msg)) {
            mAppShareMsg = msg;
        }
    }

    /**
     * 指尖猜拳对象
     */
    private String xidAutoJoinFingerGuessing;


    /**
     * Stores a room id as given; null is allowed and is returned unchanged by the getter.
     */
    public void setXidAutoJoinFingerGuessing(String xidAutoJoinFingerGuessing) {
        this.xidAutoJoinFingerGuessing = xidAutoJoinFingerGuessing;
    }

    /**
     * Returns whatever id was last stored, with no link to currentXid.
     */
    public String getXidAutoJoinFingerGuessing() {
        return xidAutoJoinFingerGuessing;
    }

    /**
     * Static, so it can be called without holding the instance, but it always reads the
     * singleton's current mineInfo.
     */
    public static boolean isUnBindPhone() {
        // Each level of the chain, mineInfo, its user and the mobile field, may be null; each step
        // below checks before going further.
        MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
        UserInfo info = null;
        if (myInfo != null) {
            // Only reached when user info exists; otherwise info stays null and the phone lookup
            // is skipped.
            info = myInfo.getUser();
        }
        String phone = null;
        if (info != null) {
            // Reads the public mobile field directly from UserInfo.
            phone = info.mobile;
        }
        // "0" 表示未绑定手机
        if ((phone != null) && ("0".equals(phone))) {
            // True only for the exact string "0"; for example mobile "0" gives true, while "",
            // "00" or " 0" give false.
            return true;
        } else {
            // Also reached when no user is stored or mobile is null, so a missing user counts as
            // bound here.
            return false;
        }
    }
}
