package tv.panda.hudong.xingyan.anchor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import tv.panda.hudong.library.bean.LianmaiMember;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.biz.record.renderer.HardEncodeRender;
import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.model.PushStreamInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.StreamApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.NetUtil;
import tv.panda.hudong.library.utils.aes.AESUtils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.fragment.LiveRecordController;
import tv.panda.hudong.xingyan.anchor.fragment.PKRecordFragment;
import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.hudong.xingyan.anchor.fragment.StartRecordFragment;
import tv.panda.livesdk.recorder.VideoLevel;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 星颜主播开播页: the camera preview and the stream push (HardEncodeRender) under one of three
 * fragments: StartRecordFragment (room settings) until startRecord(), then RecordRoomFragment, and
 * PKRecordFragment while a PK runs. The fragments reach the activity through LiveRecordController.
 * Intent extra "recordType": 2 opens the voice room (GotoUtil.goRadioAnchor), else the video room.
 */
public class LiveRecorderActivity extends FragmentActivity implements LiveRecordController {

    private static final String STREAM_SIGN_SALT = "STREAM_SIGN_SALT_PLACEHOLDER";
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    private static final String AES_IV = "AES_IV_PLACEHOLDER";

    private GLSurfaceView cameraView;
    private HardEncodeRender render;
    private int recordType;
    private PushStreamInfo pushStreamInfo;
    private RoomBaseInfo roomBaseInfo;
    private Fragment currentFragment;
    private RecordRoomFragment recordRoomFragment;
    private GiftTemplateController giftTemplateController;
    private boolean isAgoraPk;
    private boolean recording;
    private boolean cameraClosed;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveRecorderActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HDLibrary.init(getApplication());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.xy_anchor_activity_live_recorder);
        recordType = getIntent() != null ? getIntent().getIntExtra("recordType", 0) : 0;
        cameraView = (GLSurfaceView) findViewById(R.id.gv_camera);
        cameraView.setEGLContextClientVersion(2);
        render = new HardEncodeRender(this, cameraView, 1);
        cameraView.setRenderer(render);
        cameraView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        cameraView.setPreserveEGLContextOnPause(true);
        requestPushStream();
    }

    private String getRid() {
        PlayerService playerService = ((AppServices) getApplicationContext()).getAccountService();
        if (playerService == null || playerService.getUserInfo() == null) {
            return null;
        }
        return String.valueOf(playerService.getUserInfo().rid);
    }

    /**
     * 取推流地址, then the room's base info; StartRecordFragment shows once both are here.
     */
    private void requestPushStream() {
        final String rid = getRid();
        if (rid == null) {
            ((AppServices) getApplicationContext()).getAccountService().login(this);
            finish();
            return;
        }
        RoomInfoHelper.getInstance().setCurrentHostId(rid);
        VideoLevel videoLevel = VideoConfigManager.getInstance(1).getCurrentConfig();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String ver = null;
        try {
            ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String sign = Md5Utils.md5("android_stream" + rid + timestamp.substring(0, timestamp.length() - 1) + STREAM_SIGN_SALT);
        String ext = "rid=" + rid + "&dev=" + Build.MODEL + "&w=" + videoLevel.width + "&h=" + videoLevel.height
                + "&sys=" + Build.VERSION.RELEASE + "&ct=" + NetUtil.getNetworkState(getApplicationContext()).name()
                + "&ap-bit=" + videoLevel.bitRate + "&ap-fps=" + videoLevel.fps;
        String enc = AESUtils.encrypt(AES_KEY, AES_IV, ext);
        Api.getService(StreamApi.class).getPushSteam(1, rid, "android_stream", timestamp, ver, sign, enc, "1",
                GuidUtil.getGuid(this), 0).startSub(new XYObserver<PushStreamInfo>() {
            @Override
            public void onSuccess(PushStreamInfo data) {
                if (isFinishing() || data == null) {
                    return;
                }
                pushStreamInfo = data;
                RoomInfoHelper.getInstance().setCurrentXid(data.xid);
                requestBaseInfo(data.xid);
            }

            @Override
            public void onApiError(int code, String message, String result) {
                super.onApiError(code, message, result);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(getApplicationContext(), message);
                }
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtil.show(getApplicationContext(), R.string.xy_anchor_net_error);
                finish();
            }
        });
    }

    private void requestBaseInfo(String xid) {
        Api.getService(XingYanApi.class).requestBaseinfo(xid).startSub(new XYObserver<RoomBaseInfo>() {
            @Override
            public void onSuccess(RoomBaseInfo data) {
                if (isFinishing() || data == null) {
                    return;
                }
                roomBaseInfo = data;
                if (data.getRoominfo() != null) {
                    RoomInfoHelper.getInstance().setCurrentRoomid(data.getRoominfo().getRoomid());
                }
                showFragment(StartRecordFragment.newInstance(pushStreamInfo, roomBaseInfo, recordType));
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtil.show(getApplicationContext(), R.string.xy_anchor_net_error);
                finish();
            }
        });
    }

    private void showFragment(Fragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public String getPushUrl() {
        return pushStreamInfo != null && pushStreamInfo.pushurl != null ? pushStreamInfo.pushurl.master : null;
    }

    public AudioManager getAudioManager() {
        return render != null ? render.getAudioManager() : null;
    }

    public boolean isAgoraPk() {
        return isAgoraPk;
    }

    public void setIsAgoraPk(boolean isAgoraPk) {
        this.isAgoraPk = isAgoraPk;
        if (render != null) {
            render.setIsAgoraPk(isAgoraPk);
        }
    }

    /**
     * 0: the anchor's own push; 1: the PK push (url from the lianmai members).
     */
    public void switchType(int type, String url) {
        if (render != null) {
            render.switchType(type, type == 1 && isAgoraPk, url);
        }
    }

    /**
     * 拍照或选图前关闭相机; onResume opens it again.
     */
    public void closeCamera() {
        if (render != null && !cameraClosed) {
            cameraClosed = true;
            render.onPause();
            cameraView.onPause();
        }
    }

    @Override
    public void startRecord() {
        if (pushStreamInfo == null || roomBaseInfo == null) {
            return;
        }
        recording = true;
        recordRoomFragment = RecordRoomFragment.newInstance(pushStreamInfo, roomBaseInfo, recordType);
        showFragment(recordRoomFragment);
        render.startPush(getPushUrl());
    }

    @Override
    public boolean isFrontCamera() {
        return render != null && render.isFrontCamera();
    }

    @Override
    public boolean isMute() {
        return render != null && render.isMute();
    }

    @Override
    public void action(String action) {
        action(action, null);
    }

    @Override
    public void action(String action, String msgJson) {
        if (render == null) {
            return;
        }
        switch (action) {
            case "sticker_show":
                render.showSticker(msgJson);
                break;
            case "sticker_gone":
                render.goneSticker();
                break;
            case "mirror":
                render.mirror();
                break;
            case "switch_camera":
                render.switchCamera();
                break;
            case "mute":
                render.setMute(true);
                break;
            case "unmute":
                render.setMute(false);
                break;
            case "reconnect":
            case "reconnect_lianmai":
            case "reconnect_pk":
            case "pushDelay":
                render.rePush(getPushUrl());
                break;
            case "back_press":
                onBackPressed();
                break;
            case "live_end":
                render.stopPush();
                recording = false;
                break;
            case "switch_to_pk":
                Map<String, LianmaiMember> members = GsonUtil.fromJson(msgJson,
                        new TypeToken<Map<String, LianmaiMember>>() {
                        }.getType());
                SparseArray<LianmaiMember> memberArray = new SparseArray<>();
                String rid = getRid();
                boolean initiator = false;
                if (members != null) {
                    int i = 0;
                    for (LianmaiMember member : members.values()) {
                        memberArray.put(i++, member);
                        if (LianmaiMember.MEMBER_TYPE_MASTER.equals(member.type) && rid != null && rid.equals(member.rid)) {
                            initiator = true;
                        }
                    }
                }
                showFragment(PKRecordFragment.newInstance(initiator, isAgoraPk, roomBaseInfo, memberArray));
                break;
            case "switch_to_anchor":
                if (recordRoomFragment == null) {
                    recordRoomFragment = RecordRoomFragment.newInstance(pushStreamInfo, roomBaseInfo, recordType);
                }
                showFragment(recordRoomFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void setGiftTemplateController(GiftTemplateController templateController) {
        this.giftTemplateController = templateController;
    }

    @Override
    public void onBackPressed() {
        if (!recording) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.xy_anchor_exit_live_confirm)
                .setPositiveButton(R.string.xy_anchor_exit_live_ok, ExitConfirmListener.create(this))
                .setNegativeButton(R.string.xy_anchor_exit_live_cancel, ExitCancelListener.getInstance())
                .show();
    }

    void onExitConfirmed(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        recording = false;
        if (render != null) {
            render.stopPush();
        }
        finish();
    }

    static void onExitCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraClosed = false;
        if (cameraView != null) {
            cameraView.onResume();
        }
        if (render != null) {
            render.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (render != null) {
            render.release();
            render = null;
        }
    }
}
