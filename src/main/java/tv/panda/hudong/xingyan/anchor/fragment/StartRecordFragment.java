/*
 * Drives the setup screen shown before a live broadcast starts. The anchor edits the room title
 * and signature, picks one share target, and can replace the cover photo: an image result is
 * cropped, shrunk, uploaded and then submitted for audit. Pressing start runs a server agreement
 * check, which may show an agreement dialog, and then asks the host LiveRecordController to start
 * recording. The host later calls onRecordStarted, which hides the form, saves any changed title
 * or signature, and shares the room. roomBaseInfo, streamInfo and selectedShareId are shared
 * across these steps, and the chosen share target is kept in preferences under
 * "XINGYAN_SHARE_TYPE" between sessions.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tv.panda.hudong.library.bean.AgreeCheck;
import tv.panda.hudong.library.bean.CoverStatus;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.LabelTip;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.ShareContent;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.RoomInfoEditEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.PushStreamInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.BitmapUtil;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.LiveRecorderActivity;
import tv.panda.hudong.xingyan.anchor.dialog.CoverPhotoDialog;
import tv.panda.hudong.xingyan.anchor.dialog.LabelSettingDialog;
import tv.panda.hudong.xingyan.anchor.dialog.UserAgreeDialog;
import tv.panda.hudong.xingyan.anchor.net.api.CommonApi;
import tv.panda.hudong.xingyan.anchor.presenter.StartRecordPresenter;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;
import de.greenrobot.event.EventBus;

/**
 * Listens to its own clicks, to all five share checkboxes and to the agreement dialog. Both direct
 * start calls in this class go through recordController and do nothing when it is null, so the
 * host context must implement LiveRecordController for them to take effect.
 */
public class StartRecordFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UserAgreeDialog.UserAgreeCallback {
    private static final String logTag = StartRecordFragment.class.getSimpleName();
    private AppServices appServices;
    private PlayerService accountService;
    /**
     * Set in onAttach and cleared in onDetach. The other-error callback of the agreement check
     * tests it, so a reply that arrives after detach shows no toast.
     */
    private Context context;
    /**
     * A value of 2 routes the agreement result through handlePkAgreeCheck; any other value hands
     * it to the presenter. It is stored both directly and in the arguments, so a fragment rebuilt
     * from saved state still gets it back from the bundle.
     */
    private int mode;
    /**
     * Must be non-null whenever onRecordStarted runs with a view, because its xid names the room
     * that saveRoomName edits.
     */
    private PushStreamInfo streamInfo;
    /**
     * Server copy of the host and room data. It fills the form, it is the baseline that decides
     * whether edits need saving, and it supplies the share URL and share image.
     */
    private RoomBaseInfo roomBaseInfo;
    /**
     * The host context, captured in onCreate only when it implements LiveRecordController, and
     * dropped again in onDetach.
     */
    private LiveRecordController recordController;
    private UserAgreeDialog agreeDialog;
    private LabelSettingDialog labelDialog;
    private LoadingDialog loadingDialog;
    private EditText titleEdit;
    private EditText signEdit;
    TextView reasonText;
    ImageView coverImage;
    ImageView labelImage;
    TextView labelText;
    private CoverPhotoDialog coverPhotoDialog;
    private View root;
    /**
     * The five share checkboxes. onCheckedChanged walks this list to keep at most one of them
     * checked.
     */
    private List<CheckBox> shareBoxes;

    private StartRecordPresenter presenter;
    /**
     * Fixed title for the two shareToWeixin calls; the other share calls take no title.
     */
    private String shareTitle = "示例平台";
    /**
     * Default share text. loadShareContent replaces it when the server returns content.
     */
    private String shareText = "认识了那么久，不想点开看看我吗？";
    /**
     * A 100 by 100 image filled in on a background thread by loadShareBitmap. Every share call
     * takes it except shareToQQ, which is given the image URL instead.
     */
    private Bitmap shareBitmap;

