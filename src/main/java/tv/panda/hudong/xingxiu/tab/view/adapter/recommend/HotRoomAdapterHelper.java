/*
 * Builds and binds the "hot room" card from one JuheResult item. The card shows a cover, room
 * name, viewer count, a width-capped nickname, a tag text or icon, a status icon and a PK strip.
 * createViewHolder inflates the layout, and the holder looks up every child view once. bindHotRoom
 * then fills the views on each bind, starting with applyCoverStyle so the text colors match
 * whether a bottom background image exists. Tag, status and PK views are hidden or reset on every
 * bind, so a recycled holder never keeps the previous item's state. loadSizedImage sizes icons
 * from their URL using a static scale shared by all calls.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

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

/**
 * 热门Helper
 *
 */

public class HotRoomAdapterHelper {

    /**
     * 创建热门ViewHolder
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent with attachToRoot false keeps the layout's own layout_*
        // params while leaving attachment to the RecyclerView.
        View itemView = inflater.inflate(R.layout.xx_item_recommend_room_hot, parent, false);
        HotRoomViewHolder holder = new HotRoomViewHolder(itemView);
        return holder;
    }

    /**
     * 绑定热门数据
     */
    public static void bindHotRoom(final HotRoomViewHolder holder, final JuheResult.CardlistBean.ItemsBean item, final int position) {
        if (item != null) {
            // A non-empty tag.bgimg switches the card to white text on a loaded bottom background;
            // a missing tag or empty bgimg restores the default colors and clears the background.
            applyCoverStyle(holder.itemView.getContext(), holder, item.tag != null ? item.tag.bgimg : null);
            //设置封面
            GlideUtil.loadTopRoundImage(holder.coverImage,
                    R.drawable.xx_list_pic_item_default_recommend,
                    R.drawable.xx_list_pic_item_default_recommend,
                    item.i_photo,
                    Utils.d2p(holder.coverImage.getContext(),
                            8));

            //设置房间名字
            holder.nameText.setText(item.name);
            //人数
            if (TextUtils.isEmpty(item.personnum)) {
                // The count is cleared as well as hidden, so the width measured below for the
                // nickname cap is zero.
                holder.countText.setText("");
                holder.countText.setVisibility(View.GONE);
            } else {
                try {
                    holder.countText.setVisibility(View.VISIBLE);
                    // A non-numeric personnum is caught and logged here rather than failing the
                    // whole bind, and the count is cleared and hidden.
                    String countStr = CommonUtil.getReadableNumberOnlyW(Long.parseLong(item.personnum));
                    holder.countText.setText(countStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.countText.setText("");
                    holder.countText.setVisibility(View.GONE);
                }
            }
            //昵称
            //昵称宽度不超过半屏减去人数宽度及边距
            int countW = Utils.getTextWidth(holder.countText.getPaint(), holder.countText.getText().toString());
            // The nickname cap is half the screen minus a fixed d2p margin and the count's text
            // width. For example, with a screen 1080 wide, a margin of 249 and a count 60 wide,
            // the cap is 540 - 249 - 60 = 231.
            int screenWidth = Utils.getScreenWidth(holder.nicknameText.getContext());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nicknameText.getLayoutParams();
            int maxWidth = screenWidth / 2 - Utils.d2p(holder.nicknameText.getContext(), 83) - countW;
            int nickNameW = Utils.getTextWidth(holder.nicknameText.getPaint(), item.nickName);
            // The width is set explicitly in both branches, so the view is exactly as wide as the
            // nickname text up to the cap. This also overrides a width left over from a recycled
            // bind.
            if (nickNameW > maxWidth) {
                lp.width = maxWidth;
            } else {
                lp.width = nickNameW;
            }
            holder.nicknameText.setLayoutParams(lp);
            holder.nicknameText.setText(item.nickName);

            // The listener captures this bind's item and position and replaces any earlier
            // listener. An xtype of "1" opens a xingxiu room, "2" calls goRoom with true, and any
            // other value only sends the click stat.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickStat(holder.itemView.getContext(), item, position);
                    if ("1".equals(item.xtype)) {
                        GotoUtil.goXingxiuRoom(holder.itemView.getContext(), item.xid);
                    } else if ("2".equals(item.xtype)) {
                        GotoUtil.goRoom(holder.itemView.getContext(), item.xid, true);
                    }
                }
            });

