/*
 * Builds the styled text of one chat or danmu line as a SpannableStringBuilder and puts it, with a
 * background, on a TextView. bindDanmuItem and bindChatItem build the line in the same order: role
 * icon, VIP badge, level badge and a rendered medal bitmap, then optional rank text on entry
 * messages, then the nickname in a colour from getNameColor, then a body chosen by message.type.
 * The append helpers forward to SpannableUtils and all write into one shared builder, so the order
 * of calls is the order shown on screen. The class keeps no fields of its own.
 */
package tv.panda.live.panda.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.emoji.span.EmoticonSpanner;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushInfo;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.panda.hero.RainbowSpan;
import tv.panda.live.res.BadgeResources;
import tv.panda.live.res.LevelAvatarManager;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.SpannableUtils;

/**
 * Final class of static helpers with no fields; callers use its methods directly.
 */
public final class ChatMessageUtils {
    /**
     * A null message or a null receiver type counts as admin-or-normal, so such input yields true;
     * otherwise the decision goes to isAdminOrNormal.
     */
    public static boolean isAdminOrNormalMessage(PushMessage messageType) {
        if (messageType == null || messageType.receiverType == null)
            return true;

        return isAdminOrNormal(messageType.receiverType);
    }

    /**
     * True for room admins, normal receivers and a null type; other receiver types, such as the
     * room owner or super admin, give false.
     */
    public static boolean isAdminOrNormal(PushMessage.MsgReceiverType msgReceiverType) {
        return null == msgReceiverType || msgReceiverType == PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN
                || msgReceiverType == PushMessage.MsgReceiverType.MSG_RECEIVER_NORMAL;
    }

    public static void appendOwnerIcon(Context context, int imageHeight, SpannableStringBuilder spanString,
                                       PushMessage.MsgReceiverType msg_owner,
                                       int type) {
        // Does nothing without a context or builder. getOwnerIconRes returns 0 when no icon fits,
        // and the > 0 test below then skips the append, so receivers with no matching role get no
        // icon.
        if (context == null || spanString == null)
            return;
        int owner_res_id = getOwnerIconRes(msg_owner, type);

        if (owner_res_id > 0) {
            appendImageRes(context, imageHeight, spanString, owner_res_id);
        }
    }

    /**
     * Adds the user's level bitmap from LevelAvatarManager. Any Throwable, from parsing or from
     * the lookup, is caught and printed, so a bad level only loses the badge and never breaks the
     * line.
     */
    public static void appendUserLevelBadge(SpannableStringBuilder spanString,
                                            int imageHeight,
                                            int msgType,
                                            String userLevel,
                                            PushMessage.MsgReceiverType msgReceiverType,
                                            Context context) {
        // Only message types 0, 5 and 8 can show a level badge; every other type returns here at
        // once.
        if (msgType != 0
                && msgType != 5
                && msgType != 8) {
            return;
        }

        try {
            int userExp = 0;
            // An empty or null level counts as 0; a non-numeric level throws
            // NumberFormatException, which is caught below, so no badge is added.
            if (!TextUtils.isEmpty(userLevel)) {
                userExp = Integer.parseInt(userLevel);
            }
            Bitmap bitmapType;

            // Type 8 shows the badge at any level, other types only above 15, and super admins
            // never get one. Example: level "20" on type 0 looks up index 19; level "15" on type 0
            // gives no badge.
            if (msgType == 8) {

                if (msgReceiverType != PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
                    // The lookup index is one below the level, so level 1 maps to index 0.
                    bitmapType = LevelAvatarManager.getInstance().getLevelBitmap(context, userExp - 1);
                } else {
                    bitmapType = null;
                }
            } else {
                if (userExp > 15 && msgReceiverType != PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
                    bitmapType = LevelAvatarManager.getInstance().getLevelBitmap(context, userExp - 1);
                } else {
                    bitmapType = null;
                }
            }

            // Skips a missing or recycled bitmap, since drawing a recycled bitmap throws when the
            // text is rendered.
            if (bitmapType != null && !bitmapType.isRecycled()) {
                appendBitmap(context, imageHeight, spanString, bitmapType);
            }

        } catch (Throwable e) {
            //数字格式转化失败，不显示用户等级
            e.printStackTrace();
        }
    }

