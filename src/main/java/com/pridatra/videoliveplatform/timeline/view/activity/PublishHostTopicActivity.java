/*
 * Builds a post from text plus either a grid of images or a single video, and sends it to the
 * server through the presenter. Picked media goes into two observable lists. The image adapter and
 * the video preview layout both receive the shared FileUploadManager and these lists. List events
 * and the text watcher update StoreField flags. combineLatest merges those flags into the publish
 * button's enabled state, and a separate flag swaps the grid for the video preview. The publish
 * click turns finished uploads into a PublishTopicRequest, and onPublishSuccess or onPublishError
 * closes the progress dialog and reports the outcome. Media picking always goes through
 * retrySignal, which asks for camera and storage permissions before the picker opens.
 */
package com.pridatra.videoliveplatform.timeline.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.PublishVideoInfo;
import com.pridatra.videoliveplatform.group.data.model.observable.ObservableArrayList;
import com.pridatra.videoliveplatform.group.data.model.observable.ObservableList;
import com.pridatra.videoliveplatform.group.data.model.observable.StoreField;
import com.pridatra.videoliveplatform.group.upload.FileUploadManager;
import com.pridatra.videoliveplatform.group.view.adapter.PublishImageListAdapter;
import com.pridatra.videoliveplatform.model.room.RoomJumpData;
import com.pridatra.videoliveplatform.timeline.TimelineVideoUtils;
import com.pridatra.videoliveplatform.timeline.contract.TopicPublishContract;
import com.pridatra.videoliveplatform.timeline.data.request.PublishTopicRequest;
import com.pridatra.videoliveplatform.timeline.data.model.RefreshHostDynamicEvent;
import com.pridatra.videoliveplatform.timeline.presenter.PublishTopicPresenter;
import com.pridatra.videoliveplatform.timeline.view.layout.UploadVideoPreviewLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.listener.OnSelectedListener;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.functions.Action1;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.UriUtils;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.videoliveplatform.permissions.PermissionResult;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;

