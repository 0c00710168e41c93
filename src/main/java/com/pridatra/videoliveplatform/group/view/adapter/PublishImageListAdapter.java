package com.pridatra.videoliveplatform.group.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.group.data.model.observable.ObservableArrayList;
import com.pridatra.videoliveplatform.group.data.model.observable.ObservableList;
import com.pridatra.videoliveplatform.group.upload.FileUploadManager;
import com.pridatra.videoliveplatform.group.upload.UploadListener;
import com.pridatra.videoliveplatform.group.upload.resource.ImageResource;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;

/**
 * The picture row of the publish screens: each picked picture uploads as soon as it is added and
 * shows its progress; a failed one uploads again when tapped, "x" removes one (cancelling its
 * upload), and the last cell ("+") asks the screen for more pictures, up to MAX_COUNT.
 */
public class PublishImageListAdapter extends RecyclerView.Adapter<PublishImageListAdapter.Holder> {
    public static final int MAX_COUNT = 9;

    public enum Status {
        READY, UPLOADING, FINISHED, FAILED, CANCELED
    }

    public static class PublishInfo implements Serializable {
        public String path;
        public Status publishStatus = Status.READY;
        public int progress;
        public UploadImageResponse uploadResponse;

        public PublishInfo(String path) {
            this.path = path;
        }
    }

    public interface OnPickImageListener {
        void pickImage();
    }

    public interface ImageListener {
        void openImagePicker();
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private final AppServices app;
    private final FileUploadManager uploader;
    private final ObservableArrayList<PublishInfo> items;
    private final Context context;
    /** "1" shows the "+" cell; other modes show the pictures only. */
    private final String mode;
    private OnPickImageListener pickListener;
    private ImageListener imageListener;
    private OnRetryListener retryListener;

    public PublishImageListAdapter(AppServices app, FileUploadManager uploader, ObservableArrayList<PublishInfo> items,
                                   Context context, String mode) {
        this.app = app;
        this.uploader = uploader;
        this.items = items;
        this.context = context;
        this.mode = mode;
        items.addCallback(new ObservableList.Callback() {
            @Override
            public void onSet() {
                notifyDataSetChanged();
            }

            @Override
            public void onInserted(int position, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyDataSetChanged();
            }

            @Override
            public void onChanged(int position, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnPickListener(OnPickImageListener listener) {
        this.pickListener = listener;
    }

    public void setImageListener(ImageListener listener) {
        this.imageListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void add(PublishInfo info) {
        if (items.size() < MAX_COUNT) {
            items.addItem(info);
            upload(info);
        }
    }

    public void addImage(PublishInfo info) {
        add(info);
    }

    public void addPublishInfos(List<? extends PublishInfo> infos) {
        for (PublishInfo info : infos) {
            add(info);
        }
    }

    private void upload(final PublishInfo info) {
        info.publishStatus = Status.UPLOADING;
        info.progress = 0;
        uploader.upload(new ImageResource(info.path), new UploadListener() {
            @Override
            public void onStart(String key) {
            }

            @Override
            public void onProgress(String key, float progress) {
                info.progress = (int) (progress * 100f);
                notifyDataSetChanged();
            }

            @Override
            public void onImageUploaded(String key, UploadImageResponse response) {
                info.uploadResponse = response;
                info.publishStatus = response != null && response.isValid() ? Status.FINISHED : Status.FAILED;
                notifyDataSetChanged();
            }

            @Override
            public void onVideoUploaded(String key, UploadVideoResponse response) {
            }

            @Override
            public void onError(String key, Throwable throwable) {
                info.publishStatus = Status.FAILED;
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(String key) {
                info.publishStatus = Status.CANCELED;
            }
        });
    }

    private boolean showsAddCell() {
        return "1".equals(mode) && items.size() < MAX_COUNT;
    }

    @Override
    public int getItemCount() {
        return items.size() + (showsAddCell() ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position >= items.size()) {
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundColor(0xFFEEEEEE);
            holder.state.setText("+");
            holder.state.setTextColor(0xFF999999);
            holder.state.setBackgroundColor(Color.TRANSPARENT);
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickListener != null) {
                        pickListener.pickImage();
                    }
                    if (imageListener != null) {
                        imageListener.openImagePicker();
                    }
                }
            });
            return;
        }
        final PublishInfo info = items.get(position);
        Glide.with(context).load(new File(info.path)).centerCrop().into(holder.image);
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.publishStatus == Status.UPLOADING) {
                    uploader.cancelUpload(new ImageResource(info.path));
                }
                items.removeItem(info);
            }
        });
        holder.state.setTextColor(Color.WHITE);
        if (info.publishStatus == Status.UPLOADING) {
            holder.state.setText(info.progress + "%");
            holder.state.setBackgroundColor(0x80000000);
        } else if (info.publishStatus == Status.FAILED) {
            holder.state.setText("!");
            holder.state.setBackgroundColor(0x80E0433A);
        } else {
            holder.state.setText("");
            holder.state.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.publishStatus == Status.FAILED) {
                    upload(info);
                    notifyDataSetChanged();
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView state;
        final TextView remove;

        Holder(Context context) {
            super(new FrameLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            state = new TextView(context);
            state.setGravity(Gravity.CENTER);
            state.setTextSize(18);
            cell.addView(state, new FrameLayout.LayoutParams(size, size));
            remove = new TextView(context);
            remove.setText("x");
            remove.setTextColor(Color.WHITE);
            remove.setBackgroundColor(0x99000000);
            remove.setGravity(Gravity.CENTER);
            int small = size / 4;
            cell.addView(remove, new FrameLayout.LayoutParams(small, small, Gravity.TOP | Gravity.END));
        }
    }
}
