/*
 * Shows the host's end-of-live card: avatar, name, room id, viewer count, fan count, level badge
 * and a follow toggle. Host data arrives through setHostInfo or a HostInfoHolder event. While the
 * panel is attached, person-count messages for the held host's xid rewrite the viewer text, and
 * follow events update the button. The follow button is looked up and wired only when non-null
 * host info is set, so follow updates before that are dropped. Follow actions go to a
 * FollowController that is built with this panel as its FollowStatusView.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.PersonNumMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.FollowController;
import tv.panda.hudong.xingxiu.liveroom.state.HostInfoHolder;
import tv.panda.hudong.xingxiu.liveroom.view.FollowStatusView;
import tv.panda.imagelib.ImageHelper;

public class LiveEndPanel extends RelativeLayout implements FollowStatusView {
    private ImageButton followButton;

    private HostInfo hostInfo;

    private FollowController presenter;

    public LiveEndPanel(Context context) {
        this(context, null);
    }

    public LiveEndPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveEndPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.xx_live_end_layout, this, true);
        // Built in the constructor, with this panel as its view, so it exists before any host info
        // is set.
        presenter = new FollowController(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    public void setFollowStatus(boolean followed) {
        // followButton is null until setHostInfo has run with non-null info, so a status that
        // arrives earlier is ignored.
        if (followButton != null) {
            followButton.setSelected(followed);
        }
    }

    public void onEventMainThread(FollowHostEvent event) {
        if (followButton != null) {
            followButton.setSelected(event.getFollow() == 1);
        }
    }

    public void onEventMainThread(PersonNumMsgEvent event) {
        if (event == null) return;
        // Without host info there is no xid to select the message body, so the event is skipped.
        if (hostInfo == null) return;
        String data = event.getMsgBody(hostInfo.getXid());
        if (data != null) {
            XYMsg.PersonnumMsg msgBean = GsonUtil
                    .fromJson(data, new TypeToken<XYMsg.PersonnumMsg>() {
                    }.getType());
            if (msgBean != null) {
                String personNum = String.valueOf(msgBean.personnum);
                if (TextUtils.isEmpty(personNum)) {
                    personNum = "0";
                }
                // Stored on the held HostInfo, so a redraw from that same object shows the latest
                // count.
                hostInfo.setPersonnum(personNum);
                TextView personNumText = (TextView) findViewById(R.id.live_status_end_person_num_tv);
                personNumText.setText(getResources().getString(R.string.xx_live_room_person_num_txt, personNum));

            }
        }
    }

    /**
     * If the holder carries null, setHostInfo only clears the held info and leaves the views
     * showing the previous host.
     */
    public void onEventMainThread(HostInfoHolder holder) {
        hostInfo = holder.getHostInfo();
        setHostInfo(hostInfo);
    }

    public void setHostInfo(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
        if (hostInfo != null) {
            ImageView avatarView = (ImageView) findViewById(R.id.live_status_end_avatar_iv);

            ImageHelper.loadCircleImage(avatarView
                    , R.drawable.xy_user_info_host_default_avatar
                    , R.drawable.xy_user_info_host_default_avatar
                    , hostInfo.getAvatar());

            TextView hostNameText = (TextView) findViewById(R.id.live_status_end_host_name_tv);
            hostNameText.setText(hostInfo.getNickName());

            TextView roomIdText = (TextView) findViewById(R.id.live_status_end_roomid_tv);
            roomIdText.setText(getResources().getString(R.string.xx_live_room_id_txt, hostInfo.getXid()));

            TextView personNumText = (TextView) findViewById(R.id.live_status_end_person_num_tv);
            String personNum = hostInfo.getPersonnum();
            // A null or empty count is shown as "0", so personnum "" renders the same as no
            // viewers.
            if (TextUtils.isEmpty(personNum)) {
                personNum = "0";
            }
            personNumText.setText(getResources().getString(R.string.xx_live_room_person_num_txt, personNum));

            TextView fansNumText = (TextView) findViewById(R.id.live_status_end_fans_num_tv);
            fansNumText.setText(getResources().getString(R.string.xx_live_room_fans_txt, hostInfo.getFansnum()));


            followButton = (ImageButton) findViewById(R.id.live_status_end_host_follow_btn);
            // A new listener is set on every setHostInfo call, and it captures the hostInfo
            // parameter of that call, so clicks act on the host most recently set.
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state mirrors followed, so clicking a selected button unfollows
                    // and clicking otherwise follows, both keyed by xid and rid.
                    if (v.isSelected()) {
                        presenter.unfollow(getContext(),hostInfo.getXid(), hostInfo.getRid());
                    } else {
                        presenter.follow(getContext(),hostInfo.getXid(), hostInfo.getRid());
                    }
                }
            });
            // Queries the current status by rid, so the button can reflect it without waiting for
            // a FollowHostEvent.
            presenter.checkFollowStatus(hostInfo.getRid());

            ImageView levelView = (ImageView) findViewById(R.id.live_status_end_host_level_iv);
            String lv = hostInfo.getRoomlevel();
            String level = hostInfo.getRoomlevelicon();
            UserLevelController.loadAnchorLevel(levelView, level, lv);


        }
    }
}
