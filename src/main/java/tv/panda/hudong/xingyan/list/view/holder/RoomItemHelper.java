/*
 * Builds and binds the standard room card from one ListItemModel: cover photo, location, room
 * name, anchor level, viewer count, width-capped nickname, tag text or icons, status icon and PK
 * photo. The type string steers the layout. "newer" and "pk" form the recommend variant, with the
 * i_photo cover, landscape PK sizing and no location or level; "newer" also drops tags and PK, and
 * other types use the s_photo cover. Optional views are hidden before each bind because holders
 * are recycled. A click reports statistics and then routes by xtype to one of two room screens,
 * and loadSizedImage sizes tag icons from numbers in their URLs.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import java.util.HashMap;
import java.util.Map;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;

public class RoomItemHelper {

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xylist_view_room_item,parent, false);
        return new RoomItemViewHolder(view);
    }

    public static void bindViewHolder(final RoomItemViewHolder holder, final ListItemModel model,
                                      final int roomIndex, final int position, final String type) {
        // A null model binds nothing, leaving the recycled holder as it was.
        if (model != null) {
            // Only "newer" and "pk" count as recommend; every other type, including "hot", gets
            // the regular card.
            final boolean isRecommend = "newer".equals(type) || "pk".equals(type);
            // Recommend cards use model.i_photo and others use model.s_photo. The top corners are
            // rounded by 8 dp converted to pixels.
            GlideUtil.loadTopRoundImage(holder.roomImage,
                    isRecommend ? R.drawable.xx_list_pic_item_default_recommend : R.drawable.hd_list_pic_item_default_recommend,
                    isRecommend ? R.drawable.xx_list_pic_item_default_recommend : R.drawable.hd_list_pic_item_default_recommend,
                    isRecommend ? model.i_photo : model.s_photo, Utils.d2p(holder.roomImage.getContext(),8));
            holder.locationLayout.setVisibility(isRecommend ? View.GONE : View.VISIBLE);
            // An empty or null city is replaced by a fixed label, so the location line always has
            // text.
            if(TextUtils.isEmpty(model.city)){
                holder.locationText.setText("星颜星球");
            }else{
                holder.locationText.setText(model.city);
            }
            holder.roomNameText.setText(model.name);
            // The badge needs both level and levelicon, and recommend cards never show it.
            if(!TextUtils.isEmpty(model.level) && !TextUtils.isEmpty(model.levelicon) && !isRecommend){
                holder.levelIcon.setVisibility(View.VISIBLE);
                UserLevelController.loadAnchorLevel(holder.levelIcon,model.levelicon,model.level);
            }else{
                holder.levelIcon.setVisibility(View.GONE);
            }
            // With no count string the count view is hidden instead of showing zero.
            if(TextUtils.isEmpty(model.personnum)){
                holder.countText.setVisibility(View.GONE);
            }else{
                try {
                    holder.countText.setVisibility(View.VISIBLE);
                    // personnum must parse as a decimal long. A parse failure is logged and hides the count.
                    String total = CommonUtil.getReadableNumberOnlyW(Long.parseLong(model.personnum));
                    holder.countText.setText(total);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.countText.setVisibility(View.GONE);
                }
            }

                // Measured after the count text is set, so the nickname gets what remains of half
                // the screen. Example: with a 720 px screen, 83 dp at density 2 (166 px) and a
                // count 40 px wide, the cap is 360 − 166 − 40 = 154 px. A 200 px nickname is
                // clamped to 154, and a 100 px one stays 100.
                int countWidth = Utils.getTextWidth(holder.countText.getPaint(),holder.countText.getText().toString());
                int screenWidth = Utils.getScreenWidth(holder.nicknameText.getContext());
                // The cast requires the nickname view to sit in a RelativeLayout in this row
                // layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nicknameText.getLayoutParams();
                int maxWidth = (screenWidth/2 - Utils.d2p(holder.nicknameText.getContext(),83) - countWidth);
                int nickTextWidth = Utils.getTextWidth(holder.nicknameText.getPaint(),model.nickName);
                if(nickTextWidth > maxWidth){
                    layoutParams.width = maxWidth;
                }else{
                    layoutParams.width = nickTextWidth;
                }
                holder.nicknameText.setLayoutParams(layoutParams);

            holder.nicknameText.setText(model.nickName);
            // The tag views are reset first so a recycled card never keeps tags from another room.
            holder.tagText.setVisibility(View.GONE);
            holder.tagIcon.setVisibility(View.GONE);
            holder.statusTagIcon.setVisibility(View.GONE);
            // For "newer" cards the whole tag block is skipped, so all three tag views stay
            // hidden.
            if (model.tag != null && !"newer".equals(type)) {

                // Text wins over the icon tag, which shows only when the text is empty. The status
                // icon below is independent of both.
                if(!TextUtils.isEmpty(model.tag.text)){
                    holder.tagText.setVisibility(View.VISIBLE);
                    String tag = model.tag.text;
                    // Text over four characters becomes its first four plus "...", so "abcdef"
                    // becomes "abcd...".
                    if(model.tag.text.length()>4){
                       tag = model.tag.text.substring(0,4)+"...";
                    }
                    holder.tagText.setText(tag);
                    if(TextUtils.isEmpty(model.tag.color)){
                        // mutate() separates this view's drawable state, so recoloring doesn't
                        // spread to other views using the same background. The background must be
                        // a GradientDrawable for the cast.
                        GradientDrawable drawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                        drawable.setColor(Color.parseColor("#F24266"));
                        holder.tagText.setBackgroundDrawable(drawable);
                    }else{
                        // Color.parseColor throws on an unreadable color string. The catch logs it
                        // and falls back to the same default color used for an empty string.
                        try {
                            GradientDrawable drawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                            drawable.setColor(Color.parseColor(model.tag.color));
                            holder.tagText.setBackgroundDrawable(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GradientDrawable drawable = (GradientDrawable) holder.tagText.getBackground().mutate();
                            drawable.setColor(Color.parseColor("#F24266"));
                            holder.tagText.setBackgroundDrawable(drawable);
                        }

                    }
                }else {
                    // The view becomes visible first, and loadSizedImage then sizes it from the
                    // numbers in the icon URL.
                    if (!TextUtils.isEmpty(model.tag.icon)) {
                        holder.tagIcon.setVisibility(View.VISIBLE);
                        loadSizedImage(model.tag.icon, holder.tagIcon);
                    }
                }
                if(!TextUtils.isEmpty(model.tag.status)){
                    holder.statusTagIcon.setVisibility(View.VISIBLE);
                    loadSizedImage(model.tag.status,holder.statusTagIcon);
                }
            }

            // A model without tempstatus simply hides the PK strip.
            if(model.tempstatus != null){
                // Needs pk equal to 1 and a type other than "newer", so even "pk" type cards
                // depend on the flag.
                boolean isPK = model.tempstatus.pk == 1 && !"newer".equals(type);
                holder.pkLayout.setVisibility(isPK ? View.VISIBLE : View.GONE);

                Context context = holder.pkPhoto.getContext();
                ViewGroup.LayoutParams params = holder.pkPhoto.getLayoutParams();
                // Set on every bind since a recycled holder may still carry the other variant's
                // height.
                params.height = isRecommend ? context.getResources().
                        getDimensionPixelSize(R.dimen.hd_pk_lianmai_photo_height_landscape) : context.getResources().
                        getDimensionPixelSize(R.dimen.hd_pk_lianmai_photo_height_portait);
                holder.pkPhoto.setLayoutParams(params);
                // A radius of 1.9 dp converted to pixels, applied to the top corners of the PK
                // photo.
                int round = Utils.d2p(holder.pkPhoto.getContext(),1.9f);
                GlideUtil.loadTopRoundImage(holder.pkPhoto,
                        isRecommend ? R.drawable.xylist_default_pk_photo_landscape : R.drawable.xylist_default_pk_photo_portrait,
                        isRecommend ? R.drawable.xylist_default_pk_photo_landscape : R.drawable.xylist_default_pk_photo_portrait,
                        model.o_photo, round);
            } else {
                holder.pkLayout.setVisibility(View.GONE);
            }
            // Captures this bind's model, indices and type; the next bind replaces the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListStatsReporter.reportListItemClick(position, model.xid);
                    // type is dereferenced, so callers pass a non-null type. "hot" cards also send
                    // a banner click with the value "1".
                    if(type.equals("hot")){
                        ListStatsReporter.reportListBannerClick("1");
                    }else if(type.equals("newer")){
                        Map<String,String> extenInfo = new HashMap<String, String>();
                        // roomtype is "0" only when xtype is "2", and "1" otherwise, null
                        // included.
                        extenInfo.put("roomtype","2".equals(model.xtype)?"0":"1");
                        // A one-based index where anything beyond 20 is sent as 100. Example:
                        // roomIndex 4 gives 5, and roomIndex 25 gives 26, which is over 20 and
                        // becomes 100.
                        int dotIndex = roomIndex + 1 > 20 ? 100 : roomIndex+1;
                        DotUtil.dot(v.getContext(), "jhxr0002", dotIndex, extenInfo);
                    }
                    // xtype is dereferenced here, so a clicked card needs a non-null xtype. "1"
                    // and "2" open different room screens, and any other value sends the
                    // statistics but navigates nowhere.
                    if(model.xtype.equals("1")){
                        GotoUtil.goXingxiuRoom(v.getContext(),model.xid);
                    }else if(model.xtype.equals("2")){
                        // This flag is read from RoomInfoHelper's shared instance when the card is
                        // clicked, not when it is bound.
                        boolean isFromXingyan = RoomInfoHelper.getInstance().isToXingYanList();
                        GotoUtil.goRoom(v.getContext(), model.xid,isFromXingyan);
                    }
                }
            });
        }
    }

    /**
     * Caches every child view once so binds avoid repeated findViewById lookups.
     */
    public static class RoomItemViewHolder extends RecyclerView.ViewHolder {
        ViewGroup bottomLayout;
        ImageView roomImage;
        LinearLayout locationLayout;
        TextView locationText;
        TextView roomNameText;
        TextView nicknameText;
        ImageView levelIcon;
        TextView countText;
        LinearLayout pkLayout;
        ImageView pkPhoto;
        TextView tagText;
        ImageView tagIcon;
        ImageView statusTagIcon;

        RoomItemViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (ViewGroup) itemView.findViewById(R.id.rl_bottom);
            roomImage = (ImageView) itemView.findViewById(R.id.iv_room_img);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.llt_location);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            roomNameText = (TextView) itemView.findViewById(R.id.tv_room_name);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_icon_level);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            pkLayout = (LinearLayout) itemView.findViewById(R.id.llt_pk);
            pkPhoto = (ImageView) itemView.findViewById(R.id.img_pk_photo);
            tagText = (TextView) itemView.findViewById(R.id.tv_text_tag);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_icon_tag);
            statusTagIcon = (ImageView) itemView.findViewById(R.id.iv_status_tag);
        }
    }


    /**
     * The display scale is shared by every call in this class. It stays 0, and is retried, until
     * display metrics are available.
     */
    private static float scale;
    /**
     * Reads the width and height in an icon URL between "_w", "_h" and ".png", then sizes the view
     * to them times a third of the screen density. Glide loads the image at the unscaled size.
     * Example: "s_w90_h45.png" gives 90 and 45, so at density 3 the view is 90×45 px, and at
     * density 1.5 (scale 0.5) it is 45×22.
     */
    private static void loadSizedImage(String icon, ImageView iconImg)
    {
        if(icon == null || iconImg == null)
            return;
        // A missing marker makes indexOf return -1, so a missing "_w" gives index1 equal to 1. A
        // missing "_h" or ".png" fails the check below.
        int index1 = icon.indexOf("_w") + 2;
        int index2 = icon.indexOf("_h");
        int index3 = icon.indexOf("_h") + 2;
        int index4 = icon.indexOf(".png");
        // "_h" must follow the width digits and ".png" must follow the height digits; otherwise
        // the method returns and the view keeps its size.
        if (index2 <= index1 || index4 <= index3 || index2 >= icon.length() || index4 >= icon.length())
            return;
        // The text between the markers must be plain digits, otherwise the icon is not loaded.
        int width;
        int height;
        try {
            // Integer.valueOf rejects empty or non-numeric text such as "9a", and the catch then
            // returns early.
            width = Integer.valueOf(icon.substring(index1, index2));
            height = Integer.valueOf(icon.substring(index3, index4));
        } catch (NumberFormatException e) {
            return;
        }

        // The cast requires the icon view to be a direct child of a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)iconImg.getLayoutParams(); //取控件当前的布局参数
        if (scale == 0) {
            DisplayMetrics dm = iconImg.getContext().getResources().getDisplayMetrics();
            if (dm != null) {
                scale = dm.density * (1f / 3f);
            }
        }
        // The cast to int truncates, so 45 × 0.5 = 22.5 becomes 22.
        linearParams.width = (int) (width * scale);
        linearParams.height = (int) (height * scale);
        iconImg.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        // override() decodes at the size from the URL rather than at the scaled view size.
        Glide.with(iconImg.getContext()).load(icon).override(width, height).into(iconImg);

    }
}
