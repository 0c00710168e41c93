/*
 * A RecyclerView adapter that lists sticker models newest first, each row showing an icon, a name
 * and a delete button. setData copies the given list and reverses it, bindHolder fills a row by
 * model type, and the delete button passes that row's model to the listener. Type 1 rows take the
 * title and an icon from a URL, a named drawable or a default photo icon; type 2 rows take the
 * sticker text and a text icon.
 */
package tv.panda.live.panda.sticker;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.util.ViewUtil;

/**
 * onBindViewHolder casts to StickerViewHolder, which holds because createHolder is the only
 * creator.
 */
public class StickerListAdapter extends RecyclerView.Adapter {

    private List<StickerModel> models = new ArrayList<>();
    private OnStickerClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindHolder((StickerViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public interface OnStickerClickListener {

        void onStickerClick(StickerModel sticker);
    }

    public void setData(List<StickerModel> data) {
        models.clear();
        models.addAll(data);
        // Reversed so the last added model comes first: [A, B, C] shows C in row 0.
        Collections.reverse(models);
        notifyDataSetChanged();
    }


    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public StickerViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pl_libpanda_sticker_list_adapter_layout, parent, false));
    }


    public void bindHolder(@NonNull StickerViewHolder holder, int position) {
        // The model is captured for the click listener, which is set again on each bind so a
        // recycled row reports its current model.
        final StickerModel model = models.get(position);
        if (model.type == 1) {
            holder.nameView.setText(!TextUtils.isEmpty(model.title) ? model.title : "");
            // Only a null imageUrl falls back to local drawables; any other value goes to
            // displayImage.
            if (model.imageUrl == null) {
                if (!TextUtils.isEmpty(model.drawableName)) {

                    int resID = holder.itemView.getContext()
                            .getResources()
                            .getIdentifier(model.drawableName, "drawable", holder.itemView.getContext().getPackageName());

                    ImageLoader.getInstance().displayResource(holder.image, 32.0F, 32.0F, resID);

                } else {

                    // The default icon size is converted from 32dp, for example to 64px at density
                    // 2.
                    int w = ViewUtil.dip2px(holder.itemView.getContext(), 32.0F);

                    ImageLoader.getInstance().displayResource(holder.image, (float) w, (float) w, R.drawable.pl_libpanda_sticker_photo_ico);
                }

            } else {
                ImageLoader.getInstance().displayImage(holder.image, 32, 32, Uri.parse(model.imageUrl));
            }
        } else if (model.type == 2) {
            holder.nameView.setText(!TextUtils.isEmpty(model.text) ? model.text : "");
            ImageLoader.getInstance().displayResource(holder.image, 32.0F, 32.0F, R.drawable.pl_libpanda_sticker_text_ico);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (StickerListAdapter.this.listener != null) {
                    StickerListAdapter.this.listener.onStickerClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public AppCompatTextView nameView;
        public ImageView deleteButton;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.sticker_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.btn_delete);
        }
    }
}
