/*
 * Builds and binds the video card of the playback list: cover image, view count and nickname. A
 * click on a card opens PlayActivity with the whole list and the clicked position, so the player
 * starts on that video.
 */
package tv.panda.hudong.xingyan.playback.view.adapter.holder;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.view.activity.PlayActivity;

public class VideoItemViewBinder {

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with parent but not attached; RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.xylist_view_playback_list_item, parent, false);
        return new VideoItemViewHolder(view);
    }

    /**
     * The list and position are final because the click listener captures them; the position is
     * the one at bind time.
     */
    public static void bindViewHolder(VideoItemViewHolder holder, final List<PlaybackListVideoList.VideoItem> videoItems, final int position) {
        if (CommonUtil.isEmptyList(videoItems)) {
            return;
        }

        final PlaybackListVideoList.VideoItem videoItem = videoItems.get(position);
        if (videoItem == null) {
            return;
        }

        Resources res = holder.itemView.getContext().getResources();
        // The corner radius is read as a pixel size from a dimension resource and passed to
        // GlideUtil, together with the default image used as both placeholder and error image.
        int radius = res.getDimensionPixelSize(R.dimen.xylist_playback_list_item_shape_radius);
        GlideUtil.loadTopRoundImage(holder.cover,
                R.drawable.hd_list_pic_item_default_recommend, R.drawable.hd_list_pic_item_default_recommend,
                videoItem.photo, radius);

        // An empty or missing view count hides the view, and VISIBLE is set again on the other
        // path because recycled holders may have been hidden before.
        if (TextUtils.isEmpty(videoItem.viewnum)) {
            holder.viewCount.setVisibility(View.GONE);
        } else {
            holder.viewCount.setVisibility(View.VISIBLE);
            // viewnum must hold a decimal integer, since Long.parseLong throws
            // NumberFormatException otherwise; CommonUtil.getReadableNumberOnlyW turns the number
            // into display text.
            String viewNum = CommonUtil.getReadableNumberOnlyW(Long.parseLong(videoItem.viewnum));
            holder.viewCount.setText(viewNum);
        }

        holder.nickname.setText(videoItem.nickName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter's list to really be an ArrayList; any other List type
                // throws ClassCastException at click time.
                PlayActivity.start(v.getContext(), (ArrayList<PlaybackListVideoList.VideoItem>) videoItems, position);
            }
        });
    }

    public static class VideoItemViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView viewCount;
        TextView nickname;

        VideoItemViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.img_photo);
            viewCount = (TextView) itemView.findViewById(R.id.txt_view_num);
            nickname = (TextView) itemView.findViewById(R.id.txt_nickname);
        }
    }
}
