/*
 * Builds a scrolling gift-broadcast banner whose artwork and text colors follow the sender's VIP
 * tier. The constructor stores the Context and a type code supplied by the caller.
 * isCommonBannerType tells callers which type codes this banner serves, and isDisplayable rejects
 * gift info that lacks a gift name or has vip_cate 0. createView inflates the layout once, picks
 * head, center and tail drawables and two text colors, builds a colored sentence with
 * buildColoredSpan, and wraps the measured view in a BroadcastView kept in item. onClick opens a
 * room for only one of the two type codes.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class CommonGiftBroadcast extends BroadcastBanner {

    /**
     * Context kept from the constructor for every string and color lookup in createView and
     * buildColoredSpan; the inflater uses the inherited context field instead.
     */
    private Context context3;
    /**
     * Type code passed in by the caller, not read from giftInfo; onClick checks it to decide
     * whether a tap jumps to a room.
     */
    private int giftType ;

    public CommonGiftBroadcast(Context context, String lid, GiftBroadcastInfo giftInfo, int giftType) {
        super(context, lid, giftInfo);
        context3 = context;
        this.giftType = giftType;
    }

    /**
     * Exactly two type codes, 3301 and 3604, map to this banner; any other value, including 0,
     * returns false. Both render the same way and differ only in onClick.
     */
    public static boolean isCommonBannerType(int type) {
        return 3301 == type || 3604 == type;
    }

    @Override
    public boolean isDisplayable() {
        // All three checks must pass: info present, a non-empty gift name and a non-zero vip_cate.
        // Missing sender or receiver names are allowed, because createView skips those segments
        // rather than failing on them.
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.giftName) && giftInfo.vip_cate != 0;
    }

    @Override
    public void createView() {
        // The view is built only once per instance; later calls keep the existing item, so changes
        // to giftInfo after the first call are not reflected.
        if (item == null) {
            View broadcastItem = LayoutInflater.from(context).inflate(R.layout.layout_common_gift_banner, null, false);
            ImageView ivHead = (ImageView) broadcastItem.findViewById(R.id.tv_head);
            ImageView ivTail = (ImageView) broadcastItem.findViewById(R.id.tv_tail);
            TextView tvContent = (TextView) broadcastItem.findViewById(R.id.tv_content);

            // The sentence reads sender name, the hero_new string, receiver name, then hero_live
            // joined to the gift name, each as its own colored segment. The names use one color
            // and the fixed wording plus the gift name use a second color; the branch below picks
            // both.
            final SpannableStringBuilder spannable = new SpannableStringBuilder();
                // vip_level 7 is tested before vip_cate, so it overrides the category: with
                // vip_level 7 and vip_cate 2 the banner gets the icon_yingxiongwang drawables and
                // the colors color_fffbac and color_e5c480, not the case 2 artwork.
                if(7==giftInfo.vip_level){
                    ivHead.setBackgroundResource(R.drawable.icon_yingxiongwang_bander_head);
                    tvContent.setBackgroundResource(R.drawable.icon_yingxiongwang_bander_center);
                    ivTail.setBackgroundResource(R.drawable.icon_yingxiongwang_bander_end);
                    // Null or empty nicknames are skipped, so the sentence can begin directly with
                    // the hero_new text.
                    if (!TextUtils.isEmpty(giftInfo.fromNickName)) {
                        SpannableString fromNickName = buildColoredSpan(context3, giftInfo.fromNickName , R.color.color_fffbac);
                        spannable.append(fromNickName);
                    }

                    // The hero_new wording is appended unconditionally, so it appears even when
                    // both nicknames are missing.
                    SpannableString heroNew = buildColoredSpan(context3, context3.getString(R.string.hero_new), R.color.color_e5c480);
                    spannable.append(heroNew);

                    if (!TextUtils.isEmpty(giftInfo.toNickName)) {
                        SpannableString toNickName = buildColoredSpan(context3, giftInfo.toNickName , R.color.color_fffbac);
                        spannable.append(toNickName);
                    }

                    if (!TextUtils.isEmpty(giftInfo.giftName)) {
                        String heroLive = context3.getString(R.string.hero_live);
                        // The hero_live text and the gift name share one span, so both take the
                        // wording color rather than the name color.
                        SpannableString giftName = buildColoredSpan(context3, heroLive + giftInfo.giftName , R.color.color_e5c480);
                        spannable.append(giftName);
                    }

                }else{
                    // Each case sets a matching head, center and tail drawable and a name color
                    // and wording color pair; the cases differ only in those resource IDs. For
                    // vip_cate 1 the names come out in color_f0d118 and the wording in
                    // color_e33022.
                    switch (giftInfo.vip_cate) {
                        case 1:
                            ivHead.setBackgroundResource(R.drawable.icon_qishi_bander_head);
                            tvContent.setBackgroundResource(R.drawable.icon_qishi_bander_center);
                            ivTail.setBackgroundResource(R.drawable.icon_qishi_bander_end);
                            if (!TextUtils.isEmpty(giftInfo.fromNickName)) {
                                SpannableString fromNickName = buildColoredSpan(context3, giftInfo.fromNickName , R.color.color_f0d118);
                                spannable.append(fromNickName);
                            }

                            SpannableString heroNew = buildColoredSpan(context3, context3.getString(R.string.hero_new), R.color.color_e33022);
                            spannable.append(heroNew);

                            if (!TextUtils.isEmpty(giftInfo.toNickName)) {
                                SpannableString toNickName = buildColoredSpan(context3, giftInfo.toNickName , R.color.color_f0d118);
                                spannable.append(toNickName);
                            }

                            if (!TextUtils.isEmpty(giftInfo.giftName)) {
                                String heroLive = context3.getString(R.string.hero_live);
                                SpannableString giftName = buildColoredSpan(context3, heroLive + giftInfo.giftName , R.color.color_e33022);
                                spannable.append(giftName);
                            }
                            break;
                        case 2://法师
                            ivHead.setBackgroundResource(R.drawable.icon_fashi_bander_head);
                            tvContent.setBackgroundResource(R.drawable.icon_fashi_bander_center);
                            ivTail.setBackgroundResource(R.drawable.icon_fashi_bander_end);
                            if (!TextUtils.isEmpty(giftInfo.fromNickName)) {
                                SpannableString fromNickName = buildColoredSpan(context3, giftInfo.fromNickName , R.color.color_ffe461);
                                spannable.append(fromNickName);
                            }

                            SpannableString heroNewve = buildColoredSpan(context3, context3.getString(R.string.hero_new), R.color.color_c1b3ff);
                            spannable.append(heroNewve);

                            if (!TextUtils.isEmpty(giftInfo.toNickName)) {
                                SpannableString toNickName = buildColoredSpan(context3, giftInfo.toNickName , R.color.color_ffe461);
                                spannable.append(toNickName);
                            }

                            if (!TextUtils.isEmpty(giftInfo.giftName)) {
                                String heroLive = context3.getString(R.string.hero_live);
                                SpannableString giftName = buildColoredSpan(context3, heroLive + giftInfo.giftName , R.color.color_c1b3ff);
                                spannable.append(giftName);
                            }
                            break;
                        case 3://牧师
                            ivHead.setBackgroundResource(R.drawable.icon_mushi_bander_head);
                            tvContent.setBackgroundResource(R.drawable.icon_mushi_bander_center);
                            ivTail.setBackgroundResource(R.drawable.icon_mushi_bander_end);
                            // Same name color as cases 2 and 4; only the drawables and the wording
                            // color color_518868 differ.
                            if (!TextUtils.isEmpty(giftInfo.fromNickName)) {
                                SpannableString fromNickName = buildColoredSpan(context3, giftInfo.fromNickName , R.color.color_ffe461);
                                spannable.append(fromNickName);
                            }

                            SpannableString heroNewvel = buildColoredSpan(context3, context3.getString(R.string.hero_new), R.color.color_518868);
                            spannable.append(heroNewvel);

                            if (!TextUtils.isEmpty(giftInfo.toNickName)) {
                                SpannableString toNickName = buildColoredSpan(context3, giftInfo.toNickName , R.color.color_ffe461);
                                spannable.append(toNickName);
                            }

                            if (!TextUtils.isEmpty(giftInfo.giftName)) {
                                String heroLive = context3.getString(R.string.hero_live);
                                SpannableString giftName = buildColoredSpan(context3, heroLive + giftInfo.giftName , R.color.color_518868);
                                spannable.append(giftName);
                            }
                            break;
                        case 4:
                            ivHead.setBackgroundResource(R.drawable.icon_jueshi_bander_head);
                            tvContent.setBackgroundResource(R.drawable.icon_jueshi_bander_center);
                            ivTail.setBackgroundResource(R.drawable.icon_jueshi_bander_end);
                            if (!TextUtils.isEmpty(giftInfo.fromNickName)) {
                                SpannableString fromNickName = buildColoredSpan(context3, giftInfo.fromNickName , R.color.color_ffe461);
                                spannable.append(fromNickName);
                            }

                            SpannableString heroNewvels = buildColoredSpan(context3, context3.getString(R.string.hero_new), R.color.color_f8f8f8);
                            spannable.append(heroNewvels);

                            if (!TextUtils.isEmpty(giftInfo.toNickName)) {
                                SpannableString toNickName = buildColoredSpan(context3, giftInfo.toNickName , R.color.color_ffe461);
                                spannable.append(toNickName);
                            }

                            if (!TextUtils.isEmpty(giftInfo.giftName)) {
                                String heroLive = context3.getString(R.string.hero_live);
                                SpannableString giftName = buildColoredSpan(context3, heroLive + giftInfo.giftName , R.color.color_f8f8f8);
                                spannable.append(giftName);
                            }
                            break;
                        // Any vip_cate outside 1 to 4, such as 5 or a negative value, lands here
                        // with white names and color_4a4b5a wording on the icon_newhero drawables.
                        // vip_cate 0 would also land here, though isDisplayable rejects such info.
                        default:
                            ivHead.setBackgroundResource(R.drawable.icon_newhero_bander_head);
                            tvContent.setBackgroundResource(R.drawable.icon_newhero_bander_center);
                            ivTail.setBackgroundResource(R.drawable.icon_newhero_bander_end);
                            if (!TextUtils.isEmpty(giftInfo.fromNickName)) {
                                SpannableString fromNickName = buildColoredSpan(context3, giftInfo.fromNickName , R.color.white);
                                spannable.append(fromNickName);
                            }

                            SpannableString heroNewvelcity = buildColoredSpan(context3, context3.getString(R.string.hero_new), R.color.color_4a4b5a);
                            spannable.append(heroNewvelcity);

                            if (!TextUtils.isEmpty(giftInfo.toNickName)) {
                                SpannableString toNickName = buildColoredSpan(context3, giftInfo.toNickName , R.color.white);
                                spannable.append(toNickName);
                            }

                            if (!TextUtils.isEmpty(giftInfo.giftName)) {
                                String heroLive = context3.getString(R.string.hero_live);
                                SpannableString giftName = buildColoredSpan(context3, heroLive + giftInfo.giftName , R.color.color_4a4b5a);
                                spannable.append(giftName);
                            }

                            break;
                    }
                }

            // The text is set once after the branch so that every path shares the assignment; the
            // background drawables were already applied to this same TextView above.
            tvContent.setText(spannable);

            // Passing 0 for both measure specs means UNSPECIFIED mode with no size limit, so
            // getMeasuredWidth returns the banner's natural width for its text and artwork, and
            // that width is handed to BroadcastView.
            broadcastItem.measure(0, 0);
            // Uses the two-argument BroadcastView constructor because this banner has no animated
            // header.
            item = new BroadcastView(broadcastItem, broadcastItem.getMeasuredWidth());
        }
    }

    @Override
    public void onClick() {
        // Only type 3604 navigates; a banner created with 3301 ignores taps.
        if(3604==giftType){
            handleJump(getRoomId());
        }
    }

    /**
     * Wraps the whole string in one foreground color read from resources. SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps text inserted at either edge from picking up the color, and the span is kept when the
     * string is appended to the builder, so each segment keeps its own color.
     */
    private SpannableString buildColoredSpan(final Context context, String str, @ColorRes final int color) {
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(color));
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
