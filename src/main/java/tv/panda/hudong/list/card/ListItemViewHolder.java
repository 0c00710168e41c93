/*
 * Renders one two-column grid card for a live room. create inflates the card layout and caches its
 * child views. The static bind fills those views from a ListItem, sizes the card to about half the
 * screen width and installs a RoomClickListener. That listener leads back to onRoomClick, which
 * reports a statistics event chosen by view type and then opens the room by its xid. Holders are
 * recycled, so every branch in bind sets visibility both ways rather than only showing views;
 * otherwise a card would keep state left by an earlier item.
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

public class ListItemViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout topLayout;
    private ImageView coverImage;
    private TextView roomNameText;
    private ImageView largeTagImage;
    private ImageView smallTagImage;
    private TextView locationText;
    private TextView nicknameText;
    private ImageView levelImage;
    private TextView personNumText;
    private TextView amountText;
    private ImageView pkImage;
    private ImageView headLineImage;
    private ImageView pkLeftImage;
    private ImageView pkRightImage;

    /**
     * Private so that holders come only from create, whose inflated layout contains every id
     * looked up here.
     */
    private ListItemViewHolder(View itemView) {
        super(itemView);
        topLayout = itemView.findViewById(R.id.rl_top);
        coverImage = itemView.findViewById(R.id.iv_cover);
        roomNameText = itemView.findViewById(R.id.tv_room_name);
        largeTagImage = itemView.findViewById(R.id.iv_large_tag);
        smallTagImage = itemView.findViewById(R.id.iv_small_tag);
        locationText = itemView.findViewById(R.id.tv_location);
        nicknameText = itemView.findViewById(R.id.tv_nickname);
        levelImage = itemView.findViewById(R.id.iv_level);
        personNumText = itemView.findViewById(R.id.tv_person_num);
        amountText = itemView.findViewById(R.id.tv_amount);
        pkImage = itemView.findViewById(R.id.iv_pk);
        headLineImage = itemView.findViewById(R.id.iv_head_line);
        pkLeftImage = itemView.findViewById(R.id.iv_pk_left);
        pkRightImage = itemView.findViewById(R.id.iv_pk_right);
    }

    /**
     * The view is inflated with attachToRoot false because the RecyclerView attaches item views
     * itself.
     */
    public static ListItemViewHolder create(@NonNull ViewGroup parent) {
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.hd_list_layout_item_xingyan, parent, false));
    }

    public static void bind(@NonNull final ListItemViewHolder h, final ListItem listItem, int position, int viewType) {
        Context context = h.itemView.getContext();
        // The card width is half the screen minus Utils.d2p(context, 6). For example, on a 1080px
        // screen where that call returns 18, the width is 540 - 18 = 522. The top container and
        // the cover are both made square at this size.
        int itemWidth = Utils.getScreenWidth(context) / 2 - Utils.d2p(context, 6);

        // These casts assume the top layout sits in a LinearLayout and the cover in a
        // RelativeLayout. Moving either view in the layout file would throw ClassCastException
        // here.
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) h.topLayout.getLayoutParams();
        topLayoutParams.width = itemWidth;
        topLayoutParams.height = itemWidth;
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) h.coverImage.getLayoutParams();
        coverParams.width = itemWidth;
        coverParams.height = itemWidth;
        GlideUtil.loadRoundImage(h.coverImage, R.drawable.hd_list_item_xingyan_default,
                R.drawable.hd_list_item_xingyan_default, listItem.s_photo,
                Utils.d2p(h.coverImage.getContext(), 6));
        h.roomNameText.setText(listItem.name);
        // The tag icon and the status image are each shown only when their URL string is
        // non-empty. Otherwise they are set to GONE so a recycled card does not keep the previous
        // image.
        if (!TextUtils.isEmpty(listItem.tag.icon)) {
            h.largeTagImage.setVisibility(View.VISIBLE);
            ImageSizeHelper.loadSizedImage(listItem.tag.icon, h.largeTagImage);
        } else {
            h.largeTagImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(listItem.tag.status)) {
            h.smallTagImage.setVisibility(View.VISIBLE);
            ImageSizeHelper.loadSizedImage(listItem.tag.status, h.smallTagImage);
        } else {
            h.smallTagImage.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(listItem.city)) {
            h.locationText.setVisibility(View.GONE);
        } else {
            h.locationText.setVisibility(View.VISIBLE);
            h.locationText.setText(listItem.city);
        }

        // A nickname whose TextUtil.getCharSize is over 16 is cut with TextUtil.subString to 16
        // and given "...". The unit of that count is whatever TextUtil uses. The shortened name is
        // applied only after the width calculation below.
        int length = TextUtil.getCharSize(listItem.nickName);
        String nickName = listItem.nickName;
        if (length > 16) {
            String subStringName = TextUtil.subString(listItem.nickName, 16);
            nickName = subStringName + "...";
        }

        // The level badge needs both level and levelicon; if either is empty, the badge is hidden.
        if (TextUtils.isEmpty(listItem.level) || TextUtils.isEmpty(listItem.levelicon)) {
            h.levelImage.setVisibility(View.GONE);
        } else {
            h.levelImage.setVisibility(View.VISIBLE);
            UserLevelController.loadAnchorLevel(h.levelImage, listItem.levelicon, listItem.level);
        }
        // With no viewer count, the count view is removed. The unit text is blanked and made
        // INVISIBLE, which still reserves its layout space.
        if (TextUtils.isEmpty(listItem.personnum)) {
            h.personNumText.setVisibility(View.GONE);
            h.amountText.setText("");
            h.amountText.setVisibility(View.INVISIBLE);
        } else {
            try {
                h.personNumText.setVisibility(View.VISIBLE);
                // The typeface is loaded from assets on every bind. A missing asset or a
                // non-numeric personnum ends in the catch below, which hides the count as in the
                // empty case.
                Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "person_number.otf");
                h.personNumText.setTypeface(mtypeface);
                long personNum = Long.parseLong(listItem.personnum);
                String mPersonCount;
                // Counts below 10000 are shown as the raw string with no unit. Larger counts are
                // divided by 10000, truncated to one decimal and given the "万" unit. For example,
                // 123456 becomes 12.3456 and shows as "12.3"; because of RoundingMode.DOWN, 19999
                // shows as "1.9", not "2.0".
                if (personNum < 10000) {
                    mPersonCount = listItem.personnum;
                    h.amountText.setText("");
                    h.amountText.setVisibility(View.INVISIBLE);
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    df.setRoundingMode(RoundingMode.DOWN);
                    double number = (double) personNum * 1.0f / 10000.0f;
                    mPersonCount = df.format(number);
                    h.amountText.setVisibility(View.VISIBLE);
                    h.amountText.setText("万");
                }
                h.personNumText.setText(mPersonCount);
            } catch (Exception e) {
                e.printStackTrace();
                h.personNumText.setVisibility(View.GONE);
                h.amountText.setText("");
                h.amountText.setVisibility(View.INVISIBLE);
            }
        }

        // This must run after the count and level branches, because it reads their text and
        // visibility. The nickname cap is half the screen minus Utils.d2p(27), minus the unit text
        // width, the visible count width and Utils.d2p(26) if the level badge is visible. For
        // example: 540 - 81 - 40 - 60 - 78 = 281. The nickname view then takes its own measured
        // width, up to that cap.
        int amountTextWidth = Utils.getTextWidth(h.amountText.getPaint(), h.amountText.getText().toString());
        int personTextWidth =
                h.personNumText.getVisibility() == View.VISIBLE ? Utils.getTextWidth(h.personNumText.getPaint(),
                        h.personNumText.getText().toString()) : 0;
        int levelLeft = h.levelImage.getVisibility() == View.VISIBLE ? Utils.d2p(h.nicknameText.getContext(), 26) : 0;
        int width = Utils.getScreenWidth(h.nicknameText.getContext());
        RelativeLayout.LayoutParams nicknameParams = (RelativeLayout.LayoutParams) h.nicknameText.getLayoutParams();
        int maxContainerWidth = width / 2 - Utils.d2p(h.nicknameText.getContext(), 27) - amountTextWidth -
                personTextWidth - levelLeft;
        int textWidth = Utils.getTextWidth(h.nicknameText.getPaint(), nickName);
        if (textWidth > maxContainerWidth) {
            nicknameParams.width = maxContainerWidth;
        } else {
            nicknameParams.width = textWidth;
        }
        h.nicknameText.setLayoutParams(nicknameParams);
        h.nicknameText.setText(nickName);

        // The PK icon is shown only when tempstatus exists and pk is non-zero. View type 3 later
        // forces it to GONE.
        if (listItem.tempstatus != null && listItem.tempstatus.pk != 0) {
            h.pkImage.setVisibility(View.VISIBLE);
        } else {
            h.pkImage.setVisibility(View.GONE);
        }

        // The banner spans the card width at a 604:171 ratio, using integer division. For example,
        // width 522 gives 522 * 171 / 604 = 147. It is loaded with 0 as the placeholder and error
        // resources.
        if (listItem.tag != null && !TextUtils.isEmpty(listItem.tag.newbg)) {
            h.headLineImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams headLineParams = (RelativeLayout.LayoutParams) h.headLineImage.getLayoutParams();
            headLineParams.width = itemWidth;
            headLineParams.height = (itemWidth * 171) / 604;
            GlideUtil.loadBottomRoundImage(h.headLineImage, 0, 0, listItem.tag.newbg,
                    Utils.d2p(h.coverImage.getContext(), 6));
        } else {
            h.headLineImage.setVisibility(View.GONE);
        }

        // In view type 3, even positions show the right-side PK marker and odd positions the left
        // one, so position 0 shows right and position 1 shows left. All other view types hide both
        // markers.
        if (viewType == 3) {
            if (position % 2 == 0) {
                h.pkRightImage.setVisibility(View.VISIBLE);
                h.pkLeftImage.setVisibility(View.GONE);
            } else {
                h.pkRightImage.setVisibility(View.GONE);
                h.pkLeftImage.setVisibility(View.VISIBLE);
            }
            h.pkImage.setVisibility(View.GONE);
        } else {
            h.pkLeftImage.setVisibility(View.GONE);
            h.pkRightImage.setVisibility(View.GONE);
        }

        // A new listener is made on each bind, so a click reports the position, view type and item
        // from the holder's latest bind.
        h.itemView.setOnClickListener(RoomClickListener.create(position, viewType, listItem, h));
    }

    /**
     * The click is reported before navigation. Reporting uses the clicked view's context, and
     * navigation uses the item view's context.
     */
    static void onRoomClick(int position, int viewType, final ListItem listItem, @NonNull final ListItemViewHolder h, View v) {
        reportClick(v.getContext(), position, viewType, listItem.xid);
        GotoUtil.goRoom(h.itemView.getContext(), listItem.xid, true);
    }

    /**
     * The event depends on view type. Types 0 and 4 send a rank of position + 1 with roomtype "0",
     * replaced by 100 past 20; for example, position 19 sends 20 and position 20 sends 100. Type 4
     * also sends a count event first, and type 3 sends a single count event. Type 1 sends
     * "xid-position", using the zero-based position up to 20 and "-100" beyond that. Any other
     * view type reports nothing.
     */
    private static void reportClick(Context context, int position, int viewType, String roomId) {
        if (viewType == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("roomtype", "0");
            DotUtil.dot(context, "jhtj0003", position + 1 <= 20 ? position + 1 : 100, map);
        } else if (viewType == 4) {
            DotUtil.dot(context, "jhxr0001", 1);
            Map<String, String> map = new HashMap<>();
            map.put("roomtype", "0");
            DotUtil.dot(context, "jhxr0002", position + 1 <= 20 ? position + 1 : 100, map);
        } else if (viewType == 3) {
            DotUtil.dot(context, "jhtj0012", 1);
        } else if (viewType == 1) {
            DotUtil.dot(context, "lb0005", position <= 20 ? roomId + "-" + position : roomId + "-100");
        }
    }

}