    /**
     * Appends the given text in nameColor, which may lack its leading '#': "ff8800" becomes
     * "#ff8800" before Color.parseColor. An empty colour, or one parseColor rejects with
     * IllegalArgumentException, falls back to the default danmu text colour. The bind methods pass
     * message content through here as well as names.
     */
    public static void appendUserName(Context context, SpannableStringBuilder spanString, int msgType, String nameColor, String userName) {
        int name_color_int;

        try {
            if (TextUtils.isEmpty(nameColor)) {
                name_color_int = ContextCompat.getColor(context, R.color.pl_libutil_dan_mu_text_color);
            } else {
                if (!nameColor.startsWith("#")) {
                    nameColor = "#" + nameColor;
                }
                name_color_int = Color.parseColor(nameColor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            name_color_int = ContextCompat.getColor(context, R.color.pl_libutil_dan_mu_text_color);
        }

        // The StringBuilder conversion turns a null userName into the text "null".
        appendText(spanString, (new StringBuilder()).append(userName).toString(), name_color_int);
    }

    /**
     * Builds the bamboo body as white text followed by the bamboo drawable at imageHeight, in a
     * new builder that the caller appends to its prefix.
     */
    public static SpannableStringBuilder buildBambooText(Context context, int imageHeight, String message) {
        SpannableStringBuilder content_builder = new SpannableStringBuilder("");
        String format_content;
        if (!TextUtils.isEmpty(message)) {
            try {
                String it = context.getString(R.string.pl_libpanda_send_num_bamboo);
                // Fills the message into the send-count format and pads two spaces before the
                // icon. If formatting throws, the default text is used without the padding; an
                // empty or null message goes straight to the default text.
                format_content = String.format(it, message);
                format_content = format_content + "  ";
            } catch (Throwable e) {
                e.printStackTrace();
                format_content = context.getString(R.string.pl_libpanda_send_bamboo_default);
            }
        } else {
            format_content = context.getString(R.string.pl_libpanda_send_bamboo_default);
        }

        int color = ContextCompat.getColor(context, R.color.pl_libutil_white);
        appendText(content_builder, format_content, color);
        appendImageRes(context, imageHeight, content_builder, R.drawable.pl_libpanda_zhuzi);
        return content_builder;
    }

    /**
     * Type 5 wins over the receiver type, so a type-5 message from a room admin still gets the
     * world-message icon. Receiver types outside the four checked here leave 0, which
     * appendOwnerIcon treats as no icon.
     */
    private static int getOwnerIconRes(PushMessage.MsgReceiverType msg_owner, int type) {
        int owner_res_id = 0;

        if (type == 5)
            owner_res_id = R.drawable.pl_libpanda_chat_world_message_icon;
        else if (msg_owner == PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN)
            owner_res_id = R.drawable.pl_libpanda_chat_fang_icon;
        else if (msg_owner == PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN)
            owner_res_id = R.drawable.pl_libpanda_chat_chao_icon;
        else if (msg_owner == PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER)
            owner_res_id = R.drawable.pl_libpanda_chat_zhu_icon;
        else if (msg_owner == PushMessage.MsgReceiverType.MSG_RECEIVER_HEADER_MASTER)
            owner_res_id = R.drawable.pl_libpanda_chat_master_icon;

        return owner_res_id;
    }

    /**
     * Forwards to SpannableUtils with the font-derived height that the bind methods compute.
     */
    public static void appendBitmap(Context context, int imageHeight, SpannableStringBuilder builder, Bitmap bitmap) {
        SpannableUtils.appendBitmap(context, imageHeight, builder, bitmap);
    }

    /**
     * Same forwarder as appendBitmap but passes Integer.MAX_VALUE in the height slot instead of
     * the font-derived height; the medal bitmap goes through this path.
     */
    public static void appendBitmapFullWidth(Context context, SpannableStringBuilder builder, Bitmap bitmap) {
        SpannableUtils.appendBitmap(context, Integer.MAX_VALUE, builder, bitmap);
    }

    /**
     * Private forwarder for drawable resource ids, used by appendOwnerIcon and buildBambooText.
     */
    private static void appendImageRes(Context context, int imageHeight, SpannableStringBuilder builder, int resId) {
        SpannableUtils.appendImageRes(context, imageHeight, builder, resId);
    }

    public static void appendText(SpannableStringBuilder builder, CharSequence text, @ColorInt int text_color) {
        SpannableUtils.appendText(builder, text, text_color);
    }

    /**
     * Like appendText, but also hands SpannableUtils a text size in pixels.
     */
    public static void appendSizedText(SpannableStringBuilder builder, CharSequence text, @ColorInt int text_color, float textSizeInPX) {
        SpannableUtils.appendSizedText(builder, text, text_color, textSizeInPX);
    }

    /**
     * Renders a medal as a bitmap by inflating the badge layout off-screen and drawing it with
     * BadgeResources.getViewBitmap. viewGroup is passed with attachToRoot false, so it only
     * supplies layout params and the view is not added to it. A new view and bitmap are made on
     * each call.
     */
    public static Bitmap createMedalBitmap(Context context, LayoutInflater layoutInflater, PushInfo.MedalInfo medal, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.pl_libpanda_item_badge, viewGroup, false);
        AppCompatTextView tvText = (AppCompatTextView) view.findViewById(R.id.tv_badge_item_badge_name);
        SimpleDraweeView iVBackGround = (SimpleDraweeView) view.findViewById(R.id.iv_badge_item_head_background);
        SimpleDraweeView iVLevel = (SimpleDraweeView) view.findViewById(R.id.iv_badge_item_head);

        //背景
        iVBackGround.setImageResource(BadgeResources.getBadgeBackground(medal.level, medal.type));
        //图标
        iVLevel.setImageResource(BadgeResources.getBadgeIcon(medal.level));
        tvText.setText(medal.medal);
        // Levels 13 and up place the name 15dp from the left, lower levels 12dp. The cast needs
        // the text view's parent in the layout to be a FrameLayout; any other parent throws
        // ClassCastException.
        if(medal.level>=13){
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) tvText.getLayoutParams();
            fl.leftMargin = DensityUtils.dp2px(context, 15f);
            tvText.setLayoutParams(fl);
        }else{
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) tvText.getLayoutParams();
            fl.leftMargin = DensityUtils.dp2px(context, 12f);
            tvText.setLayoutParams(fl);
        }

