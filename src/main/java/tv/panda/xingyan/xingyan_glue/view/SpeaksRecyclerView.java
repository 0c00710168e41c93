/*
 * Shows quick-speak (快捷发言) phrases as a vertical list and handles a tap on one phrase. setSpeaks
 * supplies the phrases and stores the application and room info; taps come back through
 * onSpeakClick. A logged-in user whose profile mobile is "0" gets a bind-phone request event
 * instead of sending. Any other logged-in user has the phrase wrapped in a ChatMsg, serialized and
 * posted on XYEventBus as a ChatMessageEvent for the host's xid. A logged-out user is asked to log
 * in. The attached CommentDialog, if any, is closed after each tap.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;

import tv.panda.utils.ObjectSerializer;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.adapter.BaseRecyclerAdapter;
import tv.panda.xingyan.xingyan_glue.adapter.SpeaksAdapter;
import tv.panda.xingyan.xingyan_glue.dialog.CommentDialog;
import tv.panda.xingyan.xingyan_glue.eventbus.BindPhoneRequestEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatMessageEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.model.HostInfo;
import tv.panda.xingyan.xingyan_glue.model.MyInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomBaseInfo;
import tv.panda.xingyan.xingyan_glue.model.UserInfo;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.utils.DensityUtils;

/**
 * 快捷发言view
 */
public class SpeaksRecyclerView extends RecyclerView implements BaseRecyclerAdapter.OnSpeakClickListener {
    private Context context;
    /**
     * Optional; it is closed after a phrase is tapped.
     */
    private CommentDialog commentDialog;
    /**
     * Supplies the host xid that a sent message is addressed to.
     */
    private RoomBaseInfo roomInfo;
    private VideoLiveApplication loginHost;


    public SpeaksRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SpeaksRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeaksRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A vertical LinearLayoutManager lists the phrases. Each item is separated by a
     * SpacingItemDecoration that takes 3dp converted to pixels and the quick-speak divider colour.
     */
    private void init(Context context) {
        this.context = context;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        addItemDecoration(new SpacingItemDecoration(this.context, 0, DensityUtils.dp2px(this.context, 3.0F), this.context.getResources().getColor(R.color.quick_speak_item_divider)));
    }


    public void setMyDialog(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    /**
     * A null loginHost or roomInfo keeps the previously stored value. A new SpeaksAdapter replaces
     * any earlier one on each call.
     */
    public void setSpeaks(ArrayList<String> speaksData, VideoLiveApplication loginHost, RoomBaseInfo roomInfo) {
        if (loginHost != null) {
            this.loginHost = loginHost;
        }
        if (roomInfo != null) {
            this.roomInfo = roomInfo;
        }
        SpeaksAdapter adapter = new SpeaksAdapter(context, speaksData);
        adapter.setOnSpeakClickListener(this);
        setAdapter(adapter);
    }

    @Override
    public void onSpeakClick(int selectedPosition, Object item) {
        // Without a stored application nothing is sent and no login is requested, but the dialog
        // below is still closed.
        if (loginHost != null) {
            if (loginHost.getAccountService().isLoggedIn()) {
                String mobile = null;
                MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
                UserInfo user = null;
                if (mineInfo != null) {
                    user = mineInfo.getUser();
                }
                if (user != null) {
                    mobile = user.mobile;
                }
                // Only the exact string "0" triggers the bind-phone request. A missing profile or
                // null mobile falls through to sending the message.
                if (mobile != null && "0".equals(mobile)) {
                    XYEventBus.getEventBus().d(new BindPhoneRequestEvent(R.string.dialog_bind_phone_comment_dialog));

                } else {
                    sendChatMessage(item.toString());
                }
            } else {
                loginHost.getAccountService().requestLogin(context);
            }
        }

        // Runs after every tap, whether the message was sent, a bind or login was requested, or
        // nothing happened.
        if (commentDialog != null) {
            commentDialog.closeDialog();
        }
    }


    /**
     * roomInfo must already have been set through setSpeaks, since its host info is read without a
     * null check.
     */
    private void sendChatMessage(String text) {
        XYMsg.ChatMsg chatMsg = new XYMsg.ChatMsg();
        chatMsg.text = text;
        MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
        // Badges and medal are attached only when the current user's info is loaded; otherwise the
        // message carries just the text.
        if (mineInfo != null) {
            chatMsg.badges = mineInfo.getBadges();
            chatMsg.medal = mineInfo.getMedal();
        }
        HostInfo hostinfo = roomInfo.getHostinfo();
        String xid = null;
        if (hostinfo != null) {
            xid = hostinfo.getXid();
        }
        // With no host info or xid the message is silently dropped.
        if (xid != null) {
            XYEventBus.getEventBus().d(new ChatMessageEvent(xid, ObjectSerializer.serialize(chatMsg)));
        }
    }

}
