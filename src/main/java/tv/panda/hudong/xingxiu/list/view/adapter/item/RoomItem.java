/*
 * Builds and binds the room cells of the list. create inflates the layout, and the holder looks up
 * its views once and fixes the top area's width. bind runs one pass per item. The background comes
 * first and sets the text colours, then the cover, name, level, viewer count, a width-capped
 * nickname, tags, the pk overlay and a click handler that opens the room. The static scale field
 * is shared by every cell and sizes tag images from the sizes written in their URLs.
 */
package tv.panda.hudong.xingxiu.list.view.adapter.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.utils.glide.RoundImageTransformation;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.list.model.ListItemModel;

public class RoomItem {
    /**
     * Shared by all cells and computed once, from the first tag image view's display density
     * divided by 3. Zero means not yet computed. Density 3 gives 1, and density 2 gives about
     * 0.667.
     */
    private static float scale;

    public static RecyclerView.ViewHolder create(ViewGroup parent) {
        View roomLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xx_list_view_room_item, parent, false);
        return new RoomViewHolder(roomLayout);
    }

    /**
     * A null item leaves the recycled holder showing its previous room. Every view is set on both
     * branches of each check, so nothing from an earlier item leaks through.
     */
    public static void bind(final RoomViewHolder holder, final ListItemModel item) {
        if (item != null) {
            // Runs first because it sets the text colours of the nickname, room name and count,
            // based on whether the tag has a background image.
            applyRoomBackground(holder.itemView.getContext(), holder, item.tag != null ? item.tag.bgimg : null);
            GlideUtil.loadTopRoundImage(holder.roomImage, R.drawable.xx_list_pic_item_default_recommend
                                                        , R.drawable.xx_list_pic_item_default_recommend
                    , item.s_photo, Utils.d2p(holder.roomImage.getContext(),8));
            holder.roomName.setText(item.name);
            // An empty level hides the badge. Otherwise the level is put into the
            // xx_live_room_lv_txt string resource.
            if(TextUtils.isEmpty(item.level)){
                holder.hostLevel.setVisibility(View.GONE);
            }else{
                holder.hostLevel.setVisibility(View.VISIBLE);
                holder.hostLevel.setText(holder.hostLevel.getContext().getString(R.string.xx_live_room_lv_txt, item.level));
            }

            // personnum must parse as a long. Otherwise the error is logged and the count is
            // cleared and hidden.
            if (TextUtils.isEmpty(item.personnum)) {
                holder.count.setText("");
                holder.count.setVisibility(View.GONE);
            } else {
                try {
                    holder.count.setVisibility(View.VISIBLE);
                    String countText = CommonUtil.getReadableNumberOnlyW(Long.parseLong(item.personnum));
                    holder.count.setText(countText);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.count.setText("");
                    holder.count.setVisibility(View.GONE);
                }
            }

            // Measured after the count text is set, so a hidden count is measured as an empty
            // string.
            final int countW = Utils.getTextWidth(holder.count.getPaint(), holder.count.getText().toString());
            int screenW = Utils.getScreenWidth(holder.nickname.getContext());
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.nickname.getLayoutParams();
            // Caps the nickname so it fits beside the count in half the screen width. With screenW
            // 1080, d2p(…, 83) returning 249 and countW 60, maxWidth is 540 - 249 - 60 = 231. A
            // name 300 wide is cut to 231, and one 150 wide keeps 150.
            int maxWidth = screenW / 2 - Utils.d2p(holder.nickname.getContext(), 83) - countW;
            int nameWidth = Utils.getTextWidth(holder.nickname.getPaint(), item.nickName);
            if(nameWidth > maxWidth){
                nameParams.width = maxWidth;
            } else {
                nameParams.width = nameWidth;
            }

            holder.nickname.setLayoutParams(nameParams);
            holder.nickname.setText(item.nickName);

            // Records the "xxlb0001" event, then makes the row unclickable so further taps are
            // ignored while room xid opens. RoomListAdapter.setChildrenClickable restores it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    DotUtil.dot(holder.itemView.getContext(), "xxlb0001", 1);
                    holder.itemView.setClickable(false);
                    GotoUtil.goXingxiuRoom(holder.itemView.getContext(), item.xid);
                }
            });

            // All three tag views are hidden first, so a recycled holder shows only the current
            // item's tags.
            holder.textTag.setVisibility(View.GONE);
            holder.iconTag.setVisibility(View.GONE);
            holder.statusTag.setVisibility(View.GONE);
            if (item.tag != null) {
                if (!TextUtils.isEmpty(item.tag.text)) {
                    holder.textTag.setVisibility(View.VISIBLE);
                    String tagText = item.tag.text;
                    // Text longer than 4 characters is cut to the first 4 plus "...", so "abcdef"
                    // shows as "abcd...".
                    if (item.tag.text.length() > 4) {
                        tagText = item.tag.text.substring(0,4) + "...";
                    }
                    holder.textTag.setText(tagText);
                    if (TextUtils.isEmpty(item.tag.color)) {
                        // mutate() gives this view its own background state, so recolouring one
                        // tag does not recolour others that share the drawable.
                        GradientDrawable grad = (GradientDrawable) holder.textTag.getBackground().mutate();
                        grad.setColor(Color.parseColor("#F24266"));
                        holder.textTag.setBackgroundDrawable(grad);
                    } else {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // read. The catch then falls back to the same #F24266 used for an empty
                        // colour.
                        try {
                            GradientDrawable grad = (GradientDrawable) holder.textTag.getBackground().mutate();
                            grad.setColor(Color.parseColor(item.tag.color));
                            holder.textTag.setBackgroundDrawable(grad);
                        }  catch (Exception e) {
                            e.printStackTrace();
                            GradientDrawable grad = (GradientDrawable) holder.textTag.getBackground().mutate();
                            grad.setColor(Color.parseColor("#F24266"));
                            holder.textTag.setBackgroundDrawable(grad);
                        }
                    }
                } else if (!TextUtils.isEmpty(item.tag.icon)) {
                    // The icon is shown only when there is no tag text, so text takes priority
                    // over the icon.
                    holder.iconTag.setVisibility(View.VISIBLE);
                    loadSizedImage(item.tag.icon, holder.iconTag);
                }

                // The status image is independent of the text or icon and can show next to either.
                if (!TextUtils.isEmpty(item.tag.status)) {
                    holder.statusTag.setVisibility(View.VISIBLE);
                    loadSizedImage(item.tag.status, holder.statusTag);
                }
            }

            // With a null tempstatus the pk overlay is hidden.
            if(null != item.tempstatus){
                // The overlay shows only for pk == 1. The photo's height is still set and o_photo
                // is still loaded when the overlay is hidden.
                holder.pkLayout.setVisibility(item.tempstatus.pk==1?View.VISIBLE:View.GONE);

                Context context = holder.pkPhoto.getContext();
                ViewGroup.LayoutParams params = holder.pkPhoto.getLayoutParams();
                params.height = context.getResources().getDimensionPixelSize(R.dimen.hd_pk_lianmai_photo_height_landscape);

                holder.pkPhoto.setLayoutParams(params);
                // The pk photo uses a 1.9 dp corner radius, against the 8 dp used for the cover.
                int cornerPx = Utils.d2p(holder.pkPhoto.getContext(),1.9f);
                GlideUtil.loadTopRoundImage(holder.pkPhoto, R.drawable.xylist_default_pk_photo_landscape
                        , R.drawable.xylist_default_pk_photo_landscape
                        , item.o_photo,cornerPx);
            } else {
                holder.pkLayout.setVisibility(View.GONE);
            }
        }
    }

    // Reads the image size from the "_w<width>_h<height>.png" part of the url
    private static void loadSizedImage(String imgUrl, ImageView imgView) {
        // Null input returns before clearing, so the view keeps whatever it showed.
        if (imgUrl == null || imgView == null) {
            return;
        }
        // Cancels any pending load and blanks the view first, so a recycled view never shows the
        // previous tag, even when the URL does not parse below.
        Glide.clear(imgView);
        imgView.setImageDrawable(null);
        // indexOf returns the first match, or -1, which makes the start indexes 1. For
        // "tag_w120_h48.png": "_w" is at 3, so wStart is 5. wEnd is 8, hStart is 10 and hEnd is
        // 12. That gives substrings "120" and "48".
        int wStart = imgUrl.indexOf("_w") + 2;
        int wEnd = imgUrl.indexOf("_h");
        int hStart = imgUrl.indexOf("_h") + 2;
        int hEnd = imgUrl.indexOf(".png");
        // Needs "_w" before "_h" before ".png", with plain integers between them, or the
        // image is not loaded and the view stays empty. E.g. "tag_w120_h48.png" gives w=120,
        // h=48.
        if (wEnd > wStart && hEnd > hStart && wEnd < imgUrl.length() && hEnd < imgUrl.length()) {
            int w;
            int h;
            try {
                w = Integer.valueOf(imgUrl.substring(wStart, wEnd));
                h = Integer.valueOf(imgUrl.substring(hStart, hEnd));
            } catch (NumberFormatException e) {
                return;
            }
            // The cast requires the tag views to sit directly in a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
            if (scale == 0) {
                DisplayMetrics dm = imgView.getContext().getResources().getDisplayMetrics();
                if (dm != null) {
                    scale = 1 / 3f * dm.density;
                }
            }
            // The on-screen size is the URL size times scale, so 120 × 48 becomes 120 × 48 px at
            // density 3 and 80 × 32 px at density 2. Glide still decodes at the URL's own w × h.
            params.width = (int) (w * scale);
            params.height = (int) (h * scale);
            imgView.setLayoutParams(params);
            Glide.with(imgView.getContext()).load(imgUrl).override(w, h).into(imgView);
        }
    }

    private static void applyRoomBackground(final Context context, final RoomViewHolder holder, String url) {
        // With no background URL, any pending load is cancelled, the background is removed, and
        // the texts and eye icon go back to the gray resources.
        if (TextUtils.isEmpty(url)) {
            Glide.clear(holder.bottomLayout);
            holder.bottomLayout.setBackgroundResource(0);
            holder.nickname.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.roomName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            holder.count.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.count.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hd_list_icon_eye_gray_recommend), null, null, null);
            return;
        }

        // With an image behind them, the texts and the eye icon switch to white before the load
        // starts.
        holder.nickname.setTextColor(Color.WHITE);
        holder.roomName.setTextColor(Color.WHITE);
        holder.count.setTextColor(Color.WHITE);
        holder.count.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hd_list_icon_eye_white_recommend), null, null, null);

        // Requests a bitmap of 495 × 141 px (413 + 82 by 90 + 51), with the room item shape shown
        // while loading and on error.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(413 + 82, 90 + 51)
                .placeholder(R.drawable.xx_hudong_shape_room_item_bg)
                .error(R.drawable.xx_hudong_shape_room_item_bg)
                .transform(new RoundImageTransformation(context, 23, 0, RoundImageTransformation.CornerType.BOTTOM))
                .listener(new RequestListener<String, Bitmap>() {
                    // Both listener callbacks return false, so Glide goes on to deliver the
                    // placeholder, error drawable or bitmap to the target below.
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new ViewTarget<ViewGroup, Bitmap>(holder.bottomLayout) {
                    // A custom ViewTarget is used because the image goes into bottomLayout's
                    // background, not an ImageView source. Being a ViewTarget also ties the
                    // request to bottomLayout, so Glide.clear(holder.bottomLayout) above can
                    // cancel it.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        holder.bottomLayout.setBackgroundDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        holder.bottomLayout.setBackgroundDrawable(errorDrawable);
                    }

                    // The decoded bitmap is wrapped with the layout's resources, so it is scaled
                    // for the screen density before it becomes the background.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(holder.bottomLayout.getResources(), resource);
                        holder.bottomLayout.setBackgroundDrawable(drawable);
                    }
                });
    }

    /**
     * Views are looked up once per inflated cell and reused on every bind. bottomLayout is a
     * ViewGroup because it only takes a background image.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        ViewGroup bottomLayout;
        ImageView roomImage;
        TextView roomName;
        TextView nickname;
        TextView hostLevel;
        TextView count;
        RelativeLayout topLayout;
        TextView textTag;
        ImageView iconTag;
        ImageView statusTag;
        LinearLayout pkLayout;
        ImageView pkPhoto;

        RoomViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (ViewGroup) itemView.findViewById(R.id.rl_bottom);
            roomImage = (ImageView) itemView.findViewById(R.id.iv_room_img);
            roomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            hostLevel = (TextView) itemView.findViewById(R.id.host_level_tv);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
            textTag = (TextView) itemView.findViewById(R.id.tv_text_tag);
            iconTag = (ImageView) itemView.findViewById(R.id.iv_icon_tag);
            statusTag = (ImageView) itemView.findViewById(R.id.iv_status_tag);
            pkLayout = (LinearLayout) itemView.findViewById(R.id.llt_pk);
            pkPhoto = (ImageView) itemView.findViewById(R.id.img_pk_photo);


            // Sets the top area to half of (screen width - 48 dp), rounded up. With a 1080 px
            // screen and 48 dp as 144 px, that is ceil(936 / 2) = 468 px. The params object is
            // changed in place before the cell is first laid out.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            params.width = (int) Math.ceil((Utils.getScreenWidth(topLayout.getContext()) - Utils.d2p(topLayout.getContext(), 48)) / 2f);
        }
    }

}
