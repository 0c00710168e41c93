/*
 * Shows the logged-in user's profile and lets the user change the avatar, the nickname and the
 * special effect. The profile fields include the avatar, nickname, email, level badge, experience
 * bar, bamboo and maobi balances, membership state, hero status and special effect. initViews
 * fills the screen from the account service's cached UserInfo2, and EventBus messages, presenter
 * callbacks and onResponse update parts of it later. A new avatar comes from the camera or the
 * gallery, returns through onActivityResult and goes through CropperActivity. It is then uploaded,
 * and two chained MessageRequest replies set it as the avatar. Several steps share state in
 * imagePath, newNickname and selectedEffect, so the request codes and reply tags must stay matched
 * between the code that sends them and the code that handles them.
 */
package com.pridatra.videoliveplatform.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.MessageRequest;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.hero.view.HeroSkillBooksActivity;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.mainpage.user.contract.SpecialEffectContract;
import com.pridatra.videoliveplatform.mainpage.user.presenter.SpecialEffectPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.user.data.model.SpecialEffectList;
import com.pridatra.videoliveplatform.view.CustomProgressBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.ModifyNickNameActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.HeroIconCache;
import tv.panda.account.base.AccountApi;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.videoliveplatform.permissions.PermissionResult;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;

public class UserInfoActivity extends MvpActivity<SpecialEffectContract.SpecialEffectView, SpecialEffectContract.SpecialEffectPresenter> implements SpecialEffectContract.SpecialEffectView, HttpResponseListener {

    /**
     * Bound once in initViews and reused by the EventBus handler and the reply handlers, which
     * assume they are non-null.
     */
    private TextView nicknameText = null;
    private TextView emailText = null;
    private ImageView levelImage = null;
    private TextView expText = null;
    private TextView memberHintText = null;
    private CustomProgressBar expProgress = null;
    private TextView bambooNumText = null;
    private TextView maobiNumText = null;
    private ImageView headImage = null;

    /**
     * Created in initViews with this activity as listener, so every reply arrives in onResponse
     * with the context tag passed to the request; released in onDestroy.
     */
    private MessageRequest requestHelper = null;
    /**
     * Shared across the avatar flow: first the local camera or gallery file path, then, after the
     * UpdateImgHeader reply, the server image URL that the ModifyUserImage reply writes into the
     * avatar.
     */
    private String imagePath = "";
    /**
     * Holds the name sent with a 256 result until the ModifyUserNickName reply copies it into the
     * cached user info and the nickname view.
     */
    private String newNickname = "";

