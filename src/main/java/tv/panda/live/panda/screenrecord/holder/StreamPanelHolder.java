/*
 * Collects the controls of the screen-record streaming screen from one root view into public
 * fields, so other code can reach them without repeated lookups. Beyond holding views, it loads
 * the host avatar either from a stored local file or from a remote url. It also switches the
 * net-speed badge between a low and a normal background, shows local danmu text, and sizes the
 * danmu and gift panels to the screen. resizeViews changes the layout params of danmuView and
 * giftView in place and marks the danmu view as screen live.
 */
package tv.panda.live.panda.screenrecord.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.chat.PandaChatRoomView;
import tv.panda.live.panda.screenrecord.view.ScreenRecordControlView;
import tv.panda.live.panda.stream.views.danmu.DanmuView;
import tv.panda.live.panda.stream.views.gifanim.GiftAnimationsLayout;
import tv.panda.live.panda.stream.views.gift.GiftView;
import tv.panda.live.panda.stream.views.rank.RankView;
import tv.panda.live.panda.stream.views.station.StationView;
import tv.panda.live.panda.view.entertainment.EntertainmentView;
import tv.panda.live.panda.welfare.view.WelfareView;
import tv.panda.live.session.UserInfoStore;
import tv.panda.live.util.DensityUtils;

/**
 * description 录屏直播界面的控件持有者
 */

public class StreamPanelHolder {
    public StationView stationView;
    //切换摄像头
    public ImageButton switchFrontButton;
    //美容
    public ImageButton beautyButton;
    //关闭直播
    public View closeView;
    //开启PK
    public ImageButton pkButton;
    //结束PK
    public Button pkEndButton;
    //直播间人数
    public TextView audienceNumberText;
    //直播间网速
    public TextView netSpeedText;
    public FrameLayout netSpeedBackground;
    //房间号
    public TextView roomIdText;
    //主播昵称
    public TextView nickNameText;
    //主播头像
    public SimpleDraweeView hostHeadView;
    //主播信息布局
    public RelativeLayout anchorInfoLayout;
    //弹幕
    public DanmuView danmuView;
    //礼物飘萍
    public GiftView giftView;
    //礼物动画（豪华类）
    public GiftAnimationsLayout giftAnimationLayout;
    //活动性
    public EntertainmentView entertainmentView;
    //更多 红点
    public ImageView moreRedDotView;
    //排行榜
    public RankView rankView;
    public CheckBox voiceCheckBox; // 语音选项框
    public CheckBox privateCheckBox;
    public SimpleDraweeView screenRecordBackground;
    public PandaChatRoomView chatRoomView;
    public ScreenRecordControlView controlView;
    public WelfareView welfareView;

    /**
     * Each field is taken from root by id in one pass; an id absent from root leaves its field
     * null. Of the helper methods, only showDanmu checks its view for null.
     */
    public StreamPanelHolder(View root) {
        stationView = (StationView) root.findViewById(R.id.panda_station_view);
        switchFrontButton = (ImageButton) root.findViewById(R.id.btn_switch_front);
        beautyButton = (ImageButton) root.findViewById(R.id.btn_beauty);
        closeView = root.findViewById(R.id.close);
        pkButton = (ImageButton) root.findViewById(R.id.btn_pk);
        pkEndButton = (Button) root.findViewById(R.id.btn_pk_end);
        audienceNumberText = (TextView) root.findViewById(R.id.text_audience_number);
        netSpeedText = (TextView) root.findViewById(R.id.netspeed);
        netSpeedBackground = (FrameLayout) root.findViewById(R.id.fl_netspeed_bg);
        roomIdText = (TextView) root.findViewById(R.id.room_id);
        nickNameText = (TextView) root.findViewById(R.id.nick_name);
        hostHeadView = (SimpleDraweeView) root.findViewById(R.id.host_head);
        anchorInfoLayout = (RelativeLayout) root.findViewById(R.id.ll_streaming_anchor_info);
        danmuView = (DanmuView) root.findViewById(R.id.view_danmu);
        giftView = (GiftView) root.findViewById(R.id.view_gift);
        giftAnimationLayout = (GiftAnimationsLayout) root.findViewById(R.id.gift_animation_layout);
        entertainmentView = (EntertainmentView) root.findViewById(R.id.layout_entertainment);
        moreRedDotView = (ImageView)root.findViewById(R.id.iv_more_red_dot);
        rankView = (RankView) root.findViewById(R.id.view_rank);
        voiceCheckBox = (CheckBox) root.findViewById(R.id.btn_voice);
        privateCheckBox = (CheckBox) root.findViewById(R.id.btn_private);
        screenRecordBackground = (SimpleDraweeView) root.findViewById(R.id.iv_live_screen_record_v_bg);
        chatRoomView = (PandaChatRoomView) root.findViewById(R.id.panda_chat_room_view);
        controlView = (ScreenRecordControlView) root.findViewById(R.id.controll_view);
        welfareView = (WelfareView) root.findViewById(R.id.welfare_view);
    }

