/*
 * Shows one picked video as a scaled thumbnail with a duration label and an upload overlay, and
 * uploads it through a shared FileUploadManager. bindUploader must run first, since showVideo,
 * clearVideos and the click handlers use the uploader and list it supplies. showVideo keeps that
 * list to one item and starts the video upload with a VideoUploadListener, which writes status and
 * progress into the item and toggles the overlay. It then saves the thumbnail to the external
 * cache and uploads it as a cover. Tapping the preview retries a failed upload or opens the
 * player, and the delete button cancels and removes the item.
 */
package com.pridatra.videoliveplatform.timeline.view.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.H5PlayerActivity;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.group.data.model.PublishVideoInfo;
import com.pridatra.videoliveplatform.group.data.model.observable.ObservableArrayList;
import com.pridatra.videoliveplatform.group.upload.FileUploadManager;
import com.pridatra.videoliveplatform.group.upload.UploadListener;
import com.pridatra.videoliveplatform.group.upload.resource.ImageResource;
import com.pridatra.videoliveplatform.group.upload.resource.VideoResource;
import com.pridatra.videoliveplatform.group.view.adapter.PublishImageListAdapter;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;
import com.pridatra.videoliveplatform.util.ImageSaver;

import java.io.File;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;

public class UploadVideoPreviewLayout extends FrameLayout {
    /**
     * Subdirectory under the external cache dir, with separators on both sides, where thumbnails
     * are written before the cover upload.
     */
    public static final String THUMB_DIR = File.separator + "thumb" + File.separator;
    private ImageView previewImage;
    private FrameLayout ratioLayout;
    private FileUploadManager fileUploader;
    private TextView durationText;
    /**
     * Shared with the caller through bindUploader; this view only reads index 0, and showVideo
     * empties the list before adding its item.
     */
    private ObservableArrayList<PublishVideoInfo> videoList;
    /**
     * Resource of the video started by showVideo; the delete button cancels with this object.
     */
    private VideoResource uploadResource;
    private ImageView deleteButton;
    private View uploadingMask;
    private View errorImage;
    private TextView progressText;

