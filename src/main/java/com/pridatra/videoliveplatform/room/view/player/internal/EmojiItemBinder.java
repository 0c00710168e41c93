/*
 * Builds and fills the rows of a landscape emoji grid in a RecyclerView. createViewHolder inflates
 * the row and wraps it in an EmojiViewHolder. bindViewHolder shows a bitmap from EmoticonSpanUtils
 * when one is returned, and otherwise starts an asynchronous load through EmoticonCacheManager in
 * loadEmoji. The ImageView's tag holds the png URI of the emoji last bound to it, so late
 * callbacks for a recycled row are dropped instead of drawing the wrong emoji. Clicks pass the row
 * view, position and item to the optional listener.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.emoji.cache.EmoticonBitmapCallback;
import com.pridatra.videoliveplatform.emoji.cache.EmoticonCacheManager;

import java.lang.ref.WeakReference;

import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

/**
 * 横屏表情item渲染
 */
public class EmojiItemBinder {

    public static ViewHolders.SimpleViewHolder createViewHolder(final Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.row_room_fullscreen_emoji, parent, false);
        ViewHolders.SimpleViewHolder holder = new EmojiViewHolder(view);
        return holder;
    }

    public static <T> void bindViewHolder(final Context context, final AppServices appServices,
                                          final RecyclerView.ViewHolder holder, final int position, T data,
                                          final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        // The data must be an EmojiInfo and the holder an EmojiViewHolder, or these casts throw
        // ClassCastException.
        final EmojiInfo item = (EmojiInfo) data;
        final EmojiViewHolder itemHolder = (EmojiViewHolder) holder;

        // The fast path looks up the icon URI, while the tag and the async callbacks use the png
        // URI.
        Bitmap bitmap = EmoticonSpanUtils.loadBitmap(context, item.getIconUri());
        // The tag is set before either load path so that the callbacks in loadEmoji can compare
        // against it. Rebinding a recycled view to another emoji replaces the tag, and the older
        // callback then skips its write.
        itemHolder.image.setTag(item.getPngUri());
        if (bitmap != null) {
            itemHolder.image.setImageBitmap(bitmap);
        } else {
            loadEmoji(context, item, itemHolder.image);
        }

        // Each bind installs a new listener that replaces the old one, so the captured position
        // and item always match the latest bind.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(itemHolder.itemView, position, item);
            }
        });
    }


    /**
     * 加载表情
     *
     * @param context   context
     * @param bean      表情bean
     * @param imageView 目标图
     */
    private static void loadEmoji(final Context context, final EmojiInfo bean, ImageView imageView) {
        // A weak reference lets a pending load run without keeping the view alive. get() returns
        // null once the view is collected, and both callbacks check for this.
        final WeakReference<ImageView> weakImage = new WeakReference<>(imageView);
        EmoticonCacheManager.loadEmoticonForContext(context, bean, new EmoticonBitmapCallback() {
            @Override
            public void onPngError(Exception e) {
                // On error the default emoji bitmap is shown, provided the view still exists and
                // still belongs to this emoji.
                if (weakImage.get() != null && bean.getPngUri().equals(weakImage.get().getTag())) {
                    weakImage.get().setImageBitmap(EmoticonSpanUtils.loadDefaultEmojiBitmap(context));
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The bitmap is applied only if the view is still alive and still tagged with this
                // emoji's png URI.
                if (weakImage.get() != null && bean.getPngUri().equals(weakImage.get().getTag())) {
                    weakImage.get().setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Caches the iv_image lookup so that each bind avoids findViewById.
     */
    public static class EmojiViewHolder extends ViewHolders.SimpleViewHolder {
        ImageView image;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
