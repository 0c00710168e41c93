/*
 * Lets a user write a text post for a group, attach images picked from the gallery, and send both
 * to the presenter. Typed text is mirrored in content and drives hasValidText; changes to the
 * images list drive hasValidPics. The two flags are combined to enable or disable the publish
 * button. Pressing publish builds a TopicPostRequest from the FINISHED uploads and hands it to the
 * presenter, and the presenter reports back through onPublishSuccess or onPublishError. The text,
 * the image list and groupId are kept across recreation through the saved-instance Bundle.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.PublishTopicContract;
import com.pridatra.videoliveplatform.group.presenter.TopicPublishPresenter;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.RefreshCampusHomeEvent;
import com.pridatra.videoliveplatform.group.data.model.observable.ObservableArrayList;
import com.pridatra.videoliveplatform.group.data.model.observable.ObservableList;
import com.pridatra.videoliveplatform.group.data.model.observable.StoreField;
import com.pridatra.videoliveplatform.group.upload.FileUploadManager;
import com.pridatra.videoliveplatform.group.view.adapter.PublishImageListAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.UriUtils;

/**
 * Works as the View2 of the publish contract and as the adapter's pick callback, so the adapter's
 * add-image cell reaches pickImage here.
 */
@Deprecated
public class PublishTopicActivity extends MvpActivity implements PublishTopicContract.View2, PublishImageListAdapter.OnPickImageListener {

    /**
     * Matches a run of three or more line breaks, each either \n or \r\n; the publish handler
     * collapses each run to two breaks.
     */
    protected final static Pattern blankLinePattern = Pattern.compile("(\\r?\\n){3,}");

    protected View publishButton;
    protected EditText contentEditText;
    protected TextView limitText;
    protected RecyclerView imageList;
    protected PublishImageListAdapter imageAdapter;
    protected ProgressDialog progressDialog;
    protected FileUploadManager uploader;
    private String groupId;
    /**
     * Length limit for the text, counted in Java chars; used by the counter, by hasValidText and
     * by the publish-enable rule.
     */
    protected int maxLength = 500;
    protected int spanCount = 4;
    /**
     * Passed unchanged to PublishImageListAdapter in initImageList.
     */
    protected String imageMode = "1";

    /**
     * Shared list of picked images, also handed to the adapter; its INSERTED, REMOVED and CHANGED
     * events feed hasValidPics, and each item's publishStatus decides what is sent.
     */
    protected ObservableArrayList<PublishImageListAdapter.PublishInfo> images = new ObservableArrayList<>();

    protected CompositeSubscription subscriptions = new CompositeSubscription();//管理发帖页订阅事件

    protected String content = "";

    protected boolean hasAnonymousImage = false; // 是否合法图片中含有gif图

