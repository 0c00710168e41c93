/*
 * Binds one recommended room item to a card in a RecyclerView list. createViewHolder inflates the
 * card and caches its child views in XingxiuViewHolder, and bindItem fills that holder from a
 * JuheResult item: cover, name, level, viewer count, nickname width, tag views, PK area and click
 * handler. applyBackground picks the text palette and an optional bottom background image, and
 * loadSizedImage sizes tag icons from numbers in their URLs using a static scale shared by all
 * cards. Holders are recycled, so each bind sets every item-dependent view again.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter.recommend;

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

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.utils.glide.RoundImageTransformation;
import tv.panda.hudong.xingxiu.R;

public class XingxiuRoomCard {
    /**
     * Factor that turns the sizes read from an icon URL into layout pixels, shared by every card
     * of this class. It is computed once from the first view's display density, and 0 means not
     * yet computed. For density 3.0 it is about 1.0, and for density 2.0 about 0.667.
     */
    private static float scale = 0;

    /**
     * Inflates the card with attachToRoot false, so the parent's layout params apply while
     * RecyclerView does the attaching. The cached views are the ones bindItem later casts and
     * fills.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_recommend_room_xingxiu, parent, false);

        return new XingxiuViewHolder(view);
    }

    /**
     * Fills a recycled holder from one item. position is used only for click reporting. A null
     * item returns at once and leaves whatever the holder showed before.
     */
    public static void bindItem(final XingxiuViewHolder holder, final JuheResult.CardlistBean.ItemsBean item, final int position) {
        if (item == null) {
            return;
        }

        // Runs first so text colors and the eye icon are set before the count and nickname are
        // measured below. A missing tag means no background image.
        applyBackground(holder.itemView.getContext(), holder, item.tag != null ? item.tag.bgimg : null);

        // Cover with rounded top corners. The default drawable shows while loading and on failure.
        GlideUtil.loadTopRoundImage(holder.coverImage, R.drawable.xx_list_pic_item_default_recommend, R.drawable.xx_list_pic_item_default_recommend, item.s_photo
                , Utils.d2p(holder.coverImage.getContext(), 8));

        holder.roomName.setText(item.name);

        // The level is shown through a string resource that takes the level as its format
        // argument. If the level is empty, the view is hidden.
        if (TextUtils.isEmpty(item.level)) {
            holder.hostLevelText.setVisibility(View.GONE);
        } else {
            holder.hostLevelText.setVisibility(View.VISIBLE);
            holder.hostLevelText.setText(holder.hostLevelText.getContext().getString(R.string.xx_live_room_lv_txt, item.level));
        }

        // An empty count hides the view and clears its text, so the countWidth measured below is
        // that of an empty string.
        if (TextUtils.isEmpty(item.personnum)) {
            holder.countText.setText("");
            holder.countText.setVisibility(View.GONE);
        } else {
            // Long.parseLong rejects a count that is not plain digits. The exception is logged,
            // and countText is cleared and hidden.
            try {
                holder.countText.setVisibility(View.VISIBLE);
                String readableText = CommonUtil.getReadableNumberOnlyW(Long.parseLong(item.personnum));
                holder.countText.setText(readableText);
            } catch (Exception e) {
                e.printStackTrace();
                holder.countText.setText("");
                holder.countText.setVisibility(View.GONE);
            }
        }
        /*
		 * 动态设置昵称textview的宽度：上限为半个屏幕宽度减去83dp和countText的宽度，昵称较短时取昵称本身的宽度
		 */
        int countWidth = Utils.getTextWidth(holder.countText.getPaint(), holder.countText.getText().toString());
        int screenWidth = Utils.getScreenWidth(holder.nicknameText.getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nicknameText.getLayoutParams();
        // Example: if screenWidth is 1080, Utils.d2p gives 249 for 83, and the count text measures
        // 60, then the cap is 540 - 249 - 60 = 231. A nickname measuring 300 is cut to 231, and
        // one measuring 150 keeps 150.
        int magicNumber = (screenWidth / 2 - Utils.d2p(holder.nicknameText.getContext(), 83)) - countWidth;
        int nicknameWidth = Utils.getTextWidth(holder.nicknameText.getPaint(), item.nickName);
        if (nicknameWidth > magicNumber) {
            params.width = magicNumber;
        } else {
            params.width = nicknameWidth;
        }
        // The width is written on every bind because the holder is reused and would otherwise keep
        // the previous item's width.
        holder.nicknameText.setLayoutParams(params);
        holder.nicknameText.setText(item.nickName);

        // The listener is replaced on each bind and captures this item and position. The click is
        // reported before opening the room given by item.xid.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击埋点
                reportClick(holder.itemView.getContext(), item, position);
                GotoUtil.goXingxiuRoom(holder.itemView.getContext(), item.xid);
            }
        });

        //标签文字和标签icon不会同时出现
        holder.tagText.setVisibility(View.GONE);
        // All three tag views start hidden on each bind, so a recycled holder shows only what this
        // item's tag asks for.
        holder.tagIcon.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        if (item.tag != null) {
            if (!TextUtils.isEmpty(item.tag.text)) {
                holder.tagText.setVisibility(View.VISIBLE);
                String content = item.tag.text;
                // Text longer than four characters is cut to its first four plus "...". For
                // example, "ABCDEFG" shows as "ABCD...", while "ABCD" stays whole.
                if (item.tag.text.length() > 4) {
                    content = item.tag.text.substring(0, 4) + "...";
                }
                holder.tagText.setText(content);
                if (TextUtils.isEmpty(item.tag.color)) {
                    // mutate gives this view its own drawable state, so changing the fill does not
                    // recolor other views that share the background resource.
                    GradientDrawable drawble = (GradientDrawable) holder.tagText.getBackground().mutate();
                    drawble.setColor(Color.parseColor("#F24266"));
                    holder.tagText.setBackgroundDrawable(drawble);
                } else {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read,
                    // and the catch then uses the same default fill as an empty color.
                    try {
                        GradientDrawable drawble = (GradientDrawable) holder.tagText.getBackground().mutate();
                        drawble.setColor(Color.parseColor(item.tag.color));
                        holder.tagText.setBackgroundDrawable(drawble);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GradientDrawable drawble = (GradientDrawable) holder.tagText.getBackground().mutate();
                        drawble.setColor(Color.parseColor("#F24266"));
                        holder.tagText.setBackgroundDrawable(drawble);
                    }
                }

            } else if (!TextUtils.isEmpty(item.tag.icon)) {
                // The tag icon is used only when the tag has no text.
                holder.tagIcon.setVisibility(View.VISIBLE);
                loadSizedImage(item.tag.icon, holder.tagIcon);
            }
            // The status icon does not depend on the text-or-icon choice and can appear next to
            // either.
            if (!TextUtils.isEmpty(item.tag.status)) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                loadSizedImage(item.tag.status, holder.statusIcon);
            }
        }

        // A pk value of 1 shows the PK area. The PK photo is loaded whenever tempstatus exists,
        // even when the area stays hidden.
        if (item.tempstatus != null) {
            if (item.tempstatus.pk == 1)
                holder.pkLayout.setVisibility(View.VISIBLE);
            else
                holder.pkLayout.setVisibility(View.GONE);
            int degree = Utils.d2p(holder.coverImage.getContext(), 1.9f);
            GlideUtil.loadTopRoundImage(holder.pkPhoto, R.drawable.xylist_default_pk_photo_landscape, R.drawable.xylist_default_pk_photo_landscape, item.o_photo
                    , degree);
        } else {
            holder.pkLayout.setVisibility(View.GONE);
        }
        return;
    }

    /**
     * Sizes an icon from its URL, expecting a name such as "tag_w120_h48.png", which gives width
     * 120 and height 48. Only the first "_w", "_h" and ".png" count. A URL without them in that
     * order is not loaded, and the view is left empty.
     */
    private static void loadSizedImage(String url, ImageView imageView) {
        if (url != null && imageView != null) {
            // The old request and image are cleared first, so a recycled view never keeps showing
            // a previous icon, even when this URL cannot be parsed.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            int indexOfW = url.indexOf("_w") + 2;
            int indexOfh = url.indexOf("_h");
            int indexOfH = url.indexOf("_h") + 2;
            int indexofPng = url.indexOf(".png");
            if (indexOfh > indexOfW && indexofPng > indexOfH && indexOfh < url.length() && indexofPng < url.length()) {
                int width;
                int height;
                try {
                    // Integer.valueOf throws on anything but a number between the markers, as in
                    // "x_wab_h48.png", and the method then returns with the view left empty.
                    width = Integer.valueOf(url.substring(indexOfW, indexOfh));
                    height = Integer.valueOf(url.substring(indexOfH, indexofPng));
                } catch (NumberFormatException e) {
                    return;
                }
                // This cast requires the icon's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                // Computed on the first call only. Later calls reuse the value whatever context
                // they come from.
                if (scale == 0) {
                    DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
                    if (dm != null) {
                        scale = dm.density * 0.33333334f;
                    }
                }
                // Example: with scale about 0.667, "_w120_h48" lays out at 80 by 32 pixels, while
                // override below still asks Glide for 120 by 48.
                params.width = (int) (width * scale);
                params.height = (int) (height * scale);
                imageView.setLayoutParams(params);
                Glide.with(imageView.getContext()).load(url).override(width, height).into(imageView);
            }

        }
    }

    /**
     * Sends a click statistic under event jhtj0009. roomtype is "0" when xtype is "2" and "1"
     * otherwise, including a null xtype. The index is position + 1 up to 20 and 100 beyond, so
     * position 0 gives 1, 19 gives 20 and 20 gives 100.
     */
    private static void reportClick(Context context, JuheResult.CardlistBean.ItemsBean bean, int position) {
        //jhtj0009，星秀
        //jhtj0008，星颜
        Map<String, String> dotParams = new HashMap<>();
        dotParams.put("roomtype", "2".equals(bean.xtype) ? "0" : "1");
        DotUtil.dot(context, "jhtj0009", position + 1 > 20 ? 100 : position + 1, dotParams);
    }

    /**
     * Switches the card's bottom area between two looks. With a URL it gets white text, the white
     * eye icon and the loaded image behind them. With no URL it gets the gray palette and no
     * background.
     */
    private static void applyBackground(Context context, final XingxiuViewHolder holder, String url) {
        if (!TextUtils.isEmpty(url)) {
            holder.nicknameText.setTextColor(Color.WHITE);
            holder.roomName.setTextColor(Color.WHITE);
            holder.countText.setTextColor(Color.WHITE);
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable
                    .hd_list_icon_eye_white_recommend), null, null, null);

            // The image is decoded as a bitmap at a fixed override size with its bottom corners
            // rounded. The same shape drawable serves as both placeholder and error image.
            Glide.with(context).load(url).asBitmap().override(495, 141).placeholder(R.drawable.xx_hudong_shape_room_item_bg).error(R.drawable.xx_hudong_shape_room_item_bg).transform(new RoundImageTransformation
                    (context, 23, 0, RoundImageTransformation.CornerType.BOTTOM)).listener(new RequestListener<String, Bitmap>() {
                // Both listener methods return false, so Glide goes on to call the target's own
                // callbacks below.
                @Override
                public boolean onException(Exception e, String o, Target<Bitmap> target, boolean isFirst) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirst, boolean isCache) {
                    return false;
                }
            }).into(new ViewTarget<ViewGroup, Bitmap>(holder.bottomLayout) {
                // A custom ViewTarget is used because bottomLayout is a ViewGroup, not an
                // ImageView. The placeholder, the error drawable and the final bitmap are all set
                // as its background.
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    holder.bottomLayout.setBackgroundDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    holder.bottomLayout.setBackgroundDrawable(errorDrawable);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    applyBitmap(resource, glideAnimation);
                }

                public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    holder.bottomLayout.setBackgroundDrawable(new BitmapDrawable(holder.bottomLayout.getResources(), bitmap));
                }
            });
        } else {
            // Clearing cancels any load still pending for this recycled layout, so an earlier
            // item's image cannot arrive after the background is removed.
            Glide.clear(holder.bottomLayout);
            // Resource id 0 removes the background altogether.
            holder.bottomLayout.setBackgroundResource(0);
            holder.nicknameText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.roomName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            holder.countText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hd_list_icon_eye_gray_recommend),
                    null, null, null);

        }
    }

    /**
     * Looks up the card's child views once per inflated layout, so binds do not search the view
     * tree again. The outer class reads these fields directly, including the private bottomLayout,
     * which Java allows from an enclosing class.
     */
    public static class XingxiuViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView roomName;
        TextView nicknameText;
        TextView hostLevelText;
        TextView countText;
        RelativeLayout topLayout;
        TextView tagText;
        ImageView tagIcon;
        ImageView statusIcon;
        LinearLayout pkLayout;
        ImageView pkPhoto;
        private final ViewGroup bottomLayout;

        XingxiuViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_room_img);
            roomName = (TextView) view.findViewById(R.id.tv_room_name);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            hostLevelText = (TextView) view.findViewById(R.id.host_level_tv);
            countText = (TextView) view.findViewById(R.id.tv_count);
            topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
            tagText = (TextView) view.findViewById(R.id.tv_text_tag);
            tagIcon = (ImageView) view.findViewById(R.id.iv_icon_tag);
            statusIcon = (ImageView) view.findViewById(R.id.iv_status_tag);
            pkLayout = (LinearLayout) view.findViewById(R.id.llt_pk);
            pkPhoto = (ImageView) view.findViewById(R.id.img_pk_photo);
            bottomLayout = (ViewGroup) view.findViewById(R.id.rl_bottom);
        }
    }
}