        // Runs before getViewBitmap, so whatever it sets on the text view is part of the captured
        // bitmap.
        BadgeResources.applyBadgeBackground(tvText, context, medal.level, medal.type);
        Bitmap bitmap = BadgeResources.getViewBitmap(view);
        return bitmap;
    }

    /**
     * Fills textView with one danmu line. topline only matters when the message is not a header,
     * is not on the live screen and is neither type 5 nor carries a world-message level; it then
     * forces the plain danmu background. Unlike bindChatItem there is no rainbow text, and types 7
     * and 8 reach the default branch of the body switch.
     */
    public static void bindDanmuItem(boolean topline, boolean screenLive, PushMessage message, TextView textView, ViewGroup viewGroup, Context context, LayoutInflater layoutInflater) {
        int mImageHeight;
        // Badge height is the measured font height minus 12 pixels; every icon in the line uses it
        // except the medal.
        mImageHeight = EmoticonSpanner.measureFontHeight(textView) - 12;

        SpannableStringBuilder spanString = new SpannableStringBuilder();
        boolean showUserIcon = true;
        boolean showUserColon = true;

        //直播屏幕上的进场消息：不显示冒号，有榜单文字时不显示图标
        if (screenLive) {
            // Entry messages on the live screen drop the colon after the name and show icons only
            // when rankText is empty. A whitespace-only rankText therefore hides the icons, and
            // the check below adds no rank text for it either.
            if (PushMessage.MsgReceiverType.MSG_ENTER_ROOM == message.receiverType) {
                showUserColon = false;
                showUserIcon = TextUtils.isEmpty(message.rankText);
            }
        }

        if (showUserIcon) {
            appendOwnerIcon(context, mImageHeight, spanString, message.receiverType, message.type);
            //vip
            appendVipBadge(context, mImageHeight, spanString, message.vipCate, message.vipLevel);
            //用户等级
            appendUserLevelBadge(spanString, mImageHeight, message.type, message.level, message.receiverType, context);

            //勋章等级
            if (message.medal != null && message.medal.active == 1) {
                // Only active medals (active == 1) are drawn, and the bitmap is built again on
                // every bind.
                Bitmap bitmap = createMedalBitmap(context, layoutInflater, message.medal, viewGroup);
                appendBitmapFullWidth(context, spanString, bitmap);
            }
        }


        //进入榜单
        if (screenLive) {
            if (PushMessage.MsgReceiverType.MSG_ENTER_ROOM == message.receiverType) {
                String rankText = message.rankText;
                // Rank text is added only when it holds a character other than a space; it is
                // placed into the format string and followed by one space before the name.
                if (!TextUtils.isEmpty(rankText) && !rankText.replaceAll(" ", "").equals("")) {
                    int rankTextColor = ContextCompat.getColor(context, R.color.pl_libutil_danmu_enter_rank_text);
                    String strFormat = context.getResources().getString(R.string.pl_libpanda_enter_rank_text_format);
                    String strContent = String.format(strFormat, rankText);
                    appendText(spanString, strContent + " ", rankTextColor);
                }
            }
        }

        //name

        int nickNameColor = getNameColor(message, context);

        // Background priority: a header or the live screen clears it, then topline, then type 5,
        // then a worldMessageLevel from "1" to "6", otherwise the plain danmu background.
        // worldMessageLevel must be non-null here, since isEmpty is called on it directly; a level
        // outside "1" to "6" leaves the view's current background unchanged.
        if (PushMessage.MsgReceiverType.MSG_HEADER == message.receiverType) {
            textView.setBackground(null);
        } else if (screenLive) {
            textView.setBackground(null);
        } else if (topline) {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_danmu_item));
        } else if (message.type == 5) {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_chat_world_message));
        } else if (!message.worldMessageLevel.isEmpty()){
            if ("1".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_one));
            }else if ("2".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_two));
            }else if ("3".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_three));
            }else if ("4".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_four));
            }else if ("5".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_five));
            }else if ("6".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_six));
            }
        } else {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_danmu_item));
        }

        String textUserName = "";
        // Header and broadcast messages, and types 1, 4 and 8, show the bare nickname. Others get
        // "Bob: " for nickname "Bob", or "Bob " when the colon is dropped, and nothing when the
        // nickname is empty.
        if (PushMessage.MsgReceiverType.MSG_HEADER == message.receiverType
                || PushMessage.MsgReceiverType.MSG_BROADCAST == message.receiverType) {
            textUserName = message.nickName;
        } else {
            if (1 == message.type || 4 == message.type || 8 == message.type) {
                textUserName = message.nickName;
            } else {
                if (!TextUtils.isEmpty(message.nickName)) {
                    textUserName = message.nickName + (showUserColon ? ":" : "") + " ";
                }
            }
        }

        appendText(spanString, textUserName, nickNameColor);

        // SpannableStringBuilder.append changes spanString and returns it, so each case shows the
        // prefix built above followed by its body. The default case instead sets the raw content
        // alone, dropping the icons and name.
        switch (message.type) {
            //普通消息
            case 0:
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String content;
                if (!TextUtils.isEmpty(message.content)) {
                    content = message.content;
                } else {
                    content = "";
                }
                // The body goes through appendUserName, so message.textColor, with or without '#',
                // colours it; applyEmoticons then receives the same content and builder.
                appendUserName(context, builder, message.type, message.textColor, content);
                EmoticonSpanner.applyEmoticons(context, textView, content, builder, -2, -2);
                textView.setText(spanString.append(builder));
                break;
            //礼物消息
            case 4:
                SpannableStringBuilder giftBuilder = new SpannableStringBuilder();
                // appendGiftText sets the view's text to the gift part alone and replaces the
                // background chosen above; this setText then puts the full prefix-plus-gift line
                // in place.
                appendGiftText(context, screenLive, giftBuilder, message, textView);
                textView.setText(spanString.append(giftBuilder));
                break;
            //竹子消息
            case 1:
                // The bamboo body uses the same icon height as the badges in the prefix.
                SpannableStringBuilder builderBamboo = buildBambooText(context, mImageHeight, message.content);
                textView.setText(spanString.append(builderBamboo));
                break;

            //世界消息
            case 5:
                SpannableStringBuilder builder6 = new SpannableStringBuilder();
                String content6;
                if (!TextUtils.isEmpty(message.content)) {
                    content6 = message.content;
                } else {
                    content6 = "";
                }
                // World messages pass an empty colour, so their body always takes the default
                // danmu text colour.
                appendUserName(context, builder6, message.type, "", content6);
                EmoticonSpanner.applyEmoticons(context, textView, content6, builder6, -2, -2);
                textView.setText(spanString.append(builder6));
                break;
            default:
                textView.setText(message.content);
                break;
        }
    }

    /**
     * Chat-list version of bindDanmuItem with the same prefix order. It has no topline flag,
     * supports rainbow text for type 0, and renders types 7 and 8 as the nickname plus a space
     * followed by coloured content.
     */
    public static void bindChatItem(boolean screenLive, PushMessage message, TextView textView, ViewGroup viewGroup, Context context, LayoutInflater layoutInflater) {
        int mImageHeight;

        mImageHeight = EmoticonSpanner.measureFontHeight(textView) - 12;

        SpannableStringBuilder spanString = new SpannableStringBuilder();
        boolean showUserIcon = true;
        boolean showUserColon = true;

        //直播屏幕上的进场消息：不显示冒号，有榜单文字时不显示图标
        if (screenLive) {
            if (PushMessage.MsgReceiverType.MSG_ENTER_ROOM == message.receiverType) {
                showUserColon = false;
                showUserIcon = TextUtils.isEmpty(message.rankText);
            }
        }

        if (showUserIcon) {
            appendOwnerIcon(context, mImageHeight, spanString, message.receiverType, message.type);
            //vip
            appendVipBadge(context, mImageHeight, spanString, message.vipCate, message.vipLevel);
            //用户等级
            appendUserLevelBadge(spanString, mImageHeight, message.type, message.level, message.receiverType, context);

            //勋章等级
            if (message.medal != null && message.medal.active == 1) {
                Bitmap bitmap = createMedalBitmap(context, layoutInflater, message.medal, viewGroup);
                appendBitmapFullWidth(context, spanString, bitmap);
            }
        }

        //进入榜单
        if (screenLive) {
            if (PushMessage.MsgReceiverType.MSG_ENTER_ROOM == message.receiverType) {
                String rankText = message.rankText;
                if (!TextUtils.isEmpty(rankText) && !rankText.replaceAll(" ", "").equals("")) {
                    int rankTextColor = ContextCompat.getColor(context, R.color.pl_libutil_danmu_enter_rank_text);
                    String strFormat = context.getResources().getString(R.string.pl_libpanda_enter_rank_text_format);
                    String strContent = String.format(strFormat, rankText);
                    appendText(spanString, strContent + " ", rankTextColor);
                }
            }
        }

        //name

        int nickNameColor = getNameColor(message, context);

        // Without topline, the order is header or live screen first, then type 5, then
        // worldMessageLevel "1" to "6", then the plain danmu background; worldMessageLevel must be
        // non-null as in bindDanmuItem.
        if (PushMessage.MsgReceiverType.MSG_HEADER == message.receiverType) {
            textView.setBackground(null);
        } else if (screenLive) {
            textView.setBackground(null);
        } else if (message.type == 5) {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_chat_world_message));
        } else if (!message.worldMessageLevel.isEmpty()){
            if ("1".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_one));
            }else if ("2".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_two));
            }else if ("3".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_three));
            }else if ("4".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_four));
            }else if ("5".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_five));
            }else if ("6".equals(message.worldMessageLevel)) {
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_world_message_six));
            }
        } else {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_danmu_item));
        }

        String textUserName = "";
        if (PushMessage.MsgReceiverType.MSG_HEADER == message.receiverType
                || PushMessage.MsgReceiverType.MSG_BROADCAST == message.receiverType) {
            textUserName = message.nickName;
        } else {
            if (1 == message.type || 4 == message.type) {
                textUserName = message.nickName;
            } else {
                // Types 7 and 8 get the name with a trailing space but never a colon, even off the
                // live screen; an empty name adds nothing.
                if (7 == message.type || 8 == message.type) {
                    if (!TextUtils.isEmpty(message.nickName)) {
                        textUserName = message.nickName + " ";
                    } else {
                        textUserName = "";
                    }
                } else {
                    if (!TextUtils.isEmpty(message.nickName)) {
                        textUserName = message.nickName + (showUserColon ? ":" : "") + " ";
                    }
                }
            }
        }

        appendText(spanString, textUserName, nickNameColor);

        switch (message.type) {
            //普通消息
            case 0:
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String content;
                if (!TextUtils.isEmpty(message.content)) {
                    content = message.content;
                } else {
                    content = "";
                }
                //彩虹文字
                if ("1".equals(message.rainbow)) {
                    // When rainbow is "1", one RainbowSpan covers the whole content and textColor
                    // is ignored. The new builder replaces the empty one created above, so
                    // applyEmoticons receives the rainbow text.
                    SpannableString textSpan = new SpannableString(content);
                    textSpan.setSpan(new RainbowSpan(context), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder = new SpannableStringBuilder(textSpan);
                } else {
                    appendUserName(context, builder, message.type, message.textColor, content);
                }
                EmoticonSpanner.applyEmoticons(context, textView, content, builder, -2, -2);
                textView.setText(spanString.append(builder));
                break;
            //礼物消息
            case 4:
                SpannableStringBuilder giftBuilder = new SpannableStringBuilder();
                appendGiftText(context, screenLive, giftBuilder, message, textView);
                textView.setText(spanString.append(giftBuilder));
                break;
            //竹子消息
            case 1:
                SpannableStringBuilder builderBamboo = buildBambooText(context, mImageHeight, message.content);
                textView.setText(spanString.append(builderBamboo));
                break;

            //世界消息
            case 5:
                SpannableStringBuilder builder6 = new SpannableStringBuilder();
                String content6;
                if (!TextUtils.isEmpty(message.content)) {
                    content6 = message.content;
                } else {
                    content6 = "";
                }
                appendUserName(context, builder6, message.type, "", content6);
                EmoticonSpanner.applyEmoticons(context, textView, content6, builder6, -2, -2);
                textView.setText(spanString.append(builder6));
                break;

            case 7:
            case 8:
                SpannableStringBuilder builderSubscribe = new SpannableStringBuilder();
                String contentSubscribe;
                if (!TextUtils.isEmpty(message.content)) {
                    contentSubscribe = message.content;
                } else {
                    contentSubscribe = "";
                }
                // Types 7 and 8 colour the content with textColor but skip applyEmoticons, unlike
                // types 0 and 5.
                appendUserName(context, builderSubscribe, message.type, message.textColor, contentSubscribe);
                textView.setText(spanString.append(builderSubscribe));
                break;

            default:
                textView.setText(message.content);
                break;
        }
    }

    /**
     * Looks up the VIP icon by level and category in HeroIconCache; nothing is appended when the
     * cache returns no bitmap or a recycled one.
     */
    private static void appendVipBadge(Context context, int imageHeight, SpannableStringBuilder spanString, String vip_cate, int vip_level) {

        Bitmap heroBitmap = HeroIconCache.getLevelBitmap(vip_level, vip_cate);

        if (heroBitmap != null && !heroBitmap.isRecycled()) {
            appendBitmap(context, imageHeight, spanString, heroBitmap);
        }
    }

    /**
     * Receiver type is checked first: header, entry and broadcast messages get fixed resource
     * colours whatever their type. Otherwise types 0, 1, 4 and 5 share a translucent white, 7 and
     * 8 have their own tints, and any other type is opaque white.
     */
    private static int getNameColor(PushMessage message, Context context) {
        int nickNameColor;
        if (PushMessage.MsgReceiverType.MSG_HEADER == message.receiverType) {
            nickNameColor = ContextCompat.getColor(context, R.color.pl_libutil_danmu_header);
        } else if (PushMessage.MsgReceiverType.MSG_ENTER_ROOM == message.receiverType) {
            nickNameColor = ContextCompat.getColor(context, R.color.pl_libutil_danmu_enter_user_name);
        } else if (PushMessage.MsgReceiverType.MSG_BROADCAST == message.receiverType) {
            nickNameColor = ContextCompat.getColor(context, R.color.pl_libutil_white);
        } else {
            switch (message.type) {
                //普通消息
                case 0:
                    nickNameColor = Color.parseColor("#ccffffff");
                    break;
                case 1:
                    nickNameColor = Color.parseColor("#ccffffff");
                    break;
                case 4:
                    nickNameColor = Color.parseColor("#ccffffff");
                    break;
                case 5:
                    nickNameColor = Color.parseColor("#ccffffff");
                    break;

                case 7:
                    nickNameColor = Color.parseColor("#C9EEFF");
                    break;

                case 8:
                    nickNameColor = Color.parseColor("#FEFFDB");
                    break;
                default:
                    nickNameColor = Color.parseColor("#ffffff");
                    break;
            }
        }
        return nickNameColor;
    }

    /**
     * Builds the gift body: the send-gift prefix string joined to giftName, in message.color.
     * Non-empty content lets message.color apply; an unparsable colour, or empty content, gives
     * white. Unlike appendUserName, no '#' is added, so "ff0000" throws IllegalArgumentException
     * and falls back to white. content must be non-null, and a null giftName is joined as "null".
     */
    private static void appendGiftText(Context context, boolean screenLive, SpannableStringBuilder spanString, PushMessage message, TextView textView) {
        SpannableStringBuilder content_builder = new SpannableStringBuilder("");
        String format_content;
        int color;

        if (!(message.content).isEmpty()) {
            format_content = context.getString(R.string.pl_libpanda_send_num_gift_no) + message.giftName;

            try {
                color = Color.parseColor(message.color);
            } catch (Throwable e) {
                e.printStackTrace();
                color = Color.parseColor("#ffffff");
            }
        } else {
            color = Color.parseColor("#ffffff");
            format_content = context.getString(R.string.pl_libpanda_send_num_gift_no) + message.giftName;
        }

        appendText(content_builder, format_content, color);

        // Sets the view's text to what spanString holds after this append; callers pass an empty
        // builder, so that is the gift text alone until the caller sets the full line.
        textView.setText(spanString.append(content_builder));

        //添加背景色
        if (screenLive) {
            // Overrides any background set earlier: none on the live screen, the plain danmu
            // background otherwise, so world-message backgrounds are not kept for gift messages.
            textView.setBackground(null);
        } else {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_bg_danmu_item));
        }
    }
}