    public void loadHeadImage(Context context, UserInfo2 userInfo2) {
        String headPath = UserInfoStore.getAvatarLocalPath(context);
        // The stored local avatar path is used only when it is non-empty and contains "head".
        // Otherwise the image comes from userInfo2.avatar, so userInfo2 is read only in that
        // fallback branch and must not be null there.
        if(!TextUtils.isEmpty(headPath) && headPath.contains("head")) {
            // Both branches pass the same width and height dimension resources, so the avatar is
            // shown at one size whatever its source.
            ImageLoader.getInstance().displayLocalImage(hostHeadView, R.dimen.pl_libpanda_zhu_bo_head_width, R.dimen.pl_libpanda_zhu_bo_head_height, headPath);
        } else {
            ImageLoader.getInstance().displayImage(hostHeadView, R.dimen.pl_libpanda_zhu_bo_head_width, R.dimen.pl_libpanda_zhu_bo_head_height, userInfo2.avatar);
        }
    }

    /**
     *
     * @param visible true:显示红点  false：隐藏红点
     */
    public void setMoreRedDotVisible(boolean visible){
        moreRedDotView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    // 同步网络带宽
    public void setNetSpeed(Context context, long netSpeed) {
        // Speeds under 60 get the low-speed background and speeds of 60 or more get the normal
        // one: 59 shows the low background and 60 the normal one. The text is set the same way in
        // both cases, as the value followed by KB/s.
        if(netSpeed< 60) {
            netSpeedBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_net_speed_low_bg));
        } else {
            netSpeedBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_person_number_background));
        }
        netSpeedText.setText(netSpeed + "KB/s");
    }

    /**
     * 显示弹幕
     */
    public void showDanmu(String msg) {
        if (danmuView != null) {
            danmuView.sendLocalMessage(msg);
        }
    }

    /**
     * 初始化录屏直播时，弹幕，礼物等布局
     */
    public void resizeViews(Context context) {
        ViewGroup.LayoutParams lp = danmuView.getLayoutParams();
        int w = DensityUtils.getScreenWidth(context);
        int h = DensityUtils.getScreenHeight(context);
        // Using the longer screen side gives the same width in portrait and landscape: a 1080 by
        // 1920 screen yields maxSide 1920 and suitW 960 in either orientation.
        int maxSide = Math.max(w, h);
        int suitW = (int) (1f * maxSide / 2);
        // The height is a fixed 210 dp converted to pixels, so it follows screen density rather
        // than screen size.
        int suitH = (int) (DensityUtils.dip2px(context, 210));
        // The existing params objects are edited in place rather than replaced, so danmuView and
        // giftView must already have layout params from their parent.
        lp.width = suitW;
        lp.height = suitH;

        // The gift panel gets exactly the same size as the danmu panel.
        ViewGroup.LayoutParams giftlp = giftView.getLayoutParams();
        giftlp.width = suitW;
        giftlp.height = suitH;

        danmuView.setScreenLive(true);
    }

}
