/*
 * Pre-broadcast setup screen: it shows the host's avatar, nickname, xid and room name, lets the
 * host pick one share channel, and opens the broadcast room. onCreate injects the presenter,
 * registers both event buses and builds the views; the presenter then fills the fields through
 * showRoom and opens RecordRoomActivity through startLive. Pressing start checks the room name,
 * then either requests the push stream at once or shares first. QQ shares call requestRecord from
 * their callbacks, while WeChat and Weibo results arrive as ThirdPartyShareEvent messages that
 * call it. The chosen channel is kept in preferences and restored on the next visit.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.ShareContent;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.component.StartSettingComponentImpl;
import tv.panda.hudong.xingxiu.anchor.presenter.StartSettingPresenter;
import tv.panda.hudong.xingxiu.anchor.view.LiveStartView;
import tv.panda.hudong.xingxiu.liveroom.view.widget.ToggleableRadioButton;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;

/**
 * Activity: 开播设置页面，包含主播头像、房间名、分享渠道选择、开播按钮等功能；
 */
public class StartSettingActivity extends FragmentActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LiveStartView {

    private static final String TAG = "StartSettingActivity";

    /**
     * Channel codes are saved under the preference key and mapped back to radio buttons in
     * fillData, so changing their values breaks restoring a saved choice.
     */
    public static final int SHARE_CHANNEL_WECHAT = 1;
    public static final int SHARE_CHANNEL_FRIEND_CIRCLE = 2;
    public static final int SHARE_CHANNEL_WEIBO = 3;
    public static final int SHARE_CHANNEL_QQ = 4;
    public static final int SHARE_CHANNEL_QQ_ZONE = 5;
    /**
     * No channel chosen: start goes straight to requestRecord without sharing.
     */
    private static final int SHARE_CHANNEL_NOT_EXIST = -1;

    private ImageView imgPhoto, imgAvatar;
    private TextView txtNickname;
    private TextView txtXid;
    private TextView txtClose;
    private EditText edtRoomName;
    private RadioGroup rgpShareChannel;
    private TextView txtStartRecord;

    /**
     * True between onStop and the next onResume; exposed through LiveStartView's isActivityStop().
     */
    private boolean isActivityStop;
    @Inject
    StartSettingPresenter startSettingPresenter;
    /**
     * Trimmed room name captured in startRecord and sent by requestRecord to editRoom.
     */
    private String mRoomName;
    /**
     * Loaded from preferences in initData and updated, then saved again, on every radio change.
     */
    private int mShareChannel;
    /**
     * Title text passed only to the WeChat and friend-circle shares.
     */
    private String shateTitle = "示例秀场";
    /**
     * Default share text, replaced by the server text when loadShareContent succeeds with a
     * non-null body.
     */
    private String shareContent = "认识了那么久，不想点开看看我吗？";
    /**
     * Written by the background thread in loadShareBitmap; still null if that load failed or has
     * not finished when a share starts.
     */
    private Bitmap shareBitmap;
    /**
     * Time of the last accepted startLive, used by its five-second guard; the initial 0 lets the
     * first call through.
     */
    private long clickTime = 0;

