/*
 * Composes and publishes a fleet post made of text plus up to a grid of picked images. The typed
 * text is kept in textContent, and the images live in the shared observable list publishInfos,
 * which the adapter fills and updates with per-image upload status. Two StoreField flags, one for
 * images and one for text, are combined to enable or disable the publish button. A publish click
 * runs its checks, builds a request from finished uploads and cleaned text, and hands it to the
 * presenter behind a progress dialog. The presenter answers through onPublishSuccess or
 * onPublishError. Text, images and group id survive recreation through the saved-state bundle.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupScrollEvent;
import com.pridatra.videoliveplatform.fleet.presenter.PublishTopicPresenter;
import com.pridatra.videoliveplatform.group.contract.PublishTopicContract;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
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
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.UriUtils;

/**
 * 发布战队帖子
 */
public class PublishFleetTopicActivity extends BaseStatusBarMvpActivity implements PublishTopicContract.View2,
        PublishImageListAdapter.ImageListener{
    private String groupId;
    /**
     * Matches three or more consecutive line breaks. The replacement "$1$1" keeps two copies of
     * the last matched break, so "a\n\n\n\nb" becomes "a\n\nb".
     */
    protected static final Pattern multiNewlinePattern = Pattern.compile("(\\r?\\n){3,}");

    protected View publishButton;
    protected EditText contentEditText;
    protected TextView limitTextView;
    protected RecyclerView imageRecyclerView;
    protected PublishImageListAdapter imageAdapter;
    protected ProgressDialog progressDialog;

    protected FileUploadManager uploader;

    /**
     * Text longer than this still displays, but it keeps the publish button disabled.
     */
    protected int maxTextLength = 500;
    /**
     * The number of columns in the image grid.
     */
    protected int spanCount = 4;
    protected String publishMode = "1";
    /**
     * The list is shared by the adapter, the change subscription, the validity checks and the
     * request builder.
     */
    protected ObservableArrayList<PublishImageListAdapter.PublishInfo> publishInfos = new ObservableArrayList<>();

    protected CompositeSubscription subscriptions = new CompositeSubscription();


    protected String textContent = "";

    /**
     * Reset and set by buildPicList when any uploaded URL is a GIF according to UriUtils.isGifUrl.
     * It is used only to pick the statistics type.
     */
    protected boolean hasRemoteImage = false;

    /**
     * Both flags start false, so the publish button begins disabled until text is typed or an
     * image is added.
     */
    protected final StoreField<Boolean> hasValidPics = StoreField.create(false);
    protected StoreField<Boolean> hasValidText = StoreField.create(false);

    @Override
    public @NonNull MvpPresenter createPresenter() {
        // Delegates to newPresenter, which is public and can therefore be overridden to supply
        // another presenter.
        return newPresenter();
    }

    /**
     * 启动战队发布页面
     */
    public static void start(Context context,@NonNull String groupId){
        Intent intent = new Intent(context,PublishFleetTopicActivity.class);
        intent.putExtra("group_id",groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initBarViews();

        uploader = FileUploadManager.getInstance(pandaApp);

        // The intent value is read first. A saved bundle below overrides it, together with the
        // text and image list.
        groupId=getIntent().getStringExtra("group_id");


        if (savedInstanceState != null) {
            textContent = (String) savedInstanceState.getSerializable("text_content");
            publishInfos.setItems((ArrayList<PublishImageListAdapter.PublishInfo>) savedInstanceState.getSerializable("image_list"));
            groupId = (String) savedInstanceState.getSerializable("groupId");
        }

        // Runs after restoring, because initViews writes textContent into the edit box and
        // setupImageList hands publishInfos to the adapter.
        initViews();
        bindImageListChanges();
        bindPublishState();
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    protected void bindImageListChanges() {
        subscriptions.add(publishInfos.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleListEvent((ObservableList.EventType) o);
            }


            public void handleListEvent(ObservableList.EventType type) {
                // An insert marks images valid at once, even before the upload ends. Removals and
                // status changes recompute the flag: it is true when at least one image is not
                // FAILED. For example, one FAILED and one UPLOADING gives true, and two FAILED
                // gives false.
                if (type == ObservableList.EventType.INSERTED) {
                    hasValidPics.set(true);
                } else if (type == ObservableList.EventType.REMOVED || type == ObservableList.EventType.CHANGED) {
                    hasValidPics.set(publishInfos.size() > 0 && !allImagesFailed());
                }
            }
        }));
    }

    protected void bindPublishState() {
        subscriptions.add(rx.Observable.combineLatest(hasValidPics.asObservableValue().observable(), hasValidText.asObservableValue().observable(), new rx.functions.Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean hasValidPics, Boolean hasValidText) {
                // The && binds before ||. Publishing is enabled when the images are valid and the
                // text is within the limit, or when the text alone is valid. textContent is read
                // from the field each time either flag emits; it is not an input stream. For
                // example, one image with empty text enables publishing, while one image with 600
                // characters disables it.
                return hasValidPics && textContent.length() <= maxTextLength || hasValidText;
            }
        }).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                setPublishEnabled((Boolean) o);
            }

            public void setPublishEnabled(Boolean enable) {
                publishButton.setEnabled(enable);
            }
        }));
    }

    protected @LayoutRes
    int getLayoutId() {
        return R.layout.activity_fleet_publish_topic;
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        publishButton = findViewById(R.id.tv_title_right);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setEnabled(false);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a double tap, a blacklisted campus role, no network,
                // and any image still READY or UPLOADING. Each failure shows a toast and stops the
                // publish before any request is built.
                if (!LiveRoomNavigator.isDoubleClick()) {
                    if (pandaApp.getAccountService().getUserInfo().campusInfo != null &&
                            "blacklist".equals(pandaApp.getAccountService().getUserInfo().campusInfo.role)) {
                        ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_blacklist), 2);
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(appContext)) {
                        ToastUtil.showTop(appContext, rootView, getString(R.string.fail_for_network_error), 2);
                        return;
                    }

                    if (hasUploadingImages()) {
                        ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_pic_uploading), 3);
                        return;
                    }
                    // Only FINISHED uploads are sent; failed images are dropped silently. This
                    // call must come before the type computation below because it resets
                    // hasRemoteImage.
                    List<TopicPostRequest.PictureInfo> picList = buildPicList();
                    // The text is trimmed first, then any run of three or more line breaks is
                    // collapsed to two.
                    String content = multiNewlinePattern.matcher(textContent.trim()).replaceAll("$1$1");

                    TopicPostRequest request = new TopicPostRequest(groupId, pandaApp.getAccountService().getUserInfo().rid, content, picList, "eris");
                    ((PublishTopicContract.Presenter) getPresenter()).publishTopic(request);
                    showPublishingDialog();

                    // Works out the statistics type. No pictures gives 1. Pictures with empty
                    // content give 4 if any is a GIF, otherwise 5. Pictures with content give 3
                    // without a GIF, and stay 2 with one. For example, one JPEG plus text reports
                    // 3.
                    int type = 2;
                    if (picList.isEmpty()) type = 1;
                    else if (TextUtils.isEmpty(content)) {
                        if (hasRemoteImage) type = 4;
                        else type = 5;
                    } else {
                        if (!hasRemoteImage) type = 3;
                    }
                    pandaApp.getStatisticService().report(pandaApp, "-1", "10101", "", String.valueOf(type));
                }
            }
        });

        contentEditText = (EditText) findViewById(R.id.text_content);
        // The cursor goes to the end of any restored text.
        contentEditText.setText(textContent);
        contentEditText.setSelection(textContent.length());
        contentEditText.addTextChangedListener(createTextWatcher());

        limitTextView = (TextView) findViewById(R.id.limit_textView);
        // The counter starts at "0/500" whatever text was restored, since the watcher is attached
        // after setText.
        limitTextView.setText("0/" + maxTextLength);
        imageRecyclerView = (RecyclerView) findViewById(R.id.image_list);
        setupImageList();

        contentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(PublishFleetTopicActivity.this);
            }
        }, 200);

    }

    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textContent = s.toString();
                int length = textContent.length();
                // Past the limit, only the count part turns red. For example, 512 characters shows
                // "512/500" with "512" in red, because the span covers characters 0 to 3.
                if (length <= maxTextLength) {
                    limitTextView.setText(length + "/" + maxTextLength);
                } else {
                    SpannableString span = new SpannableString(length + "/" + maxTextLength);
                    String lengthStr = "" + length;
                    span.setSpan(new ForegroundColorSpan(Color.RED), 0, lengthStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    limitTextView.setText(span);
                }

                // Text made only of whitespace, or text over the limit, counts as invalid.
                if (textContent.trim().length() != 0 && length <= maxTextLength) {
                    hasValidText.set(true);
                } else {
                    hasValidText.set(false);
                }
            }
        };
    }

    /**
     * On an empty list this returns true. That keeps hasValidPics false once the last image is
     * removed.
     */
    protected boolean allImagesFailed() {
        for (PublishImageListAdapter.PublishInfo info : publishInfos) {
            if (info.publishStatus != PublishImageListAdapter.Status.FAILED) {
                return false;
            }
        }
        return true;
    }

    protected boolean hasUploadingImages() {
        for (PublishImageListAdapter.PublishInfo info : publishInfos) {
            // READY counts as pending, as well as UPLOADING, so a queued image that has not
            // started uploading also blocks publishing.
            if (info.publishStatus == PublishImageListAdapter.Status.UPLOADING
                    || info.publishStatus == PublishImageListAdapter.Status.READY) {
                return true;
            }
        }
        return false;
    }

    private List<TopicPostRequest.PictureInfo> buildPicList() {
        List<TopicPostRequest.PictureInfo> pictureInfos = new ArrayList<>();
        // Cleared on every build, so the flag reflects only the pictures in this request.
        hasRemoteImage = false;
        for (PublishImageListAdapter.PublishInfo info : publishInfos) {
            if (info.publishStatus == PublishImageListAdapter.Status.FINISHED &&
                    info.uploadResponse != null) {
                if (UriUtils.isGifUrl(info.uploadResponse.getUrl())) {
                    hasRemoteImage = true;
                }
                pictureInfos.add(new TopicPostRequest.PictureInfo(info.uploadResponse.getUrl(), info.path, info.uploadResponse.getWidth(), info.uploadResponse.getHeight()));
            }
        }
        return pictureInfos;
    }

    private void showPublishingDialog() {
        if (progressDialog == null) {
            // Created once as a non-cancelable dialog and reused on later publishes.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.campus_publish_publishing));
            progressDialog.setCancelable(false);
        } else {
            progressDialog.show();
        }
    }

    protected void dismissPublishingDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void setupImageList() {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        // The adapter gets the same publishInfos list and the uploader. Its listener callback,
        // openImagePicker, comes back to this activity.
        imageAdapter = new PublishImageListAdapter(pandaApp, uploader, publishInfos, this, publishMode);
        imageAdapter.setImageListener(this);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("text_content", textContent);
        // Copied into an ArrayList so it can be stored as Serializable. Both restore paths cast it
        // back to that type.
        outState.putSerializable("image_list", new ArrayList<>(publishInfos.getItems()));
        outState.putSerializable("groupId",groupId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same three keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            textContent = (String) savedInstanceState.getSerializable("text_content");
            publishInfos.setItems((ArrayList<PublishImageListAdapter.PublishInfo>) savedInstanceState.getSerializable("image_list"));

            groupId = (String) savedInstanceState.getSerializable("groupId");
        }
    }

    @Override
    public void onBackPressed() {
        // The screen leaves at once only when there are no images and the trimmed text is empty.
        // Otherwise a confirm dialog decides.
        if (publishInfos.size() <= 0 && textContent.trim().length() <= 0) {
            super.onBackPressed();
        } else {
            final AlertDialog dialog = new AlertDialog(this, getQuitDialogTitle(), getString(R.string.campus_quit_publish_alert_confirm), getString(R.string.campus_quit_publish_alert_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    // The screen finishes only when the dialog closed through the continue button.
                    // Any other dismissal keeps the draft.
                    if (dialog.getClickedButtonId() == R.id.button_continue) {
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed first so it does not outlive the activity's window. The
        // subscriptions are then cleared to detach the list and button bindings.
        dismissPublishingDialog();
        super.onDestroy();
        subscriptions.clear();
    }

    public @NonNull
    PublishTopicContract.Presenter newPresenter() {
        return new PublishTopicPresenter(pandaApp);
    }

    public String getQuitDialogTitle() {
        return getString(R.string.campus_quit_publish_alert_title);
    }


    @Override
    public void openImagePicker() {
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 272 is the one matched in onActivityResult.
        startActivityForResult(intent, 272);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 272 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri imagUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                String picturePath;

                // Resolves the picked image to a file path through the media DATA column. When the
                // query gives no cursor, the URI's own path is used instead.
                Cursor cursor = managedQuery(imagUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    picturePath = cursor.getString(columnIndex);
                } else {
                    picturePath = imagUri.getPath();
                }
                // The new entry goes through the adapter, which adds it to publishInfos and so
                // fires the INSERTED event that enables publishing.
                imageAdapter.addImage(new PublishImageListAdapter.PublishInfo(picturePath));
            }
        }
    }

    @Override
    public void onPublishSuccess(PublishTopicResponse response) {
        dismissPublishingDialog();
        // Flag "1" means published and "2" means under review. Any other flag shows no toast, but
        // the refresh event is still posted and the screen still closes.
        if ("1".equals(response.getFlag())) {
            ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_success), 1);
        } else if ("2".equals(response.getFlag())) {
            ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_under_review), 1);
        }
        //刷新战队首页的内容
        EventBus.getDefault().post(new FleetGroupScrollEvent(groupId,true));
        finish();
    }

    @Override
    public void onPublishError(Throwable t) {
        dismissPublishingDialog();
        if (t != null) {
            // Any non-null error is cast to FetcherException. A non-CONTENT type is reported as a
            // network failure. Among content errors, 2602 means no permission, and 2700 with a
            // message shows the server's own text. Everything else gets the generic failure
            // message.
            if (((FetcherException) t).getType() != FetcherException.Type.CONTENT) {
                ToastUtil.showTop(appContext, rootView, getString(R.string.fail_for_network_error), 2);
            } else if (((FetcherException) t).getErrorCode() == 2602) {
                ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_no_auth), 2);
            } else if (((FetcherException) t).getErrorCode() == 2700 && !TextUtils.isEmpty(((FetcherException) t).getErrorMessage())) {
                ToastUtil.showTop(appContext, rootView, ((FetcherException) t).getErrorMessage(), 2);
            } else if (((FetcherException) t).getErrorCode() == 200 || ((FetcherException) t).getErrorCode() == 210 ||
                    ((FetcherException) t).getErrorCode() == 313) {
                ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_failed), 2);
            } else {
                ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_failed), 2);
            }
        } else {
            ToastUtil.showTop(appContext, rootView, getString(R.string.campus_publish_failed), 2);
        }
    }

    @Override
    public void onPublishResult(FetcherResponse<PublishTopicResponse> response) {

    }
}
