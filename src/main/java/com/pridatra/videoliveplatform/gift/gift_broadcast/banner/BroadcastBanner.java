/*
 * Base for the banner types in the gift broadcast strip: it wraps one GiftBroadcastInfo and the
 * room the viewer is in now, and gives getters that tolerate a null gift. A subclass checks
 * isDisplayable, builds its BroadcastView once in createView and reacts in onClick, usually
 * through enterRoom or handleJump. Room changes go out as local broadcasts to EnterRoomReceiver or
 * through UriRouter. Those requests are dropped when LiveRoomNavigator.isDoubleClick returns true
 * or the target is the current room.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.room.RoomJumpData;
import com.pridatra.videoliveplatform.receiver.EnterRoomReceiver;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;

/**
 * 弹幕中item基础类
 */
public abstract class BroadcastBanner {
    protected GiftBroadcastInfo giftInfo;
    /**
     * The room open now, used only to suppress jumps back into it; the target room comes from
     * giftInfo.roomid through getRoomId.
     */
    protected String roomId;
    protected Context context;
    /**
     * Null until createView succeeds; the package banners can leave it null.
     */
    protected BroadcastView item = null;

    public BroadcastBanner(Context context, String roomId, GiftBroadcastInfo giftInfo) {
        this.context = context;
        this.roomId = roomId;
        this.giftInfo = giftInfo;
    }


    public final BroadcastView getItem() {
        return item;
    }

    /**
     * Like the getters below, returns "" when giftInfo is null (getDataType returns -1), otherwise
     * the field itself.
     */
    public String getFromNickName() {
        return giftInfo != null ? giftInfo.fromNickName : "";
    }

    public String getToNickName() {
        return giftInfo != null ? giftInfo.toNickName : "";
    }

    public String getUsercombo() {
        return giftInfo != null ? giftInfo.usercombo : "";
    }

    public void setUsercombo(String usercombo) {
        if (giftInfo != null) {
            giftInfo.usercombo = usercombo;
        }
    }

    public String getRoomId() {
        return giftInfo != null ? giftInfo.roomid : "";
    }

    public String getXid() {
        return giftInfo != null ? giftInfo.xid : "";
    }

    public String getStyleType() {
        return giftInfo != null ? giftInfo.style_type : "";
    }


    public String getGiftName() {
        return giftInfo != null ? giftInfo.giftName : "";
    }

    public String getGiftId() {
        return giftInfo != null ? giftInfo.giftid : "";
    }

    public boolean isSameItem(BroadcastBanner dstItem) {
        // Items match when data type, sender, receiver and gift id are all equal; dstItem must not
        // be null.
        boolean isSame = getDataType() == dstItem.getDataType() && getFromNickName().compareTo(dstItem.getFromNickName()) == 0 && getToNickName().compareTo(dstItem.getToNickName()) == 0 && getGiftId().compareTo(dstItem.getGiftId()) == 0;
        return isSame;
    }

