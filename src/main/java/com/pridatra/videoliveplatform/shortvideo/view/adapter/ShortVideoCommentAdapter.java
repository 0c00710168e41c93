/*
 * Binds comment models into recycler rows: the text fields, an avatar loaded through the app's
 * image service, and a rank badge taken from the comment's level. A tap on a row is passed, with
 * the row view and its comment, to whichever OnCommentClickListener is set when the tap happens.
 */
package com.pridatra.videoliveplatform.shortvideo.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoComment;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Desc:评论列表适配器
 */

public class ShortVideoCommentAdapter<T extends ShortVideoComment> extends BaseRecyclerAdapter<T, BaseViewHolder2> {
    protected OnCommentClickListener itemClickListener;
    private AppServices app;

    public ShortVideoCommentAdapter(AppServices app) {
        // Passes null as the initial data; items are supplied later through the base adapter.
        super(R.layout.layout_short_video_comment, null);
        this.app = app;
    }

    @Override
    protected void convert(final BaseViewHolder2 baseViewHolder, final T shortVideoComment) {
        if (shortVideoComment != null) {
            baseViewHolder.setText(R.id.tv_comment, shortVideoComment.comment).setText(R.id.tv_nickname, shortVideoComment.nickName)
                    .setText(R.id.tv_date, shortVideoComment.createTime);

            // A null or empty avatar URL sets the default avatar drawable instead of loading, so a
            // recycled row does not keep another user's image.
            if (shortVideoComment.avatar != null && !TextUtils.isEmpty(shortVideoComment.avatar)) {
                app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.iv_user), R.drawable.bg_short_video_avatar,
                        shortVideoComment.avatar, true);
            } else {
                baseViewHolder.setImageResource(R.id.iv_user, R.drawable.bg_short_video_avatar);
            }

            // The badge index is level minus one, so level 1 gives badge 0.
            baseViewHolder.setImageBitmap(R.id.iv_rank, ConfigManager.getAccountBadge(shortVideoComment.level - 1));

            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives taps.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(baseViewHolder.convertView, shortVideoComment);
                    }
                }
            });
        }
    }

    public interface OnCommentClickListener {
        void onClick(View view, ShortVideoComment item);
    }

    public void setOnItemClickListener(OnCommentClickListener listener) {
        this.itemClickListener = listener;
    }

}
