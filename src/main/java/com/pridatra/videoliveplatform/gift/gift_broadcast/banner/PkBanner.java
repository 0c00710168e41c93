/*
 * Builds a banner for the receiver named in toNickName, with an eight-frame animated head, the
 * name and one line of colored text. The line is a prefix, the usercombo number and a suffix.
 * ctype "2" or "1" picks the prefix and suffix strings, and a click asks to enter the gift's room.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastAnimationHeader;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class PkBanner extends BroadcastBanner {
    public static boolean isPkType(int type) {
        return 7003 == type;
    }

    public PkBanner(Context context, String roomId, GiftBroadcastInfo giftInfo) {
        super(context, roomId, giftInfo);
    }

    @Override
    public boolean isDisplayable() {
        // ctype must be non-empty because createView calls equals on it; any non-empty value
        // passes here.
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.toNickName) && !TextUtils.isEmpty(giftInfo.ctype);
    }

    @Override
    public void createView() {
        if (item == null) {
            View pk_view = LayoutInflater.from(context).inflate(R.layout.anchor_pk_banner_item, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader)pk_view.findViewById(R.id.anchor_pk_banner_head_img);
            img_head.setImageList(new int[]{R.drawable.anchor_pk_banner_head_1, R.drawable.anchor_pk_banner_head_2,
                    R.drawable.anchor_pk_banner_head_3, R.drawable.anchor_pk_banner_head_4,
                    R.drawable.anchor_pk_banner_head_5, R.drawable.anchor_pk_banner_head_6,
                    R.drawable.anchor_pk_banner_head_7, R.drawable.anchor_pk_banner_head_8});
            img_head.setDuration(100);
            TextView win_name = (TextView) pk_view.findViewById(R.id.txt_win_name);
            win_name.setText(getToNickName());

            TextView tv_notify = (TextView) pk_view.findViewById(R.id.txt_pk_banner_info);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String head="";
            // "2" picks the straight strings and "1" the win strings. Any other value leaves head
            // empty, so the line shows only the number.
            if (giftInfo.ctype.equals("2")){
                head = context.getString(R.string.anchor_pk_comment_straight_head);
            }else if (giftInfo.ctype.equals("1")){
                head = context.getString(R.string.anchor_pk_comment_win_head);
            }
            {
                // Each part gets its own SpannableString colored over its whole length;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto text appended next
                // to it.
                SpannableString spanner = new SpannableString(head);
                spanner.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9E1")), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanner);
            }

            String number = getUsercombo();
            {
                SpannableString spanner = new SpannableString(number);
                // The number gets a second color, different from the one the head and end parts
                // share.
                spanner.setSpan(new ForegroundColorSpan(Color.parseColor("#545454")), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanner);
            }

            String end="";
            // Uses the same ctype test as the prefix, so prefix and suffix always come from the
            // same pair.
            if (giftInfo.ctype.equals("2")){
                end = context.getString(R.string.anchor_pk_comment_straight_end);
            }else if (giftInfo.ctype.equals("1")){
                end = context.getString(R.string.anchor_pk_comment_win_end);
            }
            {
                SpannableString spanner = new SpannableString(end);
                spanner.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9E1")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanner);
            }
            // Example: ctype "1" with usercombo "5" gives the win head, then "5", then the win
            // end.
            tv_notify.setText(builder);

            // Measured after the styled text is set so the stored width includes it.
            pk_view.measure(0, 0);
            item = new BroadcastView(pk_view, pk_view.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        enterRoom(getRoomId());
    }
}