    /**
     * Every constructor ends in init, so the inflated children exist however the view is created.
     */
    public UploadVideoPreviewLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public UploadVideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadVideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UploadVideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the internal layout into this frame, looks up the children that the upload
     * callbacks toggle, and wires the delete and preview click handlers.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_upload_video_preview_internal, this);
        previewImage = (ImageView) findViewById(R.id.imageView);
        deleteButton = (ImageView) findViewById(R.id.iv_del);
        ratioLayout = (FrameLayout) findViewById(R.id.ratio_layout);
        uploadingMask = findViewById(R.id.uploading_mask);
        errorImage = findViewById(R.id.error_image);
        progressText = (TextView) findViewById(R.id.tv_upload_progress);
        durationText = (TextView) findViewById(R.id.tv_video_duration);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on an unbound or empty list; an item still UPLOADING is
                // cancelled through the uploader before it is removed from the shared list.
                if (videoList != null && videoList.size() > 0) {
                    PublishVideoInfo item = videoList.get(0);
                    if (item.publishStatus == PublishImageListAdapter.Status.UPLOADING) {
                        fileUploader.cancelUpload(uploadResource);
                    }
                    videoList.removeItem(0);
                }
            }
        });
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until bindUploader has supplied both the list and the
                // uploader and a video has been added.
                if (videoList != null && videoList.size() != 0 && fileUploader != null) {
                    PublishVideoInfo publishInfo = videoList.get(0);
                    // A FAILED item is retried with a fresh resource and a new listener on the
                    // same item; any other state opens the video path in the player, which casts
                    // the context to an Activity.
                    if (publishInfo.publishStatus == PublishImageListAdapter.Status.FAILED) {
                        fileUploader.upload(new VideoResource(publishInfo.path), new VideoUploadListener(publishInfo));
                    } else {
                        H5PlayerActivity.navToH5PlayerActivity((Activity) getContext(), "", publishInfo.path, 1);
                    }
                }
            }
        });
    }

    /**
     * Cancels each item still marked UPLOADING, building a resource from its path, then empties
     * the shared list; an unbound or empty list is left alone.
     */
    public void clearVideos() {
        if (videoList != null && videoList.size() > 0) {
            for (PublishVideoInfo info : videoList) {
                if (info.publishStatus == PublishImageListAdapter.Status.UPLOADING) {
                    fileUploader.cancelUpload(new VideoResource(info.path));
                }
            }
            videoList.removeItems(0, videoList.size());
        }
    }

    /**
     * Needs bindUploader to have run. The list is emptied first so index 0, which the click
     * handlers and the cover callback read, is this video.
     */
    public void showVideo(PublishVideoInfo publishInfo) {
        videoList.removeItems(0, videoList.size());
        videoList.addItem(publishInfo);
        uploadResource = new VideoResource(publishInfo.path);
        durationText.setText(publishInfo.duration);
        // The thumbnail may be null, for example if no frame can be read; the image is then
        // cleared and the ratio layout keeps its previous size.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(publishInfo.path,
                MediaStore.Images.Thumbnails.MINI_KIND);
        previewImage.setImageBitmap(thumb);
        // Half the screen density, but at least 0.75. Example: density 3.0 gives 1.5, so a 512 by
        // 384 thumbnail becomes a 768 by 576 px box; density 1.0 gives 0.5, raised to 0.75, so 384
        // by 288. Adding 0.5 before the int cast rounds to the nearest pixel.
        float scale = getResources().getDisplayMetrics().density / 2;
        if (scale < 0.75f) {
            scale = 0.75f;
        }
        if (thumb != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (thumb.getWidth() * scale + 0.5),
                    (int) (thumb.getHeight() * scale + 0.5));
            // These are RelativeLayout params, so the ratio layout's parent in the inflated layout
            // must be a RelativeLayout.
            layoutParams.setMargins(DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15), 0);
            ratioLayout.setLayoutParams(layoutParams);
        }
        UploadListener uploadListener = new VideoUploadListener(publishInfo);
        // Starts the video upload; its listener writes status, progress and the server response
        // into publishInfo.
        fileUploader.upload(uploadResource, uploadListener);
        // Without an external cache dir no cover is saved or uploaded, and the item gets no image
        // response.
        File dirPath = getContext().getExternalCacheDir();
        if (dirPath != null) {
            // Save the thumbnail to the cache dir, upload it as the cover, then delete the local file
            ImageSaver.with(getContext().getApplicationContext(), thumb).setScanEnabled(false)
                    .setFileName("video_thumb_" + System.currentTimeMillis())
                    .setDirectory(dirPath.getPath() + File.separator + THUMB_DIR)
                    .resetDefaults()
                    .setListener(new ImageSaver.ImageSaveListener() {
                        @Override
                        public void onSaved(final String path) {
                            // An empty path from the saver skips the cover upload.
                            if (!TextUtils.isEmpty(path)) {
                                // The item is read from the list when saving finishes, not
                                // captured earlier, so the cover attaches to whatever is first
                                // then; with an empty list, for example after delete, the saved
                                // file is just removed.
                                if (videoList != null && videoList.size() > 0) {
                                    final PublishVideoInfo publishInfo = videoList.get(0);
                                    fileUploader.upload(new ImageResource(path), new UploadListener() {
                                        @Override
                                        public void onStart(String key) {
                                        }

                                        @Override
                                        public void onProgress(String key, float progress) {
                                        }

                                        @Override
                                        public void onImageUploaded(String key, UploadImageResponse uploadResponse) {
                                            // Only a valid response is stored on the item and
                                            // leads to deleting the local thumbnail; on error or
                                            // cancel the file stays in the cache dir.
                                            if (uploadResponse != null && uploadResponse.isValid()) {
                                                publishInfo.uploadResponse = uploadResponse;
                                                File thumbFile = new File(path);
                                                thumbFile.delete();
                                            }
                                        }

                                        @Override
                                        public void onVideoUploaded(String key, UploadVideoResponse uploadVideoResponse) {

                                        }

                                        @Override
                                        public void onError(String key, Throwable throwable) {

                                        }

                                        @Override
                                        public void onCancelled(String key) {

                                        }
                                    });
                                } else {
                                    File thumbFile = new File(path);
                                    thumbFile.delete();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    })
                    .save();

        }
    }

    /**
     * Receives callbacks for one video upload and records them on the PublishVideoInfo it was
     * built with, mirroring the state in the overlay views. Status moves to UPLOADING on progress,
     * then to FINISHED, FAILED or CANCELED.
     */
    public class VideoUploadListener extends UploadListener {
        PublishVideoInfo videoInfo;

        public VideoUploadListener(PublishVideoInfo publishInfo) {
            videoInfo = publishInfo;
        }

        @Override
        public void onStart(String key) {
            showUploadProgress();
        }

        @Override
        public void onProgress(String key, float progress) {
            // Status becomes UPLOADING only here, not in onStart, so the delete button and
            // clearVideos cancel only after a progress callback has arrived.
            videoInfo.publishStatus = PublishImageListAdapter.Status.UPLOADING;
            // Progress arrives as a fraction; 0.375 becomes 37 by truncation.
            videoInfo.progress = (int) (progress * 100f);
            errorImage.setVisibility(View.GONE);
            uploadingMask.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(videoInfo.progress + "%");
        }

        @Override
        public void onImageUploaded(String key, UploadImageResponse uploadResponse) {

        }

        @Override
        public void onVideoUploaded(String key, UploadVideoResponse uploadVideoResponse) {
            // A null or invalid response counts as a failure just like onError: the error image
            // and a toast appear, and a later tap on the preview retries.
            if (uploadVideoResponse != null && uploadVideoResponse.isValid()) {
                videoInfo.publishStatus = PublishImageListAdapter.Status.FINISHED;
                videoInfo.uploadVideoResponse = uploadVideoResponse;
                hideUploadState();
            } else {
                videoInfo.publishStatus = PublishImageListAdapter.Status.FAILED;
                showUploadError();
                ToastUtil.show(getContext(), R.string.campus_upload_pic_failed);
            }
        }

        @Override
        public void onError(String key, Throwable throwable) {
            videoInfo.publishStatus = PublishImageListAdapter.Status.FAILED;
            showUploadError();
            ToastUtil.show(getContext(), R.string.campus_upload_pic_failed);
        }

        @Override
        public void onCancelled(String key) {
            // Only the status changes; the overlay views keep their last state.
            videoInfo.publishStatus = PublishImageListAdapter.Status.CANCELED;
        }
    }

    /**
     * Stores references only; the caller keeps the same list and sees every item this view adds or
     * removes.
     */
    public void bindUploader(FileUploadManager fileUploader, ObservableArrayList<PublishVideoInfo> videoList) {
        this.fileUploader = fileUploader;
        this.videoList = videoList;
    }

    /**
     * Error state: mask and error image shown, percentage hidden.
     */
    private void showUploadError() {
        errorImage.setVisibility(View.VISIBLE);
        uploadingMask.setVisibility(View.VISIBLE);
        progressText.setVisibility(GONE);
    }

    private void hideUploadState() {
        errorImage.setVisibility(View.GONE);
        uploadingMask.setVisibility(View.GONE);
        progressText.setVisibility(GONE);
    }

    /**
     * Resets the label to 0% when an upload starts, before any progress callback.
     */
    private void showUploadProgress() {
        errorImage.setVisibility(View.GONE);
        uploadingMask.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
    }

}