    /**
     * The stream info, the room info and the mode go into the arguments bundle.
     */
    public static StartRecordFragment newInstance(@NonNull PushStreamInfo streamInfo,
                                                  @NonNull RoomBaseInfo roomBaseInfo, int mode) {
        StartRecordFragment fragment = new StartRecordFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, streamInfo);
        args.putParcelable(ARG_PARAM2, roomBaseInfo);
        args.putInt(ARG_PARAM3, mode);
        // Also set on the instance so the field is right even before onCreate runs; onCreate then
        // uses this value as the fallback when it reads the bundle.
        fragment.setMode(mode);
        fragment.setArguments(args);
        return fragment;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Bundle keys for the stream info, the room info and the mode, in that order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 直播控制器Activity
        if (getContext() instanceof LiveRecordController) {
            recordController = (LiveRecordController) getContext();
        }
        if (getContext() != null) {
            // The application object is cast to AppServices, which throws if it is not one.
            // accountService is kept for the log-out and log-in done when the server rejects the
            // session.
            appServices = (AppServices) getContext().getApplicationContext();
            accountService = appServices.getAccountService();
        }
        // 推流参数
        if (getArguments() != null) {
            streamInfo = getArguments().getParcelable(ARG_PARAM1);
            roomBaseInfo = getArguments().getParcelable(ARG_PARAM2);
            // The field value from setMode is the default, so a bundle without the key keeps it.
            mode = getArguments().getInt(ARG_PARAM3, mode);
            // 分享相关
            loadShareBitmap();
            // Both share loads start here at creation and only write into shareBitmap and
            // shareText; shareRoom reads those fields once recording has started.
            loadShareContent();
        }
        // 重置清晰度配置数据
        VideoConfigManager.getInstance(1).setDefaultGear(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xy_anchor_fragment_start_record, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so onRecordStarted can hide the whole form, and so it can tell whether a view was
        // ever created.
        root = view;
        // 直播标题
        titleEdit = (EditText) view.findViewById(R.id.room_title_et);
        // 个人签名
        signEdit = (EditText) view.findViewById(R.id.room_sign_et);
        reasonText = (TextView) view.findViewById(R.id.room_reason_tv);
        coverImage = (ImageView) view.findViewById(R.id.photo_iv);
        // Tapping the cover opens CoverPhotoDialog. The image it leads to comes back through
        // onActivityResult.
        coverImage.setOnClickListener(this);
        labelImage = (ImageView) view.findViewById(R.id.photo_label_iv);
        labelText = (TextView) view.findViewById(R.id.photo_label_tv);
        // 开播按钮
        View startPushBtn = view.findViewById(R.id.start_push_btn);
        startPushBtn.setOnClickListener(this);

        // 分享按钮
        initShareBoxes(view);

        // Runs after the EditTexts are found. If updateRoomInfo was called earlier, fillRoomInfo
        // skipped both fields because they were still null, and this call fills them in.
        fillRoomInfo();

        // The label tip reply is shown only if the fragment is resumed and visible when it is
        // handled; see showLabelTip.
        loadLabelTip();

        presenter = new StartRecordPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cover status is requested again on every resume, so the cover image and the audit
        // label refresh whenever the screen returns to the foreground.
        fetchCoverStatus();
        View view = getView();
        if (view != null) {
            // The keyboard for the title field is requested half a second after resume, posted on
            // the fragment's view, and only when that view exists.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showSoftInput(titleEdit);
                }
            }, 500);
        }
    }

    /**
     * Lets the host push newer room data. The form is refilled at once, which overwrites anything
     * the user has typed in the title and signature fields.
     */
    public void updateRoomInfo(RoomBaseInfo roomBaseInfo) {
        this.roomBaseInfo = roomBaseInfo;
        // 房主信息
        fillRoomInfo();
    }

    /**
     * Each field is filled only when both its data and its EditText exist. The caret is moved to
     * the end so that typing appends; a null signature or name shows as empty text with the caret
     * at 0.
     */
    private void fillRoomInfo() {
        if (roomBaseInfo != null) {
            HostInfo hostInfo = roomBaseInfo.getHostinfo();
            if (hostInfo != null && signEdit != null) {
                String signature = hostInfo.getSignature();
                signEdit.setText(signature);
                int signLen = signEdit.getText().length();
                signEdit.setSelection(signLen);
            }
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo != null && titleEdit != null) {
                String roomName = roomInfo.getName();
                titleEdit.setText(roomName);
                int titleLen = titleEdit.getText().length();
                titleEdit.setSelection(titleLen);
            }
        }
    }

    /**
     * Hides the keyboard and shows one reused loading dialog, then asks the server whether an
     * agreement must be accepted. Each outcome dismisses the dialog first: success passes the
     * reply on, and the error callbacks show a toast or handle the session.
     */
    private void startAgreeCheck() {
        Utils.hideSoftInput(getActivity());
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        // Time and token are read fresh from TokenDataPreferences on every call, so a token
        // refreshed after an 801 error is picked up on the next press.
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(XingYanApi.class)
                .requestAgreeCheck(time, token)
                .startSub(new XYObserver<AgreeCheck>() {
                    @Override
                    public void onSuccess(AgreeCheck agreeCheck) {
                        applyCheck(agreeCheck);
                    }

                    private void applyCheck(AgreeCheck agreeCheck) {
                        loadingDialog.dissMissDialog();
                        // 模式2走PK流程
                        if (mode != 2) {
                            // Non-PK modes leave the decision to the presenter; mode 2 goes
                            // through handlePkAgreeCheck with the flag false and then on to
                            // handleAgreeCheck.
                            presenter.switchLianmai(getContext(),agreeCheck);
                        }else{
                            handlePkAgreeCheck(false,agreeCheck);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String error) {
                        loadingDialog.dissMissDialog();
                        super.onApiError(code, message, error);
                        // 200 ends the session: log out, prompt for log-in and close the host
                        // activity. 801 posts a token refresh on XYEventBus and shows no toast.
                        // Any other code shows the server message, or when that is empty the
                        // fallback text with the code appended, so code 500 shows
                        // "<fallback>:500".
                        switch (code) {
                            case 200:
                                if (accountService != null) {
                                    accountService.logout();
                                    accountService.login(getContext());
                                }
                                ToastUtil.show(getContext(), "请重新登录");
                                getActivity().finish();
                                break;

                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            default:
                                ToastUtil.show(getContext(), TextUtils.isEmpty(message) ? getString(R.string.xy_anchor_anchor_agree_check_fail_api_error) + ":" + code : message);
                        }
                    }

                    @Override
                    public void onHttpError(int code, String message, String error) {
                        loadingDialog.dissMissDialog();
                        super.onHttpError(code, message, error);
                        ToastUtil.show(getContext(), getString(R.string.xy_anchor_anchor_agree_check_fail_http_error));
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        loadingDialog.dissMissDialog();
                        super.onOtherError(e);
                        // Uses the context field, not getContext, so no toast is attempted once
                        // onDetach has cleared it.
                        if (context != null) {
                            ToastUtil.show(context, getString(R.string.xy_anchor_anchor_agree_check_fail_other_error));
                        }
                    }
                });
    }

    /**
     * Fire-and-forget request; API errors get only the base observer handling and nothing is
     * shown.
     */
    private void loadLabelTip() {
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(XingYanApi.class)
                .requestLabelTip(time, token)
                .startSub(new XYObserver<LabelTip>() {
                    @Override
                    public void onSuccess(LabelTip labelTip) {
                        applyLabelTip(labelTip);
                    }

                    private void applyLabelTip(LabelTip labelTip) {
                        showLabelTip(labelTip);
                    }

                    @Override
                    public void onApiError(int code, String message, String error) {
                        super.onApiError(code, message, error);
                    }
                });
    }

    /**
     * Does nothing if the fragment has lost its context or is no longer added. A null reply shows
     * the HTTP-failure toast. show equal to 1 asks for the agreement dialog, whose onAgreed
     * callback starts recording; any other value starts recording at once.
     */
    private void handleAgreeCheck(AgreeCheck agreeCheck) {
        if (getContext() == null || !isAdded()) {
            return;
        }
        if (agreeCheck == null) {
            ToastUtil.show(getContext(), getString(R.string.xy_anchor_anchor_agree_check_fail_http_error));
            return;
        }
        int show = agreeCheck.show;
        String title = agreeCheck.title;
        String content = agreeCheck.content;
        if (show != 1) {
            if (recordController != null) {
                recordController.startRecord();
            }
        } else {
            // The dialog is built once and then reused, so its title and content come from the
            // first reply that asked for it.
            if (agreeDialog == null) {
                agreeDialog = new UserAgreeDialog(getContext(), appServices, title, content, this);
            }
            agreeDialog.showDialog();
        }
    }

    /**
     * Shows the label dialog only when the server sets show to 1 with a non-empty url, and the
     * fragment is both visible to the user and resumed. A reply handled at any other time is
     * dropped.
     */
    private void showLabelTip(LabelTip labelTip) {
        if (getContext() == null || !isAdded() || labelTip == null) {
            return;
        }
        int show = labelTip.show;
        String url = labelTip.url;
        if (show == 1
                && !TextUtils.isEmpty(url)
                && getUserVisibleHint()
                && isResumed()
        ) {
            // Built once with the first url and reused afterwards.
            if (labelDialog == null) {
                labelDialog = new LabelSettingDialog(getContext(), url);
            }
            labelDialog.show();
        }
    }

    /**
     * Agreement accepted in UserAgreeDialog; start recording if the host controller is still
     * attached.
     */
    @Override
    public void onAgreed() {
        if (recordController != null) {
            recordController.startRecord();
        }
    }

    /**
     * Closing the dialog without agreeing leaves the screen as it is, so the user can press start
     * again.
     */
    @Override
    public void onDismissed() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references go, so late network callbacks and dialog callbacks find them null.
        // recordController is set only in onCreate, so it is not restored by a later attach.
        this.context = null;
        this.recordController = null;
    }

    public void setStreamInfo(PushStreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    /**
     * Called by the host once the stream is live. Without a view there are no edited fields to
     * read, so nothing is saved, but the room is still shared.
     */
    public void onRecordStarted() {
        if (root != null) {
            root.setVisibility(View.GONE);
            saveSignature();
            saveRoomName(streamInfo.xid);
        }
        // shareRoom calls getContext(), so the fragment must still be attached here.
        shareRoom();
    }

    @Override
    public void onClick(View v) {
        // The two ids handled are the start button and the cover image; other clicks are ignored.
        int id = v.getId();
        if (id == R.id.start_push_btn) {
            startAgreeCheck();
        } else if (id == R.id.photo_iv) {
            showCoverDialog();
        }
    }

    private void showCoverDialog() {
        if (coverPhotoDialog == null) {
            coverPhotoDialog = new CoverPhotoDialog(getActivity());
        }
        coverPhotoDialog.show();
    }

    /**
     * Sends the signature only when it differs from the server copy, with a missing copy counted
     * as empty. For example, old "hi" and new "hi" sends nothing; old "hi" and new "" sends the
     * clearing value; old empty and new empty sends nothing; old "hi" and new "yo" sends "yo".
     */
    private void saveSignature() {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        final String signature = signEdit.getText().toString();

        if ((roomBaseInfo != null && roomBaseInfo.getHostinfo() != null && !TextUtils.isEmpty(roomBaseInfo.getHostinfo().getSignature())
                || !TextUtils.isEmpty(signature)) && (roomBaseInfo == null ||
                roomBaseInfo.getHostinfo() == null || TextUtils.isEmpty(roomBaseInfo.getHostinfo().getSignature())
                || TextUtils.isEmpty(signature) || !signature.equals(roomBaseInfo.getHostinfo().getSignature()))) {

            Api.getService(XingYanApi.class).signatureEdit(token, time, signature)
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            onSaved(s);
                        }

                        private void onSaved(String s) {
                            // Posted on the greenrobot default bus, not on XYEventBus, with a null
                            // name so that only the signature counts as changed.
                            EventBus.getDefault().post(new RoomInfoEditEvent(null, signature));
                        }
                    });
        }
    }

    /**
     * Uses the same change test as saveSignature, applied to the room title; xid picks which room
     * is renamed.
     */
    private void saveRoomName(String xid) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        final String roomName = titleEdit.getText().toString();

        if ((roomBaseInfo != null && roomBaseInfo.getRoominfo() != null && !TextUtils.isEmpty(roomBaseInfo.getRoominfo().getName())
                || !TextUtils.isEmpty(roomName)) && (roomBaseInfo == null ||
                roomBaseInfo.getRoominfo() == null || TextUtils.isEmpty(roomBaseInfo.getRoominfo().getName())
                || TextUtils.isEmpty(roomName) || !roomName.equals(roomBaseInfo.getRoominfo().getName()))) {

            Api.getService(XingYanApi.class).roomEdit(token, time, xid, roomName)
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            onSaved(s);
                        }

                        private void onSaved(String s) {
                            // Carries only the new name; the signature slot is null.
                            EventBus.getDefault().post(new RoomInfoEditEvent(roomName, null));
                        }
                    });
        }
    }

    /**
     * Needs roomBaseInfo and its room info for the share URL and image URL; without either it does
     * nothing. It persists the current choice again and then shares with the matching service, or
     * shows a toast when the client app is missing.
     */
    private void shareRoom() {
        if (roomBaseInfo != null) {
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo != null) {
                String shareUrl = roomInfo.getShareurl();
                String shareImgUrl = roomInfo.getShareimg();
                Context appCtx = getContext().getApplicationContext();
                ShareService shareService = ((AppServices) appCtx).getShareService(getContext());
                if (shareService != null) {
                    // Each branch saves the code that initShareBoxes maps back to the same
                    // checkbox next time: 1 friend, 2 circle, 3 weibo, 4 qq, 5 zone.
                    if (selectedShareId == R.id.share_friend_cb) {
                        DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",1);
                        if (shareService.isWeixinInstalled()) {
                            boolean shareSuccess = shareService.shareToWeixinFriend(shareTitle, shareText,
                                    shareUrl,
                                    shareBitmap);
                            HDLogger.e(logTag, "share to weixin:" + shareSuccess);
                        } else {
                            ToastUtil.show(appCtx, "您没有安装微信客户端");
                        }
                    } else if (selectedShareId == R.id.share_circle_cb) {
                        DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",2);
                        if (shareService.isWeixinInstalled()) {
                            boolean shareSuccess = shareService.shareToWeixinCircle(shareTitle, shareText, shareUrl, shareBitmap);
                            HDLogger.e(logTag, "share to weixin:" + shareSuccess);
                        } else {
                            ToastUtil.show(appCtx, "您没有安装微信客户端");
                        }
                    } else if (selectedShareId == R.id.share_weibo_cb) {
                        DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",3);
                        if (shareService.isWeiboInstalled()) {
                            boolean shareSuccess = shareService.shareToWeibo(shareText, shareUrl, shareBitmap);
                            HDLogger.e(logTag, "share to weibo:" + shareSuccess);
                        } else {
                            ToastUtil.show(appCtx, "您没有安装微博客户端");
                        }
                    } else if (selectedShareId == R.id.share_qq_cb) {
                        DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",4);
                        if (shareService.isQQInstalled()) {
                            // The first argument is false for the qq box and true for the zone
                            // box; apart from that the two calls are the same.
                            shareService.shareToQQ(false, shareText, shareUrl, shareImgUrl, new RequestCallback() {
                                @Override
                                public void onComplete(Object o) {
                                    HDLogger.e(logTag, "shareToQQ onComplete");
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    HDLogger.e(logTag, "shareToQQ onError");
                                    HDLogger.e(logTag, "shareToQQ errorMessage：" + errorInfo.errmsg);
                                    HDLogger.e(logTag, "shareToQQ errorDetail：" + errorInfo.data);
                                }

                                @Override
                                public void onCancel() {
                                    HDLogger.e(logTag, "shareToQQ onCancel");
                                }
                            });
                        } else {
                            ToastUtil.show(appCtx, "您没有安装QQ客户端");
                        }
                    } else if (selectedShareId == R.id.share_zone_cb) {
                        DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",5);
                        if (shareService.isQQInstalled()) {
                            shareService.shareToQQ(true, shareText, shareUrl, shareImgUrl, new RequestCallback() {
                                @Override
                                public void onComplete(Object o) {
                                    HDLogger.e(logTag, "shareToZone onComplete");
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    HDLogger.e(logTag, "shareToZone onError");
                                    HDLogger.e(logTag, "shareToZone errorMessage：" + errorInfo.errmsg);
                                    HDLogger.e(logTag, "shareToZone errorDetail：" + errorInfo.data);
                                }

                                @Override
                                public void onCancel() {
                                    HDLogger.e(logTag, "shareToZone onCancel");
                                }
                            });
                        } else {
                            ToastUtil.show(appCtx, "您没有安装QQ客户端");
                        }
                    } else {
                        // No box selected: 0 is saved, so the next session starts with every box
                        // unchecked.
                        DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",0);
                    }
                }
            }
        }
    }

    /**
     * Loads the cover URL, audit state and rejection reason. API errors and failures both reset
     * the audit label to its neutral look; API codes 200 and 201 also log out, prompt for log-in
     * and close the host.
     */
    private void fetchCoverStatus() {
        Api.getService(XingYanApi.class)
                .getCoverStatus()
                .startSub(new XYObserver<CoverStatus>() {
                    @Override
                    public void onSuccess(CoverStatus coverStatus) {
                        handleCoverStatus(coverStatus);
                    }

                    @Override
                    public void onApiError(int code, String message, String error) {
                        super.onApiError(code, message, error);
                        if (code == 200
                                || code == 201) {
                            if (getActivity() != null) {
                                AppServices appServices = (AppServices) getActivity().getApplicationContext();
                                PlayerService playerService = appServices.getAccountService();
                                playerService.logout();
                                playerService.login(getActivity());
                                getActivity().finish();
                            }
                        }

                        // Runs after every API error, including the log-out case, so the label
                        // never shows a stale state.
                        if (labelText != null && labelImage != null) {
                            labelImage.setImageResource(R.drawable.xy_anchor_audit_default);
                            labelText.setText(null);
                            labelText.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        if (labelText != null && labelImage != null) {
                            labelImage.setImageResource(R.drawable.xy_anchor_audit_default);
                            labelText.setText(null);
                            labelText.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    }

                    private void handleCoverStatus(CoverStatus coverStatus) {
                        // The isAdded check matters because getResources throws once the fragment
                        // has been detached.
                        if (coverStatus != null && isAdded()) {
                            String status = coverStatus.getStatus();
                            String oldUrl = coverStatus.getOld();
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // The corner radius is 2 dp rounded to pixels: with density 3.0 it is
                            // (int)(6.0 + 0.5) = 6.
                            GlideUtil.loadRoundImage(coverImage,
                                    R.drawable.xy_anchor_cover_default,
                                    R.drawable.xy_anchor_cover_default,
                                    oldUrl,
                                    (int) (dm.density * 2.0F + 0.5));
                            //-1未提交 0待审核 1审核通过 2审核失败
                            if (status != null) {
                                // Any status other than the four listed leaves the label
                                // unchanged.
                                switch (status) {
                                    case "2":
                                        // 审核失败
                                        labelImage.setImageResource(R.drawable.xy_anchor_unaudit);
                                        labelText.setText("未通过");
                                        labelText.setTextColor(Color.parseColor("#FF6D6D"));
                                        break;
                                    case "0":
                                        // 待审核
                                        labelImage.setImageResource(R.drawable.xy_anchor_audit);
                                        labelText.setText("待审核");
                                        labelText.setTextColor(Color.parseColor("#FFFFFF"));
                                        break;
                                    case "1":
                                        // 审核通过
                                        labelImage.setImageResource(R.drawable.xy_anchor_audit_default);
                                        labelText.setText("更改封面");
                                        labelText.setTextColor(Color.parseColor("#FFFFFF"));
                                        break;
                                    case "-1":
                                        labelImage.setImageResource(R.drawable.xy_anchor_unaudit);
                                        labelText.setText("未提交");
                                        labelText.setTextColor(Color.parseColor("#FFFFFF"));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The reason text is shown only when non-empty, and the title layout
                            // is adjusted around it.
                            boolean reasonEmpty = TextUtils.isEmpty(coverStatus.getReason());
                            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reasonText.getLayoutParams();
                            if (!reasonEmpty) {
                                reasonText.setText(coverStatus.getReason());
                                // Posted because getLineCount is known only after the new text has
                                // been laid out; reading it straight away could see the old
                                // layout.
                                reasonText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        alignTitleByLines(params);
                                    }
                                });
                            } else {
                                alignTitleCenter(params);
                            }
                            int visibility = reasonEmpty ? View.GONE : View.VISIBLE;
                            reasonText.setVisibility(visibility);
                        }
                    }

                    // More than one line of reason needs the taller top-aligned layout; otherwise
                    // the centred layout is kept.
                    private void alignTitleByLines(RelativeLayout.LayoutParams params) {
                        if (reasonText.getLineCount() > 1) {
                            alignTitleTop(params);
                        } else {
                            alignTitleCenter(params);
                        }
                    }
                });
    }

    /**
     * The title text moves to the top with 10 dp of top padding, and the reason text is pulled 40
     * dp up by a negative margin so that both fit.
     */
    private void alignTitleTop(RelativeLayout.LayoutParams params) {
        titleEdit.setGravity(Gravity.TOP);
        titleEdit.setPadding(titleEdit.getPaddingLeft(), PxUtil.dip2px(getContext(), 10),
                titleEdit.getPaddingRight(), titleEdit.getPaddingBottom());
        params.topMargin = - PxUtil.dip2px(getContext(), 40);
        reasonText.setLayoutParams(params);
    }

    /**
     * The title text is centred with no top padding, and the reason text is pulled up only 25 dp,
     * for a single line or no reason.
     */
    private void alignTitleCenter(RelativeLayout.LayoutParams params) {
        titleEdit.setGravity(Gravity.CENTER_VERTICAL);
        titleEdit.setPadding(titleEdit.getPaddingLeft(), 0,
                titleEdit.getPaddingRight(), titleEdit.getPaddingBottom());
        params.topMargin = - PxUtil.dip2px(getContext(), 25);
        reasonText.setLayoutParams(params);
    }

    // 分享配置
    private void initShareBoxes(View view) {
        // Wires the five checkboxes and restores the last choice from preferences. A stored -1 or
        // 0 unchecks all five, 1 to 5 checks the matching box, and any other value leaves them as
        // inflated.
        CheckBox shareFriendCb = (CheckBox) view.findViewById(R.id.share_friend_cb);
        CheckBox shareCircleCb = (CheckBox) view.findViewById(R.id.share_circle_cb);
        CheckBox shareWeiboCb = (CheckBox) view.findViewById(R.id.share_weibo_cb);
        CheckBox shareQqCb = (CheckBox) view.findViewById(R.id.share_qq_cb);
        CheckBox shareZoneCb = (CheckBox) view.findViewById(R.id.share_zone_cb);

        shareFriendCb.setOnCheckedChangeListener(this);
        shareCircleCb.setOnCheckedChangeListener(this);
        shareWeiboCb.setOnCheckedChangeListener(this);
        shareQqCb.setOnCheckedChangeListener(this);
        shareZoneCb.setOnCheckedChangeListener(this);

        shareBoxes = new ArrayList<>();
        shareBoxes.add(shareFriendCb);
        shareBoxes.add(shareCircleCb);
        shareBoxes.add(shareWeiboCb);
        shareBoxes.add(shareQqCb);
        shareBoxes.add(shareZoneCb);

        // Reads the same key that shareRoom and onCheckedChanged write.
        int result = DataPreferences.getIntValue(getContext(),"XINGYAN_SHARE_TYPE");
        if(result == -1){
            shareFriendCb.setChecked(false);
            shareCircleCb.setChecked(false);
            shareWeiboCb.setChecked(false);
            shareQqCb.setChecked(false);
            shareZoneCb.setChecked(false);
        }else if(result == 0){
            shareFriendCb.setChecked(false);
            shareCircleCb.setChecked(false);
            shareWeiboCb.setChecked(false);
            shareQqCb.setChecked(false);
            shareZoneCb.setChecked(false);
        }else if (result == 1){
            // Set before setChecked so that the listener it triggers persists the choice without
            // the missing-app toast.
            restoringShare = true;
            shareFriendCb.setChecked(true);
        }else if(result == 2){
            restoringShare = true;
            shareCircleCb.setChecked(true);
        }else if(result == 3){
            restoringShare = true;
            shareWeiboCb.setChecked(true);
        }else if(result == 4){
            restoringShare = true;
            shareQqCb.setChecked(true);
        }else if(result == 5){
            restoringShare = true;
            shareZoneCb.setChecked(true);
        }
    }

    /**
     * View id of the checked share box, or 0 when none is selected; shareRoom picks the target
     * from it.
     */
    private int selectedShareId;
    // 恢复上次选中项时不提示未安装
    private boolean restoringShare = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the boxes single-choice. A checked box becomes the selection and every other box
        // is unchecked; each of those that was checked fires this method again with isChecked
        // false, and its id no longer matches selectedShareId.
        if (isChecked && shareBoxes != null) {
            selectedShareId = buttonView.getId();
            for (CheckBox cb : shareBoxes) {
                if (cb != buttonView) {
                    cb.setChecked(false);
                }
            }
        }

        if (!isChecked) {
            buttonView.setChecked(false);

            // Only unchecking the current selection clears it and saves 0. Unchecks caused by
            // picking another box leave the new choice in place.
            if (selectedShareId == buttonView.getId()) {
                // 更新分享选中项
                selectedShareId = 0;
                DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",0);
            }
        }
        if (isChecked) {
            // A new pick is persisted at once and warns if its client app is missing, unless the
            // pick is a restore from preferences.
            Context appCtx = getContext().getApplicationContext();
            ShareService shareService = ((AppServices) appCtx).getShareService(getContext());
            if (selectedShareId == R.id.share_friend_cb) {
                DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",1);
                if (!shareService.isWeixinInstalled() && !restoringShare) {
                    ToastUtil.show(appCtx, "您没有安装微信客户端");
                }
            } else if (selectedShareId == R.id.share_circle_cb) {
                DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",2);
                if (!shareService.isWeixinInstalled() && !restoringShare) {
                    ToastUtil.show(appCtx, "您没有安装微信客户端");
                }
            } else if (selectedShareId == R.id.share_weibo_cb) {
                DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",3);
                if (!shareService.isWeiboInstalled() && !restoringShare) {
                    ToastUtil.show(appCtx, "您没有安装微博客户端");
                }
            } else if (selectedShareId == R.id.share_qq_cb) {
                DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",4);
                if (!shareService.isQQInstalled() && !restoringShare) {
                    ToastUtil.show(appCtx, "您没有安装QQ客户端");
                }
            } else if (selectedShareId == R.id.share_zone_cb) {
                DataPreferences.saveIntValue(getContext(),"XINGYAN_SHARE_TYPE",5);
                if (!shareService.isQQInstalled() && !restoringShare) {
                    ToastUtil.show(appCtx, "您没有安装QQ客户端");
                }
            }
        }
        // Cleared after any callback, so only the first callback after a restore is kept quiet.
        if (restoringShare) {
            restoringShare = false;
        }
    }


    /**
     * Glide's blocking get() must not run on the main thread, hence the plain thread. On
     * interruption or a load error, the trace is printed and shareBitmap keeps its old value.
     */
    private void loadShareBitmap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (roomBaseInfo != null && roomBaseInfo.getRoominfo() != null) {
                    String shareImg = roomBaseInfo.getRoominfo().getShareimg();
                    try {
                        shareBitmap = com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                                .load(shareImg)
                                .asBitmap()
                                .into(100, 100)
                                .get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Only the share text is taken from the reply; a null reply leaves the default text in place.
     */
    private void loadShareContent() {
        Api.getService(XingYanApi.class)
                .getShareContent()
                .startSub(new XYObserver<ShareContent>() {
                    @Override
                    public void onSuccess(ShareContent shareContent) {
                        applyShareContent(shareContent);
                    }

                    private void applyShareContent(ShareContent content) {
                        if (content != null) {
                            shareText = content.getText();
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String error) {
                        super.onApiError(code, message, error);
                    }

                });
    }

    /**
     * Handles three request codes, and only when the result is RESULT_OK. 10000 reads a photo from
     * a fixed file, 30000 reads a picked image, and both go to the crop screen with code 20000,
     * whose result is compressed and uploaded.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10000) {
                // The photo is expected at this fixed path on external storage.
                String photoPath = Environment.getExternalStorageDirectory() + "/panda/xingyan/photo_abc.jpg";
                // 调用图片剪裁方法
                Uri photoUri ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File photoFile = new File(photoPath);
                    FragmentActivity activity = getActivity();
                    photoUri = FileProvider.getUriForFile(
                            activity,
                            String.format("%s.file.path.share", activity.getApplication().getPackageName()),
                            photoFile);
                }else{
                    photoUri = Uri.parse("file://" + photoPath);
                }
                startCrop(photoUri, 20000);
            } else if (requestCode == 20000) {
                // The crop output is read 500 ms later, on the cover view's queue, rather than
                // directly in this callback.
                coverImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        compressCropped();
                    }
                }, 500);
            } else if (requestCode == 30000) {
                // The picked content URI is turned into a file path through the MediaStore DATA
                // column, then wrapped again as on the 10000 path. Any exception is printed and
                // the crop is skipped.
                try {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor =  getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            String picturePath;
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File photoFile = new File(picturePath);
                                FragmentActivity activity = getActivity();
                                uri = FileProvider.getUriForFile(
                                        activity,
                                        String.format("%s.file.path.share", activity.getApplication().getPackageName()),
                                        photoFile);
                            } else {
                                uri = Uri.parse("file://" + picturePath);
                            }
                        }
                        // When the query returns no cursor, the original URI goes to the crop
                        // screen unchanged.
                        startCrop(uri, 20000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the cropped file, scales it with BitmapUtil.zoomBitmap to a 960 by 960 bound, and
     * compresses it back over the same file with a limit of 200 before uploading it.
     */
    final void compressCropped() {
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/panda/xingyan/crop_abc.jpg");
        Bitmap scaleBitmap = BitmapUtil.zoomBitmap(bitmap, 960, 960);
        final long length = 200;
        String path = Environment.getExternalStorageDirectory() + "/panda/xingyan/crop_abc.jpg";
        BitmapUtil.compressImageToFile(scaleBitmap, length, path);
        File file = new File(path);
        uploadCover(file);
    }


    /**
     * Asks the system crop activity for a square 320 by 320 JPEG, written to the fixed crop file
     * rather than returned in the result. Read and write grants let it use FileProvider URIs.
     */
    private void startCrop(Uri uri, int requestCode) {
        // 调用系统裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("output", Uri.parse("file:///" + Environment.getExternalStorageDirectory() + "/panda/xingyan/crop_abc.jpg"));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Started on the host activity, not the fragment, so code 20000 reaches the activity's
        // result callback unchanged; this fragment sees it only if the activity passes it on.
        getActivity().startActivityForResult(intent, requestCode);
    }


    /**
     * Uploads the file as a multipart part named "file" with type image/jpeg. The returned URL is
     * then submitted through applyCover; errors show the server message or a network toast.
     */
    private void uploadCover(File file) {
        if (file != null) {
            String time = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            Api.getService(CommonApi.class)
                    .uploadCoverPhoto(time, token, part)
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String url) {
                            onUploaded(url);
                        }

                        private void onUploaded(String url) {
                            applyCover(url);
                        }

                        // Shows only the server message and skips the base handling.
                        @Override
                        public void onApiError(int code, String message, String error) {
                            ToastUtil.show(getContext(), message, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtil.show(getContext(), "网络异常，请检查网络设置", Toast.LENGTH_LONG);
                        }
                    });
        }
    }

    /**
     * Submits an uploaded cover URL for audit; an empty URL is ignored. On success the cover view
     * shows the new image and the reason text is hidden.
     */
    private void applyCover(final String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            String time = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            Api.getService(XingYanApi.class)
                    .coverApply(time, token, coverUrl)
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            onApplied(s);
                        }

                        private void onApplied(String s) {
                            // A non-empty reply marks the cover as pending audit; an empty one
                            // leaves the label as it was.
                            if (!TextUtils.isEmpty(s)) {
                                labelImage.setImageResource(R.drawable.xy_anchor_audit);
                                labelText.setText("待审核");
                                labelText.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            // Same 2 dp corner radius as handleCoverStatus, now loading the newly
                            // uploaded URL.
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            GlideUtil.loadRoundImage(coverImage,
                                    R.drawable.xy_anchor_cover_default,
                                    R.drawable.xy_anchor_cover_default,
                                    coverUrl,
                                    (int) (dm.density * 2.0F + 0.5));
                            // 隐藏reason
                            reasonText.setVisibility(View.GONE);
                        }

                        @Override
                        public void onApiError(int code, String message, String error) {
                            ToastUtil.show(getContext(), message, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtil.show(getContext(), "网络异常，请检查网络设置", Toast.LENGTH_LONG);
                        }
                    });
        }
    }

    /**
     * Tells the host, when it is a LiveRecorderActivity, whether this start uses the isAgoraPk
     * path, then runs the normal agreement handling. Within this class it is always called with
     * false.
     */
    public void handlePkAgreeCheck(boolean isAgoraPk,AgreeCheck agreeCheck){
        FragmentActivity repfrag = getActivity();
        if (repfrag instanceof LiveRecorderActivity){
            ((LiveRecorderActivity) repfrag).setIsAgoraPk(isAgoraPk);
        }
        handleAgreeCheck(agreeCheck);
    }
}