            //处理tag信息
            holder.tagText.setVisibility(View.GONE);
            // All three tag views are hidden first, so only the branches below that match the
            // current item make them visible again.
            holder.tagIcon.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            if (item.tag != null) {
                //标签
                if (!TextUtils.isEmpty(item.tag.text)) {
                    holder.tagText.setVisibility(View.VISIBLE);
                    String text = item.tag.text;
                    //超过4个字截断
                    if (item.tag.text.length() > 4) {
                        // The tag is truncated past four characters, so "abcdef" becomes
                        // "abcd...".
                        text = item.tag.text.substring(0, 4) + "...";
                    }
                    holder.tagText.setText(text);
                    //设置背景颜色
                    if (TextUtils.isEmpty(item.tag.color)) {
                        // mutate() gives this view its own drawable state, so recoloring one tag
                        // does not recolor other views that share the same background drawable.
                        // The background is assumed to be a GradientDrawable.
                        GradientDrawable gradientDrawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                        gradientDrawable.setColor(Color.parseColor("#F24266"));
                        holder.tagText.setBackgroundDrawable(gradientDrawable);
                    } else {
                        // Color.parseColor throws on an unparseable string, and the catch falls
                        // back to the same default color used for an empty value.
                        try {
                            GradientDrawable gradientDrawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                            gradientDrawable.setColor(Color.parseColor(item.tag.color));
                            holder.tagText.setBackgroundDrawable(gradientDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GradientDrawable gradientDrawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                            gradientDrawable.setColor(Color.parseColor("#F24266"));
                            holder.tagText.setBackgroundDrawable(gradientDrawable);
                        }
                    }
                } else if (!TextUtils.isEmpty(item.tag.icon)) {
                    //标签icon
                    //显示icon
                    holder.tagIcon.setVisibility(View.VISIBLE);
                    // The text tag takes priority, so an icon is shown only when tag.text is
                    // empty.
                    loadSizedImage(item.tag.icon, holder.tagIcon);
                }
                //状态标记icon
                if (!TextUtils.isEmpty(item.tag.status)) {
                    //显示icon
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    // The status icon is independent of the tag text and icon, so both can be
                    // visible at once.
                    loadSizedImage(item.tag.status, holder.statusIcon);
                }
            }
            if(null != item.tempstatus){
                // Only pk == 1 shows the strip, but the PK photo below is still sized and loaded
                // when the strip is hidden.
                holder.pkLayout.setVisibility(item.tempstatus.pk == 1?View.VISIBLE:View.GONE);
                Context context = holder.pkPhoto.getContext();
                ViewGroup.LayoutParams params = holder.pkPhoto.getLayoutParams();
                // The height comes from a dimension resource, while the width is left as the
                // layout defines it.
                params.height = context.getResources().getDimensionPixelSize(R.dimen.hd_pk_lianmai_photo_height_landscape);
                holder.pkPhoto.setLayoutParams(params);

                int roundSize = Utils.d2p(holder.pkPhoto.getContext(), 1.9f);
                GlideUtil.loadTopRoundImage(holder.pkPhoto,
                        R.drawable.xylist_default_pk_photo_landscape,
                        R.drawable.xylist_default_pk_photo_landscape,
                        item.o_photo,
                        roundSize);
            } else {
                holder.pkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Zero means "not computed yet". The value is filled once from the first view's display
     * density and then reused for every icon in the process.
     */
    private static float scale;

    private static void loadSizedImage(String url, final ImageView test) {
        // 地址格式如 xxx_w115_h32.png，宽高取自地址
        if(url == null || test == null){
            return ;
        }
        // Clearing any pending Glide request on a recycled view stops an old icon from landing
        // after the new one. Nulling the drawable blanks the view if parsing fails below.
        Glide.clear(test);
        test.setImageDrawable(null);
        // For "x_w115_h32.png": "_w" gives "115" and "_h" up to ".png" gives "32". A missing
        // marker makes indexOf return -1, and the check below then skips the load, leaving the
        // view empty.
        int wStart = url.indexOf("_w")+2;
        int wEnd = url.indexOf("_h");
        int hStart = url.indexOf("_h")+2;
        int hEnd = url.indexOf(".png");
        // This only checks the order of the markers. Both substrings must be plain digits or
        // the icon is not loaded.
        if(wEnd > wStart && hEnd > hStart && wEnd < url.length() && hEnd < url.length()) {
            int w;
            int h;
            try {
                w = Integer.valueOf(url.substring(wStart,wEnd));
                h = Integer.valueOf(url.substring(hStart,hEnd));
            } catch (NumberFormatException e) {
                return;
            }
            // The cast requires the icon's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) test.getLayoutParams();
            // The scale is the density divided by three. At density 3 it is about 1.0, so a
            // _w115_h32 icon is laid out at 115 x 32 px. At density 2 it is about 0.667, giving 76
            // x 21 px after truncation.
            if(scale == 0){
                DisplayMetrics dm = test.getContext().getResources().getDisplayMetrics();
                if(dm != null) {
                    scale = dm.density * 0.33333334f;
                }
            }
            params.width = (int) (w * scale);
            params.height = (int) (h * scale);
            test.setLayoutParams(params);
            // The bitmap is decoded at the raw w and h from the URL, while the view's own size
            // uses the scaled values set above.
            Glide.with(test.getContext()).load(url).override(w, h).into(test);
        }
    }

    //点击统计
    private static void sendClickStat(Context context, JuheResult.CardlistBean.ItemsBean item, int position) {
        Map<String, String> map = new HashMap<>();
        // roomtype is "0" for xtype "2" and "1" for every other xtype, including null.
        map.put("roomtype", "2".equals(item.xtype) ? "0" : "1");
        // The reported index is 1-based and capped. Position 0 sends 1, position 19 sends 20, and
        // position 20 or beyond sends 100.
        DotUtil.dot(context, "jhtj0003", position + 1  > 20 ? 100 : position + 1, map);
    }

    //设置背景图片
    private static void applyCoverStyle(final Context context, final HotRoomViewHolder holder, String bgUrl) {
        if(!TextUtils.isEmpty(bgUrl)){
            holder.nicknameText.setTextColor(Color.WHITE);
            holder.nameText.setTextColor(Color.WHITE);
            holder.countText.setTextColor(Color.WHITE);
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.hd_list_icon_eye_white_recommend), null,null,null);
            //显示背景
            Glide.with(context).load(bgUrl).asBitmap().override(495, 141).placeholder(R.drawable.xx_hudong_shape_room_item_bg).error(R.drawable.xx_hudong_shape_room_item_bg).transform(new RoundImageTransformation(context, 23, 0, RoundImageTransformation.CornerType.BOTTOM)).listener(new RequestListener<String, Bitmap>() {
                // Both callbacks return false, so Glide still delivers the result or failure to
                // the target below.
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(new ViewTarget<ViewGroup, Bitmap>(holder.bottomLayout) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // The placeholder or error drawable becomes the background while loading or
                    // after a failure, so the area is never left with the previous card's image.
                    holder.bottomLayout.setBackgroundDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    holder.bottomLayout.setBackgroundDrawable(errorDrawable);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.bottomLayout.setBackgroundDrawable(new BitmapDrawable(holder.bottomLayout.getResources(), resource));
                }
            });
        }else{
            // The pending background request is cleared before the background is reset, so a late
            // bitmap from a previous bind cannot overwrite the reset. Resource 0 removes the
            // background.
            Glide.clear(holder.bottomLayout);
            holder.bottomLayout.setBackgroundResource(0);
            holder.nicknameText.setTextColor(ContextCompat.getColor(context,R.color.black_99));
            holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.black_33));
            holder.countText.setTextColor(ContextCompat.getColor(context,R.color.black_99));
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.hd_list_icon_eye_gray_recommend), null,null,null);
        }
    }

    /**
     * ViewHolder
     */
    public static class HotRoomViewHolder extends RecyclerView.ViewHolder {
        // 房间封面
        ImageView coverImage;
        //房间名
        TextView nameText;
        //昵称
        TextView nicknameText;
        //人数
        TextView countText;
        //上半部
        RelativeLayout topLayout;
        //标签
        TextView tagText;
        //标签icon
        ImageView tagIcon;
        //状态icon
        ImageView statusIcon;
        //下半部
        ViewGroup bottomLayout;
        //llt_pk
        LinearLayout pkLayout;
        //img_pk_photo
        ImageView pkPhoto;

        /**
         * Every child view is looked up once here, so bindHotRoom does no findViewById calls on
         * rebind.
         */
        HotRoomViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_room_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_room_name);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
            tagText = (TextView) itemView.findViewById(R.id.tv_text_tag);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_icon_tag);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status_tag);
            bottomLayout = (ViewGroup) itemView.findViewById(R.id.rl_bottom);
            pkLayout = (LinearLayout)itemView.findViewById(R.id.llt_pk);
            pkPhoto = (ImageView)itemView.findViewById(R.id.img_pk_photo);
        }
    }
}
