/*
 * Binds one playback-video card in a two-column list. The cover is sized from half the screen
 * width and loaded as a rounded image, and the nickname is truncated. The view count is shown
 * as-is below 10000 and otherwise as a one-decimal figure with a 万 unit label. bind also converts
 * the whole item list into PlaybackListVideoList.VideoItem objects and attaches a
 * VideoItemClickListener, so a click sends a statistics event and opens the playback room with
 * that list and the tapped index.
 */
package tv.panda.hudong.list.card;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.TextUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.xingxiu.R;

public class VideoItemHolder extends RecyclerView.ViewHolder {

    private ImageView coverImage;
    private TextView nicknameText;
    private TextView viewNumText;
    private TextView amountText;

    private VideoItemHolder(View itemView) {
        super(itemView);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
        viewNumText = (TextView) itemView.findViewById(R.id.tv_view_num);
        amountText = (TextView) itemView.findViewById(R.id.tv_amount);
    }

    public static VideoItemHolder create(@NonNull ViewGroup parent) {
        return new VideoItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.hd_list_layout_item_video, parent, false));
    }

    /**
     * When items is null nothing is set, so a recycled view keeps its earlier content and
     * listener; otherwise position must be a valid index into items.
     */
    public static void bind(@NonNull VideoItemHolder holder, List<ListItem> items, int position) {
        if (null != items) {
            ListItem item = items.get(position);
            Context context = holder.itemView.getContext();

            // Card width is half the screen minus d2p(6); both the cover and the whole row get
            // height w*805/603, so w=540 gives 434700/603 = 720 after integer division.
            int w = (Utils.getScreenWidth(context) / 2) - Utils.d2p(context, 6);
            RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
            timeParams.width = w;
            timeParams.height = (w * 805) / 603;
            GlideUtil.loadRoundImage(holder.coverImage, R.drawable.hd_list_item_video_default,
                    R.drawable.hd_list_item_video_default, item.photo,
                    Utils.d2p(holder.coverImage.getContext(), 5));
            holder.itemView.getLayoutParams().height = (w * 805) / 603;

            // 昵称超过16个字符时截断
            int charSize = TextUtil.getCharSize(item.nickName);
            // The ellipsis is added only when TextUtil.getCharSize exceeds 16, so a name at
            // exactly 16 is shown whole.
            String name = charSize > 16 ? TextUtil.subString(item.nickName, 16) + "..." : item.nickName;
            holder.nicknameText.setText(name);

            if (TextUtils.isEmpty(item.viewnum)) {
                //观看人数
                holder.viewNumText.setVisibility(View.GONE);
                //万
                holder.amountText.setText("");
                holder.amountText.setVisibility(View.INVISIBLE);
            } else {
                try {
                    holder.viewNumText.setVisibility(View.VISIBLE);
                    Typeface tf = Typeface.createFromAsset(context.getAssets(), "person_number.otf");

                    holder.viewNumText.setTypeface(tf);

                    // A non-numeric viewnum throws here and is caught. The count and unit label
                    // are then hidden.
                    long vNum = Long.parseLong(item.viewnum);
                    String result;
                    // Worked values: "9999" is shown as-is with the unit hidden; "123456" gives
                    // 12.3456, which RoundingMode.DOWN formats as "12.3" with the 万 label shown; a
                    // negative count stays below 10000 and is shown as-is.
                    if (vNum < 10000) {
                        result = item.viewnum;
                        //万
                        holder.amountText.setText("");
                        holder.amountText.setVisibility(View.INVISIBLE);
                    } else {
                        DecimalFormat df = new DecimalFormat("0.0");
                        df.setRoundingMode(RoundingMode.DOWN);
                        result = df.format((vNum * 1.0) / 10000);
                        //万
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setText("万");
                    }
                    holder.viewNumText.setText(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.viewNumText.setVisibility(View.GONE);
                    holder.amountText.setText("");
                    holder.amountText.setVisibility(View.INVISIBLE);
                }
            }

            // The whole list is converted, not just this item, and the conversion keeps order one
            // to one, so position points at the same video in videoItems as in items.
            ArrayList<PlaybackListVideoList.VideoItem> videoItems = toVideoItems(items);
            holder.itemView.setOnClickListener(VideoItemClickListener.create(context, videoItems, position));

        }
    }

    /**
     * Sends the statistics event first, then opens the playback room at position within
     * videoItems.
     */
    static void handleClick(Context context, ArrayList videoItems, int position, View view) {
        DotUtil.dot(context, "jhtj0013", 1);
        GotoUtil.goPlaybackRoom(context, videoItems, position);
    }

    /**
     * Copies level, levelicon, nickName, photo, rid, vid and viewnum from each ListItem into a new
     * VideoItem, keeping list order.
     */
    private static ArrayList<PlaybackListVideoList.VideoItem> toVideoItems(List<ListItem> items) {
        ArrayList<PlaybackListVideoList.VideoItem> videoItems = new ArrayList<>();
        for (ListItem item : items) {
            PlaybackListVideoList.VideoItem videoItem = new PlaybackListVideoList.VideoItem();
            videoItem.level = item.level;
            videoItem.levelicon = item.levelicon;
            videoItem.nickName = item.nickName;
            videoItem.photo = item.photo;
            videoItem.rid = item.rid;
            videoItem.vid = item.vid;
            videoItem.viewnum = item.viewnum;
            videoItems.add(videoItem);
        }
        return videoItems;
    }
}
