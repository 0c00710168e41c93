/*
 * Fetches a year-end festival state for one host from PandaApi and shows it as one of three panels
 * through the parent view. It then keeps the fight panel's scores current from FestivalOscarEvent
 * pushes and sends one of two event gifts with a signed request. setRoomType and setGiftIdList
 * should be called before data arrives or a gift is sent, because setData, getGiftId and the room
 * checks read mRoomType and mGiftIdList. requestOscar(hostId, ...) stores the host id that signing
 * and gift sending reuse later. The mIsFirstRequest flag keeps at most one getOscar call in
 * flight; the observer callbacks set it back.
 */
package tv.panda.hudong.library.ui.festival;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.YearEndFestivalOscar;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.FestivalOscarEvent;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.PandaApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TextUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class YearEndFestivalOscarPresenter {

    private final YearEndFestivalOscarParent mView;
    private final Context mContext;
    /**
     * True means no getOscar request is pending; requestOscar clears it when a call starts.
     */
    private boolean mIsFirstRequest = true;
    private String mHostId;
    /**
     * Event gifts from the room status, in order: index 0 and 1 label the two buy buttons and are
     * the typeId values sendPresent takes.
     */
    private List<RoomTempStatusInfo.NdsdBean.GiftsBean> mGiftIdList;
    /**
     * Appended as the final field of the string that generateSendGiftSign hashes.
     */
    private final String KEY_GIFT_SEND = "YOUR_GIFT_SEND_SECRET_KEY";

    private RoomType mRoomType;

    YearEndFestivalOscarPresenter(YearEndFestivalOscarParent view, Context context) {
        mView = view;
        mContext = context;
    }

    /**
     * The host id is stored even when the fetch below is skipped, so a later sendPresent still
     * targets this host.
     */
    public void requestOscar(String hostId, Runnable runnable) {
        mHostId = hostId;
        requestOscar(runnable);
    }

    /**
     * Returns without a request when no host id is set or a fetch is already pending. The callback
     * runs only after a successful response has been applied by setData.
     */
    private void requestOscar(Runnable callback) {
        if (TextUtils.isEmpty(mHostId) || !mIsFirstRequest) {
            return;
        }
        // Cleared before the request goes out, so a second call during the round trip is ignored.
        mIsFirstRequest = false;
        Api.getService(PandaApi.class).getOscar(mHostId).startSub(new XYObserver<YearEndFestivalOscar>() {
            @Override
            public void onSuccess(YearEndFestivalOscar data) {
                setData(data);
                mIsFirstRequest = true;
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onApiError(int errCode, String msg, String requestID) {
                ToastUtil.show(mContext, msg);
                mIsFirstRequest = true;
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtil.show(mContext, "网络错误");
                mIsFirstRequest = true;
            }
        });
    }

    /**
     * Picks the panel by data.getCurrent(). "showBattle" gives the fight panel, "showTop" gives
     * the champion panel, and any other value, null included, gives the empty panel. Each panel is
     * the cast result of mView.showOscar for its code, and each one gets the countdown string
     * parsed as an int.
     */
    private void setData(YearEndFestivalOscar data) {
        String scene = data.getCurrent();
        YearEndFestivalOscar.InfoBean info = data.getInfo();
        YearEndFestivalOscar.InfoBean.UinfoBean uinfoBean = info.getUinfo();
        if ("showBattle".equals(scene)) {
            YearEndFestivalOscarFightLayout view = (YearEndFestivalOscarFightLayout) mView.showOscar(1005);
            view.setCutDown(Integer.parseInt(info.getCountdown()));
            view.setNeedScore(calcNeedScore(info));
            view.setScore(info.getScore());
            if (uinfoBean != null) {
                view.setAward(uinfoBean.getWinTimes());
                // Reads the first two entries of mGiftIdList to label the two buy buttons, so the
                // list given to setGiftIdList needs at least two gifts here.
                RoomTempStatusInfo.NdsdBean.GiftsBean giftsBeanOne = mGiftIdList.get(0);
                RoomTempStatusInfo.NdsdBean.GiftsBean giftsBeanTwo = mGiftIdList.get(1);
                view.setBuyText(String.format("送 %s\n +%s星光值", giftsBeanOne.getName(), TextUtil.getShortStar(giftsBeanOne.getStar(), 10000, 10000000)),
                        String.format("送 %s\n +%s星光值", giftsBeanTwo.getName(), TextUtil.getShortStar(giftsBeanTwo.getStar(), 10000, 10000000)));
            }
        } else if ("showTop".equals(scene)) {
            YearEndFestivalOscarChampionLayout view = (YearEndFestivalOscarChampionLayout) mView.showOscar(1006);
            if (uinfoBean != null) {
                view.setCover(uinfoBean.getAvatar(), uinfoBean.getNickName());
                view.setCutDown(Integer.parseInt(info.getCountdown()));
                view.showOrHiddenLive("1".equals(uinfoBean.getLive()));
                // A cover click target is set only for XINGXIU_LIVE_ROOM and XINGYAN_LIVE_ROOM;
                // other room types get no click handler from here.
                if ((mRoomType == RoomType.XINGXIU_LIVE_ROOM || mRoomType == RoomType.XINGYAN_LIVE_ROOM)) {
                    view.setCoverClick(uinfoBean.getTo(), uinfoBean.getStyle_type());
                }
            }
        } else {
            YearEndFestivalOscarEmptyLayout view = (YearEndFestivalOscarEmptyLayout) mView.showOscar(1007);
            view.setCutDown(Integer.parseInt(info.getCountdown()));
            // The two anchor room types get the text about receiving gifts; every other type, null
            // included, gets the text about sending them.
            if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM || mRoomType == RoomType.XINGYAN_ANCHOR_ROOM) {
                view.setContent("收活动礼物有机会获得冠军");
            } else {
                view.setContent("送活动礼物为主播助力吧");
            }
        }
    }

    /**
     * Drops pushes while the parent isn't VISIBLE or when the body doesn't parse. It updates only
     * the fight panel, so pushes that arrive while the champion or empty panel is current change
     * nothing.
     */
    public final void onEventMainThread(FestivalOscarEvent event) {
        if (event == null || event.msgBody == null || mView.getVisibility() != View.VISIBLE) {
            return;
        }
        YearEndFestivalOscar.InfoBean info = GsonUtil.fromJson(event.msgBody, YearEndFestivalOscar.InfoBean.class);
        if (info == null) {
            return;
        }
        YearEndFestivalLayout currentView = mView.getCurrentView();
        if (currentView instanceof YearEndFestivalOscarFightLayout) {
            YearEndFestivalOscarFightLayout fightLayout = (YearEndFestivalOscarFightLayout) currentView;
            YearEndFestivalOscar.InfoBean.UinfoBean uinfo = info.getUinfo();
            if (uinfo != null) {
                fightLayout.setAward(uinfo.getWinTimes());
            }
            String value = calcNeedScore(info);
            fightLayout.setNeedScore(value);
            fightLayout.setScore(info.getScore());
        }
    }

    /**
     * Score still needed to reach the max. For example, maxscore "500" and score "320" give "180",
     * and a score above the max gives "0". A null, empty or non-numeric field makes parseInt
     * throw, which is caught and leaves "0".
     */
    private String calcNeedScore(YearEndFestivalOscar.InfoBean info) {
        String needScore = "0";
        try {
            int maxscore = Integer.parseInt(info.getMaxscore());
            int score = Integer.parseInt(info.getScore());
            maxscore = TextUtils.isEmpty(info.getMaxscore()) ? 0 : maxscore;
            score = TextUtils.isEmpty(info.getScore()) ? 0 : score;
            int value = maxscore - score;
            needScore = String.valueOf(value >= 0 ? value : 0);
        } catch (Exception e) {
        }
        return needScore;
    }

    /**
     * @param typeId 活动礼物序号，0 或 1
     */
    public void sendPresent(int typeId) {
        // Rid, gift id and signature are built before the login check, from the user info the
        // account service holds now. A null rid is appended by StringBuffer as the text "null".
        String rid = getLoginUserRid(mView.getContext());
        String giftId = getGiftId(typeId);
        String signGiftSend = generateSendGiftSign(rid, mHostId, giftId, 1);
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        boolean isLogin = false;
        // Any exception while reaching the account service, such as a failed cast or a null
        // service, counts as not logged in.
        try {
            isLogin = ((AppServices) mContext.getApplicationContext()).getAccountService().isLogin();
        } catch (Exception e) {
        }
        if (!isLogin) {
            // XINGYAN_ANCHOR_ROOM only shows a toast. Every other room type logs out, starts login
            // again and then shows the toast.
            if (mRoomType == RoomType.XINGYAN_ANCHOR_ROOM) {
                ToastUtil.show(mContext, "账号异常，请重新登录");
            } else {
                PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
                if (accountService != null) {
                    accountService.logout();
                    accountService.login(mContext);
                }
                ToastUtil.show(mContext, "请重新登录");
            }
        } else {
            // Sends a count of 1, the same count folded into the signature, of the chosen gift to
            // mHostId. The outcome is reported only by toasts.
            Api.getService(GiftApi.class).requestGiftSend(xy_time, xy_token, mHostId, giftId,
                    1, signGiftSend, null, 0).startSub(new XYObserver<GiftSend>() {
                @Override
                public void onSuccess(GiftSend data) {
                    ToastUtil.show(mContext, "赠送成功");
                }

                @Override
                public void onApiError(int errCode, String msg, String requestID) {
                    ToastUtil.show(mContext, "购买失败：" + msg);
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtil.show(mContext, "购买失败");
                }
            });
        }
    }

    /**
     * When mGiftIdList is non-empty, takes the id at index typeId. Otherwise falls back to fixed
     * ids per room type, where typeId 0 picks the first id and any other value the second; a room
     * type outside the four cases yields "".
     */
    private String getGiftId(int typeId) {
        String giftId = "";
        if (mGiftIdList != null && !mGiftIdList.isEmpty()) {
            RoomTempStatusInfo.NdsdBean.GiftsBean giftsBean = getGiftsBean(typeId);
            giftId = giftsBean.getGiftid();
        } else {
            switch (mRoomType) {
                case XINGXIU_LIVE_ROOM:
                case XINGXIU_LIVE_ANCHOR_ROOM:
                    if (typeId == 0) {
                        giftId = "5bd6c65583901765bf24cfd3";
                    } else {
                        giftId = "5bd6c669af22197cf374d922";
                    }
                    break;
                case XINGYAN_LIVE_ROOM:
                case XINGYAN_ANCHOR_ROOM:
                    if (typeId == 0) {
                        giftId = "5bd6c61baf221979e324f5d3";
                    } else {
                        giftId = "5bd6c633af2219303e10ca53";
                    }
                    break;
                default:
                    break;
            }
        }
        return giftId;
    }

    /**
     * typeId is used directly as the list index, so only 0 or 1 is expected.
     */
    private RoomTempStatusInfo.NdsdBean.GiftsBean getGiftsBean(int typeId) {
        return mGiftIdList.get(typeId);
    }

    private AppServices getPandaApp(Context context) {
        if (context == null) {
            return null;
        }
        return (AppServices) context.getApplicationContext();
    }

    private PlayerService getAccountService(Context context) {
        PlayerService pandaAccountService = null;
        if (context != null) {
            AppServices pandaApp = getPandaApp(context);
            if (pandaApp != null) {
                pandaAccountService = pandaApp.getAccountService();
            }
        }
        return pandaAccountService;
    }

    /**
     * Returns null when the context, the account service or the user info is missing; otherwise
     * returns the user's numeric rid as text.
     */
    private String getLoginUserRid(Context context) {
        String loginUserRid = null;
        PlayerService accountService = getAccountService(context);
        if (accountService != null) {
            UserInfo2 userInfo = accountService.getUserInfo();
            if (userInfo != null) {
                loginUserRid = String.valueOf(userInfo.rid);
            }
        }
        return loginUserRid;
    }

    /**
     * Fields are joined with "|" in the order user, room, gift, count, key, then MD5-hashed. For
     * example, rid 12, host 34, gift g and count 1 hash "12|34|g|1|" followed by the key.
     */
    private String generateSendGiftSign(String userId, String roomId, String giftId, int giftCount) {
        //sign = MD5('userid' | 'roomid' | 'giftid' | 'giftnum' | 'secret_key')
        //userId -> 当前登录用户的rid   roomid -> 房间主播的rid   KEY_GIFT_SEND -> 密钥
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(userId).append("|")
                .append(roomId).append("|")
                .append(giftId).append("|")
                .append(giftCount).append("|")
                .append(KEY_GIFT_SEND);
        return Md5Utils.md5(stringBuffer.toString());
    }

    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
    }

    /**
     * Keeps the caller's list reference; setData and getGiftId read it later, so the list needs to
     * be set before either runs.
     */
    public void setGiftIdList(List<RoomTempStatusInfo.NdsdBean.GiftsBean> giftsBeanList) {
        mGiftIdList = giftsBeanList;
    }

}
