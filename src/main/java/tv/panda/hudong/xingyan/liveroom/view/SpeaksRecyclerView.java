/*
 * Vertical list of quick phrases shown in a popup; tapping one sends it as a chat message to the
 * current room. loadSpeaks installs a SpeakAdapter and registers this view as its item listener.
 * onItemClick checks login and phone binding before sendChatMessage serializes a ChatMsg with Gson
 * and posts it on the event bus, keyed by the host id. The popup is dismissed after every tap.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.SendMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.ui.MyRecyclerViewDivider;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.HeaderFooterAdapter;
import tv.panda.hudong.xingyan.liveroom.adapter.SpeakAdapter;
import tv.panda.hudong.xingyan.liveroom.dialog.SpeaksPopup;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

public class SpeaksRecyclerView extends RecyclerView implements HeaderFooterAdapter.OnItemClickListener2 {
    private Context context;

    private SpeaksPopup speaksDialog;

    private AppServices platform;

    private RoomBaseInfo roomInfo;

    public SpeaksRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SpeaksRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeaksRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new MyRecyclerViewDivider(this.context, LinearLayoutManager.HORIZONTAL
                , PxUtil.px2dip(this.context, 3f),
                this.context.getResources().getColor(R.color.quick_speak_item_divider)));
    }

    public void setMyDialog(SpeaksPopup dialog) {
        this.speaksDialog = dialog;
    }

    /**
     * A null platform or roomInfo keeps the value from an earlier call, so later calls may pass
     * only the phrases. Each call replaces the old adapter with a new one.
     */
    public void loadSpeaks(List<String> speaks, AppServices platform, final RoomBaseInfo roomInfo) {
        if (platform != null)
            this.platform = platform;
        if (roomInfo != null)
            this.roomInfo = roomInfo;
        SpeakAdapter adapter = new SpeakAdapter(context, speaks);
        adapter.setOnItemClickListener(this);
        setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position, Object data) {
        if (platform != null) {
            if (platform.getAccountService().isLogin()) {
                MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
                UserInfo userInfo = null;
                if (myInfo != null)
                    userInfo = myInfo.getUser();
                String mobile = null;
                if (userInfo != null)
                    mobile = userInfo.mobile;
                // 未绑定手机号时先提示绑定
                if (mobile != null && "0".equals(mobile)) {
                    XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_comment_dialog));
                } else
                    sendChatMessage(data.toString());
            } else
                platform.getAccountService().requestLogin(context);
        }
        if (speaksDialog != null)
            speaksDialog.dismissPopup();
    }

    private void sendChatMessage(String text) {
        XYMsg.ChatMsg chatmsg = new XYMsg.ChatMsg();
        chatmsg.text = text;
        MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
        if (myInfo != null) {
            // Badges and medal are copied from the user's own info when it is loaded; otherwise
            // the message carries only its text.
            chatmsg.badges = myInfo.getBadges();
            chatmsg.medal = myInfo.getMedal();
        }
        // roomInfo must have been supplied by loadSpeaks before a tap reaches here. Without a host
        // or a host id, the message is dropped silently.
        HostInfo hosterInfo = roomInfo.getHostinfo();
        if (hosterInfo != null) {
            String rid = hosterInfo.getXid();
            if (rid != null) {
                XYEventBus.getEventBus().post(new SendMsgEvent(rid, GsonUtils.toJson(chatmsg)));
            }
        }
    }
}
