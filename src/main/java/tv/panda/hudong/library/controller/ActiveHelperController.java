/*
 * Drives the activity icon in a live room from the room's temporary status data. handleTempStatus
 * shows or hides the icon, loads its image, and stores two tags on the view: the click URL built
 * by getRequestUrl from the room, host and xid values taken from BaseActiveHelper, and an optional
 * list of filter command ids. On click, onClick reads both tags back, opens a web dialog sized for
 * the room type, and passes it the command list. close dismisses the last dialog opened.
 */
package tv.panda.hudong.library.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo.FrameactivityBean;
import tv.panda.hudong.library.bean.RoomTempStatusInfo.TranscmdBean;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.constant.LiveXType;
import tv.panda.hudong.library.ui.dialog.YearMonsterDialog;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.ToastUtil;

/**
 * Each instance owns one icon view and stores its state on that view through tags, so the tags
 * stay current only while the same controller keeps handling that view.
 */
public class ActiveHelperController implements View.OnClickListener {
    private final RoomType mRoomType;
    private final BaseActiveHelper mActiveHelper;
    private final ImageView mIvYearMonster;
    private YearMonsterDialog mMonsterDialog;//shenNianMonsterDialog
    /**
     * These view tag keys are resource ids, which View.setTag(int, Object) requires so the keys
     * stay unique.
     */
    private static final int YEAR_MONSTER_CLICK_ACTION_TAG = R.id.YearMonster_Action_TAG;
    private static final int YEAR_MONSTER_FILTER_CMD_TAG = R.id.YearMonster_Filter_TAG;

    public ActiveHelperController(RoomType roomType, BaseActiveHelper activeHelper, ImageView ivYearMonster) {
        mRoomType = roomType;
        mActiveHelper = activeHelper;
        mIvYearMonster = ivYearMonster;
        if (mIvYearMonster != null) {
            mIvYearMonster.setOnClickListener(this);
        }
    }

    /**
     * tempStatusInfo must not be null, but either of its two parts may be null.
     */
    public void handleTempStatus(RoomTempStatusInfo tempStatusInfo) {
        FrameactivityBean frameactivity = tempStatusInfo.getFrameactivity();
        TranscmdBean transcmdBean = tempStatusInfo.getTranscmd();
        handleYearMonster(frameactivity, transcmdBean);
    }

    private void handleYearMonster(FrameactivityBean frameactivityBean, TranscmdBean transcmdBean) {
        if (mIvYearMonster != null) {
            if (frameactivityBean != null && !TextUtils.isEmpty(frameactivityBean.getIcon())) {
                // Only status 1 shows the icon. Other values hide it, yet the image still loads
                // and the click URL is still stored.
                boolean show = frameactivityBean.getStatus() == 1 ? true : false;
                mIvYearMonster.setVisibility(show ? View.VISIBLE : View.GONE);
                String iconUrl = frameactivityBean.getIcon();
                Glide.with(mIvYearMonster.getContext()).load(iconUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed load hides the icon. Returning false lets Glide carry on with
                        // its own error handling.
                        mIvYearMonster.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(mIvYearMonster);
                HostInfo hostInfo = mActiveHelper.getHostInfo();
                String actionvalue = frameactivityBean.getActionvalue();
                // If there is no host info, the raw action value is used as the URL with no query
                // arguments added.
                String requestUrl = actionvalue;
                if (hostInfo != null) {
                    String xid = hostInfo.getXid();
                    String roomId = mActiveHelper.getRoomId();
                    String hostId = mActiveHelper.getHostId();
                    requestUrl = getRequestUrl(mRoomType, actionvalue, xid, hostId, roomId);
                }
                mIvYearMonster.setTag(YEAR_MONSTER_CLICK_ACTION_TAG, requestUrl);
            } else {
                mIvYearMonster.setVisibility(View.GONE);
            }
            // This is the only place the filter tag is set, and it is never cleared, so an earlier
            // command list stays on the view until a new non-empty one replaces it.
            if (transcmdBean != null && transcmdBean.getStatus() == 1) {
                List<Integer> cmdlist = transcmdBean.getCmdlist();
                if (cmdlist != null && !cmdlist.isEmpty()) {
                    mIvYearMonster.setTag(YEAR_MONSTER_FILTER_CMD_TAG, transcmdBean.getCmdlist());
                }
            }
        }
    }

    /**
     * Builds the URL by adding room arguments to its query. Anchor room types give plat=z and
     * isanchor=1, all other types give c and 2. Both XINGYAN types give xtype "2", every other
     * type gives "1". url must not be null. Null ids are written into the URL as "null".
     */
    public static String getRequestUrl(RoomType roomType, String url, String xid, String hostId, String roomId) {
        boolean isAnchor = roomType == RoomType.XINGYAN_ANCHOR_ROOM || roomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM;
        //isAnchor=1主播端，isAnchor=2观众端
        String argsUrl = String.format("source=xy&plat=%s&xid=%s&roomid=%s&hostid=%s&xtype=%s&isanchor=%s",
                isAnchor ? "z" : "c",
                xid,
                roomId,
                hostId,
                roomType == RoomType.XINGYAN_ANCHOR_ROOM || roomType == RoomType.XINGYAN_LIVE_ROOM ? LiveXType.LIVE_XTYPE_XINGYAN : LiveXType.LIVE_XTYPE_XINGXIU,
                isAnchor ? "1" : "2"
        );
        if (!url.contains("?")) {
            url = url + "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            url = url + "&";
        }
        url = url + argsUrl;
        return url;
    }

    @Override
    public void onClick(View v) {
        if (v == mIvYearMonster) {
            String url = (String) mIvYearMonster.getTag(YEAR_MONSTER_CLICK_ACTION_TAG);
            // The stored URL must contain "http". Any other value, or no value, shows an error
            // toast and no dialog.
            if (!TextUtils.isEmpty(url) && url.contains("http")) {
                Context context = v.getContext();
                // Each valid click creates a new dialog. Only the newest one is kept, so close()
                // can reach only that one.
                mMonsterDialog = new YearMonsterDialog(context);
                if (mRoomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM) {
                    mMonsterDialog.setGravity(Gravity.RIGHT);
                    // The XINGXIU anchor room opens the dialog on the right at half the screen
                    // width. For example, a 1080 px wide screen gives 540.
                    mMonsterDialog.setParams(Utils.getScreenWidth(context) / 2, -1);
                    mMonsterDialog.setIsNotXxAnchor(false);
                } else {
                    mMonsterDialog.setGravity(Gravity.BOTTOM);
                    // Other rooms open it at the bottom at two thirds of the screen height. For
                    // example, 1920 × 0.666 = 1278.72, which the cast cuts to 1278.
                    mMonsterDialog.setParams(-1, (int) (Utils.getScreenHeight(context) * 0.666f));
                }
                mMonsterDialog.loadUrl(url);
                // This may be null when no non-empty list has been stored.
                List<Integer> cmdlist = (List<Integer>) mIvYearMonster.getTag(YEAR_MONSTER_FILTER_CMD_TAG);
                mMonsterDialog.setCmdList(cmdlist);
                mMonsterDialog.show();
            } else {
                ToastUtil.show(mIvYearMonster.getContext(), "数据异常");
            }
        }
    }

    public void close() {
        if (mMonsterDialog != null) {
            mMonsterDialog.dismissDialog();
        }
    }
}
