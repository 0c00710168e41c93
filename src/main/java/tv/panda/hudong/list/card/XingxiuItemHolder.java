/*
 * Binds one room card in a two-column list from a ListItem. bind sizes the root, cover and
 * optional headline image from half the screen width, loads the images, and shows the tags, city,
 * level and viewer count. It then fits the nickname into the width left beside the level icon and
 * the count. The from value picks extra decoration (left or right PK image by position parity when
 * it is 3) and is captured with the position in a XingxiuItemClickListener. On click, handleClick
 * reports events chosen by from and opens the room by item.xid.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.TextUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.xingxiu.R;

public class XingxiuItemHolder extends RecyclerView.ViewHolder {

    private RelativeLayout root;
    private ImageView coverImage;
    private ImageView headLineImage;
    /**
     * The side PK images show only when from is 3, one per card depending on position parity.
     */
    private ImageView pkLeftImage;
    private ImageView pkRightImage;
    private ImageView largeTagImage;
    private ImageView smallTagImage;
    private ImageView levelImage;
    private ImageView pkImage;
    private TextView roomNameText;
    private TextView locationText;
    private TextView nicknameText;
    private TextView personNumText;
    private TextView amountText;

    private XingxiuItemHolder(View itemView) {
        super(itemView);
        root = (RelativeLayout) itemView.findViewById(R.id.rl_top);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
        roomNameText = (TextView) itemView.findViewById(R.id.tv_room_name);
        largeTagImage = (ImageView) itemView.findViewById(R.id.iv_large_tag);
        smallTagImage = (ImageView) itemView.findViewById(R.id.iv_small_tag);
        locationText = (TextView) itemView.findViewById(R.id.tv_location);
        nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
        levelImage = (ImageView) itemView.findViewById(R.id.iv_level);
        personNumText = (TextView) itemView.findViewById(R.id.tv_person_num);
        amountText = (TextView) itemView.findViewById(R.id.tv_amount);
        pkImage = (ImageView) itemView.findViewById(R.id.iv_pk);
        headLineImage = (ImageView) itemView.findViewById(R.id.iv_head_line);
        pkLeftImage = (ImageView) itemView.findViewById(R.id.iv_pk_left);
        pkRightImage = (ImageView) itemView.findViewById(R.id.iv_pk_right);
    }

    public static XingxiuItemHolder create(@NonNull ViewGroup parent) {
        return new XingxiuItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.hd_list_layout_item_xingxiu, parent, false));
    }

    /**
     * item must be non-null; root must sit in a LinearLayout and the cover in a RelativeLayout for
     * the casts below. Each optional view has its visibility set on every path, so a recycled
     * holder keeps no state from an earlier item.
     */
    public static void bind(@NonNull XingxiuItemHolder holder, ListItem item, int position, int from) {
        Context context = holder.itemView.getContext();
        int padding = 6;
        // w is half the screen minus d2p(6); root and cover get height w*339/603, so w=540 gives
        // 183060/603 = 303 after integer division.
        int w = (Utils.getScreenWidth(context) / 2) - Utils.d2p(context, padding);
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) holder.root.getLayoutParams();
        rootParams.width = w;
        rootParams.height = (w * 339) / 603;
        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
        timeParams.width = w;
        timeParams.height = (w * 339) / 603;
        GlideUtil.loadRoundImage(holder.coverImage, R.drawable.hd_list_item_xingxiu_default,
                R.drawable.hd_list_item_xingxiu_default, item.s_photo,
                Utils.d2p(holder.coverImage.getContext(), 6));
        holder.roomNameText.setText(item.name);

        // The tag drives up to three images: icon fills the large tag, status the small tag, and
        // newbg the headline further down; a null tag hides all three.
        if (null != item.tag && !TextUtils.isEmpty(item.tag.icon)) {
            holder.largeTagImage.setVisibility(View.VISIBLE);
            ImageSizeHelper.loadSizedImage(item.tag.icon, holder.largeTagImage);
        } else {
            holder.largeTagImage.setVisibility(View.GONE);
        }
        if (null != item.tag && !TextUtils.isEmpty(item.tag.status)) {
            holder.smallTagImage.setVisibility(View.VISIBLE);
            ImageSizeHelper.loadSizedImage(item.tag.status, holder.smallTagImage);
        } else {
            holder.smallTagImage.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.city)) {
            holder.locationText.setVisibility(View.GONE);
        } else {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(item.city);
        }
        //截取昵称计算最大长度
        int charSize = TextUtil.getCharSize(item.nickName);
        String nick = item.nickName;
        if (charSize > 16) {
            nick = TextUtil.subString(item.nickName, 16) + "...";
        }

        // The level icon appears only when both level and levelicon are non-empty.
        if (TextUtils.isEmpty(item.level) || TextUtils.isEmpty(item.levelicon)) {
            holder.levelImage.setVisibility(View.GONE);
        } else {
            holder.levelImage.setVisibility(View.VISIBLE);
            UserLevelController.loadAnchorLevel(holder.levelImage,
                    item.levelicon, item.level);
        }
        if (TextUtils.isEmpty(item.personnum)) {
            //观看人数
            holder.personNumText.setVisibility(View.GONE);
            //万
            holder.amountText.setText("");
            holder.amountText.setVisibility(View.INVISIBLE);
        } else {
            try {
                holder.personNumText.setVisibility(View.VISIBLE);
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "person_number.otf");
                holder.personNumText.setTypeface(tf);
                // Same scaling as the video card: "25000" becomes "2.5" with 万 shown; a
                // non-numeric count throws, is caught, and hides both the count and the unit.
                long vNum = Long.parseLong(item.personnum);
                String result;
                if (vNum < 10000) {
                    result = item.personnum;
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
                holder.personNumText.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
                holder.personNumText.setVisibility(View.GONE);
                holder.amountText.setText("");
                holder.amountText.setVisibility(View.INVISIBLE);
            }
        }
        // These widths must be measured after the count and level are set above, because the
        // nickname's width budget depends on what ended up visible.
        int amountWidth = Utils.getTextWidth(holder.amountText.getPaint(),
                holder.amountText.getText().toString());
        //观看人数长
        int viewNumWidth = holder.personNumText.getVisibility() == View.VISIBLE ? Utils
                .getTextWidth(holder.personNumText.getPaint(), holder.personNumText.getText().toString()) : 0;
        //等级的宽长
        int levelWidth = holder.levelImage.getVisibility() == View.VISIBLE ? Utils
                .d2p(holder.nicknameText.getContext(), 28) : 0;
        int screenWidth = Utils.getScreenWidth(holder.nicknameText.getContext());
        RelativeLayout.LayoutParams nicknameParams = (RelativeLayout.LayoutParams) holder.nicknameText
                .getLayoutParams();
        //昵称最大长度
        int maxWidth = (screenWidth / 2)
                - Utils.d2p(holder.nicknameText.getContext(), 27) - amountWidth - viewNumWidth
                - levelWidth;
        int nameWidth = Utils.getTextWidth(holder.nicknameText.getPaint(), nick);
        if (nameWidth > maxWidth) {
            nicknameParams.width = maxWidth;
        } else {
            nicknameParams.width = nameWidth;
        }
        holder.nicknameText.setLayoutParams(nicknameParams);
        holder.nicknameText.setText(nick);

        // The PK badge follows tempstatus.pk: a null tempstatus or 0 hides it, and any other value
        // shows it, unless the from == 3 branch below hides it again.
        if (null == item.tempstatus || 0 == item.tempstatus.pk) {
            holder.pkImage.setVisibility(View.GONE);
        } else {
            holder.pkImage.setVisibility(View.VISIBLE);
        }
        // Headline height is w*171/604, so w=540 gives 92340/604 = 152; its placeholder and error
        // ids are 0, unlike the cover's.
        if (null != item.tag && !TextUtils.isEmpty(item.tag.newbg)) {
            holder.headLineImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.headLineImage.getLayoutParams();
            p.width = w;
            p.height = (w * 171) / 604;
            GlideUtil.loadBottomRoundImage(holder.headLineImage, 0, 0, item.tag.newbg,
                    Utils.d2p(holder.coverImage.getContext(), 6));
        } else {
            holder.headLineImage.setVisibility(View.GONE);
        }
        // This runs after the badge step so that from 3 overrides it: even positions show the
        // right image, odd positions the left, and the badge is always hidden. Other sources hide
        // both side images.
        if (from == 3) {
            if (position % 2 == 0) {
                holder.pkRightImage.setVisibility(View.VISIBLE);
                holder.pkLeftImage.setVisibility(View.GONE);
            } else {
                holder.pkRightImage.setVisibility(View.GONE);
                holder.pkLeftImage.setVisibility(View.VISIBLE);
            }
            holder.pkImage.setVisibility(View.GONE);
        } else {
            holder.pkLeftImage.setVisibility(View.GONE);
            holder.pkRightImage.setVisibility(View.GONE);
        }
        // from is stored as the listener's type and later decides which events reportDot sends.
        holder.itemView.setOnClickListener(XingxiuItemClickListener.create(position, from, holder, item));
    }

    /**
     * The event uses the clicked view's context and navigation uses the holder's; reporting
     * happens before the room opens.
     */
    static void handleClick(int position, int from, @NonNull XingxiuItemHolder holder, ListItem item, View view) {
        reportDot(view.getContext(), position, from);
        GotoUtil.goXingxiuRoom(holder.itemView.getContext(), item.xid);
    }

    /**
     * from 0 sends jhtj0003 with roomtype 1 and a rank value: positions 0 to 19 send 1 to 20, and
     * position 20 or later sends 100. from 4 sends jhxr0001, then jhxr0002 with the same rank
     * rule; 3 and 2 each send one fixed event; any other from sends nothing.
     */
    private static void reportDot(Context context, int position, int from) {
        if (from == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("roomtype", "1");
            DotUtil.dot(context, "jhtj0003",
                    position + 1 <= 20 ? position + 1 : 100, map);
        } else if (from == 4) {
            DotUtil.dot(context, "jhxr0001", 1);
            Map<String, String> map = new HashMap<>();
            map.put("roomtype", "1");
            DotUtil.dot(context, "jhxr0002",
                    position + 1 <= 20 ? position + 1 : 100, map);
        } else if (from == 3) {
            DotUtil.dot(context, "jhtj0012", 1);
        } else if (from == 2) {
            DotUtil.dot(context, "xxlb0001", 1);
        }
    }
}
