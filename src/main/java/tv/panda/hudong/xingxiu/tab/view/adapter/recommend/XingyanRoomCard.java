/*
 * Binds one recommended room item to a card in a RecyclerView list, showing city, level icon,
 * viewer count, tags and PK state. createViewHolder inflates the card and caches its child views
 * in XingyanViewHolder, and bindItem fills them from a JuheResult item. applyBackground picks the
 * text palette and an optional bottom background image, and loadSizedImage sizes tag and status
 * icons from numbers in their URLs using a static scale shared by all cards. Holders are recycled,
 * so each bind sets every item-dependent view again, and the click handler reports a statistic
 * before opening the room.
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
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.utils.glide.RoundImageTransformation;
import tv.panda.hudong.xingxiu.R;

public class XingyanRoomCard {
    /**
     * Factor that turns the sizes read from an icon URL into layout pixels, shared by every card
     * of this class. It is set once from the first view's display density, and 0 means not yet
     * set. For density 3.0 it is about 1.0, and for 2.0 about 0.667.
     */
    private static float scale = 0;

    /**
     * Inflates the card without attaching it, so the parent's layout params apply and RecyclerView
     * adds the view itself. bindItem expects the holder built here.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xx_item_recommend_room_xingyan, viewGroup, false);

        return new XingyanViewHolder(view);
    }

    /**
     * Fills a recycled holder from one item, where position is used only for click reporting. A
     * null item returns before anything is touched, leaving the holder's previous content on
     * screen.
     */
    public static void bindItem(final XingyanViewHolder holder, final JuheResult.CardlistBean.ItemsBean item, final int position) {
        if (item == null) {
            return;
        }

        // Called before the count and nickname are measured, so their colors and the eye icon are
        // already chosen. A null tag leads to the plain gray look.
        applyBackground(holder.itemView.getContext(), holder, item.tag != null ? item.tag.bgimg : null);

        // Cover with rounded top corners. The default drawable shows while loading and when
        // loading fails.
        GlideUtil.loadTopRoundImage(holder.coverImage, R.drawable.hd_list_pic_item_default_recommend, R.drawable.hd_list_pic_item_default_recommend,
                item.s_photo, Utils.d2p(holder.coverImage.getContext(), 8));

        // An empty or null city falls back to the fixed label.
        if (TextUtils.isEmpty(item.city)) {
            holder.locationText.setText("星颜星球");
        } else {
            holder.locationText.setText(item.city);
        }

        holder.roomNameText.setText(item.name);

        // The level icon needs both a level and an icon URL. UserLevelController.loadAnchorLevel
        // receives both, and if either is missing the icon is hidden.
        if (!TextUtils.isEmpty(item.level) && !TextUtils.isEmpty(item.levelicon)) {
            holder.levelIcon.setVisibility(View.VISIBLE);
            UserLevelController.loadAnchorLevel(holder.levelIcon, item.levelicon, item.level);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
        }

        // No count hides the view and empties its text, so countWidth below is measured on an
        // empty string.
        if (TextUtils.isEmpty(item.personnum)) {
            holder.countText.setText("");
            holder.countText.setVisibility(View.GONE);
        } else {
            // A personnum that is not plain digits makes Long.parseLong throw. That is logged,
            // and the count view is cleared and hidden.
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
        // Example: with screenWidth 1080, Utils.d2p giving 249 for 83, and count text 60 wide, the
        // cap is 540 - 249 - 60 = 231. A nickname measuring 300 becomes 231 wide, and one
        // measuring 150 keeps 150.
        int magicNumber = (screenWidth / 2 - Utils.d2p(holder.nicknameText.getContext(), 83)) - countWidth;
        int nicknameWidth = Utils.getTextWidth(holder.nicknameText.getPaint(), item.nickName);
        if (nicknameWidth > magicNumber) {
            params.width = magicNumber;
        } else {
            params.width = nicknameWidth;
        }
        // Set on every bind, because the reused holder would otherwise keep the last item's width.
        holder.nicknameText.setLayoutParams(params);
        holder.nicknameText.setText(item.nickName);

        //标签文字和标签icon不会同时出现
        holder.tagText.setVisibility(View.GONE);
        holder.tagIcon.setVisibility(View.GONE);
        // The three tag views are hidden first, so on a recycled holder only this item's tag data
        // decides what shows.
        holder.statusIcon.setVisibility(View.GONE);
        if (item.tag != null) {
            if (!TextUtils.isEmpty(item.tag.text)) {
                holder.tagText.setVisibility(View.VISIBLE);
                String content = item.tag.text;
                // Tag text over four characters becomes its first four plus "...". For example,
                // "ABCDEFG" becomes "ABCD...", while a four-character tag is kept as is.
                if (item.tag.text.length() > 4) {
                    content = item.tag.text.substring(0, 4) + "...";
                }
                holder.tagText.setText(content);
                if (TextUtils.isEmpty(item.tag.color)) {
                    // mutate detaches this drawable's state, so setting the fill here does not
                    // change other views using the same background.
                    GradientDrawable drawble = (GradientDrawable) holder.tagText.getBackground().mutate();
                    drawble.setColor(Color.parseColor("#F24266"));
                    holder.tagText.setBackgroundDrawable(drawble);
                } else {
                    // An unreadable color string makes Color.parseColor throw
                    // IllegalArgumentException. The catch then applies the default fill, the same
                    // one used when no color is given.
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
                // The icon is tried only when the tag has no text.
                holder.tagIcon.setVisibility(View.VISIBLE);
                loadSizedImage(item.tag.icon, holder.tagIcon);
            }
            // The status icon is decided separately and can show next to either the tag text or
            // the tag icon.
            if (!TextUtils.isEmpty(item.tag.status)) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                loadSizedImage(item.tag.status, holder.statusIcon);
            }
        }
        // The PK area is visible only when pk is 1, but the PK photo loads whenever tempstatus is
        // present. Without tempstatus the area is hidden and no photo is requested.
        if (item.tempstatus != null) {
            if (item.tempstatus.pk == 1)
                holder.pkLayout.setVisibility(View.VISIBLE);
            else
                holder.pkLayout.setVisibility(View.GONE);
            int degree = Utils.d2p(holder.coverImage.getContext(), 1.9f);
            GlideUtil.loadTopRoundImage(holder.pkPhoto, R.drawable.xylist_default_pk_photo_portrait, R.drawable.xylist_default_pk_photo_portrait, item
                            .o_photo
                    , degree);
        } else {
            holder.pkLayout.setVisibility(View.GONE);
        }

        // Added after all views are set. It replaces the previous listener and captures this item
        // and position, reporting the click before opening the room for item.xid.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击埋点
                reportClick(holder.itemView.getContext(), item, position);
                GotoUtil.goRoom(v.getContext(), item.xid, false);
            }
        });
        return;
    }

    /**
     * Reads the icon size from a URL like "badge_w90_h36.png", giving 90 by 36, using the first
     * "_w", "_h" and ".png". A URL without these markers in that order is not loaded, and the
     * view is left empty.
     */
    private static void loadSizedImage(String url, ImageView imageView) {
        if (url != null && imageView != null) {
            // The previous request and image are dropped before parsing, so the view is blank
            // rather than stale when the URL does not match.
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
                    // Text between the markers that is not a number, as in "x_wab_h36.png", throws
                    // here, and the method returns with nothing loaded.
                    width = Integer.valueOf(url.substring(indexOfW, indexOfh));
                    height = Integer.valueOf(url.substring(indexOfH, indexofPng));
                } catch (NumberFormatException e) {
                    return;
                }
                // The icon's parent must be a LinearLayout for this cast to hold.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                // Only the first call reads the display metrics. Every later call and card of this
                // class reuses the result.
                if (scale == 0) {
                    DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
                    if (dm != null) {
                        scale = dm.density * 0.33333334f;
                    }
                }
                // Example: at density 2.0 the scale is about 0.667, so "_w90_h36" is laid out at
                // 60 by 24 pixels, while override asks Glide to decode at 90 by 36.
                params.width = (int) (width * scale);
                params.height = (int) (height * scale);
                imageView.setLayoutParams(params);
                Glide.with(imageView.getContext()).load(url).override(width, height).into(imageView);
            }

        }
    }

    /**
     * Reports a click under event jhtj0008. roomtype is "0" when xtype equals "2" and "1" for any
     * other value or null. The index sent is position + 1 while that is at most 20, and 100 after:
     * position 5 sends 6, 19 sends 20 and 25 sends 100.
     */
    private static void reportClick(Context context, JuheResult.CardlistBean.ItemsBean bean, int position) {
        //jhtj0009，星秀
        //jhtj0008，星颜
        Map<String, String> dotParams = new HashMap<>();
        dotParams.put("roomtype", "2".equals(bean.xtype) ? "0" : "1");
        DotUtil.dot(context, "jhtj0008", position + 1 > 20 ? 100 : position + 1, dotParams);
    }

    /**
     * Gives the bottom area one of two looks. A URL means white text and eye icon over a loaded
     * image, and no URL means gray text, the gray eye icon and no background.
     */
    private static void applyBackground(Context context, final XingyanViewHolder holder, String url) {
        if (!TextUtils.isEmpty(url)) {
            holder.nicknameText.setTextColor(Color.WHITE);
            holder.roomNameText.setTextColor(Color.WHITE);
            holder.countText.setTextColor(Color.WHITE);
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable
                    .hd_list_icon_eye_white_recommend), null, null, null);

            // Loads a bitmap at a fixed override size with rounded bottom corners. One shape
            // drawable is used as both placeholder and error image.
            Glide.with(context).load(url.toString()).asBitmap().override(495, 141).placeholder(R.drawable.xx_hudong_shape_room_item_bg).error(R.drawable.xx_hudong_shape_room_item_bg)
                    .transform(new RoundImageTransformation(context, 23, 0, RoundImageTransformation.CornerType.BOTTOM)).listener(new RequestListener<String, Bitmap>() {
                // Returning false from both callbacks leaves Glide's normal handling in place, so
                // the target methods below still run.
                @Override
                public boolean onException(Exception e, String o, Target<Bitmap> target, boolean isFirst) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirst, boolean isCache) {
                    return false;
                }
            }).into(new ViewTarget<ViewGroup, Bitmap>(holder.bottomLayout) {
                // The target writes the placeholder, the error drawable and the finished bitmap as
                // the ViewGroup's background, since bottomLayout cannot display an image the way
                // an ImageView does.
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
            // Cancels any load still running for this layout, so an image requested for an earlier
            // item cannot land on it later.
            Glide.clear(holder.bottomLayout);
            // Passing 0 clears the background.
            holder.bottomLayout.setBackgroundResource(0);
            holder.nicknameText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.roomNameText.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            holder.countText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hd_list_icon_eye_gray_recommend),
                    null, null, null);

        }
    }

    /**
     * Looks up the card's child views once per inflated layout, so binds do not search the view
     * tree again. The enclosing class reads these fields directly, even the private bottomLayout,
     * as Java permits within a top-level class.
     */
    public static class XingyanViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView locationText;
        TextView roomNameText;
        TextView nicknameText;
        ImageView levelIcon;
        TextView countText;
        LinearLayout pkLayout;
        ImageView pkPhoto;
        TextView tagText;
        ImageView tagIcon;
        ImageView statusIcon;
        private final ViewGroup bottomLayout;

        XingyanViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_room_img);
            locationText = (TextView) view.findViewById(R.id.tv_location);
            roomNameText = (TextView) view.findViewById(R.id.tv_room_name);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            levelIcon = (ImageView) view.findViewById(R.id.iv_icon_level);
            countText = (TextView) view.findViewById(R.id.tv_count);
            pkLayout = (LinearLayout) view.findViewById(R.id.llt_pk);
            pkPhoto = (ImageView) view.findViewById(R.id.img_pk_photo);

            tagText = (TextView) view.findViewById(R.id.tv_text_tag);
            tagIcon = (ImageView) view.findViewById(R.id.iv_icon_tag);
            statusIcon = (ImageView) view.findViewById(R.id.iv_status_tag);
            bottomLayout = (ViewGroup) view.findViewById(R.id.rl_bottom);
        }
    }
}
