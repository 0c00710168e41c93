/*
 * Invite sharing dialog: callers set the invite code, background URL, content image URL and share
 * source, then show it. onCreate builds the visible dialog and, through buildView, a separate
 * unattached share view carrying the background, the user's avatar and the code. Share and save
 * clicks first call saveShareImage, which renders that share view to a JPEG and keeps its path in
 * savedImagePath. Sharing then hands the path to ImageSharer, and saving copies the file to a new
 * DCIM file on an IO thread and adds it to the gallery on the main thread.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.share.ImageSharer;
import com.pridatra.share.ShareManager;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.UserInfoActivity;
import com.pridatra.videoliveplatform.group.picture.PictureUtils;
import com.pridatra.videoliveplatform.hq.stats.StatisticsReporter;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import tv.panda.account.util.ImageSaver;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.FileUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.CornerType;

public class InviteShareDialog extends BaseShareDialog implements View.OnClickListener {

    private String contentImageUrl;
    private AppServices app;
    private Activity activity;
    private ImageSharer imageSharer;
    private ShareManager sharePlatform ;
    /**
     * An empty path means no image has been saved yet; it stays empty if saving fails, so the next
     * click tries again.
     */
    private String savedImagePath = "";
    private View shareView;
    /**
     * bgUrl and inviteCode are read only when initViews runs in onCreate, so setting them after
     * show() does not change the visible dialog or the rendered picture.
     */
    private  String bgUrl = "";
    private  String inviteCode = "";
    private  String shareSource;

    public InviteShareDialog(Activity activity) {
        super(activity, R.style.translparent_percent_dialog);
        this.activity = activity;
        app = (AppServices) activity.getApplication();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = this.getLayoutResId();
        this.setContentView(layoutId);
        this.setCanceledOnTouchOutside(false);
        this.initViews();
    }

    public void setBackgroundUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setShareSource(String source) {
        shareSource = source;
    }

    public void setContentImageUrl(String dialogContentUrl){
        this.contentImageUrl = dialogContentUrl;
    }


    // Renders the off-screen share view to a cached JPEG once
    private void saveShareImage(){
        // Each share or save click comes through here, but only the first successful save does
        // work; the fixed file name means every dialog targets the same cai_invite.jpg in
        // share_cache.
        if(TextUtils.isEmpty(savedImagePath)){
            String dir = PictureUtils.getPandaSubDir("share_cache").getAbsolutePath();
            String fileName = String.valueOf("cai_invite.jpg");


            // shareView has never been attached to a window or laid out, so the capture size of
            // 750 by 1334 is given here.
            Bitmap bitmap = DisplayUtils.captureView(shareView, 750, 1334);
            if (ImageSaver.saveBitmap(bitmap, dir, fileName)) {
                savedImagePath = dir + File.separator + fileName;
            }
        }
    }

    protected View buildView() {
        // Inflated with a null parent and never added to the dialog, so it exists only to be
        // captured; nothing loaded into it appears on screen.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_cai_invite,(ViewGroup)null);
        ImageView avatarView = (ImageView) inflate.findViewById(R.id.iv_avatar);
        ImageView mImageBackground = (ImageView)inflate.findViewById(R.id.iv_background);
        TextView etInviteCode = (TextView)inflate.findViewById(R.id.tv_invite_code);
        // An empty avatar URL shows hq_def_user_icon directly instead of loading; the background
        // below falls back to cai_share_image_bg the same way.
        String avatar = this.app.getAccountService().getUserInfo().avatar;
        if (!TextUtils.isEmpty(this.bgUrl)) {
            this.app.getImageService().loadImage(this.activity, mImageBackground, R.drawable.cai_share_image_bg, this.bgUrl, false);
        } else {
            mImageBackground.setImageResource(R.drawable.cai_share_image_bg);
        }
        if (!TextUtils.isEmpty(avatar)) {
            this.app.getImageService().loadImage(this.activity, avatarView, R.drawable.hq_def_user_icon, avatar, true);
        } else {
            avatarView.setImageResource(R.drawable.hq_def_user_icon);
        }
        etInviteCode.setText(inviteCode);
        return inflate;
    }


    private void initViews() {
        // sharePlatform is created first because ImageSharer takes it; both exist only after
        // onCreate, so onClick relies on the dialog having been shown.
        this.sharePlatform = new ShareManager(this.getContext(), app.getLogService());
        this.imageSharer = new ImageSharer(this.activity, this.app, this.sharePlatform);
        this.findViewById(R.id.tv_close).setOnClickListener(this);
        this.findViewById(R.id.tv_save).setOnClickListener(this);
        ImageView contentView = (ImageView)this.findViewById(R.id.iv_content);
        if (!TextUtils.isEmpty(this.contentImageUrl)) {
            // The dimen_8 dimension is truncated to whole pixels and used as the radius for all
            // four corners of the content picture.
            int mRadius = (int) this.getContext().getResources().getDimension(R.dimen.dimen_8);
            this.app.getImageService().loadRoundedImage(this.activity, contentView, R.drawable.cai_share_dialog_bg, this.contentImageUrl, mRadius, CornerType.ALL);
        } else {
            contentView.setImageResource(R.drawable.cai_share_dialog_bg);
         }
        ImageView avatarView = (ImageView) this.findViewById(R.id.iv_avatar);
        String avatar = this.app.getAccountService().getUserInfo().avatar;
        if (!TextUtils.isEmpty(avatar)) {
            this.app.getImageService().loadImage(activity, avatarView, R.drawable.hq_def_user_icon, avatar, true);
        } else {
            avatarView.setImageResource(R.drawable.hq_def_user_icon);
        }
        TextView etInviteCode = (TextView)this.findViewById(R.id.tv_invite_code);
        etInviteCode.setText(inviteCode);

        View wechatFriend = this.findViewById(R.id.tv_wechat_friend);
        wechatFriend.setBackgroundResource(R.mipmap.hq_share_wechat_friend_bg);
        wechatFriend.setOnClickListener(this);
        View wechatTimeline = this.findViewById(R.id.tv_wechat_timeline);
        wechatTimeline.setBackgroundResource(R.mipmap.hq_share_wechat_timeline_bg);
        wechatTimeline.setOnClickListener(this);
        // Built last, after the setters' values were consumed; saveShareImage captures this view,
        // not the visible dialog.
        shareView = buildView();
    }

    public int getLayoutResId() {
        return R.layout.layout_cai_invite_dialog2;
    }


    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_close:
                this.dismiss();
                break;
            case R.id.tv_wechat_timeline:
                saveShareImage();
                // Shares only when sharePlatform.isQqInstalled() is true and a file was saved;
                // otherwise the not-installed toast is shown and the dialog stays open. The true
                // flag here versus false for tv_wechat_friend is the only difference between the
                // two share branches.
                if (this.sharePlatform.isQqInstalled() && !TextUtils.isEmpty(savedImagePath)) {
                    this.imageSharer.shareImage(savedImagePath, true);
                    this.dismiss();
                } else {
                    String notInstall = String.format(this.getContext().getResources().getString(R.string.share_app_not_install), this.getContext().getResources().getString(R.string.share_to_name_weixin_friend));
                    ToastUtil.show(this.getContext(), notInstall);
                }
                // Reported on every click of this button, tagged with shareSource, whether or not
                // the share went ahead.
                StatisticsReporter.report(app, "", shareSource);
                break;
            case R.id.tv_wechat_friend:
                saveShareImage();
                if (this.sharePlatform.isQqInstalled() && !TextUtils.isEmpty(savedImagePath)) {
                    this.imageSharer.shareImage(savedImagePath, false);
                    this.dismiss();
                } else {
                    String notInstall = String.format(this.getContext().getResources().getString(R.string.share_app_not_install), this.getContext().getResources().getString(R.string.share_to_name_weixin_friend));
                    ToastUtil.show(this.getContext(), notInstall);
                }
                StatisticsReporter.report(app, "", shareSource);

                break;
            case R.id.tv_save:
                // Rendering and writing the JPEG run here on the main thread; only the copy below
                // moves to the IO scheduler. The dialog is not dismissed after saving.
                saveShareImage();
                // Copy the cached image into the gallery off the main thread
                Observable.create(new Observable.OnSubscribe() {
                    public void call(Object t) {
                        this.emitFile((Subscriber)t);
                    }

                    public void emitFile(Subscriber<? super File> emitter) {
                        // Emits null when no cached image exists, so the subscriber takes its
                        // failure branch instead of a copy being attempted.
                        if (TextUtils.isEmpty(InviteShareDialog.this.savedImagePath)) {
                            emitter.onNext(null);
                            emitter.onCompleted();
                        } else {
                            // Copies the cached JPEG into the file from newDcimFile; the cached
                            // copy stays in place for later shares.
                            File file = UserInfoActivity.newDcimFile();
                            FileUtils.copyFile(new File(InviteShareDialog.this.savedImagePath), file);
                            emitter.onNext(file);
                            emitter.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                    public void call(Object f) {
                        this.showResult((File)f);
                    }

                    public void showResult(File file) {
                        // Runs on the main thread because of observeOn; a non-null file is
                        // registered with the gallery through insertToGallery, while a null one
                        // only gets a toast.
                        if (file != null) {
                            ToastUtil.show(InviteShareDialog.this.getContext(), "");
                            PictureUtils.insertToGallery(InviteShareDialog.this.activity, file.getAbsolutePath(), file.getName());
                        } else {
                            ToastUtil.show(InviteShareDialog.this.getContext(), "");
                        }

                    }
                });
        }

    }



}