    /**
     * Adds one ImageView per character: "12" parses to 12, then adds digitImages[1] and
     * digitImages[2]. Text that does not parse or overflows int, such as "99999999999", throws
     * inside the try and adds nothing.
     */
    protected void showNumbers(LinearLayout layout, String comboCount) {
        if (layout == null || TextUtils.isEmpty(comboCount)) {
            return;
        }
        if (digitImages == null || digitImages.length < 10) {
            return;
        }
        try {
            int xx = Integer.parseInt(comboCount);
            // Zero or negative counts such as "0" or "-3" are not drawn.
            if (xx <= 0) {
                return;
            }
            for (int i = 0; i < comboCount.length(); i++) {
                ImageView image = new ImageView(context);
                image.setImageResource(digitImages[Integer.parseInt(comboCount.substring(i, i + 1))]);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(image, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDataType() {
        return giftInfo != null ? giftInfo.dataType : -1;
    }

    public abstract boolean isDisplayable();

    public abstract void createView();

    public abstract void onClick();

    protected void enterRoom(String _roomid) {
        if (LiveRoomNavigator.isDoubleClick()) {
            return;
        }
        // Ignored when the target is empty or equals the current roomId ignoring case, so "ABC"
        // and "abc" count as the same room.
        if (TextUtils.isEmpty(_roomid) || _roomid.equalsIgnoreCase(roomId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, EnterRoomReceiver.class);
        intent.setAction("room");
        intent.putExtra("idRoom", _roomid);
        // The intent names EnterRoomReceiver, carries action "room" and the id under "idRoom", and
        // stays inside this app through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    protected void handleJump(String room_id) {
        if (giftInfo == null) {
            return;
        }
        if (LiveRoomNavigator.isDoubleClick()) {
            return;
        }
        String view_type = giftInfo.jumpType;
        String value = giftInfo.jumpValue;
        // "" or "tab" takes the in-room path below; "url", "urlBrowser" and "voicechatRoom" open
        // their targets; any other value, null included, does nothing.
        if (!"".equals(view_type) && !"tab".equals(view_type)) {
            if ("url".equals(view_type)) {//web
                openUrl(value);
            } else if ("urlBrowser".equals(view_type)) {
                if (!TextUtils.isEmpty(value)) {
                    LiveRoomNavigator.openUrlInBrowser((Activity) context, value, 0);
                }
            } else if ("voicechatRoom".equalsIgnoreCase(view_type)) {
                if (!TextUtils.isEmpty(room_id) && !room_id.equalsIgnoreCase(this.roomId) && !TextUtils.isEmpty(value)) {
                    if (!LiveRoomNavigator.isDoubleClick()) {
                        UriRouter.routeUri(context, Uri.parse(value));
                    }
                }
            }
        } else {//直播间内跳tab
            if (TextUtils.isEmpty(room_id) || room_id.equalsIgnoreCase(roomId)) return;
            Intent intent = new Intent();
            intent.setClass(context, EnterRoomReceiver.class);
            // An xinyan value of "1" selects the "xroom" action instead of "room".
            if ("1".equals(giftInfo.xinyan)) {
                intent.setAction("xroom");
            } else {
                intent.setAction("room");
            }
            intent.putExtra("idRoom", room_id);
            // For "tab", jumpValue and xinyan travel as a serializable RoomJumpData under the key
            // "RoomJumpData".
            if ("tab".equals(view_type)) {
                RoomJumpData jumpData = new RoomJumpData(value, giftInfo.xinyan, null);
                Bundle bundle = new Bundle();
                bundle.putSerializable("RoomJumpData", jumpData);
                intent.putExtras(bundle);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Scheme urls go to UriRouter. The one exception is an "openroom" host whose room id is empty
     * or the current room, which returns false. Any exception while parsing or routing is
     * swallowed. Other urls open WebDetailActivity with the url as "link" and an empty title.
     */
    private boolean openUrl(String url) {
        if (UriRouter.isSchemeUrl(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri.getHost().equalsIgnoreCase("openroom")) {
                    String room_id = UriRouter.getPathAfterHost(uri);
                    if (TextUtils.isEmpty(room_id) || room_id.equalsIgnoreCase(roomId)) {
                        return false;
                    }
                }
                UriRouter.routeUri(context, uri);
            } catch (Exception e) {
                // malformed scheme urls are ignored
            }
        } else {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", "");
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Indexed by digit value 0 to 9; showNumbers draws nothing if there are fewer than ten
     * entries.
     */
    public static int digitImages[] = {
            R.drawable.ftq_numer_0,
            R.drawable.ftq_numer_1,
            R.drawable.ftq_numer_2,
            R.drawable.ftq_numer_3,
            R.drawable.ftq_numer_4,
            R.drawable.ftq_numer_5,
            R.drawable.ftq_numer_6,
            R.drawable.ftq_numer_7,
            R.drawable.ftq_numer_8,
            R.drawable.ftq_numer_9
    };
}