    /**
     * Set to true on insert, otherwise true only while at least one image has not FAILED.
     */
    protected final StoreField<Boolean> hasValidPics = StoreField.create(false);
    /**
     * Set by the text watcher: true when the text is non-blank and at most maxLength chars.
     */
    protected StoreField<Boolean> hasValidText = StoreField.create(false);

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        // Routes presenter creation through newPresenter.
        return newPresenter();
    }

    @Override
    protected boolean shouldSetStatusBarColor(){
        return false;
    }

    /**
     * The "group_id" extra set here is what onCreate reads back into groupId.
     */
    @Deprecated
    public static void launch(Context context, @NonNull String groupId) {
        Intent intent = new Intent(context, PublishTopicActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The uploader is created before initViews because initImageList passes it to the adapter.
        this.uploader = FileUploadManager.getInstance(pandaApp);
        // On recreation the saved "groupId" value below replaces this intent value.
        groupId = getIntent().getStringExtra("group_id");
        if (null != savedInstanceState) {
            content = (String) savedInstanceState.getSerializable("text_content");
            images.setItems((ArrayList) savedInstanceState.getSerializable("image_list"));
            groupId = (String) savedInstanceState.getSerializable("groupId");
        }
        // The order matters: content must be restored before initViews puts it into the EditText,
        // and bindPublishButton must run after initViews because its subscriber calls
        // publishButton.setEnabled.
        initViews();
        observeImageList();
        bindPublishButton();
    }


    protected void observeImageList() {
        subscriptions.add(images.subscribe(new rx.functions.Action1<ObservableList.EventType>() {
            @Override
            public void call(ObservableList.EventType eventType) {
                onImageListChanged(eventType);
            }

            public void onImageListChanged(ObservableList.EventType eventType) {
                // An insert always makes pics valid. A removal or change rechecks the whole list;
                // for example, if both images are FAILED, or the list is empty, the flag is false.
                if (eventType == ObservableList.EventType.INSERTED) {
                    hasValidPics.set(true);
                } else if (eventType == ObservableList.EventType.REMOVED
                        || eventType == ObservableList.EventType.CHANGED) {
                    hasValidPics.set(images.size() > 0 && !allImagesFailed());
                }
            }
        }));
    }

    /**
     * 字数和图片空和图片长度不足的时候，不能点击上传
     **/
    protected void bindPublishButton() {
        subscriptions.add(rx.Observable.combineLatest(
                hasValidPics.asObservableValue().observable(),
                hasValidText.asObservableValue().observable(),
                /** 图片有效且字数不超过最大字数，或者文本有效时可以发布 **/
                new rx.functions.Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                        // Publishing is allowed when the text is valid on its own, or when images
                        // are valid and the text is not over the limit. For example, with images
                        // and empty text this is true, but with images and 600 chars it is false.
                        boolean canPublish =
                                (aBoolean && content.length() <= maxLength) || aBoolean2;
                        return canPublish;
                    }
                })
                .subscribe(
                        new rx.functions.Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                updatePublishEnabled(aBoolean);
                            }

                            public void updatePublishEnabled(Boolean canPublish) {
                                publishButton.setEnabled(canPublish);
                            }
                        }));
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_campus_publish_topic;
    }

    private void initViews() {

        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        toolbar
                .setNavigationOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                onBackPressed();
                            }
                        });
        publishButton = findViewById(R.id.btn_publish);
        // Starts disabled; from then on the combined flags in bindPublishButton set it.
        publishButton.setEnabled(false);
        publishButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Checks run in order and stop at the first that fails: double click,
                        // blacklisted campus role, no network, then images still READY or
                        // UPLOADING.
                        if (!LiveRoomNavigator.isDoubleClick()) {
                            if (pandaApp.getAccountService().getUserInfo().campusInfo != null
                                    && "blacklist".equals(
                                    pandaApp.getAccountService().getUserInfo().campusInfo.role)) {
                                Toast.makeText(PublishTopicActivity.this, R.string.campus_publish_blacklist,
                                        Toast.LENGTH_SHORT)
                                        .show();

                            } else if (!NetworkUtil.isNetworkAvailable(PublishTopicActivity.this)) {
                                Toast.makeText(PublishTopicActivity.this,
                                        R.string.fail_for_network_error,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else if (hasUploadingImages()) {
                                /**这种处理方式在图片上传的时候提示正在上传**/
                                Toast.makeText(PublishTopicActivity.this,
                                        R.string.campus_publish_pic_uploading,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // Must run before rbiType is chosen because it sets
                                // hasAnonymousImage as a side effect. Only FINISHED images with an
                                // upload response are sent, so failed images are dropped silently.
                                // The flag is recomputed on each call.
                                List<TopicPostRequest.PictureInfo> picList = buildPicList();
                                //合并多余的空行
                                String trimmedContent =
                                        blankLinePattern
                                                .matcher(content.trim())
                                                .replaceAll("$1$1");
                                TopicPostRequest request =
                                        new TopicPostRequest(
                                                groupId,
                                                pandaApp.getAccountService().getUserInfo().rid,
                                                trimmedContent,
                                                picList);
                                ((PublishTopicContract.Presenter) getPresenter()).publishTopic(request);
                                // The dialog is shown once the request is handed off; hideProgress
                                // in both result callbacks closes it.
                                showPublishProgress();
                                int rbiType;
                                if (picList.isEmpty()) {
                                    rbiType = 1;// 纯文本
                                } else if (TextUtils.isEmpty(trimmedContent)) {
                                    if (hasAnonymousImage) {
                                        rbiType = 4;// 纯动态图
                                    } else {
                                        rbiType = 5;// 纯非动态图
                                    }
                                } else {
                                    if (hasAnonymousImage) {
                                        rbiType = 2;// 文本+动态图
                                    } else {
                                        rbiType = 3;// 文本+非动态图
                                    }
                                }
                                // Reports rbiType as the last argument, so the statistic tells
                                // text only, images only and mixed posts apart.
                                pandaApp.getStatisticService()
                                        .report(pandaApp,
                                                "-1",
                                                "10101",
                                                "",
                                                String.valueOf(rbiType));
                            }
                        }
                    }
                });
        contentEditText = (EditText) findViewById(R.id.text_content);
        limitText = (TextView) findViewById(R.id.limit_textView);
        // Shows the empty counter until the watcher first runs.
        limitText.setText("0/" + maxLength);
        // The watcher is attached before setText, so the restored text updates the counter and
        // hasValidText.
        contentEditText.addTextChangedListener(createTextWatcher());
        contentEditText.setText(content);
        // Puts the cursor after any restored text.
        contentEditText.setSelection(content.length());
        imageList = (RecyclerView) findViewById(R.id.image_list);
        initImageList();
    }

    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps content current, because the publish handler, the enable rule and
                // onBackPressed all read this field rather than the EditText.
                content = s.toString();
                int unhandledLength = content.length();
                if (unhandledLength <= maxLength) {
                    limitText.setText(unhandledLength + "/" + maxLength);
                } else {
                    // Over the limit, only the count is coloured red; for 512 chars the text is
                    // "512/500" and the span covers chars 0 to 3.
                    SpannableString spannableString =
                            new SpannableString(unhandledLength + "/" + maxLength);
                    String textLength = "" + unhandledLength;
                    spannableString.setSpan(
                            new ForegroundColorSpan(0xffff0000), 0, textLength.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    limitText.setText(spannableString);
                }
                // Whitespace-only text counts as empty, so "   " leaves hasValidText false even
                // though the counter shows 3.
                if (s.toString().trim().length() == 0
                        || s.toString().length() > maxLength) {
                    hasValidText.set(false);
                } else {
                    hasValidText.set(true);
                }
            }
        };
    }

    protected boolean allImagesFailed() {
        // Returns true for an empty list too, since no item disproves it.
        for (PublishImageListAdapter.PublishInfo publishInfo : images) {
            if (publishInfo.publishStatus != PublishImageListAdapter.Status.FAILED) {
                return false;
            }
        }

        return true;
    }

    protected boolean hasUploadingImages() {
        for (PublishImageListAdapter.PublishInfo publishInfo : images) {
            // A READY image counts as still in progress, so publishing waits until every image is
            // FINISHED or FAILED.
            if (publishInfo.publishStatus == PublishImageListAdapter.Status.UPLOADING
                    || publishInfo.publishStatus == PublishImageListAdapter.Status.READY) {
                return true;
            }
        }

        return false;
    }

    private List<TopicPostRequest.PictureInfo> buildPicList() {
        List<TopicPostRequest.PictureInfo> list = new ArrayList<>();
        // Resetting first means a GIF removed since the last attempt no longer sets the flag.
        hasAnonymousImage = false;
        for (PublishImageListAdapter.PublishInfo publishInfo : images) {
            if (publishInfo.publishStatus == PublishImageListAdapter.Status.FINISHED
                    && publishInfo.uploadResponse != null) {
                // The GIF test uses the uploaded URL, not the local path.
                if (UriUtils.isGifUrl(publishInfo.uploadResponse.getUrl())) {
                    hasAnonymousImage = true;
                }
                list.add(
                        new TopicPostRequest.PictureInfo(
                                publishInfo.uploadResponse.getUrl(),
                                publishInfo.path,
                                publishInfo.uploadResponse.getWidth(),
                                publishInfo.uploadResponse.getHeight()));
            }
        }
        return list;
    }

    private void showPublishProgress() {
        // The dialog is built once and reused on later attempts; it is not cancelable, so the user
        // cannot dismiss it while the request runs.
        if (progressDialog == null) {
            progressDialog =
                    ProgressDialog.show(this, null, getString(R.string.campus_publish_publishing));
            progressDialog.setCancelable(false);
        } else {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        // Safe to call before any publish attempt, since a null dialog is skipped.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void initImageList() {
        // spanCount images are shown per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);

        imageAdapter = new PublishImageListAdapter(pandaApp, uploader, images, this,imageMode);
        imageAdapter.setOnPickListener(this);
        imageList.setLayoutManager(layoutManager);
        imageList.setAdapter(imageAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("text_content", content);
        // Copies the items into an ArrayList so they can be stored as a Serializable; on restore
        // they are cast back to ArrayList.
        outState.putSerializable("image_list", new ArrayList<>(images.getItems()));
        outState.putSerializable("groupId", groupId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // Reads the same three keys that onSaveInstanceState wrote; the EditText is filled
            // from content only in initViews.
            content = (String) savedInstanceState.getSerializable("text_content");
            images.setItems((ArrayList) savedInstanceState.getSerializable("image_list"));
            groupId = (String) savedInstanceState.getSerializable("groupId");
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when there is something to lose: at least one image of any
        // status, or non-blank text.
        if ((images.size() > 0) || content.trim().length() > 0) {
            final AlertDialog dialog =
                    new AlertDialog(
                            this,
                            getQuitTitle(),
                            getString(R.string.campus_quit_publish_alert_confirm),
                            getString(R.string.campus_quit_publish_alert_cancel),
                            AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            dialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The activity finishes only when the dialog was dismissed through
                            // button_continue; any other dismissal keeps the draft open.
                            if (dialog.getClickedButtonId() == R.id.button_continue) {
                                finish();
                            }
                        }
                    });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list and button subscriptions so their callbacks stop touching views after
        // destroy.
        subscriptions.clear();
    }

    @NonNull
    public PublishTopicContract.Presenter newPresenter() {
        // Subclasses can override this to supply another presenter.
        return new TopicPublishPresenter(pandaApp);
    }

    public String getQuitTitle() {
        // Title of the quit dialog; overridable like newPresenter.
        return getString(R.string.campus_quit_publish_alert_title);
    }

    @Override
    public void pickImage() {
        Intent picIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picIntent.setType("image/*");
        // The same 0x110 request code is checked in onActivityResult.
        startActivityForResult(picIntent, 0x110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x110 && resultCode == Activity.RESULT_OK) {
            if (null != data && null != data.getData()) {
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the picked content Uri to a file path through the DATA column, reading
                // the first row.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                String path = null;
                if (null != cursor) {
                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                } else {
                    // With no cursor, the Uri's own path is used as the file path.
                    path = originalUri.getPath();
                }
                PublishImageListAdapter.PublishInfo flushItem = new PublishImageListAdapter.PublishInfo(path);
                // The new item goes through the adapter, which was built over images, so the
                // list's insert event can mark pics valid.
                imageAdapter.add(flushItem);
            }

        }
    }


    @Override
    public void onPublishSuccess(PublishTopicResponse publishTopicResponse) {
        hideProgress();
        // 显示提示框
        if ("1".equals(publishTopicResponse.getFlag())) {
            Toast.makeText(this, R.string.campus_publish_success, Toast.LENGTH_SHORT).show();
        } else if ("2".equals(publishTopicResponse.getFlag())) {
            Toast.makeText(this, R.string.campus_publish_under_review, Toast.LENGTH_SHORT).show();
        }
        // 通知刷新首页
        EventBus.getDefault().post(new RefreshCampusHomeEvent(groupId,true));
        finish();
    }

    @Override
    public void onPublishResult(FetcherResponse<PublishTopicResponse> publishTopicResponse) {

    }

    @Override
    public void onPublishError(Throwable error) {
        hideProgress();
        if (error != null) {
            // Without this cast the error type and code below cannot be read.
            FetcherException exception = (FetcherException) error;
            // Any non-CONTENT error is reported as a network failure, whatever its code.
            if (exception.getType() != FetcherException.Type.CONTENT) {
                Toast.makeText(PublishTopicActivity.this,
                        R.string.fail_for_network_error,
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                // For CONTENT errors, 2602 shows the no-auth message. 2700 shows the server's own
                // message when it has one; with an empty message it falls through to the generic
                // failure. Codes 200, 210 and 0x139 show nothing.
                if (exception.getErrorCode() == 2602) {
                    Toast.makeText(this, R.string.campus_publish_no_auth, Toast.LENGTH_SHORT).show();
                } else if (exception.getErrorCode() == 2700
                        && !TextUtils.isEmpty(
                        ((FetcherException) error).getErrorMessage())) {
                    Toast.makeText(this, ((FetcherException) error).getErrorMessage(), Toast.LENGTH_SHORT).show();
                } else if (exception.getErrorCode() != 200
                        && exception.getErrorCode() != 210
                        && exception.getErrorCode() != 0x139) {
                    Toast.makeText(this, R.string.campus_publish_failed, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A null error still ends in the generic failure toast.
            Toast.makeText(this, R.string.campus_publish_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