    public static void start(Context _context) {
        if (_context == null) {
            throw new NullPointerException("context cannot be null");
        }
        Intent _intent = new Intent(_context, StartSettingActivity.class);
        _context.startActivity(_intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, since the next line and initView both use
        // startSettingPresenter.
        StartSettingComponentImpl.builder().build().inject(StartSettingActivity.this);
        startSettingPresenter.registerEventBus();
        // Registers onEventMainThread(ThirdPartyShareEvent) with the bus; onDestroy unregisters
        // it.
        XYEventBus.getEventBus().register(StartSettingActivity.this);
        Utils.closeMiniVideo(getApplicationContext());
        setContentView(R.layout.xx_activity_anchor_start_setting);
        // Order matters: initView needs the layout set just above, initData reads the saved
        // channel, and fillData applies that channel to the radio group.
        initView();
        initData();
        fillData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityStop = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:"
                + resultCode + ", data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 好友 / QQ 空间分享的请求码
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQqShareListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both buses registered in onCreate, so no further events reach this activity
        // after it is destroyed.
        startSettingPresenter.unregisterEventBus();
        XYEventBus.getEventBus().unregister(StartSettingActivity.this);
    }

    @Override
    public void onClick(View view) {
        int _id = view.getId();
        if (_id == R.id.avatar_layout) {
            // 跳转到主播个人信息页面
            if (startSettingPresenter.getRoomBaseInfo() != null) {
                // Opens the profile only once room info has loaded; before that the tap does
                // nothing.
                startMyInfo();
            }

        } else if (_id == R.id.txt_close) {
            // 关闭该页面
            Utils.hideSoftInput(this);
            finish();

        } else if (_id == R.id.txt_start_record) {
            // 开始录制
            startRecord();

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.trb_friend_circle) {
            mShareChannel = SHARE_CHANNEL_FRIEND_CIRCLE;

        } else if (i == R.id.trb_wechat) {
            mShareChannel = SHARE_CHANNEL_WECHAT;

        } else if (i == R.id.trb_weibo) {
            mShareChannel = SHARE_CHANNEL_WEIBO;

        } else if (i == R.id.trb_qq) {
            mShareChannel = SHARE_CHANNEL_QQ;
        } else if (i == R.id.trb_qq_zone) {
            mShareChannel = SHARE_CHANNEL_QQ_ZONE;
        } else {
            mShareChannel = SHARE_CHANNEL_NOT_EXIST;
        }
        DataPreferences.saveIntValue(StartSettingActivity.this,
                "xingxiu_start_setting_share_channel", mShareChannel);
        // An id of -1 means nothing is checked, so there is no button to look up and no toast is
        // shown.
        if (i != -1) {
            ToggleableRadioButton _trb = (ToggleableRadioButton) radioGroup.findViewById(i);
            Log.i(TAG, "onCheckedChanged, mShareChannel:" + mShareChannel
                    + ", radioButton.isChecked():" + _trb.isChecked());
            if (_trb != null && startSettingPresenter != null) {
                String channelName = startSettingPresenter.getShareChannelName(this, mShareChannel);
                // The buttons are toggleable, so the same id can arrive with its button unchecked;
                // the toast wording follows isChecked, saying opened or closed for that channel's
                // name.
                if (_trb.isChecked()) {
                    Toast.makeText(this, String.format(
                            getString(R.string.xx_start_record_share_channel_open),
                            channelName), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, String.format(
                            getString(R.string.xx_start_record_share_channel_close),
                            channelName), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * TODO(初始化View)
     */
    private void initView() {
        // Hands the presenter this view before initData issues any request that could call back
        // into it.
        startSettingPresenter.setView(this);
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        findViewById(R.id.avatar_layout).setOnClickListener(this);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        txtNickname = (TextView) findViewById(R.id.txt_nickname);
        txtXid = (TextView) findViewById(R.id.txt_xid);
        txtClose = (TextView) findViewById(R.id.txt_close);
        edtRoomName = (EditText) findViewById(R.id.edt_room_name);
        rgpShareChannel = (RadioGroup) findViewById(R.id.rgp_share_channel);
        txtStartRecord = (TextView) findViewById(R.id.txt_start_record);
        txtClose.setOnClickListener(this);
        rgpShareChannel.setOnCheckedChangeListener(this);
        txtStartRecord.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The token refresh and the first push-stream request, with argument 0, run only for a
        // logged-in user.
        if (startSettingPresenter.checkLogin((Context) this)) {
            startSettingPresenter.refreshToken3();
            startSettingPresenter.requestPushStream(0);
        }
        // Restores the last saved channel; fillData must run after this for the radio group to
        // show it.
        mShareChannel = DataPreferences.getIntValue(this, "xingxiu_start_setting_share_channel");
        VideoConfigManager.getInstance(2).setDefaultGear(2);
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Runs after initView has set the listener, so check() with a new id also fires
        // onCheckedChanged, which saves the same code again and shows its toast; a stored code
        // matching no case changes nothing.
        switch (mShareChannel) {
            case SHARE_CHANNEL_NOT_EXIST:
                rgpShareChannel.clearCheck();
                break;

            case SHARE_CHANNEL_WECHAT:
                rgpShareChannel.check(R.id.trb_wechat);
                break;

            case SHARE_CHANNEL_FRIEND_CIRCLE:
                rgpShareChannel.check(R.id.trb_friend_circle);
                break;

            case SHARE_CHANNEL_WEIBO:
                rgpShareChannel.check(R.id.trb_weibo);
                break;

            case SHARE_CHANNEL_QQ:
                rgpShareChannel.check(R.id.trb_qq);
                break;

            case SHARE_CHANNEL_QQ_ZONE:
                rgpShareChannel.check(R.id.trb_qq_zone);
                break;
        }
    }

    private void loadShareBitmap() {
        if (startSettingPresenter != null) {
            final RoomBaseInfo info = startSettingPresenter.getRoomBaseInfo();
            // Glide's get() blocks until the image is decoded, so it runs on a separate thread;
            // nothing waits for it, so a share started before it finishes sends the current
            // shareBitmap, possibly null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (info != null && info.getRoominfo() != null) {
                        String img = info.getRoominfo().getShareimg();
                        try {
                            // Uses the application context so the load does not depend on this
                            // activity, decoding the share image at 100 by 100 pixels.
                            shareBitmap = com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                                    .load(img).asBitmap().into(100, 100).get();
                        } catch (InterruptedException | ExecutionException e1) {
                            // On failure shareBitmap keeps its previous value.
                            e1.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    //获取分享文案内容
    private void loadShareContent() {
        // Fetches the share text asynchronously; on an API error the default handling in
        // XYObserver runs and shareContent keeps its current text.
        Api.getService(XingYanApi.class).getShareContent().startSub(new XYObserver<ShareContent>() {
            @Override
            public void onApiError(int errno, String errmsg, String data) {
                super.onApiError(errno, errmsg, data);
            }

            @Override
            public void onSuccess(ShareContent data) {
                applyShareContent(data);
            }

            public void applyShareContent(ShareContent data) {
                // A null body leaves the current text unchanged.
                if (data == null) {
                    return;
                }
                shareContent = data.getText();
            }

        });
    }

    /**
     * TODO(分享)
     */
    private void share() {
        // Needs both room info and its RoomInfo plus a share service; when RoomInfo or the service
        // is null, nothing is shared and requestRecord is not reached from here.
        if (startSettingPresenter != null) {
            RoomBaseInfo roomInfo = startSettingPresenter.getRoomBaseInfo();
            if (roomInfo == null) {
                ToastUtil.show(StartSettingActivity.this, R.string.xx_common_room_base_info_null);
            } else {
                RoomInfo roominfo = roomInfo.getRoominfo();
                if (roominfo != null) {
                    final String shareUrl = roominfo.getShareurl();
                    final String shareImg = roominfo.getShareimg();
                    final Context _context = getContext().getApplicationContext();
                    // The application context must implement AppServices, or this cast throws
                    // ClassCastException.
                    ShareService shareService = ((AppServices) _context).getShareService(getContext());
                    if (shareService != null) {
                        // WeChat and Weibo shares only return a boolean, which is logged; the
                        // stream request for them comes from onEventMainThread when the result
                        // event arrives.
                        if (mShareChannel == SHARE_CHANNEL_WECHAT) { // 微信好友
                            if (shareService.isWeixinInstalled()) {
                                boolean result = shareService.shareToWeixin(shateTitle, shareContent, shareUrl, shareBitmap);
                                HDLogger.e(TAG, "share to weixin:" + result);
                            } else {
                                ToastUtil.show(_context, "您没有安装微信客户端");
                            }

                        } else if (mShareChannel == SHARE_CHANNEL_FRIEND_CIRCLE) { // 微信朋友圈
                            if (shareService.isWeixinInstalled()) {
                                boolean result = shareService.shareToWeixinCircle(shateTitle, shareContent, shareUrl, shareBitmap);
                                HDLogger.e(TAG, "share to weixin:" + result);
                            } else {
                                ToastUtil.show(_context, "您没有安装微信客户端");
                            }

                        } else if (mShareChannel == SHARE_CHANNEL_WEIBO) { // 微博好友
                            if (shareService.isWeiboInstalled()) {
                                boolean result = shareService.shareToWeibo(shareContent, shareUrl, shareBitmap);
                                HDLogger.e(TAG, "share to weibo:" + result);
                            } else {
                                ToastUtil.show(_context, "您没有安装微博客户端");
                            }

                        } else if (mShareChannel == SHARE_CHANNEL_QQ) { // QQ好友
                            if (shareService.isQQInstalled()) {
                                // The first argument is false for a QQ friend and true for QQ zone
                                // below; completion, error and cancel all go on to requestRecord,
                                // so the QQ outcome never stops the broadcast from starting.
                                shareService.shareToQQ(false, shareContent, shareUrl, shareImg,
                                        new RequestCallback() {
                                            @Override
                                            public void onComplete(Object o) {
                                                HDLogger.e(TAG, "shareToQQ onComplete");
                                                requestRecord();
                                            }

                                            @Override
                                            public void onError(ErrorInfo info) {
                                                HDLogger.e(TAG, "shareToQQ onError");
                                                HDLogger.e(TAG, "shareToQQ errorMessage：" + info.errmsg);
                                                HDLogger.e(TAG, "shareToQQ errorDetail：" + info.data);
                                                requestRecord();
                                            }

                                            @Override
                                            public void onCancel() {
                                                HDLogger.e(TAG, "shareToQQ onCancel");
                                                requestRecord();
                                            }
                                        });
                            } else {
                                ToastUtil.show(_context, "您没有安装QQ客户端");
                            }

                        } else if (mShareChannel == SHARE_CHANNEL_QQ_ZONE) { // QQ空间
                            if (shareService.isQQInstalled()) {
                                shareService.shareToQQ(true, shareContent, shareUrl, shareImg,
                                        new RequestCallback() {
                                            @Override
                                            public void onComplete(Object o) {
                                                HDLogger.e(TAG, "shareToZone onComplete");
                                                requestRecord();
                                            }

                                            @Override
                                            public void onError(ErrorInfo info) {
                                                HDLogger.e(TAG, "shareToZone onError");
                                                HDLogger.e(TAG, "shareToZone errorMessage：" + info.errmsg);
                                                HDLogger.e(TAG, "shareToZone errorDetail：" + info.data);
                                                requestRecord();
                                            }

                                            @Override
                                            public void onCancel() {
                                                HDLogger.e(TAG, "shareToZone onCancel");
                                                requestRecord();
                                            }
                                        });
                            } else {
                                ToastUtil.show(_context, "您没有安装QQ客户端");
                            }
                        } else {
                            // Reached for a code that matches no channel: it resets a separate
                            // share-type preference to 0 and starts nothing.
                            DataPreferences.saveIntValue(getContext(), "XINGYAN_SHARE_TYPE", 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives share results from XYEventBus on the main thread; it returns early while the
     * activity is finishing or when the message is empty.
     */
    public void onEventMainThread(ThirdPartyShareEvent event) {
        if (event != null) {
            Log.i(TAG, "onEventMainThread, event.getMsg():" + event.getMsg());
            if (isFinishing()) {
                return;
            }
            // 分享回调
            String _msg = event.getMsg();
            if (TextUtils.isEmpty(_msg)) {
                return;
            }
            // All five WeChat and Weibo outcomes fall through to one requestRecord, so success,
            // failure and cancel alike continue to the broadcast; any other message is ignored.
            switch (_msg) {
                case "THIRD_SENDMESSAGE_WECHAT_OK":
                    // 分享到微信成功
                case "THIRD_SENDMESSAGE_WECHAT_FAILED":
                    // 分享到微信失败
                case "THIRD_SENDMESSAGE_WEIBO_OK":
                    // 分享到微博成功
                case "THIRD_SENDMESSAGE_WEIBO_FAILED":
                    // 分享到微博失败
                case "THIRD_SENDMESSAGE_WEIBO_CANCEL":
                    // 分享到微博取消
                    requestRecord();
                    break;
            }
        }
    }

    /**
     * Given to the Tencent SDK in onActivityResult; each outcome is only logged.
     */
    private IUiListener mQqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.i(TAG, "QQ share complete.");
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "QQ share cancel.");
        }

        @Override
        public void onError(UiError uiError) {
            Log.i(TAG, "QQ share error.");
        }
    };

    /**
     * TODO(启动我的页面)
     */
    private void startMyInfo() {
        MyInfoActivity.start(StartSettingActivity.this, startSettingPresenter.getRoomBaseInfo());
    }

    /**
     * TODO(开始录制)
     */
    private void startRecord() {
        // The name must be non-blank after trimming and 4 to 18 characters long: "  abc  " trims
        // to length 3 and is rejected, while "abcd" passes.
        mRoomName = edtRoomName.getText().toString().trim();
        if (TextUtils.isEmpty(mRoomName)) {
            ToastUtil.show(StartSettingActivity.this, R.string.xx_start_record_start_record_error_room_name_empty);
        } else {
            int _length = mRoomName.length();
            if (_length < 4 || _length > 18) {
                ToastUtil.show(StartSettingActivity.this, R.string.xx_start_record_start_record_error_room_name_length);
            } else {
                // With no channel the stream is requested at once; otherwise share runs first and
                // requestRecord follows from the share callbacks or events.
                if (mShareChannel == SHARE_CHANNEL_NOT_EXIST) {
                    requestRecord();
                } else {
                    share();
                }
            }
        }
    }

    /**
     * TODO(请求推流)
     */
    private void requestRecord() {
        // Requests the push stream with argument 1, then sends the room name to editRoom only if
        // getPushStreamXid() is non-empty at this moment; when it is empty, the name is not sent.
        startSettingPresenter.requestPushStream(1);
        if (!TextUtils.isEmpty(startSettingPresenter.getPushStreamXid())) {
            startSettingPresenter.editRoom(startSettingPresenter.getPushStreamXid(), mRoomName);
        }
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public void startLive() {
        // Ignores calls within five seconds of the last accepted one: with clickTime at 10000 ms,
        // a call at 14000 ms is dropped and one at 15000 ms opens the room.
        if (System.currentTimeMillis() - clickTime >= 5 * 1000) {
            clickTime = System.currentTimeMillis();
            // Room info, push stream info and location travel as extras under these keys, so the
            // receiving screen must read the same names.
            Intent intent = new Intent(this, RecordRoomActivity.class);
            intent.putExtra("room_base_info", startSettingPresenter.getRoomBaseInfo());
            intent.putExtra("push_stream_info", startSettingPresenter.getPushStreamInfo());
            intent.putExtra("location", startSettingPresenter.getLocation());
            startActivity(intent);
        }
    }

    @Override
    public void showRoom() {
        if (startSettingPresenter == null) {
            return;
        }
        RoomBaseInfo roomBaseInfo = startSettingPresenter.getRoomBaseInfo();
        if (roomBaseInfo == null) {
            return;
        }
        RoomInfo roominfo = roomBaseInfo.getRoominfo();
        if (roominfo != null) {
            roominfo.getPhoto();
            String name = roominfo.getName();
            edtRoomName.setText(name);
            if (!TextUtils.isEmpty(name)) {
                // Puts the cursor at the end of the prefilled name.
                edtRoomName.setSelection(name.length());
            }
        }

        HostInfo hostinfo = roomBaseInfo.getHostinfo();
        if (hostinfo != null) {
            String avatar = hostinfo.getAvatar();
            ImageHelper.loadCircleImage(imgAvatar,
                    R.drawable.xy_default_user_avatar,
                    R.drawable.xy_default_user_avatar,
                    avatar);
            String nickName = hostinfo.getNickName();
            txtNickname.setText(nickName);
            String xid = hostinfo.getXid();
            // Inserts the xid into the format string resource.
            String xidValue = String.format(getString(R.string.xx_start_record_xid), xid);
            txtXid.setText(xidValue);
        }
        loadShareContent();
        loadShareBitmap();
    }

    @Override
    public boolean isActivityStop() {
        return isActivityStop;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's contents are not read; room info is reloaded for the known push-stream
        // xid, and nothing happens when no xid is known yet.
        if (startSettingPresenter != null
                && !TextUtils.isEmpty(startSettingPresenter.getPushStreamXid())) {
            startSettingPresenter.loadRoomBaseInfo(startSettingPresenter.getPushStreamXid(), 0);
        }
    }
}