/*
*  用于主播发布图片、视频、文字的
* */
public class PublishHostTopicActivity extends MvpActivity implements PublishImageListAdapter.OnRetryListener, TopicPublishContract.TopicPublishView {
    /**
     * Matches a run of three or more line breaks, each with an optional carriage return. The
     * publish click replaces every run with two copies of the last captured break, so "a\n\n\n\nb"
     * is sent as "a\n\nb".
     */
    protected static final Pattern NEWLINE_RUN_PATTERN = Pattern.compile("(\\r?\\n){3,}");
    /**
     * Read from the "from_live_room" extra and false when the extra is absent. When true,
     * onPublishSuccess does not open the host's live room.
     */
    private boolean fromLiveRoom;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * ClickThrottle drops rapid repeat taps so only one screen opens. posterRid travels as
     * "group_id", which onCreate reads into groupId. No "from_live_room" extra is set, so
     * fromLiveRoom stays false.
     */
    public static void launch(Context context, String posterRid,
                              String nickName) {
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(context, PublishHostTopicActivity.class);
            intent.putExtra("group_id", posterRid);
            context.startActivity(intent);

        }
    }

    /**
     * Same as launch but also stores the live-room flag that onPublishSuccess checks.
     */
    public static void launchFromLiveRoom(Context context, String posterRid,
                                          boolean isFromLiveRoom) {
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(context, PublishHostTopicActivity.class);
            intent.putExtra("group_id", posterRid);
            intent.putExtra("from_live_room", isFromLiveRoom);
            context.startActivity(intent);

        }
    }

    protected View publishButton;
    protected EditText contentEditText;
    protected TextView limitTextView;
    protected RecyclerView imageListView;
    protected PublishImageListAdapter imageAdapter;

    protected UploadVideoPreviewLayout videoPreviewLayout;
    protected ProgressDialog progressDialog;
    protected FileUploadManager mediaUploader;

    /**
     * Upper bound on textContent length. It drives the red counter, hasValidText and the length
     * checks in bindCanPublish.
     */
    protected int maxTextLength = 500;
    protected int spanCount = 4;
    /**
     * Passed as-is to PublishImageListAdapter.
     */
    protected String imageLayoutType = "1";
    /**
     * Changes to this list fire INSERTED, REMOVED or CHANGED events, which bindImageList turns
     * into hasValidImages. It is saved and restored through the instance-state bundle.
     */
    protected ObservableArrayList<PublishImageListAdapter.PublishInfo> imageList
            = new ObservableArrayList<>();

    /**
     * Shared with videoPreviewLayout. Its events drive hasValidVideos and hasVideoAttached.
     */
    protected ObservableArrayList<PublishVideoInfo> videoList
            = new ObservableArrayList<>();

    private String groupId;
    /**
     * Holds the RxJava 1 subscriptions for the list and flag bindings. The RxJava 2 permission
     * chain lives in disposables instead, and onDestroy releases both.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected String textContent = "";
    /**
     * True means the video preview is shown and the image grid is hidden (see
     * bindVideoAttachment). It is set in onActivityResult and recomputed on video list removals
     * and changes.
     */
    protected final StoreField<Boolean> hasVideoAttached = StoreField.create(false);
    protected final StoreField<Boolean> hasValidImages = StoreField.create(false);
    protected final StoreField<Boolean> hasValidVideos = StoreField.create(false);
    /**
     * True only while the text is non-blank and no longer than maxTextLength. The text watcher
     * sets it on every edit.
     */
    protected StoreField<Boolean> hasValidText = StoreField.create(false);
    private CompositeDisposable disposables = new CompositeDisposable();
    private PermissionRequester permissionHelper = new PermissionRequester(this);
    /**
     * Each emission starts one permission request and, if it is granted, opens the picker. onRetry
     * emits on it, and the permission dialog emits on it again when the user continues.
     */
    private PublishSubject<Integer> retrySignal = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The uploader must exist before initViews, because the adapter and preview layout are
        // bound to it there. Saved state is restored before initViews so that setText and the
        // adapter see the restored text and lists. A saved groupId overrides the one from the
        // intent.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mediaUploader = FileUploadManager.getInstance(pandaApp);
        groupId = getIntent().getStringExtra("group_id");
        fromLiveRoom = getIntent().getBooleanExtra("from_live_room", false);
        if (savedInstanceState != null) {
            textContent = (String) savedInstanceState.getSerializable("text_content");
            imageList.setItems((ArrayList<PublishImageListAdapter.PublishInfo>) savedInstanceState.getSerializable("image_list"));
            videoList.setItems((ArrayList<PublishVideoInfo>) savedInstanceState.getSerializable("video_list"));
            groupId = (String) savedInstanceState.getSerializable("groupId");
        }
        // The bind methods come after initViews because their subscribers touch publishButton,
        // videoPreviewLayout and imageListView, which initViews assigns.
        initViews();
        bindImageList();
        bindCanPublish();
        bindVideoAttachment();

        // flatMap maps every retry signal to its own permission request, so two quick signals lead
        // to two requests.
        disposables.add(
                retrySignal.flatMap(new Function<Integer, Observable<PermissionResult>>() {
                    @Override
                    public Observable<PermissionResult> apply(@NonNull Integer integer) throws Exception {
                        // READ_EXTERNAL_STORAGE only exists as a runtime permission from API 16,
                        // so older devices ask for camera and write access only.
                        if (Build.VERSION.SDK_INT >= 16) {
                            return permissionHelper.requestPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        return permissionHelper.requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                })
                        .subscribe(new Consumer<PermissionResult>() {
                            @Override
                            public void accept(@NonNull PermissionResult permissionResult) throws Exception {
                                handlePermission(permissionResult);
                            }

                            // Only a full grant opens the picker. Otherwise the rationale flag
                            // from the result chooses which explanation dialog to show.
                            public void handlePermission(PermissionResult result) throws Exception {
                                if (result.granted) {
                                    pickMedia();
                                } else {
                                    showPermissionDialog(result.shouldShowRequestPermissionRationale);
                                }
                            }
                        })
        );
    }


    /**
     * The rationale flag chooses both the message and what "continue" does. With the flag false,
     * further system prompts are not expected, so the app settings screen opens. With it true,
     * retrySignal fires again and the system request repeats. Dismissing with the quit button does
     * nothing.
     */
    private void showPermissionDialog(final boolean shouldShowRequestPermissionRationale) {
        final String txt;
        if (shouldShowRequestPermissionRationale) {
            txt = getResources().getString(R.string.permission_request_camera_should_request);
        } else {
            txt = getResources().getString(R.string.permission_request_camera_should_not_request);
        }
        String mBtnText = getResources().getString(R.string.dlg_button_setting);
        String cancelText = getResources().getString(R.string.dlg_button_quit);
        final AlertDialog dialog = new AlertDialog(this, txt, mBtnText, cancelText, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getClickedButtonId() == R.id.button_continue) {
                    if (!shouldShowRequestPermissionRationale) {
                        new PermissionSettingsNavigator(new ContextStarter(PublishHostTopicActivity.this)).openSettings(2);
                    } else {
                        retrySignal.onNext(0);
                    }
                }
            }
        });
        // Only the buttons can close the dialog, so onDismiss always sees a deliberate choice or a
        // back press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    /**
     * An insert sets the flag to true at once, whatever the new items' upload status. A removal or
     * status change recomputes it. For example, two images with one FAILED and one UPLOADING give
     * true, and two FAILED images give false. Other event types leave the flag unchanged.
     */
    protected void bindImageList() {
        subscriptions.add(
                imageList.subscribe(new Action1<ObservableList.EventType>() {
                    @Override
                    public void call(ObservableList.EventType eventType) {
                        handleListEvent(eventType);
                    }

                    public void handleListEvent(ObservableList.EventType eventType) {
                        if (eventType == ObservableList.EventType.INSERTED) {
                            hasValidImages.set(true);
                        } else if (eventType == ObservableList.EventType.REMOVED
                                || eventType == ObservableList.EventType.CHANGED) {
                            // The size check is needed because allImagesFailed returns true for an
                            // empty list, so an empty list yields false.
                            hasValidImages.set(imageList.size() > 0
                                    && !(allImagesFailed()));
                        }
                    }
                })
        );


        // Mirrors the image binding for videos and also keeps hasVideoAttached in step, so
        // removing the last video hides the preview and shows the grid again. Inserts do not touch
        // hasVideoAttached; onActivityResult sets it before adding the video.
        subscriptions.add(videoList.subscribe(new Action1<ObservableList.EventType>() {
            @Override
            public void call(ObservableList.EventType eventType) {
                handleListEvent(eventType);
            }

            public void handleListEvent(ObservableList.EventType eventType) {
                if (eventType == ObservableList.EventType.INSERTED) {
                    hasValidVideos.set(true);
                } else if (eventType == ObservableList.EventType.REMOVED
                        || eventType == ObservableList.EventType.CHANGED) {
                    hasValidVideos.set(videoList.size() > 0
                            && !(allVideosFailed()));
                    hasVideoAttached.set(videoList.size() > 0);
                }
            }
        }));

    }

    /**
     * combineLatest re-evaluates whenever any of the three flags emits. textContent is read
     * directly at that moment rather than being one of the inputs.
     */
    protected void bindCanPublish() {

        subscriptions.add(
                rx.Observable.combineLatest(hasValidImages.asObservableValue().observable(),
                        hasValidText.asObservableValue().observable(),
                        hasValidVideos.asObservableValue().observable(),
                        new Func3<Boolean, Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean hasValidPics, Boolean hasValidText, Boolean hasValidVideos) {
                                // The button is enabled by images with text of at most
                                // maxTextLength, by valid text, or by videos with text within the
                                // limit. Three images with blank text give true || false →
                                // enabled. Three images with 600 characters give false on every
                                // branch → disabled. Trimming to 500 characters sets hasValidText
                                // to true and enables it.
                                return (hasValidPics && (textContent.length() <= maxTextLength)) || hasValidText || (hasValidVideos && (textContent.length() <= maxTextLength));
                            }
                        }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        setPublishEnabled(aBoolean);
                    }

                    public void setPublishEnabled(Boolean canPublish) {
                        publishButton.setEnabled(canPublish);
                    }
                }));
    }

    /**
     * A false value also clears the preview's videos, so hiding the preview discards the attached
     * video as well.
     */
    protected void bindVideoAttachment() {
        subscriptions.add(
                hasVideoAttached.asObservableValue().observable()
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                updateVideoLayout(aBoolean);
                            }

                            public void updateVideoLayout(Boolean hasVideoAttached) {
                                if (hasVideoAttached) {
                                    videoPreviewLayout.setVisibility(View.VISIBLE);
                                    imageListView.setVisibility(View.GONE);
                                } else {
                                    videoPreviewLayout.setVisibility(View.GONE);
                                    videoPreviewLayout.clearVideos();
                                    imageListView.setVisibility(View.VISIBLE);
                                }
                            }
                        }));

    }

    /**
     * Overridable so a subclass can inflate a different screen. initViews still looks up the same
     * view ids in it.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_publish_host_topic;
    }

    /**
     * Sets up all views for the Activity.
     */
    private void initViews() {

        findViewById(R.id.btn_publish_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, then the normal back handling runs, so unsaved
                // content still triggers the discard dialog.
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(contentEditText);
                onBackPressed();
            }
        });
        publishButton = findViewById(R.id.btn_publish);
        // Stays disabled until bindCanPublish emits a combined value.
        publishButton.setEnabled(false);

        contentEditText = (EditText) findViewById(R.id.text_content);
        limitTextView = (TextView) findViewById(R.id.limit_textView);
        limitTextView.setText("0/" + maxTextLength);
        // The watcher is attached before setText, so restored text passes through afterTextChanged
        // and updates both the counter and hasValidText.
        contentEditText.addTextChangedListener(createTextWatcher());
        contentEditText.setText(textContent);
        // Puts the cursor after the restored text.
        contentEditText.setSelection(textContent.length());
        imageListView = (RecyclerView) findViewById(R.id.image_list);
        // Must run after imageListView is assigned, because setupImageList attaches the layout
        // manager and adapter to it.
        setupImageList();

        videoPreviewLayout = (UploadVideoPreviewLayout) findViewById(R.id.layout_upload_video_preview);
        // The preview layout shares the uploader and videoList, so videos it shows are seen by
        // bindImageList's video subscriber and by buildVideoList.
        videoPreviewLayout.bindUploader(mediaUploader, this.videoList);

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and each failure shows a toast and stops:
                // double click, blacklisted campus role, no network, images still pending, videos
                // still pending. Only after all of them pass is the request built.
                if (!LiveRoomNavigator.isDoubleClick()) {
                    if (pandaApp.getAccountService().getUserInfo().campusInfo != null) {
                        if ("blacklist".equals(pandaApp.getAccountService().getUserInfo().campusInfo.role)) {
                            Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_blacklist, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (!NetworkUtil.isNetworkAvailable(PublishHostTopicActivity.this)) {
                        Toast.makeText(PublishHostTopicActivity.this, R.string.fail_for_network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // READY items count as pending as well as UPLOADING ones. Only FINISHED items
                    // reach the request, so publishing now would silently drop them.
                    if (hasUploadingImages()) {
                        Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_pic_uploading, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (hasUploadingVideos()) {
                        Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_video_uploading, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final List<PublishTopicRequest.PublishVideoItem> videoRequestList = buildVideoList();
                    final List<TopicPostRequest.PictureInfo> imageRequestList = buildImageList();
                    // Trims outer whitespace first, then collapses blank-line runs with
                    // NEWLINE_RUN_PATTERN.
                    String trimmedContent = NEWLINE_RUN_PATTERN.matcher(textContent.trim()).replaceAll("$1$1");
                    PublishTopicRequest request = new PublishTopicRequest(groupId, pandaApp.getAccountService().getUserInfo().rid, trimmedContent, imageRequestList, videoRequestList);
                    ((TopicPublishContract.TopicPublishPresenter) getPresenter()).publishTopic(request);

                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(contentEditText);
                    // The progress dialog stays up until the presenter calls onPublishSuccess or
                    // onPublishError.
                    showProgress();
                    // The reported type is 3 when any finished video is included, 2 when only
                    // images are, and 1 for text only. It counts only items that made it into the
                    // request, not items in the lists.
                    int rbiType = 1;
                    if (videoRequestList.size() > 0) {
                        rbiType = 3;
                    } else if (imageRequestList.size() > 0) {
                        rbiType = 2;
                    }
                    pandaApp.getStatisticService().reportEvent(pandaApp, "-1", "10204", "", String.valueOf(rbiType));
                }
            }
        });
        // When the focused EditText can scroll, the parent is told not to intercept touches during
        // the gesture, so dragging scrolls the text rather than the container. Interception is
        // allowed again on ACTION_UP.
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (contentEditText.hasFocus() && isScrollable(contentEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves normal EditText handling, such as cursor placement, in
                // place.
                return false;
            }
        });
    }

    /**
     * -1 checks whether it can scroll up and 1 whether it can scroll down. Either one counts.
     */
    private boolean isScrollable(EditText editText) {
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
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
                // textContent is the single copy of the text. bindCanPublish, onBackPressed, the
                // publish click and onSaveInstanceState all read it.
                textContent = s.toString();
                int currentCount = textContent.length();
                if (currentCount <= maxTextLength) {
                    limitTextView.setText(currentCount + "/" + maxTextLength);
                } else {
                    // Over the limit, only the count before the slash is colored opaque red. At
                    // 512 characters the text is "512/500" and the span covers the first three
                    // characters.
                    SpannableString msp = new SpannableString(currentCount + "/" + maxTextLength);
                    String span = "" + currentCount;
                    msp.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    limitTextView.setText(msp);
                }

                // Length counts UTF-16 chars, so an emoji can use two of the 500.
                if (!(textContent.trim().length() == 0) && currentCount <= maxTextLength) {
                    hasValidText.set(true);
                } else {
                    hasValidText.set(false);
                }

            }
        };
    }

    /**
     * Returns true for an empty list because the loop never runs. Callers that need "has a usable
     * image" must also check the size.
     */
    protected boolean allImagesFailed() {
        for (PublishImageListAdapter.PublishInfo info : imageList) {
            if (!(info.publishStatus == PublishImageListAdapter.Status.FAILED)) {
                return false;
            }
        }
        return true;
    }

    protected boolean allVideosFailed() {
        // Iterated as PublishInfo, which only compiles because PublishVideoInfo is assignable to
        // it. Only the shared publishStatus is read.
        for (PublishImageListAdapter.PublishInfo info : videoList) {
            if (!(info.publishStatus == PublishImageListAdapter.Status.FAILED)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as one image is UPLOADING or READY. An empty list gives false.
     */
    protected boolean hasUploadingImages() {
        for (PublishImageListAdapter.PublishInfo info : imageList) {
            if (info.publishStatus == PublishImageListAdapter.Status.UPLOADING
                    || info.publishStatus == PublishImageListAdapter.Status.READY) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasUploadingVideos() {
        for (PublishImageListAdapter.PublishInfo info : videoList) {
            if (info.publishStatus == PublishImageListAdapter.Status.UPLOADING
                    || info.publishStatus == PublishImageListAdapter.Status.READY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only images that are FINISHED and have an upload response. FAILED or pending items are
     * left out without notice. Each entry carries the remote URL, the local path and the
     * server-reported size.
     */
    private List<TopicPostRequest.PictureInfo> buildImageList() {
        List<TopicPostRequest.PictureInfo> requestList = new ArrayList<>();
        for (PublishImageListAdapter.PublishInfo info : imageList) {
            if (info.publishStatus == PublishImageListAdapter.Status.FINISHED && info.uploadResponse != null) {
                if (UriUtils.isGifUrl(info.uploadResponse.getUrl())) {
                    // result ignored
                }

                requestList.add(new TopicPostRequest.PictureInfo(info.uploadResponse.getUrl(), info.path,
                        info.uploadResponse.getWidth(), info.uploadResponse.getHeight()));
            }
        }
        return requestList;
    }

    /**
     * A video is included only if it is FINISHED and its video response exists and reports
     * isValid(). When uploadResponse is missing, the item is still sent, with width 0, height 0
     * and a null URL.
     */
    private List<PublishTopicRequest.PublishVideoItem> buildVideoList() {
        List<PublishTopicRequest.PublishVideoItem> requestList = new ArrayList<>();
        for (PublishVideoInfo info : videoList) {
            if (info.publishStatus == PublishImageListAdapter.Status.FINISHED
                    && info.uploadVideoResponse != null && info.uploadVideoResponse.isValid()) {
                if (info.uploadResponse != null) {
                    requestList.add(new PublishTopicRequest.PublishVideoItem(
                            info.uploadVideoResponse.videoSign, info.path,
                            info.uploadResponse.getWidth(), info.uploadResponse.getHeight(), info.uploadResponse.getUrl()));
                } else {
                    requestList.add(new PublishTopicRequest.PublishVideoItem(
                            info.uploadVideoResponse.videoSign, info.path,
                            0, 0, null));
                }
            }
        }
        return requestList;
    }

    /**
     * The dialog is created once and reused on later publishes. setCancelable(false) on that
     * instance keeps back presses from closing it while a request is in flight.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.campus_publish_publishing));
            progressDialog.setCancelable(false);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Null-checked because a result callback can arrive before showProgress has ever created the
     * dialog.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * spanCount sets the number of grid columns. The activity is registered as the retry listener,
     * so a retry in the adapter goes through the permission flow via onRetry.
     */
    public void setupImageList() {
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        imageAdapter = new PublishImageListAdapter(pandaApp, mediaUploader, this.imageList, this, imageLayoutType);
        imageAdapter.setOnRetryListener(this);
        imageListView.setLayoutManager(manager);
        imageListView.setAdapter(imageAdapter);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreate and onRestoreInstanceState. The lists
        // are copied into ArrayLists so they can be stored as Serializable.
        outState.putSerializable("text_content", this.textContent);
        outState.putSerializable("image_list", new java.util.ArrayList<PublishImageListAdapter.PublishInfo>(this.imageList.getItems()));
        outState.putSerializable("video_list", new java.util.ArrayList<PublishVideoInfo>(this.videoList.getItems()));
        outState.putSerializable("groupId", this.groupId);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Applies the same keys as onCreate. setItems replaces the list contents with the saved
        // ones.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            textContent = (String) savedInstanceState.getSerializable("text_content");
            imageList.setItems((ArrayList<PublishImageListAdapter.PublishInfo>) savedInstanceState.getSerializable("image_list"));
            videoList.setItems((ArrayList<PublishVideoInfo>) savedInstanceState.getSerializable("video_list"));
            groupId = (String) savedInstanceState.getSerializable("groupId");
        }
    }

    @Override
    public void onBackPressed() {
        // Any image, any video, or non-blank text asks for confirmation before leaving.
        // Whitespace-only text exits at once.
        if (imageList.size() > 0 || textContent.trim().length() > 0 || videoList.size() > 0) {
            final AlertDialog dialog = new AlertDialog(this, getQuitTitle(), getString(R.string.campus_quit_publish_alert_confirm),
                    getString(R.string.campus_quit_publish_alert_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Only the continue button finishes the activity. Any other dismissal keeps
                    // the draft.
                    if (dialog.getClickedButtonId() == R.id.button_continue)
                        finish();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the preview's videos and ends both subscription sets, so no list or permission
        // callback touches views after destruction.
        videoPreviewLayout.clearVideos();
        subscriptions.unsubscribe();
        disposables.dispose();
        super.onDestroy();
    }

    @NonNull
    public TopicPublishContract.TopicPublishPresenter newPresenter() {

        // Built on every createPresenter call. The publish click casts getPresenter() to
        // TopicPublishPresenter, so the presenter must implement that contract.
        return new PublishTopicPresenter(pandaApp);
    }

    @Override
    public void onRetry() {
        retrySignal.onNext(0);
    }

    public void pickMedia() {
        // With images already present, only images can be chosen, which keeps a post from mixing
        // images and a video. The limit is 9 minus the current count, so 4 images leave 5 picks.
        // With an empty grid, images or videos up to 9 are allowed.
        Matisse.from(this)
                .choose(imageList.size() > 0 ? MimeType.ofImage() : MimeType.ofImageAndVideo(), true)
                .showSingleMediaType(imageList.size() > 0)
                .addFilter(new VideoLimitFilter())
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.pridatra.videoliveplatform.file.path.share"))
                .maxSelectable(9 - imageList.size())
                .spanCount(4)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {

                    }
                })
                .theme(R.style.Matisse_Dracula)
                .originalEnable(false)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE_CHOOSE_VIDEOS);


    }

    private final static int REQUEST_CODE_CHOOSE_VIDEOS = 0x0110;

    /**
     * Only handles this activity's picker request with RESULT_OK. The URI and path lists must be
     * non-empty and of equal length, because paths.get(0) is paired with mSelected.get(0).
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_VIDEOS && resultCode == Activity.RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            List<String> paths = Matisse.obtainPathResult(data);
            if (mSelected != null && mSelected.size() > 0 && paths != null && paths.size() == mSelected.size()) {
                // A selection is treated as a video only when it is exactly one item and
                // TimelineVideoUtils accepts its extracted duration. Several items always go to
                // the image grid.
                if (mSelected.size() == 1) {
                    hasVideoAttached.set(TimelineVideoUtils.isDurationValid(
                            TimelineVideoUtils.extractDuration(this, mSelected.get(0))));
                } else {
                    hasVideoAttached.set(false);
                }
                // hasVideoAttached is set before showVideo, so bindVideoAttachment has already
                // switched to the preview when the video is added.
                if (hasVideoAttached.get()) {
                    videoPreviewLayout.showVideo(new PublishVideoInfo(paths.get(0),
                            extractVideoDuration(this, mSelected.get(0))));
                } else {
                    List<PublishImageListAdapter.PublishInfo> infoList = new ArrayList<>();
                    for (String mPicPath : paths) {
                        infoList.add(new PublishImageListAdapter.PublishInfo(mPicPath));
                    }
                    // Adding through the adapter puts the new items into imageList, whose INSERTED
                    // event enables publishing.
                    imageAdapter.addPublishInfos(infoList);
                }
            }
        }
    }

    /**
     * Returns the duration as elapsed time, or null when it cannot be read. Any failure, such as a
     * bad source or missing metadata that makes parseLong throw, leaves duration at 0 and gives
     * null. For example, 95000 ms becomes 95 s and then "01:35". The retriever is released in
     * every case.
     */
    private String extractVideoDuration(Context context, Uri uri) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(timeString);
        } catch (Exception e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        //获得的时间是毫秒单位，因此需要除以1000来换算成秒
        return duration > 0 ? DateUtils.formatElapsedTime(duration / 1000) : null;
    }

    @Override
    public void onPublishSuccess(PublishTopicResponse dataResp) {
        dismissProgress();
        if ("1".equals(dataResp.getFlag())) {
            Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_success, Toast.LENGTH_SHORT).show();
        } else if ("2".equals(dataResp.getFlag())) {
            Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_under_review, Toast.LENGTH_SHORT).show();
        }
        // Only outside a live-room launch, and only for a host with a non-zero room id, is the
        // host's live room opened, with a RoomJumpData in the bundle.
        if (!fromLiveRoom) {
            if (accountService.getUserInfo().isHost()) {
                RoomJumpData jumpData = new RoomJumpData("hostinfo", "0", null);
                Bundle bundle = new Bundle();
                bundle.putSerializable("RoomJumpData", jumpData);//给主播跳直播间所需参数
                if (accountService.getUserInfo().pandaRoomId != 0) {
                    LiveRoomNavigator.startLiveRoom(PublishHostTopicActivity.this,
                            String.valueOf(accountService.getUserInfo().pandaRoomId), LiveRoomNavigator.styleRoom, "", bundle,0);
                }
            }
        }
        // The refresh event carries groupId so listeners can reload that group's posts. The
        // activity always finishes after a success.
        EventBus.getDefault().post(new RefreshHostDynamicEvent(groupId, true));
        PublishHostTopicActivity.this.finish();
    }

    @Override
    public void onPublishError(final Throwable throwable) {
        dismissProgress();
        if (throwable != null) {
            FetcherException fe = (FetcherException) throwable;
            if (fe.getType() != FetcherException.Type.CONTENT) {
                Toast.makeText(PublishHostTopicActivity.this, R.string.fail_for_network_error, Toast.LENGTH_SHORT).show();
            } else if (fe.getErrorCode() == 2602) {
                Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_no_auth, Toast.LENGTH_SHORT).show();
            } else if (fe.getErrorCode() == 2700 && !TextUtils.isEmpty(fe.getErrorMessage())) {
                Toast.makeText(PublishHostTopicActivity.this, ((FetcherException) throwable).getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else if (fe.getErrorCode() == 401 && !TextUtils.isEmpty(fe.getErrorMessage())) {
                Toast.makeText(PublishHostTopicActivity.this, ((FetcherException) throwable).getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else if (fe.getErrorCode() == 402 && !TextUtils.isEmpty(fe.getErrorMessage())) {
                Toast.makeText(PublishHostTopicActivity.this, ((FetcherException) throwable).getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else if (!(fe.getErrorCode() == 200 || fe.getErrorCode() == 210 || fe.getErrorCode() == 313)) {
                Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PublishHostTopicActivity.this, R.string.campus_publish_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Title for the discard dialog in onBackPressed. It is public so a subclass can return
     * different wording.
     */
    public String getQuitTitle() {
        return getString(R.string.campus_quit_publish_timeline_alert_title);
    }

    /**
     * Lets the picker refuse media before selection. Returning null marks an item as selectable.
     * The duration check runs first, so an item that is both too long and too large shows only the
     * duration message.
     */
    private static class VideoLimitFilter extends Filter {

        @Override
        public IncapableCause filter(Context context, Item item) {
            if (item.isLongerThan30s()) {
                return new IncapableCause(context.getString(R.string.timeline_video_duration_30s));
            } else if (item.isLargerThan100M()) {
                return new IncapableCause(context.getString(R.string.timeline_video_size_100M));
            }

            return null;
        }
    }


}