    /**
     * The camera app writes the full image to the EXTRA_OUTPUT content URI built from the given
     * path, so the 513 result handler checks that this file exists rather than reading image data
     * from the result intent.
     */
    public static void captureImage(Activity activity, String strFilePathName, int requestCode) {
        Intent intent = new Intent();
        //action is capture
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, PermissionRequester.getUriForFile(activity, new File(strFilePathName)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a GET_CONTENT picker limited to image MIME types; the chosen item comes back through
     * onActivityResult under the given request code.
     */
    public static void choosePicture(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 使用Intent.ACTION_GET_CONTENT这个Action
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 取得相片后返回本画面
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the bitmap to a new timestamped DCIM file. Write errors are only printed, so the
     * returned File may be empty or absent.
     */
    public static File savePicture(Bitmap bmp) {
        File file = newDcimFile();
        // If a file with the same second-based name already exists, it is returned unchanged and
        // not overwritten.
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * ClickThrottle drops calls that come too quickly after a previous click. The source path goes
     * under "crop_image_dir_path", and the 514 result reads the cropped file's path back under the
     * same key.
     */
    public static void cropPicture(Activity activity, String imagePath, int requestCode) {
        if (ClickThrottle.canClick()) {
            Intent intent = new Intent(activity, CropperActivity.class);
            intent.putExtra("crop_image_dir_path", imagePath);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The name has 14 digits (year to second) plus ".jpg", so two calls in the same second give
     * the same path. Neither the file nor the directory is created here.
     */
    public static File newDcimFile() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// get current time
        String filename = formatter.format(curDate);

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(path, filename + ".jpg");
    }

    /**
     * Snapshot taken from accountService in initViews. The experience update in onEventMainThread
     * reads this field, while the balance updates read accountService.getUserInfo() afresh.
     */
    private UserInfo2 userInfo = null;
    private String extraText = "";
    /**
     * Only used as the item pushed into permissionSubject; its value is never read, and each push
     * causes one camera permission check.
     */
    private final Object lock = new Object();
    /**
     * Each emission runs through the CAMERA permission check set up in onCreate; the subscription
     * is held in disposables and ends in onDestroy.
     */
    private PublishSubject<Object> permissionSubject = PublishSubject.create();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Views are bound before EventBus registration, so an event delivered right after
        // registering finds its views set.
        initViews();
        registerEventBus();

        // These refreshes run after initViews has drawn the cached values, so the screen is never
        // blank while they run.
        this.accountService.requestUserInfo();
        this.accountService.requestBambooNum();
        this.accountService.requestUserExpInfo();
        PermissionRequester rxPermissions = new PermissionRequester(this);
        rxPermissions.setLogging(true);
        // When permission is granted, a fresh DCIM path is stored in imagePath before the camera
        // starts with request 513; the 513 result reads that field. When permission is denied, the
        // dialog receives the rationale flag so it can choose between asking again and opening
        // settings.
        disposables.add(permissionSubject.compose(rxPermissions.ensureEach(new String[]{Manifest.permission.CAMERA})).subscribe(new Consumer<PermissionResult>() {
            @Override
            public void accept(PermissionResult permission) throws Exception {
                if (permission.granted) {
                    imagePath = newDcimFile().getAbsolutePath();
                    captureImage(UserInfoActivity.this, imagePath, 513);
                } else {
                    showPermissionDialog(permission.shouldShowRationale);
                }
            }
        }));
    }

    /**
     * Both the "take photo" action and the dialog's retry path enter the permission flow here.
     */
    private void triggerPermissionRequest() {
        permissionSubject.onNext(lock);
    }

    /**
     * Acts only when the dialog closes through the continue button. If no rationale should be
     * shown, asking again will not show the system prompt, so the settings screen opens instead.
     * Otherwise the request is pushed again, which can bring the dialog back on another denial.
     */
    private void showPermissionDialog(boolean shouldShowRequestPermissionRationale) {
        String dialogTitle = getResources().getString(R.string.dlg_title_permission_camera);
        String btnSettingText = getResources().getString(R.string.dlg_button_setting);
        String btnQuitText = getResources().getString(R.string.dlg_button_quit);
        final AlertDialog dialog = new AlertDialog(this, dialogTitle, btnSettingText, btnQuitText, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog.getClickedId() == R.id.button_continue) {
                    if (!shouldShowRequestPermissionRationale) {
                        new PermissionSettingsNavigator(new ContextStarter(UserInfoActivity.this)).openSettings(2);
                    } else {
                        triggerPermissionRequest();
                    }
                }
            }
        });
        dialog.setStyle(0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so that a late permission result cannot start the camera
        // on a destroyed activity.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
        unregisterEventBus();
        if (null != requestHelper) {
            requestHelper.release();
        }
        imageService.clearCache(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The nickname check is sent only for a logged-in user; until its reply arrives, nickname
        // editing stays off as set in initViews.
        if (accountService.isLogin()) {
            checkModifyNickName();
        }
        // Runs on every resume, so the hero and effect sections refresh after returning from any
        // screen started here. Results come back through updateHeroInfo or updateHeroInfoError,
        // and through getSpecialEffectListInfo or updateSpecialEffectError.
        getPresenter().loadHeroInfo(new HeroSkillParams(accountService.getUserInfo().rid,null,null,"0",true));
        getPresenter().loadSpecialEffectList();
    }

    @Override
    @NonNull
    public SpecialEffectContract.SpecialEffectPresenter createPresenter() {
        return new SpecialEffectPresenterImpl(pandaApp);
    }

    // 获取检查昵称修改情况：是否可再次修改昵称
    private void checkModifyNickName() {
        if (null != requestHelper) {
            requestHelper.checkModifyNickName("CheckModifyNickName");
        }
    }

    private void initViews() {
        this.setToolbarNavigationIcon(R.drawable.btn_title_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                // 通过setResult可以让执行结果返回给上一个activity
                // 第一个参数，可填resultCode values包含RESULT_CANCELED RESULT_OK RESULT_FIRST_USER
                // 第二个参数即为返回数据
                setResult(256, sendIntent);
                finish();
            }
        });
        nicknameText = (TextView) this.findViewById(R.id.text_nickname);
        emailText = (TextView) this.findViewById(R.id.text_email);
        levelImage = (ImageView) this.findViewById(R.id.level_img);
        expText = (TextView) this.findViewById(R.id.exp_text);
        memberHintText = (TextView) this.findViewById(R.id.userinfo_layout_member_hint);
        expProgress = (CustomProgressBar) this.findViewById(R.id.exp_progress);
        bambooNumText = (TextView) this.findViewById(R.id.txtZhuNumber);
        maobiNumText = (TextView) this.findViewById(R.id.txtMaobiNumber);
        headImage = (ImageView) this.findViewById(R.id.userinfo_head_img);
        unbindLayout = this.findViewById(R.id.userinfo_layout_member_unbind);
        bindLayout = this.findViewById(R.id.userinfo_layout_member_bind);
        memberLayout = this.findViewById(R.id.userinfo_layout_member);

        // This activity is passed as the listener, which is what routes upload and modify replies
        // to onResponse.
        requestHelper = new MessageRequest((AppServices) getApplicationContext(), this);

        userInfo = accountService.getUserInfo();
        imageService.loadImage(this, headImage, R.drawable.ic_avatar_default, userInfo.avatar, true);
        nicknameText.setText(userInfo.nickName);
        if (!TextUtils.isEmpty(userInfo.loginEmail)) {
            emailText.setText(userInfo.loginEmail);
        }
        // Badge index is level - 1, so level 1 maps to index 0.
        levelImage.setImageBitmap(ConfigManager.getAccountBadge(userInfo.level - 1));
        expText.setText(formatExp(userInfo.exp) + "/" + formatExp(userInfo.next_level_exp));
        // Experience values are narrowed to int for the progress bar; the text above shows the
        // formatted long values as "current/next".
        expProgress.setMax((int) userInfo.next_level_exp);
        expProgress.setProgress((int) userInfo.exp);
        bambooNumText.setText(userInfo.bamboos);
        maobiNumText.setText(userInfo.maobi);
        memberHintText.setText(ConfigManager.getMemberHint(getApplicationContext()));
        // Shows either the bound or the unbound membership row, based on the cached identify flag.
        updateMemberView();

        View llHeader = this.findViewById(R.id.userinfo_layout_header);
        llHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarOptions();
            }
        });
        // The address page opens only after the login check in openWebDetailActivity passes.
        RelativeLayout rlAddress =  (RelativeLayout)this.findViewById(R.id.userinfo_layout_address);
        rlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebDetailActivity(getAddressUrl(), "");
            }
        });

        this.findViewById(R.id.userinfo_head_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarOptions();
            }
        });

        effectLayout = findViewById(R.id.userinfo_layout_effect);
        effectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpecialEffectDialog();
            }
        });

        // The row and the button below both open HeroSkillBooksActivity; on return, onResume
        // reloads the hero info.
        findViewById(R.id.userinfo_layout_become_hero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomNavigator.startActivity(UserInfoActivity.this, HeroSkillBooksActivity.class);
            }
        });

        //hero info
        becomeHeroLayout = findViewById(R.id.ll_become_hero);
        heroIcon = findViewById(R.id.iv_hero_icon);
        heroLinear = findViewById(R.id.view_hero_linear);
        effectLinear = findViewById(R.id.view_effect_linear);
        heroInfoDesc = findViewById(R.id.rl_hero_info_desc);
        heroTimeText = findViewById(R.id.tv_hero_time);
        becomeHeroButton = findViewById(R.id.btn_become_hero);
        effectText = findViewById(R.id.tv_effect);
        becomeHeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomNavigator.startActivity(UserInfoActivity.this, HeroSkillBooksActivity.class);
            }
        });

        // Editing starts disabled and is turned on only by a CheckModifyNickName reply with
        // modifynick equal to 1.
        this.updateNicknameState(false);
    }

    private View unbindLayout;
    private View bindLayout;
    private View memberLayout;

    /**
     * When identify is "1", the bound row shows and the member row ignores clicks. Any other
     * value, null or empty, shows the unbound row and opens the member page under request 1025,
     * whose result calls this method again to pick up a changed state.
     */
    private void updateMemberView() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.identify) && "1".equals(userInfo.identify)) {
            bindLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.GONE);
            memberLayout.setOnClickListener(null);
            memberLayout.setClickable(false);
        } else {
            bindLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            memberLayout.setClickable(true);
            memberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null appContext or a throttled click means no member page opens for that
                    // click.
                    if (appContext == null) {
                        return;
                    }
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    Intent intent = new Intent(appContext, SingleWebDetailActivity.class);
                    intent.putExtra("link", PageUrls.getMemberUrl(pandaApp));
                    startActivityForResult(intent, 1025);
                }
            });
        }
    }

    private String getAddressUrl() {
        String addressUrl = PageUrls.getAddressUrl(pandaApp);
        return addressUrl;
    }

    // 更新昵称状态：修改权限
    private void updateNicknameState(boolean canModify) {
        try {
            View llNickname = this.findViewById(R.id.userinfo_layout_nickname);
            View.OnClickListener listener = null;
            if (canModify) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openModifyNickNameActivity(AccountApi.getModifyNicknameUrl(pandaApp),
                                getString(R.string.modify_nickname_title));
                    }
                };
            }

            llNickname.setOnClickListener(listener);

            TextView tvNickLabel = (TextView) this.findViewById(R.id.tv_nickname_label);
            if (canModify) {
                Drawable right = this.getResources().getDrawable(R.drawable.sl_right_icon);
                // setCompoundDrawables draws using the drawable's existing bounds, so without this
                // call the arrow would have zero size.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight()); //设置边界
                tvNickLabel.setCompoundDrawables(null, null, right, null);
            } else {
                tvNickLabel.setCompoundDrawables(null, null, null, null);
            }

            View tvModifyNick = this.findViewById(R.id.tv_modify_nickname);
            if (canModify) {
                tvModifyNick.setVisibility(View.VISIBLE);
            } else {
                tvModifyNick.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Request codes: 513 is the camera capture, 514 the crop, 272 the gallery pick, 769 the
     * nickname page and 1025 the member page. Result code 256 is handled after these for any
     * request outside 513 and 514.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns no image data, so success is judged by whether the file at imagePath
        // now exists; a cancelled capture does nothing.
        if (513 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                File file = new File(imagePath);
                if (file.exists()) {
                    cropPicture(this, imagePath, 514);
                } else {
                    Toast.makeText(this, R.string.modify_image_notify_failed, Toast.LENGTH_LONG).show();
                }
            }
        } else if (514 == requestCode) {
            // The cropped file's path comes back under the same extra key that was used to send
            // the source path. An existing file is uploaded, and its reply arrives tagged
            // "UpdateImgHeader".
            if (Activity.RESULT_OK == resultCode && null != data) {
                try {
                    final String dest_path = data.getStringExtra("crop_image_dir_path");
                    if (!TextUtils.isEmpty(dest_path)) {
                        File file = new File(dest_path);
                        if (file.exists()) {
                            requestHelper.uploadImage(dest_path, "UpdateImgHeader");
                        } else {
                            Toast.makeText(this, R.string.modify_image_notify_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // A picked item is turned into a file path through the MediaStore DATA column. If no
            // cursor is returned, the URI path is used as it stands.
            if (requestCode == 272) {
                if (data == null) {
                    return;
                }
                try {
                    Uri originalUri = data.getData();
                    if (null == originalUri) {
                        Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                        return;
                    }
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // managedQuery ties the cursor's lifetime to this activity, so the code does
                    // not close it here.
                    Cursor cursor = this.managedQuery(originalUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                        // Only the first row is read; one picked URI yields one row.
                        cursor.moveToFirst();
                        imagePath = cursor.getString(column_index);
                    } else {
                        imagePath = originalUri.getPath();
                    }
                    logService.debug("UserInfoActivity", "imagePath = " + imagePath);

                    // Only .png, .jpg and .jpeg files go on to cropping, checked
                    // case-insensitively: "/x/a.JPG" passes and "/x/a.gif" shows the failure
                    // toast. A null path throws in toLowerCase and lands in the catch, which also
                    // shows that toast.
                    String low_path = imagePath.toLowerCase();
                    if (null != low_path
                            && (low_path.endsWith(".png") || low_path.endsWith(".jpg") || low_path.endsWith(".jpeg"))) {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            cropPicture(this, imagePath, 514);
                        } else {
                            Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    logService.error("UserInfoActivity", e.toString());
                    Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 769) {
                // A non-empty nickname from the nickname page updates the cached user info and the
                // view, notifies the app through the login broadcast, and turns editing off again.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        String nickname = data.getStringExtra("nickname");
                        if (!TextUtils.isEmpty(nickname)) {
                            UserInfo2 userInfo = accountService.getUserInfo();
                            userInfo.nickName = nickname;
                            nicknameText.setText(nickname);
                            sendLoginBroadcast();
                            updateNicknameState(false);
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (requestCode == 1025) {
                updateMemberView();
            }
            // A 256 result with a nickname sends a server-side change tagged "ModifyUserNickName".
            // The name is parked in newNickname until the reply is handled.
            if(resultCode == 256){
                String strNickName = data.getStringExtra("nickname");
                newNickname = strNickName;
                requestHelper.modifyUserInfo(strNickName,"","ModifyUserNickName");
            }
        }
    }

    /**
     * 选择图片
     */
    protected void showAvatarOptions() {
        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
        actionList.add(new BottomSheetDialog.ActionItem(R.string.user_info_take, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerPermissionRequest();
            }
        }));

        actionList.add(new BottomSheetDialog.ActionItem(R.string.user_info_iphone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, 272);
            }
        }));

        BottomSheetDialog.show(this, actionList);
    }

    /**
     * 选择特权
     */
    protected void showSpecialEffectDialog() {
        // Does nothing until the presenter has delivered a list.
        if(specialEffectList!=null){
            List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
            // Each label is cname in color_33 at 14dp. When expire is not "0", the label is
            // followed by "(expire)" in grey at 12dp, so cname "X" with expire "7" reads "X(7)".
            for (SpecialEffectList.Effect effect : specialEffectList.items) {
                String occupationLevelType = effect.cname;
                SpannableString chanOccupationLevel = createColoredSpan(occupationLevelType, R.color.color_33, 14);
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                spannable.append(chanOccupationLevel);
                if(!"0".equals(effect.expire)) {
                    String occupationExpire = "(" + effect.expire + ")";
                    SpannableString changeOccupationExpire = createColoredSpan(occupationExpire, R.color.color_999999, 12);
                    spannable.append(changeOccupationExpire);
                }
                actionList.add(new BottomSheetDialog.ActionItem(spannable, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is stored first because the presenter's success callback,
                        // setSpecialEffect, takes the label to show from selectedEffect.
                        selectedEffect = effect;
                        getPresenter().addSpecialEffect(effect.name);
                    }
                }));
            }
            BottomSheetDialog.show(UserInfoActivity.this, actionList);
        }
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        // A successful upload returns the image URL in info.data. That URL replaces imagePath, and
        // a second request then sets it as the avatar, so the avatar changes only after both
        // replies succeed.
        if ("UpdateImgHeader" == strContext) {
            if (bResult) {
                ResultMsgInfo info = new ResultMsgInfo(accountService);
                info.read(strReponse);
                String strImgHttp = info.data;
                imagePath = strImgHttp;
                if (null != strImgHttp && !strImgHttp.isEmpty()) {
                    requestHelper.modifyUserInfo("", strImgHttp, "ModifyUserImage");
                }
            } else {
                Toast.makeText(this, R.string.modify_image_notify_failed, Toast.LENGTH_LONG).show();
            }
        } else if ("ModifyUserImage" == strContext) {
            // On success, the URL kept in imagePath becomes the cached avatar, is saved, and is
            // reloaded into the head view. On failure, the server's errmsg is shown, or a generic
            // message when errmsg is empty.
            ResultMsgInfo info = new ResultMsgInfo(accountService);
            boolean bSuess = info.readDataBoolean(strReponse);
            if (bSuess) {
                UserInfo2 userInfo = accountService.getUserInfo();
                userInfo.avatar = imagePath;
                imageService.loadImage(this, headImage, R.drawable.ic_avatar_default, this.userInfo.avatar,
                        true);
                accountService.saveUserInfo();
                sendLoginBroadcast();
            } else {
                if (info.errmsg.isEmpty()) {
                    Toast.makeText(this, R.string.modify_image_notify_failed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, info.errmsg, Toast.LENGTH_LONG).show();
                }
            }
        } else if ("ModifyUserNickName" == strContext) {
            // Applies newNickname only after the server confirms; failure toasts follow the same
            // errmsg rule as the avatar reply.
            ResultMsgInfo info = new ResultMsgInfo(accountService);
            boolean bSuess = info.readDataBoolean(strReponse);
            if (bSuess) {
                UserInfo2 userInfo = accountService.getUserInfo();
                userInfo.nickName = newNickname;
                nicknameText.setText(newNickname);
                sendLoginBroadcast();
            } else {
                if (info.errmsg.isEmpty()) {
                    Toast.makeText(this, R.string.modify_nickname_notify_failed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, info.errmsg, Toast.LENGTH_LONG).show();
                }
            }
        } else if ("CheckModifyNickName" == strContext) {
            // Acts only on a successful reply with error 0 and non-empty data. For example,
            // {"modifynick":1} enables editing, while any other value or a missing key disables
            // it. A JSON parse failure leaves the current state unchanged.
            if (bResult) {
                try {
                    ResultMsgInfo info = new ResultMsgInfo(accountService);
                    info.read(strReponse);
                    if (info.error == 0 && !TextUtils.isEmpty(info.data)) {
                        final JSONObject data = new JSONObject(info.data);
                        if (data != null) {
                            if (data.has("modifynick")) {
                                int modifynick = data.optInt("modifynick", 0);
                                if (1 == modifynick) {
                                    updateNicknameState(true);
                                } else {
                                    updateNicknameState(false);
                                }
                            }else {
                                updateNicknameState(false);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return true;
    }

    /**
     * Restricted to this app's package, so only receivers inside the app get the profile-change
     * notice.
     */
    private void sendLoginBroadcast() {
        Intent intent = new Intent("com.pridatra.videoliveplatform.action.LOGIN");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Converted to a string first because the formatter takes the number as text.
     */
    private String formatExp(long exp) {
        return NumberFormatUtils.formatCountWithUnit(String.valueOf(exp));
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, so the
     * views can be changed directly. Messages not listed here are ignored.
     */
    public void onEventMainThread(MessageEvent2 event) {
        String msg = event.getMessage();
        if (msg.equals("UPDATE_BAMBOO_NUM")) {
            bambooNumText.setText(accountService.getUserInfo().bamboos);
        } else if (msg.equals("UPDATE_MAOBI_NUM")) {
            maobiNumText.setText(accountService.getUserInfo().maobi);
        } else if (msg.equals("UPDATE_USER_EXP_INFO")) {
            // Reads the userInfo snapshot taken in initViews, not a fresh copy from
            // accountService.
            levelImage.setImageBitmap(ConfigManager.getAccountBadge(userInfo.level - 1));
            expText.setText(formatExp(userInfo.exp) + "/" + formatExp(userInfo.next_level_exp));
            expProgress.setMax((int) userInfo.next_level_exp);
            expProgress.setProgress((int) userInfo.exp);
        } else if (msg.equals("UPDATE_USERINFO")) {
            updateMemberView();
        }
    }

    /**
     * Continues only when the login check returns false. The page's result comes back under 769
     * with a "nickname" extra.
     */
    private void openModifyNickNameActivity(String url, String title) {
        boolean needLogin = WebLoginActivity.launchLoginIfNeeded(pandaApp.getAccountService(), this, false);
        if (!needLogin) {
            if (ClickThrottle.canClick()) {
                Intent intent = new Intent(UserInfoActivity.this, ModifyNickNameActivity.class);
                intent.putExtra("link", url);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                startActivityForResult(intent, 769);
            }
        }
    }

    /**
     * Uses the same login check and throttle as the nickname page, but is started without
     * expecting a result.
     */
    private void openWebDetailActivity(String url, String title) {
        boolean needLogin = WebLoginActivity.launchLoginIfNeeded(pandaApp.getAccountService(), this, false);
        if (!needLogin) {
            if (ClickThrottle.canClick()) {
                Intent intent = new Intent(UserInfoActivity.this, WebDetailActivity.class);
                intent.putExtra("link", url);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                startActivity(intent);
            }
        }
    }


    //-------------------------HERO-------------------------------

    private TextView heroTimeText;
    private TextView becomeHeroButton;
    private LinearLayout becomeHeroLayout;
    private ImageView heroIcon, heroLinear, effectLinear;
    private RelativeLayout heroInfoDesc;

    /**
     * hero info
     * @param data
     */
    @Override
    public void updateHeroInfo(HeroSkillInfo data) {
        if(data.occupation != null && data.occupation.cateType>0){
            becomeHeroLayout.setVisibility(View.GONE);
            heroIcon.setVisibility(View.VISIBLE);
            heroLinear.setVisibility(View.VISIBLE);
            heroInfoDesc.setVisibility(View.VISIBLE);

            heroIcon.setImageBitmap(HeroIconCache.getHeroIcon(data.occupation.level, data.occupation.cateType));
            heroTimeText.setText("有效期: " + TimeFormatter.formatWithPattern((data.occupation.startTime + data.occupation.expireTime) * 1000L, "yyyy-MM-dd"));
        }else {
            becomeHeroLayout.setVisibility(View.VISIBLE);
            heroIcon.setVisibility(View.GONE);
            heroLinear.setVisibility(View.GONE);
            heroInfoDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateHeroInfoError() {
        becomeHeroLayout.setVisibility(View.VISIBLE);
        heroIcon.setVisibility(View.GONE);
        heroLinear.setVisibility(View.GONE);
        heroInfoDesc.setVisibility(View.GONE);
    }

    // 特权方法

    private TextView effectText;
    private RelativeLayout effectLayout;
    /**
     * Null until the first list arrives; showSpecialEffectDialog checks for this before building
     * the menu.
     */
    private SpecialEffectList specialEffectList;
    private SpecialEffectList.Effect selectedEffect;
    @Override
    public void getSpecialEffectListInfo(SpecialEffectList data) {
        this.specialEffectList = data;
        if(data.items.size() <= 1){
            effectLayout.setVisibility(View.GONE);
            effectLinear.setVisibility(View.GONE);
        }else {
            effectLayout.setVisibility(View.VISIBLE);
            effectLinear.setVisibility(View.VISIBLE);
            for (SpecialEffectList.Effect effect : data.items) {
                if(effect.isChecked==1){
                    effectText.setText(effect.cname);
                }
            }
        }
    }

    @Override
    public void updateSpecialEffectError() {
        effectLayout.setVisibility(View.GONE);
        effectLinear.setVisibility(View.GONE);
    }

    @Override
    public void setSpecialEffect() {
        if(selectedEffect!=null){
            effectText.setText(selectedEffect.cname);
            ToastUtil.show(pandaApp.getApplication().getApplicationContext(), "设置成功");
        }
    }

    /**
     * Applies a color and an absolute size across the whole string. The size is in dp and
     * converted to pixels, so 14 means 14dp on every screen density.
     */
    private SpannableString createColoredSpan(String str, @ColorRes int color, float size) {
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(color));
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(size));
        spanString.setSpan(sizeSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
