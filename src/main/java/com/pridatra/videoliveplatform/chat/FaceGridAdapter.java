/*
 * Fills one page of an emoji picker grid with a fixed number of cells. The emoji cells come first,
 * the last cell shows the face_layout_back drawable, and cells without an emoji are left blank.
 * Each emoji image is taken from the EmoticonSpanUtils bitmap cache when present, or else loaded
 * through EmoticonCacheManager. The ImageView tag holds the emoji's PNG path so a late load result
 * is applied only if the cell still shows the same emoji.
 */
package com.pridatra.videoliveplatform.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.emoji.cache.EmoticonBitmapCallback;
import com.pridatra.videoliveplatform.emoji.cache.EmoticonCacheManager;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.panda.uikit.emoticon.EmojiInfo;

public class FaceGridAdapter extends BaseAdapter {
    /**
     * Static and mutable, so changing it changes the cell count and the back cell position for
     * every instance at once.
     */
    public static int faceCount = 18;
    private Context context;
    private LayoutInflater inflater;
    private List<EmojiInfo> emoticonBeans;

    public FaceGridAdapter(Context context, List<EmojiInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.emoticonBeans = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return faceCount;
    }

    @Override
    public Object getItem(int position) {
        // Cells past the end of the list return null instead of throwing.
        if (position < emoticonBeans.size()) {
            return emoticonBeans.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceViewHolder holder = null;
        if (convertView == null) {
            holder = new FaceViewHolder();
            convertView = inflater.inflate(R.layout.face_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }
        // The last cell is reserved. For example, a list of 10 gives emoji at positions 0..9,
        // blanks at 10..16 and the back icon at 17, while a list of 30 shows only its first 17.
        if (position < faceCount - 1 && position < emoticonBeans.size()) {
            String emoji = emoticonBeans.get(position).getIconUri();
            Bitmap emojiBitmap = EmoticonSpanUtils.loadBitmap(context, emoji);
            // The tag is set before any async load starts, so the callback can tell whether this
            // recycled view has since moved to another emoji.
            holder.icon.setTag(emoticonBeans.get(position).getPngUri());
            if (emojiBitmap != null) {
                holder.icon.setImageBitmap(emojiBitmap);
            } else {
                loadEmoticonImage(context, emoticonBeans.get(position), holder.icon);
            }
        } else if (position == faceCount - 1) {
            holder.icon.setImageResource(R.drawable.face_layout_back);
        } else {
            // Clearing the tag also stops a pending load from filling this now-empty cell.
            holder.icon.setTag(null);
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * The weak reference means a pending load does not keep the cell's view alive; if the view is
     * gone, the result is dropped.
     */
    private void loadEmoticonImage(Context context, final EmojiInfo bean, ImageView imageView) {
        final WeakReference<ImageView> weakImage = new WeakReference<>(imageView);
        EmoticonCacheManager.loadEmoticonForContext(context, bean, new EmoticonBitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Applies the bitmap only if the view is still alive and its tag still equals this
                // emoji's PNG path.
                if (weakImage.get() != null && bean.getPngUri().equals((String) weakImage.get().getTag())) {
                    weakImage.get().setImageBitmap(bitmap);
                }
            }

            @Override
            public void onPngError(Exception e) {
                if (weakImage.get() != null) {
                    // On a PNG error the default emoji is shown; unlike the success path, the tag
                    // is not checked here.
                    weakImage.get().setImageBitmap(EmoticonSpanUtils.loadDefaultEmojiBitmap(context));
                }
            }
        });
    }

    class FaceViewHolder {
        public ImageView icon;
    }
}
