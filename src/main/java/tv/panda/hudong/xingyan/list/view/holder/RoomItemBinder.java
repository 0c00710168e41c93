/*
 * Fills one room card in a RecyclerView list from a ListItemModel and handles taps on it.
 * createViewHolder inflates the card, and RoomViewHolder looks up its child views once. On each
 * bind, bindView sets the card's parts, using applyCoverBackground for the bottom strip and
 * loadSizedImage for tag images. It then attaches a RoomItemClickListener that calls back into
 * handleItemClick. The typeCode string picks the layout, and the one state shared by all cards is
 * the static scale.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.utils.glide.RoundImageTransformation;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;

public class RoomItemBinder {

    /**
     * Caches the card's child views by id so binds skip findViewById; the fields are
     * package-private and read directly by the binder's static methods.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        ViewGroup bottomLayout;
        ImageView roomImage;

        LinearLayout locationLayout;
        TextView locationText;
        TextView roomName;
        TextView nickname;
        ImageView levelIcon;
        TextView countText;

        LinearLayout pkLayout;
        ImageView pkPhoto;

        TextView tagText;
        ImageView tagIcon;
        ImageView statusTag;

        RoomViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (ViewGroup) itemView.findViewById(R.id.rl_bottom);
            roomImage = (ImageView) itemView.findViewById(R.id.iv_room_img);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.llt_location);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            roomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_icon_level);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            pkLayout = (LinearLayout) itemView.findViewById(R.id.llt_pk);
            pkPhoto = (ImageView) itemView.findViewById(R.id.img_pk_photo);
            tagText = (TextView) itemView.findViewById(R.id.tv_text_tag);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_icon_tag);
            statusTag = (ImageView) itemView.findViewById(R.id.iv_status_tag);
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; the parent is passed
     * so the layout params from the XML are kept.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.xylist_view_room_item, parent, false);
        return new RoomViewHolder(view);
    }

    /**
     * Resets visibility and colours on every call, since RecyclerView reuses holders. A null model
     * leaves the holder showing its previous room. roomIndex feeds only the "newer" statistic, and
     * adapterPosition only the click report.
     */
    public static void bindView(RoomViewHolder holder, final ListItemModel model, final int roomIndex, final int adapterPosition, final String typeCode) {
        if (model != null) {
            boolean isNewer = "newer".equals(typeCode);
            // "newer" and "pk" use i_photo and hide location and level; "newer" also hides tags
            // and the PK strip, while "pk" keeps them.
            boolean isIColumn = isNewer || "pk".equals(typeCode);
            //底部背景图
            applyCoverBackground(holder.itemView.getContext(), holder, model.tag != null ? model.tag.bgimg : null);
            //封面图
            GlideUtil.loadTopRoundImage(holder.roomImage, isIColumn ? R.drawable.xx_list_pic_item_default_recommend : R.drawable.hd_list_pic_item_default_recommend, isIColumn ? R.drawable.xx_list_pic_item_default_recommend : R.drawable.hd_list_pic_item_default_recommend, isIColumn ? model.i_photo : model.s_photo, Utils.d2p(holder.roomImage.getContext(), 8f));
            //位置
            holder.locationLayout.setVisibility(isIColumn ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(model.city)) {
                holder.locationText.setText("星颜星球");
            } else {
                holder.locationText.setText(model.city);
            }
            //房间标题
            holder.roomName.setText(model.name);
            //等级
            if (TextUtils.isEmpty(model.level) || TextUtils.isEmpty(model.levelicon) || isIColumn) {
                holder.levelIcon.setVisibility(View.GONE);
            } else {
                holder.levelIcon.setVisibility(View.VISIBLE);
                UserLevelController.loadAnchorLevel(holder.levelIcon, model.levelicon, model.level);
            }

            //人数
            if (TextUtils.isEmpty(model.personnum)) {
                holder.countText.setVisibility(View.GONE);
            } else {
                // A string Long.parseLong rejects lands in the catch, which clears and hides the
                // count so its measured width below is zero.
                try {
                    holder.countText.setVisibility(View.VISIBLE);
                    String personNumDisplay = CommonUtil.getReadableNumberOnlyW(Long.parseLong(model.personnum));
                    holder.countText.setText(personNumDisplay);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    holder.countText.setText("");
                    holder.countText.setVisibility(View.GONE);
                }
            }
            //昵称
            int countWidth = Utils.getTextWidth(holder.countText.getPaint(), holder.countText.getText().toString());
            int screenWidth = Utils.getScreenWidth(holder.nickname.getContext());
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.nickname.getLayoutParams();
            // The nickname gets an explicit width so it stops short of the count: half the screen,
            // minus Utils.d2p of 83, minus the count's text width. Example: a 1080 px screen, a
            // d2p result of 249 and a count width of 60 give 231. A 300 px name is cut to 231,
            // while a 150 px name keeps 150. This must run after the count text is set.
            int maxNicknameWidth = screenWidth / 2 - Utils.d2p(holder.nickname.getContext(), 68 + 15f) - countWidth;
            int nicknameWidth = Utils.getTextWidth(holder.nickname.getPaint(), model.nickName);
            if (nicknameWidth > maxNicknameWidth) {
                rl.width = maxNicknameWidth;
            } else {
                rl.width = nicknameWidth;
            }
            holder.nickname.setLayoutParams(rl);
            holder.nickname.setText(model.nickName);

            //标签
            holder.tagText.setVisibility(View.GONE);
            // All three tag views start hidden so a reused card drops tags from its previous room.
            holder.tagIcon.setVisibility(View.GONE);
            holder.statusTag.setVisibility(View.GONE);
            if (model.tag != null && !isNewer) {
                if (!TextUtils.isEmpty(model.tag.text)) {
                    holder.tagText.setVisibility(View.VISIBLE);
                    String text = model.tag.text;
                    // Texts longer than four characters are cut: "ABCDEFG" becomes "ABCD...".
                    String temp = model.tag.text.length() > 4 ? (model.tag.text.substring(0, 4) + "...") : text;
                    holder.tagText.setText(temp);

                    if (TextUtils.isEmpty(model.tag.color)) {
                        // mutate() gives this view its own background state, so recolouring
                        // doesn't change other views built from the same drawable; an empty colour
                        // uses the default.
                        GradientDrawable drawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                        drawable.setColor(Color.parseColor("#F24266"));
                        holder.tagText.setBackgroundDrawable(drawable);
                    } else {
                        try {
                            GradientDrawable drawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                            drawable.setColor(Color.parseColor(model.tag.color));
                            holder.tagText.setBackgroundDrawable(drawable);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            GradientDrawable drawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                            drawable.setColor(Color.parseColor("#F24266"));
                            holder.tagText.setBackgroundDrawable(drawable);
                        }
                    }
                } else if (!TextUtils.isEmpty(model.tag.icon)) {
                    // An icon shows only when there is no tag text; the status image below is
                    // independent of both.
                    holder.tagIcon.setVisibility(View.VISIBLE);
                    loadSizedImage(model.tag.icon, holder.tagIcon);
                }
                if (!TextUtils.isEmpty(model.tag.status)) {
                    holder.statusTag.setVisibility(View.VISIBLE);
                    loadSizedImage(model.tag.status, holder.statusTag);
                }
            }
            //连麦
            if (model.tempstatus != null) {
                // The strip shows only when pk equals 1 and typeCode is not "newer"; the photo is
                // still sized and loaded while the strip is hidden.
                holder.pkLayout.setVisibility((model.tempstatus.pk == 1 && !isNewer) ? View.VISIBLE : View.GONE);

                Context context = holder.pkPhoto.getContext();
                ViewGroup.LayoutParams lp = holder.pkPhoto.getLayoutParams();
                lp.height = isIColumn ? context.getResources().getDimensionPixelSize(R.dimen.hd_pk_lianmai_photo_height_landscape) : context.getResources().getDimensionPixelSize(R.dimen.hd_pk_lianmai_photo_height_portait);
                holder.pkPhoto.setLayoutParams(lp);

                int radius = Utils.d2p(holder.pkPhoto.getContext(), 1.9f);
                GlideUtil.loadTopRoundImage(holder.pkPhoto, isIColumn ? R.drawable.xylist_default_pk_photo_landscape : R.drawable.xylist_default_pk_photo_portrait, isIColumn ? R.drawable.xylist_default_pk_photo_landscape : R.drawable.xylist_default_pk_photo_portrait, model.o_photo, radius);
            } else {
                holder.pkLayout.setVisibility(View.GONE);
            }
            //点击事件
            holder.itemView.setOnClickListener(RoomItemClickListener.create(adapterPosition, model, typeCode, roomIndex));
        }
    }

    /**
     * Reports the click first. "hot" also reports a banner click. "newer" sends a dot with
     * roomtype "0" for xtype "2" and "1" otherwise, using a 1-based index capped past twenty:
     * roomIndex 19 gives 20, roomIndex 20 gives 100. xtype "1" and "2" open different room
     * screens, and any other xtype opens nothing.
     */
    static void handleItemClick(int position, ListItemModel model, String type, int roomIndex, View v) {
        ListStatsReporter.reportListItemClick(position, model.xid);
        if (type.equals("hot")) {
            ListStatsReporter.reportListBannerClick("1");
        } else if (type.equals("newer")) {
            Map<String, String> dotExts = new HashMap<>();
            dotExts.put("roomtype", "2".equals(model.xtype) ? "0" : "1");
            int dotIndex = roomIndex + 1 > 20 ? 100 : roomIndex + 1;
            DotUtil.dot(v.getContext(), "jhxr0002", dotIndex, dotExts);
        }

        if (model.xtype.equals("1")) {
            GotoUtil.goXingxiuRoom(v.getContext(), model.xid);
        } else if (model.xtype.equals("2")) {
            boolean xingyanFlag = RoomInfoHelper.getInstance().isToXingYanList();
            GotoUtil.goRoom(v.getContext(), model.xid, xingyanFlag);
        }
    }

    /**
     * Shared by all cards. 0 means not yet computed, and loadSizedImage fills it from the display
     * density on first use.
     */
    private static float scale;

    /**
     * 加载固定大小的标签图片（包含标签图片和标签角标）
     */
    private static void loadSizedImage(String url, final ImageView imageView) {
        // Reads the size from the url, between "_w" and "_h" and between "_h" and ".png". Example:
        // "..._w120_h48.png" gives 120 by 48, so the view is 120x48 px at density 3 and 80x32 at
        // density 2, while Glide decodes at 120x48. If the pattern is missing or the size isn't
        // numeric, the view's size and image stay untouched.
        if (url == null || imageView == null) {
            return;
        }
        int widthStart = url.indexOf("_w") + 2;
        int widthEnd = url.indexOf("_h");
        int heightStart = url.indexOf("_h") + 2;
        int heightEnd = url.indexOf(".png");
        // The "_w" check is needed because a missing "_w" makes widthStart 1, not negative; the
        // other checks require non-empty size segments.
        if (url.indexOf("_w") >= 0 && widthEnd > widthStart && heightEnd > heightStart && widthEnd < url.length() && heightEnd < url.length()) {
            int width;
            int height;
            try {
                width = Integer.valueOf(url.substring(widthStart, widthEnd));
                height = Integer.valueOf(url.substring(heightStart, heightEnd));
            } catch (NumberFormatException e) {
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (scale == 0.0f) {
                DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
                if (dm != null) {
                    // Density divided by three, so url sizes map one to one to pixels at density
                    // 3.
                    scale = dm.density * (1 / 3f);
                }
            }
            layoutParams.width = (int) (width * scale);
            layoutParams.height = (int) (height * scale);
            imageView.setLayoutParams(layoutParams);
            Glide.with(imageView.getContext()).load(url).override(width, height).into(imageView);
        }
    }

    /**
     * 设置底部背景图及文字颜色
     */
    private static void applyCoverBackground(Context context, final RoomViewHolder holder, String url) {
        // A non-empty url gives white text, a white eye icon, and a 495x141 image rounded on its
        // bottom corners with radius 23. An empty or null url restores the grey colours and
        // removes the background.
        if (!TextUtils.isEmpty(url)) {
            holder.nickname.setTextColor(Color.WHITE);
            holder.roomName.setTextColor(Color.WHITE);
            holder.countText.setTextColor(Color.WHITE);
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hd_list_icon_eye_white_recommend), null, null, null);
            Glide.with(context).load(url).asBitmap().override(495, 141).placeholder(R.drawable.xx_hudong_shape_room_item_bg).error(R.drawable.xx_hudong_shape_room_item_bg).transform(new RoundImageTransformation(
                    context, 23, 0, RoundImageTransformation.CornerType.BOTTOM)).listener(new RequestListener<String, Bitmap>() {
                // Both methods return false, so Glide goes on to call the target as usual.
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(new ViewTarget<ViewGroup, Bitmap>(holder.bottomLayout) {
                // The bitmap is set as the layout's background because the target is a ViewGroup,
                // not an ImageView.
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    holder.bottomLayout.setBackgroundDrawable(new BitmapDrawable(holder.bottomLayout.getResources(), resource));
                }
            });
        } else {
            // Clearing cancels any load still pending for this layout, so a slow image from the
            // card's previous room can't arrive later and set the background.
            Glide.clear(holder.bottomLayout);
            holder.bottomLayout.setBackgroundResource(0);
            holder.nickname.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.roomName.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            holder.countText.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.hd_list_icon_eye_gray_recommend), null, null, null);
        }
    }

}
