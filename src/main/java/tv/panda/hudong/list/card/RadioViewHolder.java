/*
 * Binds a square room card for a two-column grid. create inflates the card and caches its views.
 * bind fills the cover, title, tag images, city, anchor level, viewer count, nickname and an
 * optional bottom banner from a ListItem, then attaches a RadioClickListener. A click comes back
 * to onItemClick, which reports statistics by footer type through reportClick and then opens the
 * room by its xid. The nickname width depends on the measured count, unit and level views, so
 * those are filled first.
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

public class RadioViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout container;
    private ImageView cover;
    private TextView roomName;

    private ImageView largeTag;
    private ImageView smallTag;
    private TextView location;
    private TextView nickname;

    private ImageView level;
    private TextView personNum;
    private TextView amount;

    private ImageView radio;
    private ImageView headLine;

    private RadioViewHolder(View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(R.id.rl_top);
        cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        roomName = (TextView) itemView.findViewById(R.id.tv_room_name);
        largeTag = (ImageView) itemView.findViewById(R.id.iv_large_tag);
        smallTag = (ImageView) itemView.findViewById(R.id.iv_small_tag);
        location = (TextView) itemView.findViewById(R.id.tv_location);
        nickname = (TextView) itemView.findViewById(R.id.tv_nickname);

        level = (ImageView) itemView.findViewById(R.id.iv_level);
        personNum = (TextView) itemView.findViewById(R.id.tv_person_num);
        amount = (TextView) itemView.findViewById(R.id.tv_amount);
        radio = (ImageView) itemView.findViewById(R.id.iv_radio);
        headLine = (ImageView) itemView.findViewById(R.id.iv_head_line);
    }

    public static RadioViewHolder create(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_list_layout_item_radio, parent, false);
        return new RadioViewHolder(view);
    }

    public static void bind(@NonNull RadioViewHolder holder, ListItem item, int index, int type, final String dotId) {
        Context context = holder.itemView.getContext();
        // The card is half the screen width minus Utils.d2p(context, 6). Both the container and
        // the cover get that size, so the card is square. For example, a screen width of 1080 with
        // an offset of 18 gives w = 522.
        int w = Utils.getScreenWidth(context) / 2 - Utils.d2p(context, 6);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        lp.width = w;
        lp.height = w;

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        lp2.width = w;
        lp2.height = w;

        GlideUtil.loadRoundImage(holder.cover, R.drawable.hd_list_item_xingyan_default, R.drawable.hd_list_item_xingyan_default, item.s_photo, Utils.d2p(holder.cover.getContext(), 6));
        holder.roomName.setText(item.name);
        // Both tag images are hidden when item.tag is null.
        if (item.tag != null && !TextUtils.isEmpty(item.tag.icon)) {
            holder.largeTag.setVisibility(View.VISIBLE);
            ImageSizeHelper.loadSizedImage(item.tag.icon, holder.largeTag);
        } else {
            holder.largeTag.setVisibility(View.GONE);
        }
        if (item.tag != null && !TextUtils.isEmpty(item.tag.status)) {
            holder.smallTag.setVisibility(View.VISIBLE);
            ImageSizeHelper.loadSizedImage(item.tag.status, holder.smallTag);
        } else {
            holder.smallTag.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.city)) {
            holder.location.setVisibility(View.GONE);
        } else {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.city);
        }
        // A nickname longer than 16 by TextUtil.getCharSize is cut by TextUtil.subString to that
        // size, and "..." is appended.
        int max = 16;
        int maxLen = TextUtil.getCharSize(item.nickName);
        String nickText = item.nickName;
        if (maxLen > max) {
            nickText = TextUtil.subString(item.nickName, max) + "...";
        }

        // The level icon shows only when both level and levelicon are non-empty.
        if (TextUtils.isEmpty(item.level) || TextUtils.isEmpty(item.levelicon)) {
            holder.level.setVisibility(View.GONE);
        } else {
            holder.level.setVisibility(View.VISIBLE);
            UserLevelController.loadAnchorLevel(holder.level, item.levelicon, item.level);
        }
        // An empty count hides the count view and clears the unit, so the width math below
        // measures an empty unit string.
        if (TextUtils.isEmpty(item.personnum)) {
            holder.personNum.setVisibility(View.GONE);
            holder.amount.setText("");
            holder.amount.setVisibility(View.INVISIBLE);
        } else {
            // The typeface is applied before parsing. If personnum is not numeric, the exception
            // is caught and both views are cleared and hidden, as for an empty personnum.
            try {
                holder.personNum.setVisibility(View.VISIBLE);
                Typeface fz = Typeface.createFromAsset(context.getAssets(), "person_number.otf");
                holder.personNum.setTypeface(fz);
                long personNumber = Long.parseLong(item.personnum);
                String personNum;
                // Below 10000 the raw string is shown. From 10000 up, the number is divided by
                // 10000, formatted to one decimal rounded down, and followed by the unit 万. For
                // example, 123456 shows 12.3 万, while 9999 stays 9999.
                if (personNumber < 10000) {
                    personNum = item.personnum;
                    holder.amount.setText("");
                    holder.amount.setVisibility(View.INVISIBLE);
                } else {
                    double value = (personNumber * 1.0) / 10000;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    decimalFormat.setRoundingMode(RoundingMode.DOWN);
                    personNum = decimalFormat.format(value);
                    holder.amount.setVisibility(View.VISIBLE);
                    holder.amount.setText("万");
                }
                holder.personNum.setText(personNum);
            } catch (Exception e) {
                e.printStackTrace();
                holder.personNum.setText("");
                holder.personNum.setVisibility(View.GONE);
                holder.amount.setText("");
                holder.amount.setVisibility(View.INVISIBLE);
            }
        }

        // Widths come from the texts just set. The unit is measured even when invisible, since its
        // text is then empty. The count is measured only when visible, and the level counts as a
        // fixed Utils.d2p(26) only when shown.
        int amountWidth = Utils.getTextWidth(holder.amount.getPaint(), holder.amount.getText().toString());
        int personWidth = 0;
        if (holder.personNum.getVisibility() == View.VISIBLE) {
            personWidth = Utils.getTextWidth(holder.personNum.getPaint(), holder.personNum.getText().toString());
        }
        int levelWidth = 0;
        if (holder.level.getVisibility() == View.VISIBLE) {
            levelWidth = Utils.d2p(holder.nickname.getContext(), 26);
        }

        int ww = Utils.getScreenWidth(holder.nickname.getContext());
        RelativeLayout.LayoutParams nickLayoutParams = (RelativeLayout.LayoutParams) holder.nickname.getLayoutParams();

        // The nickname may use half the screen width minus a 27 offset and the widths above. It
        // takes its own text width when that fits and is clamped to the remainder otherwise, so a
        // text width of 300 with room for 250 gets 250.
        int difWidth = ww / 2 - Utils.d2p(holder.nickname.getContext(), 27) - amountWidth - personWidth - levelWidth;
        int tempWidth = Utils.getTextWidth(holder.nickname.getPaint(), nickText);
        if (tempWidth > difWidth) {
            nickLayoutParams.width = difWidth;
        } else {
            nickLayoutParams.width = tempWidth;
        }

        holder.nickname.setLayoutParams(nickLayoutParams);
        holder.nickname.setText(nickText);

        // When tag.newbg is set, the bottom banner spans the card width with a 604:171 ratio. For
        // w = 522, the height is 522 * 171 / 604 = 147 with integer division.
        if (item.tag != null && !TextUtils.isEmpty(item.tag.newbg)) {
            holder.headLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams headLineLayout = (RelativeLayout.LayoutParams) holder.headLine.getLayoutParams();
            headLineLayout.width = w;
            int h = w * 171 / 604;
            headLineLayout.height = h;
            GlideUtil.loadBottomRoundImage(holder.headLine, 0, 0, item.tag.newbg, Utils.d2p(holder.cover.getContext(), 6));
        } else {
            holder.headLine.setVisibility(View.GONE);
        }
        // The listener is rebuilt on each bind so it carries this item's values, not those of an
        // item the recycled holder showed before.
        holder.itemView.setOnClickListener(RadioClickListener.create(index, type, item, dotId, holder));
    }

    /**
     * Statistics are reported before navigation, and both use item.xid.
     */
    static void onItemClick(int index, int type, ListItem item, String dotId, @NonNull RadioViewHolder holder, View view) {
        reportClick(view.getContext(), index, type, item.xid, dotId);
        GotoUtil.goRoom(holder.itemView.getContext(), item.xid, true);
    }

    private static void reportClick(Context context, int position, int footerType, String xid, String dotId) {
        // positions beyond 20 are reported as 100
        int position100 = (position + 1 <= 20) ? (position + 1) : 100;

        // position100 is 1-based up to 20: index 0 reports 1, index 19 reports 20 and index 20
        // reports 100. Only footer types 0, 3, 4 and 6 are reported. Type 4 sends a count of 1 and
        // then the position with roomtype 0, and type 3 sends only a count of 1.
        if (footerType == 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("roomtype", "0");
            DotUtil.dot(context, "dtlb0005", position100, params);
        } else if (footerType == 4) {
            DotUtil.dot(context, "jhxr0001", 1);

            Map<String, String> params = new HashMap<String, String>();
            params.put("roomtype", "0");
            DotUtil.dot(context, "jhxr0002", position100, params);
        } else if (footerType == 3) {
            DotUtil.dot(context, "jhtj0012", 1);
        } else if (footerType == 6) {
            // For type 6 with dotId "1", positions within the first 20 are sent 0-based, so index
            // 5 reports 5. Other ids send dtlb0005 1-based, so index 5 reports 6, and without the
            // roomtype map. Past 20, both send 100.
            if ("1".equals(dotId)) {
                DotUtil.dot(context, "dtlb0003", (position + 1 <= 20) ? position : 100);
            } else {
                DotUtil.dot(context, "dtlb0005", (position + 1 <= 20) ? (position + 1) : 100);
            }
        }
    }
}
