/*
 * Builds the custom views that danmaku overlay items are drawn from: bubble messages, large styled
 * messages, hero notices and user entry notices. Each builder inflates a layout, fills it,
 * measures it at its content size and wraps it in a DanmakuViewHolder whose type decides which
 * stuffer draws it. Types 100 to 102 are drawn by MultiViewDanmakuStuffer and TYPE_GREAT by
 * ViewStyleDanmakuStuffer. Both stuffers read the view's measured size, so the measure(0, 0) call
 * at the end of each builder must stay.
 */
package com.pridatra.videoliveplatform.room.view.player.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.hero.data.HeroResources;
import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatMessageFormatter;
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.DanmuSetHelper;
import com.pridatra.videoliveplatform.room.view.extend.chat.notice.NoticeFactory;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class DanmakuViewFactory {

    public static final int TYPE_MULTI_VIEW = 100;//复合的view
    public static final int TYPE_HERO_HIGH_VIEW = 101;//英雄弹幕
    public static final int TYPE_ENTRY_VIEW = 102;//入场信息
    public static final int TYPE_GREAT = 103;//大弹幕

    /**
     * Returns null when info.bubble is empty or when any of its three bitmaps (left, centre,
     * right) cannot be found. Otherwise the result has type TYPE_MULTI_VIEW.
     */
    public static DanmakuViewHolder createBubbleView(Context context,SpannableStringBuilder msg, DanmuMsgConf info){
        View view = null;
        Bitmap middleBM = null ;
        Bitmap endBM = null;
        Bitmap headBM = null;
        if (!TextUtils.isEmpty(info.bubble)){
            middleBM = ConfigManager.getBubbleCenter(info.bubble);
            endBM = ConfigManager.getBubbleRight(info.bubble);
            headBM = ConfigManager.getBubbleLeft(info.bubble);
        }else {
            return null;
        }


        // The pieces are sized by halving the bitmap pixel size with integer division and treating
        // the result as dp. For example, a 61 px tall centre bitmap gives 30 dp, which is 90 px at
        // density 3.0.
        if(middleBM != null && endBM != null && headBM != null) {
            view = LayoutInflater.from(context).inflate(R.layout.special_danmu_view_item,
                    null, false);

            View view_bubble_iten_head = view.findViewById(R.id.view_bubble_iten_head);
            ImageView iv_bubble_iten_head = (ImageView) view.findViewById(R.id.iv_bubble_iten_head);
            TextView view_bubble_iten_middle = (TextView) view.findViewById(R.id.view_bubble_iten_middle);
            ImageView iv_bubble_iten_end = (ImageView) view.findViewById(R.id.iv_bubble_iten_end);
            ImageView iv_head_bubble_iten_bg = (ImageView)view.findViewById(R.id.iv_head_bubble_iten_bg);
            ImageView iv_head_bubble_iten = (ImageView)view.findViewById(R.id.iv_head_bubble_iten);

            // Every head variant is hidden first, so exactly one of the two branches below makes
            // its own head visible.
            view_bubble_iten_head.setVisibility(View.GONE);
            iv_bubble_iten_head.setVisibility(View.GONE);
            iv_head_bubble_iten_bg.setVisibility(View.GONE);
            iv_head_bubble_iten.setVisibility(View.GONE);

            view_bubble_iten_middle.setBackgroundDrawable(new BitmapDrawable(middleBM));
            view_bubble_iten_middle.setText(msg);
            LinearLayout.LayoutParams lpMiddle = (LinearLayout.LayoutParams)view_bubble_iten_middle.getLayoutParams();
            lpMiddle.height = DisplayUtils.dpToPx(context, middleBM.getHeight() / 2);
            view_bubble_iten_middle.setLayoutParams(lpMiddle);

            int endWidth = DisplayUtils.dpToPx(context, endBM.getWidth() / 2);
            int endHeight = DisplayUtils.dpToPx(context, endBM.getHeight() / 2);
            iv_bubble_iten_end.setImageBitmap(endBM);
            iv_bubble_iten_end.setLayoutParams(new LinearLayout.LayoutParams(endWidth, endHeight));
            int headWidth = DisplayUtils.dpToPx(context, headBM.getWidth() / 2);
            int headHeight = DisplayUtils.dpToPx(context, headBM.getHeight() / 2);
            int headStyle = DanmuSetHelper.getBubbleType(info.bubble);

            // For these listed bubble types, the head bitmap becomes a background behind a
            // circular avatar loaded from info.avatar. Any other type shows the head bitmap as a
            // plain image.
            if(headStyle == 5 || headStyle == 7 || headStyle == 2 || headStyle == 3 || headStyle == 4){

                if(headStyle == 3){ //打赏弹幕样式5的边框
                    iv_head_bubble_iten_bg.setImageResource(R.drawable.bg_pay_barrage_avatar_5);
                    iv_head_bubble_iten_bg.setVisibility(View.VISIBLE);
                }else if(headStyle == 4){ //打赏弹幕样式6的边框
                    iv_head_bubble_iten_bg.setImageResource(R.drawable.bg_pay_barrage_avatar_6);
                    iv_head_bubble_iten_bg.setVisibility(View.VISIBLE);
                }

                view_bubble_iten_head.setVisibility(View.VISIBLE);
                iv_head_bubble_iten.setVisibility(View.VISIBLE);
                view_bubble_iten_head.setBackgroundDrawable(new BitmapDrawable(headBM));
                view_bubble_iten_head.setLayoutParams(new LinearLayout.LayoutParams(headWidth, headHeight));
                view_bubble_iten_middle.setPadding(DisplayUtils.dpToPx(context, 4f), 0, DisplayUtils.dpToPx(context, 4f), 1);
                ImageHelper.loadCircleImage(iv_head_bubble_iten,R.drawable.ic_avatar_default,R.drawable.ic_avatar_default,info.avatar);
            }else{
                iv_bubble_iten_head.setVisibility(View.VISIBLE);
                iv_bubble_iten_head.setImageBitmap(headBM);
                iv_bubble_iten_head.setLayoutParams(new LinearLayout.LayoutParams(headWidth, headHeight));
            }
            // A measure spec of 0 means UNSPECIFIED with size 0, so the view takes its content
            // size. The stuffer later copies that size into the danmaku's paint width and height.
            view.measure(0, 0);

        }

        return (view!=null) ? new DanmakuViewHolder(TYPE_MULTI_VIEW, view) : null;
    }

    /**
     * size is in pixels. The view is always inflated here, so this never returns null in practice.
     */
    public static DanmakuViewHolder createGreatDanmu(Context context, SpannableStringBuilder msg, DanmuMsgConf info,float size) {
        View view = null;

        view = LayoutInflater.from(context).inflate(R.layout.great_danmu_view_item,
                null, false);

        if (view != null) {
            TextView view_text_item = (TextView) view.findViewById(R.id.view_text_item_middle);
            CharSequence text = null;
            // When extra is "1", a rainbow gradient span covers the whole message and the colour
            // in info is ignored. Otherwise the text is drawn in info.color.
            if ("1".equals(info.extra)) {
                text = new SpannableString(msg);
                ((SpannableString) text).setSpan(new RainbowGradientStyle(context), 0, msg.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                text = msg;
                view_text_item.setTextColor(info.color);
            }
            view_text_item.setText(text);
            view_text_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            view.measure(0, 0);
        }
        return (view != null) ? new DanmakuViewHolder(TYPE_GREAT, view) : null;
    }

    /**
     * Returns null for every notice type other than 3 and 4.
     */
    public static DanmakuViewHolder createByNotice(Context context, SpecialDanmuView.NoticeItem data){
        DanmakuViewHolder item = null;
        switch (data.type){
            case 3:
                item = createHeroHighView(context,data.noticeInfo);
                break;
            case 4:
                item = createUserEntryView(context,data.noticeInfo);
                break;

        }

        return item;
    }

    /**
     * The content text is the nickname in the high hero colour, followed by a hint in white.
     */
    private static DanmakuViewHolder createHeroHighView(Context context, RoomInNoticeInfo roomInNoticeInfo) {
        View heroHighDanmakuView=null;

        heroHighDanmakuView = LayoutInflater.from(context).inflate(R.layout.notice_item_hero_high_fullscreen,null);

        //        头像
        ImageView mIvHeader = (ImageView) heroHighDanmakuView.findViewById(R.id.iv_header);
        //        头像前景
        ImageView mIvHeaderForeground = (ImageView) heroHighDanmakuView.findViewById(R.id.iv_header_foreground);
        //        设置内容
        TextView mTvContent = (TextView) heroHighDanmakuView.findViewById(R.id.tv_content);
        //        设置结尾
        ImageView mIvTail = (ImageView) heroHighDanmakuView.findViewById(R.id.iv_tail);
        //构建富文本
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ChatMessageFormatter.appendColoredText(builder,roomInNoticeInfo.nickName,context.getResources().getColor(R.color.notice_hero_name_color_high));
        ChatMessageFormatter.appendColoredText(builder,context.getResources().getText(R.string.hero_notice_hint),context.getResources().getColor(R.color.white));

        mTvContent.setText(builder);
        //设置头像
        ImageHelper.loadCircleImage(mIvHeader, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default,roomInNoticeInfo.avatar);
        // The three resource ids are used in order as avatar frame, text background and tail. If
        // res is null, the layout's own backgrounds stay.
        int[] res = HeroResources.getNoticeRes(roomInNoticeInfo.vip_level,roomInNoticeInfo.vip_cate);
        if(res != null){
            mIvHeaderForeground.setBackgroundResource(res[0]);
            mTvContent.setBackgroundResource(res[1]);
            mIvTail.setBackgroundResource(res[2]);
        }

        heroHighDanmakuView.measure(0, 0);
        return heroHighDanmakuView!=null ? new DanmakuViewHolder(TYPE_HERO_HIGH_VIEW, heroHighDanmakuView) : null;
    }

    public static DanmakuViewHolder createUserEntryView(Context context, RoomInNoticeInfo roomInNoticeInfo) {

        // The application context must implement AppServices, or this cast throws
        // ClassCastException. NoticeFactory alone decides the type and view of the returned
        // holder.
        NoticeFactory generalUserEntryNoticeMatcher = new NoticeFactory((AppServices) context.getApplicationContext());
        DanmakuViewHolder item = generalUserEntryNoticeMatcher.createEntryView(roomInNoticeInfo);
        return item;
    }
}
